/*
 * Shows a paged, endlessly loading list of products filtered by whatever filter the host
 * activity's filter fragment has applied. reloadProducts builds a fresh grid adapter, a
 * BuyFeedProductsRequest for the current filter and an EndlessAdapter around both. Each page
 * result comes back through ProductsRequestListener to onProductsLoaded, which stops the progress
 * and refresh indicators and updates the filter button. Pull-to-refresh goes from RefreshListener
 * to onRefreshRequested and then refreshAdapter, and AdapterChangedEvent posts arrive through the
 * weakly held EventSubscriber. The host activity must implement FilterHost, which onAttach checks.
 * An optional parent fragment implementing HasRootView supplies a list header and hides this
 * fragment's own action bar panel.
 */
package com.fenletix.android.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.adapter.EndlessAdapter;
import com.fenletix.android.api.request.BuyFeedProductsRequest;
import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.events.AdapterChangedEvent;
import com.fenletix.android.manager.AppSessionTracker;
import com.fenletix.android.manager.ProductDetailManager;
import com.fenletix.android.model.filter.ProductSearchFilter;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.tracker.EventTracker;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.activity.base.HasRootView;
import com.fenletix.android.ui.activity.filter.FragmentFilter;
import com.fenletix.android.ui.activity.filter.FragmentFilterBuyFeed;
import com.fenletix.android.ui.adapter.ProductGridAdapter2;
import com.fenletix.android.ui.adapter.base.ActivityPageListener;
import com.fenletix.android.ui.adapter.base.GridRowAdapter;
import com.fenletix.android.ui.widget.list.ActivityRefreshListener;
import com.fenletix.android.ui.widget.list.StickyHeaderListView;
import com.fenletix.android.ui.widget.swiperefresh.SwipeRefreshView;
import com.fenletix.android.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentBuyFeed extends BaseFragment implements FragmentFilter.FilterCallback {

    /**
     * Bundle key for the endless adapter's paging state, written in onSaveInstanceState and read
     * back in onCreateView once the adapter exists.
     */
    private static final String ENDLESS_ADAPTER_STATE = "ENDLESS_ADAPTER_STATE";

    /**
     * Registered on the event bus in onCreate and unregistered in onDestroy; it reaches this
     * fragment only through a weak reference.
     */
    private FragmentBuyFeed.EventSubscriber subscriber;

    private StickyHeaderListView listView;
    private SwipeRefreshView swipeRefreshView;

    /**
     * Replaced by every reloadProducts call, so saveState, refresh and hasItems always act on the
     * adapter for the most recently applied filter.
     */
    private EndlessAdapter adapter;
    /**
     * Inner grid adapter wrapped by the endless adapter; it is cleared before being replaced on
     * each reload.
     */
    private GridRowAdapter<List<Product>, Product> productListAdapter;

    @Inject
    protected ProductDetailManager productManager;

    private TextView filterText;
    private View filterButton;
    private View filterCleanButton;

    private View emptyView;

    /**
     * Set only when the parent fragment implements HasRootView; it stays null when an activity
     * hosts the fragment directly, and onCreate and onCreateView both branch on that.
     */
    private HasRootView parentHost;
    /**
     * Never null after onAttach returns, because onAttach throws when the activity does not
     * implement FilterHost.
     */
    private FragmentBuyFeed.FilterHost filterHost;

    private void onClearFilterClicked(View v) {
        resetFilter();
    }

    private void refreshAdapter() {
        listView.clearSelection();
        adapter.refresh();
    }

    /**
     * Called by ProductsRequestListener for both success and failure. It always hides progress and
     * the swipe spinner. Only a successful reload moves the list to the first row after the
     * header, so appending a later page does not make the list jump.
     */
    private void onProductsLoaded(boolean isReload, boolean success) {
        dismissProgress();
        swipeRefreshView.setRefreshing(false);
        if(success && isReload) {
            listView.selectAfterHeader();
        }
        refreshFilterButton();
    }

    /**
     * A null filter, which happens when the host has no filter fragment, leaves all filter buttons
     * untouched.
     */
    private void updateFilterButton(ProductSearchFilter filter, boolean isCleanFilterVisibile) {
        if(filter != null) {
            filter.organizeFilterButton(getActivity(), isCleanFilterVisibile, filterButton, filterCleanButton, filterText);
        }
    }

    private void onRefreshRequested() {
        // Posting to the list view defers the refresh to a later pass of the main thread's message
        // queue instead of running it inside the refresh callback.
        listView.post(new Runnable() {
            @Override
            public void run() {
                refreshAdapter();
            }
        });
    }

    /**
     * The flag passed as clean-button visibility is whether the adapter currently has items. This
     * needs a non-null adapter, so it can only run after reloadProducts.
     */
    private void refreshFilterButton() {
        ProductSearchFilter filter = getCurrentFilter();
        updateFilterButton(filter, adapter.hasItems());
    }

    private void openFilter() {
        filterHost.openFilter();
    }

    /**
     * Rebuilds the whole paging pipeline from scratch rather than reusing the old adapter, so a
     * filter change discards all loaded pages. listView is null until onCreateView, so in that
     * case the new adapter is attached later by onCreateView.
     */
    private void reloadProducts() {

        if(productListAdapter != null) {
            productListAdapter.clear();
        }

        ProductGridAdapter2.Builder builder = new ProductGridAdapter2.Builder(getActivity());
        builder.setImageLoader(getImageLoader());
        builder.enableExpandDetails();
        productListAdapter = builder.build();

        ProductSearchFilter filter = getCurrentFilter();

        BuyFeedProductsRequest request = new BuyFeedProductsRequest(getApiProvider(), filter, null);
        ProductsRequestListener listener = new FragmentBuyFeed.ProductsRequestListener(this);

        adapter = new EndlessAdapter(getBaseActivity(), getConfigurationManager().getConfiguration(), getMainUserManager(), productListAdapter, getSpiceClient(), request, getImageLoader(), listener);
        adapter.setEmptyView(emptyView);

        if(listView != null) {
            listView.setAdapter(adapter);
        }
    }

    private FragmentFilterBuyFeed getFilterFragment() {
        return filterHost.getFilterFragment();
    }

    /**
     * Returns null when the host has no filter fragment, and that null is passed on to the request
     * and to updateFilterButton.
     */
    private ProductSearchFilter getCurrentFilter() {
        return getFilterFragment() != null ? getFilterFragment().getAppliedFilter() : null;
    }

    private void onFilterClicked(View v) {
        openFilter();
    }

    /**
     * Delivered on the main thread by EventSubscriber. The event is ignored before the first
     * reloadProducts has created an adapter.
     */
    public void onAppEvent(AdapterChangedEvent event) {
        if(adapter != null) {
            adapter.completePendingLoad();
        }
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getAppComponent().inject(this);
    }

    /**
     * Calls scrollToTop only for its side effect; the returned flag is
     * ignored.
     */
    @Override
    public void onEmptyActionClick() {
        scrollToTop();
    }

    @Override
    public void onTitleClick() {
        scrollToTop();
    }

    @Override
    public boolean scrollToTop() {
        boolean scrolledToTop = false;
        if(listView != null) {
            scrolledToTop = listView.scrollToTop();
        }
        return scrolledToTop;
    }

    @Override
    public final void onTrackerReady(EventTracker eventTracker, AppSessionTracker appStateManager) {
        if(eventTracker != null && appStateManager != null) {
            appStateManager.setCurrentScreen(getScreenName());
            appStateManager.trackPage(getDefaultTitle());
        }
    }

    @Override
    public void onFilterChanged(ProductSearchFilter filter) {
        updateFilterButton(filter, true);
        reloadProducts();
    }

    @Override
    public void onFilterRefresh() {
        // noop
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        Fragment parent = getParentFragment();
        if(parent != null && parent instanceof HasRootView) {
            parentHost = (HasRootView) parent;
        }

        if(activity instanceof FilterHost) {
            filterHost = (FilterHost) activity;
        } else {
            throw new IllegalArgumentException("The activity that " + StringUtils.getClassName(this) + " should implement " + StringUtils.simpleNameOf(FilterHost.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscriber = new FragmentBuyFeed.EventSubscriber(this);
        getEventBus().register(subscriber);

        // Tracking is reported here only for the first creation of a fragment that is not nested;
        // nested fragments and fragments being restored from saved state skip it.
        if(parentHost == null && savedInstanceState == null) {
            onTrackerReady(getEventTracker(), getAppStateManager());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_buy_feed, container, false);

        // Footer and empty view are inflated without a parent because the list and the adapter
        // attach them later.
        View footer = inflater.inflate(R.layout.product_list_footer, null);
        emptyView = inflater.inflate(R.layout.list_empty_view_buy_feed, null);

        swipeRefreshView = (SwipeRefreshView) root.findViewById(R.id.swipe_refresh);
        listView = (StickyHeaderListView) root.findViewById(R.id.list);

        LinearLayout header = (LinearLayout) inflater.inflate(R.layout.item_list_product_search_header_padded, null);
        filterButton = header.findViewById(R.id.btn_filter);
        filterText = (TextView) header.findViewById(R.id.btn_filter_text);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFilterClicked(v);
            }
        });

        // The clean-filter button lives inside the empty view and starts hidden;
        // updateFilterButton decides when it shows.
        filterCleanButton = emptyView.findViewById(R.id.btn_filter_clean);
        filterCleanButton.setVisibility(View.GONE);
        filterCleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClearFilterClicked(v);
            }
        });

        // When nested, the parent's root view becomes an ordinary list header above the sticky
        // filter header, and this fragment's own action bar panel is hidden.
        if(parentHost != null) {
            View parentHead = parentHost.getRootView();
            listView.addHeader(parentHead, null, true);
            View actionBarPanel = root.findViewById(R.id.action_bar_panel);
            actionBarPanel.setVisibility(View.GONE);
        }

        listView.setStickyHeaderView(header);
        listView.addFooter(footer);

        // Must run before setRecyclerListener and restoreState, because it creates both
        // productListAdapter and adapter.
        reloadProducts();

        listView.setAdapter(adapter);
        listView.setRecyclerListener(productListAdapter);

        RefreshListener listener = new RefreshListener(this, swipeRefreshView, getScreenName());
        swipeRefreshView.setOnRefreshListener(listener);

        // Restores the saved paging state only after the new adapter exists.
        if(savedInstanceState != null) {
            adapter.restoreState(savedInstanceState.getParcelable(ENDLESS_ADAPTER_STATE));
        }

        refreshFilterButton();

        return root;
    }

    @Override
    public void onDestroy() {
        getEventBus().unregister(subscriber);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Relies on onCreateView having run, because only reloadProducts assigns adapter.
        outState.putParcelable(ENDLESS_ADAPTER_STATE, adapter.saveState());
    }

    @Override
    public String getDefaultTitle() {
        return "time_spent_buy_feed";
    }

    @Override
    public boolean isTrackingEnabled() {
        return false;
    }

    @Override
    public String getScreenName() {
        return "Buy Feed";
    }

    public void resetFilter() {
        // Unlike getCurrentFilter, this does not check for a missing filter fragment. It reloads
        // the filter with false and the user preferences, then rebuilds the adapter for that
        // filter.
        getFilterFragment().reloadFilter(false, getUserPreferences());
        reloadProducts();
    }

    /**
     * Static, with only a weak reference, so the event bus registration does not keep the fragment
     * reachable; events arriving after the fragment is collected are dropped.
     */
    public static class EventSubscriber {

        private final WeakReference<FragmentBuyFeed> feedRef;

        EventSubscriber(FragmentBuyFeed feed) {
            this.feedRef = new WeakReference<FragmentBuyFeed>(feed);
        }

        /**
         * MAIN thread mode delivers on the main thread, so onAppEvent can touch the adapter
         * directly.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(AdapterChangedEvent event) {

            FragmentBuyFeed fragment = feedRef.get();

            if(fragment != null) {
                fragment.onAppEvent(event);
            }
        }
    }

    /**
     * Maps both request outcomes onto onProductsLoaded with a success flag, and only while the
     * fragment is still alive.
     */
    private static class ProductsRequestListener extends ActivityPageListener<ProductsResponse, FragmentBuyFeed> {

        public ProductsRequestListener(FragmentBuyFeed fragment) {
            super(fragment);
        }

        @Override
        public void onError(SpiceException e, boolean isReload) {
            FragmentBuyFeed fragment = getActivity();

            if(isActivityAlive(fragment)) { //don't bother touching destroyed fragments
                fragment.onProductsLoaded(isReload, false);
            }
        }

        @Override
        public void onSuccess(ProductsResponse response, boolean isReload) {
            FragmentBuyFeed fragment = getActivity();

            if(isActivityAlive(fragment)) { //don't bother touching destroyed fragments
                fragment.onProductsLoaded(isReload, true);
            }
        }
    }

    private static class RefreshListener extends ActivityRefreshListener<FragmentBuyFeed> {

        public RefreshListener(FragmentBuyFeed activity, SwipeRefreshLayout swipeRefreshLayout, String screenName) {
            super(activity);
        }

        @Override
        public void onRefresh() {
            super.onRefresh();
            FragmentBuyFeed fragment = getActivity();

            if(fragment != null && fragment.isActive()) {
                fragment.onRefreshRequested();
            }
        }
    }

    public interface FilterHost {
        void openFilter();
        FragmentFilterBuyFeed getFilterFragment();
    }
}
