/*
 * Shows a paged, pull-to-refresh product grid for one theme argument, loading pages through an
 * EndlessAdapter built around a ProductsForThemeRequest. The filter comes from the hosting
 * activity, which must implement FilterHost, as onAttach enforces. loadProducts runs when the view
 * is created, when a page without an adapter becomes visible, when the filter changes, or when the
 * clear button is tapped. Each run first releases the previous adapter. A pull to refresh only
 * refreshes the existing adapter. When a request succeeds or fails, onLoadFinished stops the
 * spinner and tells the host whether any items came back.
 */
package com.fenletix.android.ui.activity.theme;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.adapter.EndlessAdapter;
import com.fenletix.android.api.request.ProductsForThemeRequest;
import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.model.ThemeArgument;
import com.fenletix.android.model.filter.ProductSearchFilter;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.adapter.ProductGridAdapter2;
import com.fenletix.android.ui.adapter.base.ActivityPageListener;
import com.fenletix.android.ui.adapter.base.GridRowAdapter;
import com.fenletix.android.ui.widget.list.ActivityRefreshListener;
import com.fenletix.android.ui.widget.list.FixedListView;
import com.fenletix.android.ui.widget.swiperefresh.SwipeRefreshView;

public class FragmentExpandableThemeProducts extends BaseFragment {

    /**
     * The activity, checked in onAttach. It supplies the filter for each request and receives the
     * result of each load.
     */
    private FilterHost host;

    private FixedListView productList;
    private SwipeRefreshView swipeRefresh;
    /**
     * Null before the first loadProducts and again after releaseLoader. setUserVisibleHint and
     * onLoadFinished treat null as "nothing loaded".
     */
    private EndlessAdapter<ProductsForThemeRequest, ProductsResponse> adapter;

    private ThemeArgument themeArgument;
    private View clearFilterButton;
    private ViewGroup emptyView;

    /**
     * Keeps the current request and adapter and only asks the adapter to refresh. adapter must be
     * non-null when this runs.
     */
    private void refreshProducts() {
        productList.clearSelection();
        adapter.refresh();
    }

