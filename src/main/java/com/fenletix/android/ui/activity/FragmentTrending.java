/*
 * Shows an endlessly paged list of trending products under a header row of six filter toggles,
 * three for price and three for product category. Each toggle change is debounced on a Timer for
 * 500 ms, then the full filter state is saved as user settings through an update request. When
 * that request returns, the toggles are reset from the current user and, on success, the feed
 * reloads. Paging runs in EndlessListAdapter with a TrendingProductsRequest, and the static nested
 * callback and listener classes reach the fragment through getOwner or a weak reference. An event
 * bus subscriber registered in onCreate and unregistered in onDestroy reloads the feed or
 * refreshes products when app events arrive.
 */
package com.fenletix.android.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.fenletix.android.R;
import com.fenletix.android.api.request.TrendingProductsRequest;
import com.fenletix.android.api.request.UpdateUserSettingsRequest;
import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.api.response.UserResponse;
import com.fenletix.android.callback.RequestCallback;
import com.fenletix.android.callback.WeakFragmentCallback;
import com.fenletix.android.error.RequestException;
import com.fenletix.android.events.FeedRefreshEvent;
import com.fenletix.android.events.ProductsUpdatedEvent;
import com.fenletix.android.manager.AnalyticsTracker;
import com.fenletix.android.model.PriceCategory;
import com.fenletix.android.model.User;
import com.fenletix.android.model.UserSettings;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.paging.EndlessListAdapter;
import com.fenletix.android.tracker.EventTracker;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.activity.base.HeaderProvider;
import com.fenletix.android.ui.adapter.base.ProductListAdapter;
import com.fenletix.android.ui.adapter.base.ProductsLoadCallback;
import com.fenletix.android.ui.adapter.product.ProductAdapterBuilder;
import com.fenletix.android.ui.widget.list.FixedListView;
import com.fenletix.android.ui.widget.list.RefreshListener;
import com.fenletix.android.ui.widget.swiperefresh.SwipeRefreshView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentTrending extends BaseFragment {

    private SwipeRefreshView swipeRefresh;
    private FixedListView list;
    private EndlessListAdapter endlessAdapter;
    private ProductListAdapter<List<Product>, Product> productAdapter;
    private EventSubscriber eventSubscriber;
    private ToggleButton priceHighButton;
    private ToggleButton priceMediumButton;
    private ToggleButton priceLowButton;
    private ToggleButton femaleButton;
    private ToggleButton maleButton;
    private ToggleButton homeButton;
    /**
     * Its background thread runs refreshTask. Once it is cancelled in onDestroy, it accepts no
     * further tasks.
     */
    private final Timer timer = new Timer();
    /**
     * The pending debounced save, if there is one. It is replaced on every filter change.
     */
    private TimerTask refreshTask;
    /**
     * The filter header row. It stays hidden until a page has loaded successfully.
     */
    private View headerView;
    /**
     * Set in onAttach only when the parent fragment implements HeaderProvider. It decides whether
     * a parent header is added and whether the screen is tracked.
     */
    private HeaderProvider headerProvider;

    @Override
    protected void injectDependencies() {
        getApp().getComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        productAdapter = new ProductAdapterBuilder(getActivity()).setImageLoader(getApp().getImageLoader()).build();
        TrendingLoadCallback trendingLoadCallback = new TrendingLoadCallback(this);
        // The first request carries no URL, so null reaches both the API call and the cache key.
        TrendingProductsRequest requestTrendingProducts = new TrendingProductsRequest(getApiProvider(), null);
        // Wraps productAdapter, runs page requests through the request manager and reports each
        // page result to trendingLoadCallback.
        endlessAdapter = new EndlessListAdapter<>(
                getAppContext(),
                getPreferenceManager().getPreferences(),
                getUserManager(),
                productAdapter, getRequestManager(), requestTrendingProducts,
                getApp().getImageLoader(), trendingLoadCallback);

        eventSubscriber = new EventSubscriber(this);
        getEventBus().register(eventSubscriber);

        // onAttach runs before onCreate, so headerProvider is already known here. The screen is
        // tracked only when the fragment has no header-providing parent and is being created fresh
        // rather than restored.
        if (headerProvider == null && savedInstanceState == null) {
            trackScreen(getEventTracker(), getAnalyticsManager());
        }
    }

    @Override
    public void onDestroy() {
        // Dropping the subscriber stops bus deliveries. Cancelling the timer discards any
        // debounced save that has not yet run.
        getEventBus().unregister(eventSubscriber);
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof HeaderProvider) {
            headerProvider = (HeaderProvider) parentFragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trending, container, false);
        View footerView = inflater.inflate(R.layout.product_list_footer, null);
        swipeRefresh = (SwipeRefreshView) view.findViewById(R.id.swipe_refresh);
        list = (FixedListView) view.findViewById(R.id.list);
        headerView = inflater.inflate(R.layout.item_list_trending_header, null);
        priceHighButton = (ToggleButton) headerView.findViewById(R.id.btnPriceHigh);
        priceMediumButton = (ToggleButton) headerView.findViewById(R.id.btnPriceMedium);
        priceLowButton = (ToggleButton) headerView.findViewById(R.id.btnPriceLow);
        femaleButton = (ToggleButton) headerView.findViewById(R.id.btnFemale);
        maleButton = (ToggleButton) headerView.findViewById(R.id.btnMale);
        homeButton = (ToggleButton) headerView.findViewById(R.id.btnHome);

        // A parent header goes above this fragment's own filter header, and the fragment's action
        // bar panel is then hidden.
        if (headerProvider != null) {
            View headerView = headerProvider.getHeaderView();
            list.addHeaderView(headerView, null, true);
            view.findViewById(R.id.action_bar_panel).setVisibility(View.GONE);
        }

        list.addHeaderView(headerView, null, true);
        list.addFooterView(footerView, null, false);
        list.setAdapter(endlessAdapter);
        // productAdapter is told when list rows are moved to the recycler.
        list.setRecyclerListener(productAdapter);
        TrendingRefreshListener trendingRefreshListener = new TrendingRefreshListener(this, swipeRefresh, getScreenName());
        swipeRefresh.setOnRefreshListener(trendingRefreshListener);

        // The buttons reflect the user's saved filters before the listeners below can react to any
        // change.
        restoreFilterButtons();
        priceHighButton.setOnCheckedChangeListener(filterChangedListener);
        priceMediumButton.setOnCheckedChangeListener(filterChangedListener);
        priceLowButton.setOnCheckedChangeListener(filterChangedListener);
        femaleButton.setOnCheckedChangeListener(filterChangedListener);
        maleButton.setOnCheckedChangeListener(filterChangedListener);
        homeButton.setOnCheckedChangeListener(filterChangedListener);

        // The key must match the one written in onSaveInstanceState, or the paging state is lost
        // on recreation.
        if (savedInstanceState != null) {
            endlessAdapter.restoreState(savedInstanceState.getParcelable("ENDLESS_ADAPTER_STATE"));
        }

        // onTrendingLoaded shows the header again after the first successful page.
        if (!endlessAdapter.isLoaded()) {
            headerView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("ENDLESS_ADAPTER_STATE", endlessAdapter.saveState());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides any settings progress indicator while the fragment is stopped. onSettingsSaved
        // hides it again when the reply arrives.
        hideProgress();
    }

    @Override
    public final void trackScreen(EventTracker tracker, AnalyticsTracker analyticsTracker) {
        // If either tracker is null, nothing is recorded. Otherwise the screen view is logged and
        // time tracking starts under getTimeSpentKey.
        if (tracker == null || analyticsTracker == null) {
            return;
        }
        analyticsTracker.trackScreenView(getScreenName());
        analyticsTracker.startTimeTracking(getTimeSpentKey());
    }

    /**
     * Every button is unchecked first, then the saved filters are checked. An unknown price value lands on the
     * low button and an unknown category lands on the female button. Each listener is detached
     * around setChecked so the restore does not re-enter onFilterChanged.
     */
    private void restoreFilterButtons() {
        // With no current user, the buttons keep whatever state they already have.
        User user = getUserManager().getCurrentUser();
        if (null != user) {
            // Clearing every button first means only filters that are still saved end up checked.
            for (ToggleButton button : new ToggleButton[]{priceHighButton, priceMediumButton, priceLowButton, femaleButton, maleButton, homeButton}) {
                button.setOnCheckedChangeListener(null);
                button.setChecked(false);
                button.setOnCheckedChangeListener(filterChangedListener);
            }
            // For example, saved prices ["medium", "HIGH"] check the medium and high buttons,
            // while an unknown value such as "x" checks the low button through getByValue.
            for (String priceCategoryString : user.getPriceCategories()) {
                PriceCategory priceCategory = PriceCategory.getByValue(priceCategoryString);
                synchronized (FragmentTrending.this) {
                    ToggleButton priceButton;
                    switch (priceCategory) {
                        case HIGH:
                            priceButton = priceHighButton;
                            break;
                        case MEDIUM:
                            priceButton = priceMediumButton;
                            break;
                        default:
                            priceButton = priceLowButton;
                            break;
                    }
                    priceButton.setOnCheckedChangeListener(null);
                    priceButton.setChecked(true);
                    priceButton.setOnCheckedChangeListener(filterChangedListener);
                }
            }
            // Unlike the price lookup, this match is case-sensitive. "men" checks the male button,
            // but "Men", "women" and any other value check the female button.
            for (String category : user.getProductCategories()) {
                synchronized (FragmentTrending.this) {
                    ToggleButton categoryButton;
                    switch (category) {
                        case "men":
                            categoryButton = maleButton;
                            break;
                        case "home":
                            categoryButton = homeButton;
                            break;
                        default:
                            categoryButton = femaleButton;
                            break;
                    }
                    categoryButton.setOnCheckedChangeListener(null);
                    categoryButton.setChecked(true);
                    categoryButton.setOnCheckedChangeListener(filterChangedListener);
                }
            }
        }
    }

    /**
     * Reads all six buttons rather than only the one that changed, so each save is a complete
     * snapshot. Prices are gathered in the order high, medium, low, and the female and male
     * buttons map to "women" and "men".
     */
    private void onFilterChanged() {
        final List<PriceCategory> priceFilters = new ArrayList<>();
        if (priceHighButton.isChecked()) {
            priceFilters.add(PriceCategory.HIGH);
        }
        if (priceMediumButton.isChecked()) {
            priceFilters.add(PriceCategory.MEDIUM);
        }
        if (priceLowButton.isChecked()) {
            priceFilters.add(PriceCategory.LOW);
        }

        final List<String> categoryFilters = new ArrayList<>();
        if (femaleButton.isChecked()) {
            categoryFilters.add("women");
        }
        if (maleButton.isChecked()) {
            categoryFilters.add("men");
        }
        if (homeButton.isChecked()) {
            categoryFilters.add("home");
        }

        // Removes cancelled tasks from the timer's queue so they do not pile up.
        timer.purge();

        // debounce quick filter toggles before saving the settings
        if (refreshTask != null) {
            // Only the last change inside the window is saved. Toggles at 0 ms and 300 ms cancel
            // the first task, so one save runs near 800 ms with the state captured at 300 ms.
            refreshTask.cancel();
        }
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the timer thread. It checks that the fragment is still attached and
                // active, then moves to the UI thread because the save touches views.
                if (getActivity() != null && isFragmentActive()) {
                    getActivity().runOnUiThread(() -> saveUserSettings(priceFilters, categoryFilters));
                }
            }
        };

        timer.schedule(refreshTask, 500L);
    }

    private void saveUserSettings(final List<PriceCategory> priceFilters, final List<String> categoryFilters) {
        // Checked again because the fragment can become inactive between the timer check and the
        // posted run.
        if (!isFragmentActive()) {
            return;
        }
        // onSettingsSaved or onStop hides this indicator.
        showProgress(R.string.settings_update_progress);
        TrendingRequestCallback settingsUpdateCallback = new TrendingRequestCallback(this);
        final RequestCallback<UserResponse> callback = new RequestCallback<>(getAppContext(), settingsUpdateCallback);
        // The lists are the snapshot taken in onFilterChanged, not the buttons' state at send
        // time.
        final UserSettings userSettings = new UserSettings(priceFilters, categoryFilters);
        final UpdateUserSettingsRequest updateUserSettingsRequest = new UpdateUserSettingsRequest(getApiProvider(), getUserManager(), userSettings);
        getRequestManager().execute(updateUserSettingsRequest, callback);
    }

    /**
     * The spinner stops on both success and failure. Only a successful page shows the header, and
     * a successful reset load also jumps to the first row below the headers.
     */
    private void onTrendingLoaded(boolean reset, boolean success) {
        swipeRefresh.setRefreshing(false);
        if (success) {
            if (reset) {
                list.setSelectionAfterHeaderView();
            }

            if (endlessAdapter != null) {
                headerView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onSettingsSaved(boolean success) {
        hideProgress();
        // The buttons are reset from the current user whether or not the save worked.
        restoreFilterButtons();
        if (success) {
            reloadFeed(true);
        } else {
            showError("Couldn't update trending products");
        }
    }

    private void reloadFeed(final boolean withProgress) {
        // Posting to the list's message queue runs the reload on the UI thread after pending work.
        // withProgress is false for a swipe, since the swipe gesture already shows the spinner.
        list.post(() -> {
            list.resetSelection();
            if (withProgress) {
                swipeRefresh.setRefreshing(true);
            }
            endlessAdapter.reload();
        });
    }

    /**
     * Both handlers only scroll the list to the top through canScrollUp, and neither uses its
     * result.
     */
    @Override
    public void handleTabReselect() {
        canScrollUp();
    }

    @Override
    public void handleBackPress() {
        canScrollUp();
    }

    @Override
    public boolean canScrollUp() {
        // Returns false before the view exists; otherwise it returns what scrollToTop reports.
        return list != null && list.scrollToTop();
    }

    @Override
    public boolean isAnalyticsEnabled() {
        // Returns false, yet onCreate still calls trackScreen directly.
        return false;
    }

    /**
     * The event is ignored until the adapter has loaded, so it cannot start a reload ahead of the
     * first page.
     */
    public void onFeedEvent(FeedRefreshEvent event) {
        if (endlessAdapter != null && endlessAdapter.isLoaded()) {
            endlessAdapter.reload();
        }
    }

    public void onProductsEvent(ProductsUpdatedEvent event) {
        if (endlessAdapter != null) {
            endlessAdapter.refreshProducts();
        }
    }

    /**
     * A single listener is shared by all six buttons. Checking or unchecking any of them restarts
     * the debounce in onFilterChanged.
     */
    final CompoundButton.OnCheckedChangeListener filterChangedListener = (buttonView, isChecked) -> onFilterChanged();

    /**
     * The weak reference keeps the bus registration from holding the fragment. Events that arrive
     * after the fragment is collected are dropped.
     */
    static class EventSubscriber {
        private final WeakReference<FragmentTrending> trendingRef;

        EventSubscriber(FragmentTrending activity) {
            this.trendingRef = new WeakReference<>(activity);
        }

        /**
         * Delivered on the main thread, so the adapter can be touched directly.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(FeedRefreshEvent feedRefreshEvent) {
            FragmentTrending trending = trendingRef.get();
            if (trending != null) {
                trending.onFeedEvent(feedRefreshEvent);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ProductsUpdatedEvent productsUpdatedEvent) {
            FragmentTrending trending = trendingRef.get();
            if (trending != null) {
                trending.onProductsEvent(productsUpdatedEvent);
            }
        }
    }

    private static class TrendingRefreshListener extends RefreshListener<FragmentTrending> {
        public TrendingRefreshListener(FragmentTrending owner, SwipeRefreshLayout refreshLayout, String screenName) {
            super(owner);
        }

        @Override
        public void onRefresh() {
            // The base handling runs first. The feed then reloads without a second spinner, but
            // only while the fragment exists and allows refresh.
            super.onRefresh();
            FragmentTrending fragment = getOwner();
            if (fragment != null && fragment.isRefreshAllowed()) {
                fragment.reloadFeed(false);
            }
        }
    }

    /**
     * Reports each page result to onTrendingLoaded, passing true for a loaded page and false for
     * an error, along with the reset flag.
     */
    private static class TrendingLoadCallback extends ProductsLoadCallback<ProductsResponse, FragmentTrending> {
        public TrendingLoadCallback(FragmentTrending owner) {
            super(owner);
        }

        @Override
        public void onPageLoaded(ProductsResponse response, boolean reset) {
            FragmentTrending fragment = getOwner();
            if (isOwnerValid(fragment)) {
                fragment.onTrendingLoaded(reset, true);
            }
        }

        @Override
        public void onPageError(RequestException exception, boolean reset) {
            FragmentTrending fragment = getOwner();
            if (isOwnerValid(fragment)) {
                fragment.onTrendingLoaded(reset, false);
            }
        }
    }

    /**
     * A request error and a response whose isSuccessful is false both report failure. Only a
     * successful response triggers the reload in onSettingsSaved.
     */
    private static class TrendingRequestCallback extends WeakFragmentCallback<UserResponse, FragmentTrending> {
        private TrendingRequestCallback(FragmentTrending trendingFragment) {
            super(trendingFragment);
        }

        @Override
        public void onError(RequestException exception) {
            FragmentTrending fragment = getOwner();
            if (isOwnerValid(fragment)) {
                fragment.onSettingsSaved(false);
            }
        }

        @Override
        public void onSuccess(UserResponse userResponse) {
            FragmentTrending fragment = getOwner();
            if (isOwnerValid(fragment)) {
                if (userResponse.isSuccessful()) {
                    fragment.onSettingsSaved(true);
                } else {
                    fragment.onSettingsSaved(false);
                }
            }
        }
    }

    @Override
    public String getTimeSpentKey() {
        // trackScreen uses this key to start time tracking.
        return "time_spent_trending";
    }

    @Override
    public String getScreenName() {
        // Used for screen tracking and passed to the refresh listener.
        return "Feed Grid";
    }
}
