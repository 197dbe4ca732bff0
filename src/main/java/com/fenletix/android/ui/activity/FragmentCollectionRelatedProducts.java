/*
 * Shows a grid of products related to one collection, on top of FragmentProducts. newArguments
 * packs the collection and its owning user into a Bundle, and onCreate reads them back.
 * onCreateView then titles the header with the collection name and installs an empty-state
 * message. createLoader turns the user id and collection id into a
 * RelatedProductsForCollectionRequest and wraps it in a PagedProductsLoader together with the host
 * activity, request manager, list view, adapter and session manager.
 */
package com.fenletix.android.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenletix.android.R;
import com.fenletix.android.api.request.RelatedProductsForCollectionRequest;
import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.loader.PagedProductsLoader;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.User;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.adapter.base.ProductListAdapter;

import java.util.List;

public class FragmentCollectionRelatedProducts extends FragmentProducts<RelatedProductsForCollectionRequest, ProductsResponse> {
    private static final String ARG_COLLECTION = "arg_collection";
    private static final String ARG_USER = "arg_user";

    private Collection collection;
    private User user;

    @Override
    public PagedProductsLoader<RelatedProductsForCollectionRequest, ProductsResponse> createLoader(ProductListAdapter<List<Product>, Product> adapter,
                                                                                                  ProductsCallback callback,
                                                                                                  LayoutInflater layoutInflater) {

        // The pagination URL is null, so this request has no page URL yet. user and collection
        // must already be set by onCreate, or this line throws NullPointerException.
        RelatedProductsForCollectionRequest request = new RelatedProductsForCollectionRequest(getApiProvider(), user.getId(), collection.getId(), null);
        return new PagedProductsLoader<>(getHostActivity(), getRequestHelper().getRequestManager(), getListView(), adapter, getProductTracker(), request, getApp().getSessionManager(), callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must come from newArguments. If they are missing, getArguments() returns
        // null and this line throws.
        collection = getArguments().getParcelable(ARG_COLLECTION);
        user = getArguments().getParcelable(ARG_USER);
        // Inherited label reported for long taps on this screen.
        longTapSource = "Related Products Long Tap";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        TextView textViewHeader = (TextView) view.findViewById(R.id.title);
        // The header string resource takes the collection name as its format argument.
        textViewHeader.setText(getResources().getString(R.string.collection_discover_header, collection.getName()));

        // Inflated with no parent, so the layout's root params are not applied. The view is then
        // given to the product grid as its empty view.
        View emptyView = inflater.inflate(R.layout.list_empty_view, null);
        TextView emptyTextView = (TextView) emptyView.findViewById(android.R.id.empty);
        emptyTextView.setText(R.string.empty_collection_related_product);
        getProductGrid().setEmptyView(emptyView);

        return view;
    }

    @Override
    protected void injectDependencies() {
        getApp().getAppComponent().inject(this);
    }

    /**
     * The keys must match the ones onCreate reads. Both values are stored as Parcelables.
     */
    public static Bundle newArguments(Collection collection, User user) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_COLLECTION, collection);
        args.putParcelable(ARG_USER, user);
        return args;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_collection_related_products;
    }

    @Override
    public String getTitle() {
        return "Collection Related Products";
    }
}