    static Fragment newInstance(Context context, ThemeArgument argument) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("arg_theme", argument);
        return Fragment.instantiate(context, FragmentExpandableThemeProducts.class.getName(), arguments);
    }

    /**
     * Reaches the fragment through ActivityRefreshListener and ignores a refresh once the fragment
     * is gone or no longer active.
     */
    private static class ProductsRefreshListener extends ActivityRefreshListener<FragmentExpandableThemeProducts> {

        public ProductsRefreshListener(FragmentExpandableThemeProducts fragment, SwipeRefreshLayout swipeRefresh,
                String category) {
            super(fragment);
        }

        @Override
        public void onRefresh() {
            super.onRefresh();
            FragmentExpandableThemeProducts fragment = getActivity();
            if (fragment != null && fragment.isActive()) {
                fragment.scheduleRefresh();
            }
        }
    }

    /**
     * Posting runs refreshProducts on a later pass of the UI thread, after the refresh callback
     * has returned.
     */
    private void scheduleRefresh() {
        productList.post(this::refreshProducts);
    }

    /**
     * Order matters. The old adapter is paused first. The request captures the host's filter as it
     * is at this moment. The new adapter starts refreshing and is then attached to the list, with
     * the grid adapter registered as the list's recycler listener.
     */
    private void loadProducts() {
        releaseLoader();
        ProductSearchFilter filter = host.getFilter();
        ProductsForThemeRequest request = new ProductsForThemeRequest(getApiProvider(), themeArgument, filter, null);
        ProductsRequestCallback callback = new ProductsRequestCallback(this);
        ProductGridAdapter2.Builder builder = new ProductGridAdapter2.Builder(getActivity());
        builder.setImageLoader(getFenletixApp().getImageLoader());
        // Null for any top category other than the three handled in getCategoryTapLabel.
        builder.setTrackingSource(getCategoryTapLabel());
        GridRowAdapter productsAdapter = builder.build();
        adapter = new EndlessAdapter<>(getBaseActivity(), getConfigurationManager().getConfig(), getMainUserManager(), productsAdapter,
                getSpiceClient(), request, getFenletixApp().getImageLoader(), callback);
        adapter.setEmptyView(emptyView);
        adapter.refresh();
        productList.setAdapter(adapter);
        productList.setRecyclerListener(productsAdapter);
    }

    /**
     * Maps the first path name, ignoring case, to a tracking label. For example, "Women" gives
     * "Women Category Long Tap", and any other value gives null. An empty path list makes get(0)
     * throw.
     */
    private String getCategoryTapLabel() {
        String topCategory = themeArgument.getPathNameList().get(0);
        String category = null;

        if ("women".equalsIgnoreCase(topCategory)) {
            category = "Women Category Long Tap";
        } else if ("men".equalsIgnoreCase(topCategory)) {
            category = "Men Category Long Tap";
        } else if ("home".equalsIgnoreCase(topCategory)) {
            category = "Home Category Long Tap";
        }
        return category;
    }

    /**
     * Takes the same path as onFilterUpdated: the host shows the filter and the list reloads.
     */
    private void onClearFilterClick(View view) {
        onFilterUpdated();
    }

    /**
     * Called from both the success and error callbacks. hasItems is false when the adapter was
     * released in the meantime. The host receives the clear-filter button together with that flag.
     */
    protected void onLoadFinished() {
        swipeRefresh.setRefreshing(false);
        boolean hasItems = adapter != null && adapter.hasItems();
        host.onFilterItemClick(clearFilterButton, hasItems);
    }

    /**
     * Both outcomes end in onLoadFinished, and only while isActivityAlive accepts the fragment.
     * The response itself is not read here.
     */
    static class ProductsRequestCallback extends ActivityPageListener<ProductsResponse, FragmentExpandableThemeProducts> {

        public ProductsRequestCallback(FragmentExpandableThemeProducts fragment) {
            super(fragment);
        }

        @Override
        public void onError(SpiceException e, boolean isFromCache) {
            FragmentExpandableThemeProducts fragment = getActivity();
            if (isActivityAlive(fragment)) {
                fragment.onLoadFinished();
            }
        }

        @Override
        public void onSuccess(ProductsResponse response, boolean isFromCache) {
            FragmentExpandableThemeProducts fragment = getActivity();
            if (isActivityAlive(fragment)) {
                fragment.onLoadFinished();
            }
        }
    }

    /**
     * Reloads with the current filter only while this page is user visible. A hidden page drops
     * its adapter instead, so setUserVisibleHint reloads it when shown, provided its list view
     * exists.
     */
    public void refreshList() {
        if (isUserVisible()) {
            loadProducts();
        } else {
            releaseLoader();
        }
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getComponent().inject(this);
    }

    @Override
    public String getScreenName() {
        return themeArgument.getPathString();
    }

    @Override
    public void onEmptyActionClick() {
        // Both the empty action and a title click scroll the list back to the top.
        productList.scrollToTop();
    }

    @Override
    public void onTitleClick() {
        productList.scrollToTop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails on attach, so every later host call reaches a FilterHost.
        if (!(context instanceof FilterHost)) {
            throw new IllegalArgumentException("Activity has to implement " + FilterHost.class.getName());
        }
        host = (FilterHost) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeArgument = getArguments().getParcelable("arg_theme");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_theme_products_expandable, null);

        swipeRefresh = (SwipeRefreshView) view.findViewById(R.id.product_list_swipe_refresh);
        swipeRefresh.setOnRefreshListener(new ProductsRefreshListener(this, swipeRefresh, getScreenName()));

        productList = (FixedListView) view.findViewById(R.id.product_list);
        // Reuses the search header with its store filter hidden. INVISIBLE, unlike GONE, keeps the
        // space it takes in the layout.
        LinearLayout header = (LinearLayout) inflater.inflate(R.layout.item_list_product_search_header_padded, null);
        View storeFilter = header.findViewById(R.id.lyt_store_filter);
        storeFilter.setVisibility(View.INVISIBLE);
        // The empty view's clear-filter button is forced visible. It is the view onLoadFinished
        // passes to the host.
        emptyView = (ViewGroup) inflater.inflate(R.layout.list_empty_view_search, null);
        clearFilterButton = emptyView.findViewById(R.id.btn_filter_clean);
        clearFilterButton.setVisibility(View.VISIBLE);
        clearFilterButton.setOnClickListener(this::onClearFilterClick);

        View productListFooter = inflater.inflate(R.layout.product_list_footer, null);
        // The header rows are selectable and the footer rows are not, as set by the third
        // argument.
        productList.addHeaderView(header, null, true);
        productList.addFooterView(productListFooter, null, false);

        // Starts a fresh load, then applies any pagination state saved by an earlier instance to
        // that new adapter.
        loadProducts();
        if (savedInstanceState != null) {
            Parcelable state = savedInstanceState.getParcelable("ENDLESS_ADAPTER_STATE");
            if (state != null) {
                adapter.restoreState(state);
            }
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only while an adapter exists. A released page saves nothing and starts from
        // scratch when it is recreated.
        if (adapter != null) {
            outState.putParcelable("ENDLESS_ADAPTER_STATE", adapter.saveState());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Lazy load for the first time the page is shown. Before onCreateView, productList is null
        // and the load is left to onCreateView.
        if (isVisibleToUser && adapter == null && productList != null) {
            loadProducts();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void onFilterUpdated() {
        // Reloads with whatever filter the host returns after showing it.
        host.showFilter();
        loadProducts();
    }

    /**
     * Does nothing when no adapter is held, so repeated calls are fine. The list keeps showing the
     * paused adapter until loadProducts attaches a new one.
     */
    final void releaseLoader() {
        if (adapter != null) {
            adapter.pause();
            adapter = null;
        }
    }

    @Override
    public boolean isTrackingEnabled() {
        return false;
    }
}
