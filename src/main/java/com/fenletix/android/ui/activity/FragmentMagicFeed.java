/*
 * Shows the magic feed: an endless product list driven by MagicFeedAdapter. The list can carry a
 * header supplied by a parent HasRootView and a sale banner header. onCreate builds the adapter
 * and registers a weak-referencing event bus subscriber. onCreateView wires the list, the swipe
 * refresh and the empty view, restores the adapter state and starts the banner chain. That chain
 * asks for daily sales first, falls back to sales products, and hides the banner when neither has
 * products. A refresh marks the current request, reloads the adapter and restarts the chain; the
 * reload callback then clears the mark and stops the spinner.
 */
package com.fenletix.android.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.api.request.DailySalesRequest;
import com.fenletix.android.api.request.MagicFeedProductsRequest;
import com.fenletix.android.api.request.SalesProductsRequest;
import com.fenletix.android.api.response.DailySalesResponse;
import com.fenletix.android.api.response.MagicFeedProductsResponse;
import com.fenletix.android.api.response.SalesProductsResponse;
import com.fenletix.android.adapter.MagicFeedAdapter;
import com.fenletix.android.events.AdapterChangedEvent;
import com.fenletix.android.events.RefreshRequestEvent;
import com.fenletix.android.events.ProductSavedEvent;
import com.fenletix.android.manager.AppSessionTracker;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.tracker.EventTracker;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.activity.base.HasRootView;
import com.fenletix.android.ui.activity.swipe.ActivitySwipeToSave;
import com.fenletix.android.ui.adapter.ProductGridAdapter2;
import com.fenletix.android.ui.adapter.base.ActivityPageListener;
import com.fenletix.android.ui.adapter.base.GridRowAdapter;
import com.fenletix.android.ui.view.SaleBannerView;
import com.fenletix.android.ui.widget.list.ActivityRefreshListener;
import com.fenletix.android.ui.widget.list.FixedListView;
import com.fenletix.android.ui.widget.swiperefresh.SwipeRefreshView;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentMagicFeed extends BaseFragment {

    private FixedListView listView;
    private SaleBannerView saleBanner;
    /**
     * Created in onCreate together with its MagicFeedProductsRequest. refreshFeed and
     * onRefreshComplete get that request back through getCurrentRequest and cast it.
     */
    private MagicFeedAdapter endlessAdapter;
    private SwipeRefreshView swipeRefresh;
    /**
     * Builds the product grid rows inside endlessAdapter and also acts as the list's recycler
     * listener.
     */
    private GridRowAdapter<List<Product>, Product> productAdapter;
    private EventBusSubscriber eventSubscriber;
    /**
     * Set only when the parent fragment implements HasRootView. Its root view becomes the first
     * list header in onCreateView.
     */
    private HasRootView parentCallback;

    private void onSwipeToSaveClicked(View v) {
        ActivitySwipeToSave.start(getBaseActivity(), false);
    }

    /**
     * Delivers bus events to the fragment on the main thread through a weak reference, so the bus
     * registration alone does not keep the fragment reachable. Once the fragment has been
     * collected, events are dropped.
     */
    public static class EventBusSubscriber {
        private final WeakReference<FragmentMagicFeed> feedRef;

        EventBusSubscriber(FragmentMagicFeed feed) {
            this.feedRef = new WeakReference<>(feed);
        }

        @SuppressWarnings("unused")
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ProductSavedEvent event) {
            FragmentMagicFeed ref = feedRef.get();
            if (ref != null) {
                ref.onSaleEvent(event);
            }
        }

        @SuppressWarnings("unused")
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(RefreshRequestEvent event) {
            FragmentMagicFeed ref = feedRef.get();
            if (ref != null) {
                ref.onRefreshEvent(event);
            }
        }

        @SuppressWarnings("unused")
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(AdapterChangedEvent event) {
            FragmentMagicFeed ref = feedRef.get();
            if (ref != null) {
                ref.onAdapterEvent(event);
            }
        }
    }

    /**
     * Passes the daily sales reply to onDailySalesLoaded. A failure is passed on as null, which
     * makes the banner chain fall back to the sales products request.
     */
    private static class DailySalesCallback extends ViewPresenter<DailySalesResponse, FragmentMagicFeed> {
        private DailySalesCallback(FragmentMagicFeed activity) {
            super(activity);
        }

        @Override
        public void onFailure(SpiceException cause) {
            FragmentMagicFeed v = getView();
            if (isViewAlive(v)) {
                //skipping daily sale section in case of errors
                v.onDailySalesLoaded(null);
            }
        }

        @Override
        public void onSuccess(DailySalesResponse result) {
            FragmentMagicFeed v = getView();
            if (isViewAlive(v)) {
                v.onDailySalesLoaded(result);
            }
        }
    }

    /**
     * Passes the sales reply to onSalesProductsLoaded. A failure is passed on as null, which hides
     * the sale banner.
     */
    private static class SalesProductsCallback extends ViewPresenter<SalesProductsResponse, FragmentMagicFeed> {
        private SalesProductsCallback(FragmentMagicFeed activity) {
            super(activity);
        }

        @Override
        public void onFailure(SpiceException cause) {
            FragmentMagicFeed v = getView();
            if (isViewAlive(v)) {
                //skipping sale section in case of errors
                v.onSalesProductsLoaded(null);
            }
        }

        @Override
        public void onSuccess(SalesProductsResponse result) {
            FragmentMagicFeed v = getView();
            if (isViewAlive(v)) {
                v.onSalesProductsLoaded(result);
            }
        }
    }

    /**
     * Both outcomes stop the spinner. The reload flag is passed on unchanged, and onRefreshComplete
     * uses it to decide whether to clear the refresh flag and jump to the top.
     */
    private static class MagicFeedCallback extends ActivityPageListener<MagicFeedProductsResponse, FragmentMagicFeed> {
        public MagicFeedCallback(FragmentMagicFeed activity) {
            super(activity);
        }

        @Override
        public void onError(SpiceException spiceException, boolean isReload) {
            FragmentMagicFeed activity = getActivity();

            if (isActivityAlive(activity)) {
                activity.onRefreshComplete(isReload, false);
            }
        }

        @Override
        public void onSuccess(MagicFeedProductsResponse result, boolean isReload) {
            FragmentMagicFeed activity = getActivity();

            if (isActivityAlive(activity)) {
                activity.onRefreshComplete(isReload, true);
            }
        }
    }

    /**
     * Normally runs from the list's message queue through refreshDelayed. The refresh parameter is
     * set on the current request before the adapter refreshes, so the reload carries it. The
     * banner chain then restarts from daily sales. The spinner is turned on only when animate is
     * true.
     */
    private void refreshFeed(boolean animate) {
        listView.clearSelection();

        if (animate) {
            swipeRefresh.setRefreshing(true);
        }

        MagicFeedProductsRequest currentRequest = (MagicFeedProductsRequest) endlessAdapter.getCurrentRequest();
        currentRequest.setAppendRefreshParam(true);
        endlessAdapter.refresh();

        loadDailySales();
    }

    private void onRefreshComplete(boolean isReload, boolean success) {
        // The flag is cleared only on reload completions, so the requests that follow go without
        // it.
        if (isReload) {
            MagicFeedProductsRequest currentRequest = (MagicFeedProductsRequest) endlessAdapter.getCurrentRequest();
            currentRequest.setAppendRefreshParam(false);
        }

        swipeRefresh.setRefreshing(false);
        // The list jumps to the first row below the headers only after a successful reload.
        if (success && isReload) {
            listView.setSelectionAfterHeaderView();
        }
    }

    /**
     * A daily sale is shown only when its state is exactly "started" and it has at least one
     * product. Every other case, including a failed request, falls through to the sales products
     * request. For example, state "started" with an empty product list loads sales products
     * instead.
     */
    private void onDailySalesLoaded(@Nullable DailySalesResponse response) {
        if (response != null
                && "started".equals(response.getState())
                && response.getProducts() != null
                && response.getProducts().size() > 0) {
            showDailySales(response.getProducts(), response.getShownUntil());
        } else {
            loadSalesProducts();
        }
    }

    /**
     * This is the end of the banner chain: an empty or failed sales reply hides the banner and
     * requests nothing further.
     */
    private void onSalesProductsLoaded(@Nullable SalesProductsResponse response) {
        if (response != null
                && response.getProducts() != null
                && response.getProducts().size() > 0) {
            showSalesProducts(response.getProducts());
        } else {
            hideSaleBanner();
        }
    }

    /**
     * Posting defers refreshFeed until the list's queue runs the runnable, so event and gesture
     * handlers return before any request starts.
     */
    private void refreshDelayed(final boolean animate) {
        listView.post(() -> FragmentMagicFeed.this.refreshFeed(animate));
    }

    /**
     * Refreshes only when the adapter holds no items, so a saved product does not reload a feed
     * that is already populated.
     */
    private void refreshIfIdle() {
        if (endlessAdapter != null
                && !endlessAdapter.hasItems()) {
            refreshDelayed(false);
        }
    }

    /**
     * Sets GONE as well as removing the header, because showSaleBanner reads GONE as "header is
     * detached".
     */
    private void hideSaleBanner() {
        saleBanner.setVisibility(View.GONE);
        listView.removeHeaderView(saleBanner);
    }

    private void showDailySales(List<Product> dailySales, @Nullable Date shownUntil) {
        if (dailySales != null
                && dailySales.size() > 0) {
            showSaleBanner();
            saleBanner.showSale(dailySales, shownUntil);
        } else {
            hideSaleBanner();
        }
    }

    private void showSalesProducts(List<Product> saleProducts) {
        if (saleProducts != null
                && saleProducts.size() > 0) {
            showSaleBanner();
            saleBanner.setProductsForSalesProducts(saleProducts);
        } else {
            hideSaleBanner();
        }
    }

    /**
     * The header is added only on the GONE-to-VISIBLE transition, so repeated show calls never add
     * the banner twice.
     */
    private void showSaleBanner() {
        if (saleBanner.getVisibility() == View.GONE) {
            saleBanner.setVisibility(View.VISIBLE);
            listView.addHeaderView(saleBanner);
        }
    }

    /**
     * Does nothing when the fragment is not active. A new callback, listener and request are built
     * for each call.
     */
    private void loadDailySales() {
        if (!isActive()) return;

        DailySalesCallback callback = new DailySalesCallback(this);
        ListenerAdapter<DailySalesResponse> listener =
                new ListenerAdapter<>(getBaseActivity(), callback, false);
        DailySalesRequest request = new DailySalesRequest(getApiProvider());
        getSpiceClient().execute(request, listener);
    }

    private void loadSalesProducts() {
        if (!isActive()) return;

        SalesProductsCallback callback = new SalesProductsCallback(this);
        ListenerAdapter<SalesProductsResponse> listener =
                new ListenerAdapter<>(getBaseActivity(), callback, false);
        SalesProductsRequest request = new SalesProductsRequest(getApiProvider());
        getSpiceClient().execute(request, listener);
    }

    /**
     * After the base handling, refreshes the feed without the spinner animation, and only while
     * the fragment still exists and is active.
     */
    private static class FeedRefreshListener extends ActivityRefreshListener<FragmentMagicFeed> {
        public FeedRefreshListener(FragmentMagicFeed activity,
                                   SwipeRefreshLayout refreshLayout,
                                   String screenName) {
            super(activity);
        }

        @Override
        public void onRefresh() {
            super.onRefresh();
            FragmentMagicFeed feed = getActivity();
            if (feed != null && feed.isActive()) {
                feed.refreshDelayed(false);
            }
        }
    }

    /**
     * Resumes the adapter's paging whenever an adapter change is announced on the bus.
     */
    public void onAdapterEvent(@NonNull AdapterChangedEvent event) {
        if (endlessAdapter != null) {
            endlessAdapter.resume();
        }
    }

    public void onSaleEvent(@NonNull ProductSavedEvent event) {
        refreshIfIdle();
    }

    @SuppressWarnings("unused")
    public void onRefreshEvent(@NonNull RefreshRequestEvent event) {
        // Any refresh request reloads the feed once the adapter exists, whether or not it already
        // has items.
        if (endlessAdapter != null) {
            refreshDelayed(false);
        }
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getAppComponent().inject(this);
    }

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
        return listView != null && listView.scrollToTop();
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "Feed Magic";
    }

    @Override
    public final void onTrackerReady(@Nullable EventTracker eventTracker,
                                     @Nullable AppSessionTracker appTracker) {
        // Tracking happens only when both trackers are present. The page is recorded under
        // getDefaultTitle, not under the screen name.
        if (eventTracker != null && appTracker != null) {
            appTracker.setCurrentScreen(getScreenName());
            appTracker.trackPage(getDefaultTitle());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reads the parent at attach time so that parentCallback is ready before onCreateView adds
        // its root view as a header.
        Fragment parent = getParentFragment();
        if (parent != null
                && parent instanceof HasRootView) {
            parentCallback = (HasRootView) parent;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Builds the row adapter and the paging adapter before any view exists. The callback
        // routes paging outcomes to onRefreshComplete.
        ProductGridAdapter2.Builder builder = new ProductGridAdapter2.Builder(getActivity());
        builder.setImageLoader(getImageLoader());
        builder.setShowDetails(true);
        builder.setTrackingSource("Magic Feed Long Tap");
        productAdapter = builder.build();

        MagicFeedProductsRequest request = new MagicFeedProductsRequest(getApiProvider(), null);
        MagicFeedCallback callback = new MagicFeedCallback(this);
        endlessAdapter = new MagicFeedAdapter<>(getActivity(),
                getConfigurationManager().getConfig(),
                getMainUserManager(),
                productAdapter,
                getSpiceClient(), request,
                getImageLoader(),
                callback);
        // Registration spans onCreate to onDestroy rather than the view's lifetime.
        eventSubscriber = new EventBusSubscriber(this);
        getEventBus().register(eventSubscriber);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_magic_feed, container, false);
        View listFooter = inflater.inflate(R.layout.product_list_footer, null);

        swipeRefresh = (SwipeRefreshView) view.findViewById(R.id.swipe_refresh);

        listView = (FixedListView) view.findViewById(R.id.list);
        // The parent's view is added first so that it sits above the sale banner header, which is
        // only added later. It is added as selectable, while the footer is not.
        if (parentCallback != null) {
            View rootView = parentCallback.getRootView();
            listView.addHeaderView(rootView, null, true);
        }
        listView.addFooterView(listFooter, null, false);
        listView.setAdapter(endlessAdapter);
        listView.setRecyclerListener(productAdapter);

        saleBanner = new SaleBannerView(getContext());
        saleBanner.setup(
                getImageLoader(),
                getAppStateManager(),
                "Feed Magic",
                () -> FragmentMagicFeed.this.loadSalesProducts());
        // Forces the banner into the detached GONE state that showSaleBanner expects before its
        // first use.
        hideSaleBanner();

        FeedRefreshListener refreshListener = new FeedRefreshListener(this,
                swipeRefresh,
                getScreenName());
        swipeRefresh.setOnRefreshListener(refreshListener);

        View emptyView = inflater.inflate(R.layout.list_empty_view_magic_feed, null);
        emptyView.findViewById(R.id.btn_swipe_to_save).setOnClickListener(v -> onSwipeToSaveClicked(v));
        endlessAdapter.setEmptyView(emptyView);

        // Restores the paging state saved in onSaveInstanceState under the same key.
        if (savedInstanceState != null) {
            Parcelable adapterState = savedInstanceState.getParcelable("ENDLESS_ADAPTER_STATE");
            endlessAdapter.restoreState(adapterState);
        }

        // The banner chain starts anew each time the view is created.
        loadDailySales();

        return view;
    }

    @Override
    public void onDestroy() {
        getEventBus().unregister(eventSubscriber);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key that onCreateView reads back when the view is recreated.
        outState.putParcelable("ENDLESS_ADAPTER_STATE", endlessAdapter.saveState());
    }

    @NonNull
    @Override
    public String getDefaultTitle() {
        return "time_spent_magic_feed";
    }

    @Override
    public boolean isTrackingEnabled() {
        return false;
    }
}
