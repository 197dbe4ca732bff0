/*
 * Lets the user pick up to nine of their products, shown through a grid row adapter wrapped in a
 * paging adapter, from either all their products or one collection. onCreate builds the
 * all-products pager before any view exists; onCreateView attaches it to the list and refreshes it
 * if it has no items. setCollection replaces the grid adapter, carrying over the selected set, and
 * builds a new pager for the chosen source. Selection changes come back through
 * onSelectionChanged, which recomputes the remaining count and forwards the product to the host,
 * which must implement ProductSelectionListener.
 */
package com.fenletix.android.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenletix.android.R;
import com.fenletix.android.adapter.UserProductListAdapter;
import com.fenletix.android.adapter.UserProductsAdapter;
import com.fenletix.android.api.request.ProductsForCollectionRequest;
import com.fenletix.android.api.request.ProductsForUserRequest;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.UserProduct;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.adapter.UserProductGridAdapter;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;
import com.fenletix.android.util.StringUtils;

import java.util.LinkedHashSet;

/**
 * Fragment that lets users choose their own products. Hosts a list view wrapped by a paged
 * endless adapter to display all user products in the case of a null collection, and collection
 * products if a collection is selected.
 */
public class FragmentUserProducts extends BaseFragment implements UserProductGridAdapter.SelectionListener {

    private PagedEndlessAdapter productsPager;
    private ListView listView;
    private View doneButton;
    private TextView collectionNameView;
    private TextView remainingView;
    private UserProductGridAdapter productsAdapter;
    private ProductSelectionListener listener;
    /**
     * Number of picks still allowed out of the limit of 9 that is also passed to the grid adapter;
     * for example, 3 selected leaves 6.
     */
    private int remainingCount = 9;
    private Collection collection;
    private ImageLoader imageLoader;

    @Override
    protected void setupContent() {
        getFenletixApp().getAppComponent().inject(this);
    }

    private void updateRemainingCount() {
        // Recomputed from the selected set's size instead of being incremented or decremented, so
        // selecting and deselecting both stay in step.
        remainingCount = 9 - productsAdapter.getSelectedSet().size();
        setRemainingText(remainingCount);
    }

    /**
     * Tapping the collection name records a click and hands control to the host through onDone.
     */
    private final View.OnClickListener collectionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            getPageTracker().trackClick("Collection");
            listener.onDone();
        }

    };

    @Override
    public void onEmptyActionClick() {
        scrollToTop(listView);
    }

    @Override
    public void onTitleClick() {
        scrollToTop(listView);
    }

    /**
     * Implemented by the host activity; onAttach casts the context to this type.
     */
    public interface ProductSelectionListener {

        void onProductSelected(UserProduct product);

        void onDone();

    }

    @Override
    public void onSelectionChanged(UserProduct product) {
        updateRemainingCount();
        listener.onProductSelected(product);
    }

    public FragmentUserProducts() {
    }

    /**
     * A value below 1 shows blank text, so with all 9 picked the counter is empty rather than "0".
     */
    private void setRemainingText(int value) {
        if (value < 1) {
            remainingView.setText("");
        } else {
            remainingView.setText(Integer.toString(value));
        }
    }

    /**
     * Builds a pager for the collection's products over a new grid adapter and refreshes it at
     * once.
     */
    private void loadCollectionProducts() {
        resetProductsAdapter();
        final ProductsForCollectionRequest request =
                new ProductsForCollectionRequest(getApiProvider(), getMainUserManager().getUser(), collection, null);

        productsPager = new UserProductsAdapter(
                getBaseActivity(),
                getConfigurationManager().getConfig(), getMainUserManager(),
                productsAdapter, getSpiceClient(), request, null);
        listView.setAdapter(productsPager);
        productsPager.refresh();
    }

    /**
     * The selected set taken from the old adapter is handed to the new one, so switching between
     * sources keeps the picks.
     */
    private UserProductGridAdapter resetProductsAdapter() {
        LinkedHashSet<UserProduct> currentSelections = null;
        if (productsAdapter != null) {
            currentSelections = productsAdapter.getSelectedSet();
            productsAdapter.clear();
        }
        productsAdapter = new UserProductGridAdapter(getActivity(), imageLoader,
                StringUtils.getProductColumnCount(getActivity()), this, 9);
        if (currentSelections != null) {
            productsAdapter.setSelectedProducts(currentSelections);
        }
        return productsAdapter;
    }

    private void loadUserProducts() {
        resetProductsAdapter();
        final ProductsForUserRequest request =
                new ProductsForUserRequest(getApiProvider(), getMainUserManager().getUser(), null);

        productsPager =
                new UserProductListAdapter(getBaseActivity(),
                        getConfigurationManager().getConfig(), getMainUserManager(),
                        productsAdapter, getSpiceClient(), request, null);
        // listView is still null when this runs from onCreate, so only the pager is built;
        // onCreateView attaches it and refreshes it.
        if (listView != null){
            listView.setAdapter(productsPager);
            listView.setRecyclerListener(productsAdapter);
            productsPager.refresh();
        }
    }

    /**
     * Goes back only when a host listener has been attached.
     */
    private void onDoneClicked(View view) {
        if (listener != null) {
            getBaseActivity().onBackPressed();
        }
    }

    private void setCollectionName(String collectionName) {
        collectionNameView.setText(collectionName);
    }

    public void removeProduct(UserProduct p) {
        productsAdapter.deselectProduct(p);
        updateRemainingCount();
    }

    public void setCollection(Collection collection) {
        this.collection = collection;
        final String collectionName;
        final boolean collectionSelected = collection != null;
        // A null or invalid collection shows the default text; a non-null collection still loads
        // collection products even when it is invalid.
        if (collectionSelected && collection.isValid()) {
            collectionName = collection.getName();
        } else {
            collectionName = getResources().getString(R.string.post_collection_default_text);
        }
        // The name is set through a post on the view's message queue rather than directly.
        collectionNameView.post(() -> setCollectionName(collectionName));

        if (collectionSelected) {
            loadCollectionProducts();
        } else {
            loadUserProducts();
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        try {
            // A context that does not implement ProductSelectionListener fails here with a message
            // naming the required interface.
            listener = (ProductSelectionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                activity.toString() + " must implement " + ProductSelectionListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = getBaseActivity().getImageLoader();
        // Builds the pager early so that onCreateView can attach it to the list and restore its
        // state.
        loadUserProducts();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_user_products, container, false);


        // Inflate in the header, which includes the name of the current collection.
        View header = inflater.inflate(R.layout.item_list_user_products_header, null);

        collectionNameView = (TextView) header.findViewById(R.id.collection_name);
        collectionNameView.setOnClickListener(collectionClickListener);

        remainingView = (TextView) root.findViewById(R.id.txt_remaining);
        // Shows the initial count of 9, or the value left from an earlier selection, before any
        // state is restored.
        setRemainingText(remainingCount);

        doneButton = root.findViewById(R.id.btn_done);
        doneButton.setOnClickListener((v) -> onDoneClicked(v));
        listView = (ListView) root.findViewById(R.id.list);
        listView.addHeaderView(header, null, true);
        listView.setAdapter(productsPager);
        listView.setRecyclerListener(productsAdapter);

        // Restores the pager state, the list position and the selection in that order, then
        // derives the remaining count from the restored selection.
        if (savedInstanceState != null) {
            productsPager.restoreState(savedInstanceState.getParcelable("ENDLESS_ADAPTER_STATE"));
            listView.onRestoreInstanceState(savedInstanceState.getParcelable("LIST_VIEW_STATE"));
            productsAdapter.restoreSelection(savedInstanceState);
            remainingCount = 9 - productsAdapter.getSelectedList().size();
            setRemainingText(remainingCount);
        }

        // The refresh runs after the restore, so restored pages are not loaded again.
        if (!productsPager.hasItems()) {
            productsPager.refresh();
        }

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match those read in onCreateView.
        outState.putParcelable("LIST_VIEW_STATE", listView.onSaveInstanceState());
        outState.putParcelable("ENDLESS_ADAPTER_STATE", productsPager.saveState());

        productsAdapter.saveSelection(outState);
    }

    @Override
    public String getScreenName() {
        return getClass().getSimpleName();
    }

}
