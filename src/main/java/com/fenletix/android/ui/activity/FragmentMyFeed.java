/*
 * Shows the my-feed grid. onCreate builds a GridAdapter for the product cells and wraps it in a
 * FeedProductsAdapter that pages the feed request. onCreateView binds that pair to a fresh list
 * with a footer and pull-to-refresh. A pull goes through MyFeedRefreshListener, which posts
 * refreshFeed to the list, and every finished page, loaded or failed, comes back through
 * MyFeedCallback, which stops the spinner. The adapter's paging state is saved under one bundle
 * key and restored when the view is rebuilt, and the parent's header is moved on or off this list
 * as the tab is shown or hidden.
 */
package com.fenletix.android.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.adapter.FeedProductsAdapter;
import com.fenletix.android.api.request.FeedProductsRequest;
import com.fenletix.android.api.response.FeedProductsResponse;
import com.fenletix.android.manager.AppSessionTracker;
import com.fenletix.android.tracker.EventTracker;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.activity.base.HasRootView;
import com.fenletix.android.ui.adapter.GridAdapter;
import com.fenletix.android.ui.adapter.base.ActivityPageListener;
import com.fenletix.android.ui.widget.list.ActivityRefreshListener;
import com.fenletix.android.ui.widget.list.FixedListView;
import com.fenletix.android.ui.widget.swiperefresh.SwipeRefreshView;
import com.fenletix.android.util.StringUtils;

/**
 * The "my feed" tab of FragmentMainPage: an endless grid of what the followed people and stores
 * saved (GET users/me/activity_feed/grid), with pull-to-refresh. Its sibling is FragmentMagicFeed,
 * and the parent's tab strip is the list header while this tab shows.
 */
public class FragmentMyFeed extends BaseFragment {

    /**
     * Set in onCreateView and null until then, which scrollToTop checks for.
     */
    private FixedListView listView;
    private SwipeRefreshView swipeRefresh;
    /**
     * Builds the product cells; the endless adapter wraps it, and the list also takes it as its
     * recycler listener.
     */
    private GridAdapter gridAdapter;
    /**
     * Created once in onCreate, so a view rebuilt by onCreateView gets the same adapter and the
     * pages it already holds.
     */
    private FeedProductsAdapter<FeedProductsRequest> endlessAdapter;

    /**
     * Clears the selection first, then asks the endless adapter to reload from the start; it runs
     * from a post on the list, not inside the refresh callback.
     */
    private void refreshFeed() {
        listView.clearSelection();
        endlessAdapter.refresh();
    }

    /**
     * Only stops the pull-to-refresh spinner; the callback calls it after both success and error,
     * so a failed load does not leave it spinning.
     */
    private void onLoadFinished() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getAppComponent().injectFragmentMyFeed(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapters are built here rather than in onCreateView because the view can be created
        // again for the same fragment while this instance lives.
        gridAdapter = new GridAdapter(getActivity(), getImageLoader(),
                StringUtils.getProductColumnCount(getActivity()), "my_feed");
        FeedProductsRequest request = new FeedProductsRequest(getApiProvider(), null);
        endlessAdapter = new FeedProductsAdapter<>(getActivity(), getConfigurationManager().getConfig(),
                getMainUserManager(), gridAdapter, getSpiceClient(), request, getImageLoader(),
                new MyFeedCallback(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same plain list with pull-to-refresh as the magic feed.
        View view = inflater.inflate(R.layout.fragment_magic_feed, container, false);
        swipeRefresh = (SwipeRefreshView) view.findViewById(R.id.swipe_refresh);
        listView = (FixedListView) view.findViewById(R.id.list);
        // The footer is not selectable, and it is added before setAdapter, which older ListView
        // versions require for footers.
        listView.addFooterView(inflater.inflate(R.layout.product_list_footer, null), null, false);
        listView.setAdapter(endlessAdapter);
        listView.setRecyclerListener(gridAdapter);
        swipeRefresh.setOnRefreshListener(new MyFeedRefreshListener(this));
        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState; only a recreated fragment
            // gets a bundle, so a first launch starts with an empty adapter.
            endlessAdapter.restoreState(savedInstanceState.getParcelable("ENDLESS_ADAPTER_STATE"));
        }
        // A tab created hidden leaves the header where it is, and onHiddenChanged moves it once
        // the tab is shown.
        if (!isHidden()) {
            HasRootView.moveHeader(this, listView, true);
        }
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the tab passes true and brings the header onto this list; hiding it passes
        // false.
        HasRootView.moveHeader(this, listView, !hidden);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("ENDLESS_ADAPTER_STATE", endlessAdapter.saveState());
    }

    @Override
    public void onEmptyActionClick() {
        // The empty-state action, like a title tap, only jumps to the top, and the boolean from
        // scrollToTop is dropped.
        scrollToTop();
    }

    @Override
    public void onTitleClick() {
        scrollToTop();
    }

    @Override
    public boolean scrollToTop() {
        // Returns false before onCreateView has set the list, so callers may ask before the view
        // exists.
        return listView != null && listView.scrollToTop();
    }

    @Override
    public void onTrackerReady(EventTracker eventTracker, AppSessionTracker appTracker) {
        // Both trackers must be present, and with either one null nothing is recorded; otherwise
        // the screen is set to "Feed My" and the page is tracked as "time_spent_my_feed".
        if (eventTracker != null && appTracker != null) {
            appTracker.setCurrentScreen(getScreenName());
            appTracker.trackPage(getDefaultTitle());
        }
    }

    @Override
    public String getDefaultTitle() {
        return "time_spent_my_feed";
    }

    @Override
    public boolean isTrackingEnabled() {
        return false;
    }

    @Override
    public String getScreenName() {
        return "Feed My";
    }

    /**
     * Both outcomes only end the refresh spinner; the response and the refreshed flag are not
     * used, and the fragment is checked with isActivityAlive before each use.
     */
    private static class MyFeedCallback extends ActivityPageListener<FeedProductsResponse, FragmentMyFeed> {
        MyFeedCallback(FragmentMyFeed fragment) {
            super(fragment);
        }

        @Override
        public void onSuccess(FeedProductsResponse result, boolean refreshed) {
            FragmentMyFeed fragment = getActivity();
            if (isActivityAlive(fragment)) {
                fragment.onLoadFinished();
            }
        }

        @Override
        public void onError(SpiceException e, boolean refreshed) {
            FragmentMyFeed fragment = getActivity();
            if (isActivityAlive(fragment)) {
                fragment.onLoadFinished();
            }
        }
    }

    private static class MyFeedRefreshListener extends ActivityRefreshListener<FragmentMyFeed> {
        MyFeedRefreshListener(FragmentMyFeed fragment) {
            super(fragment);
        }

        @Override
        public void onRefresh() {
            // After super.onRefresh, the fragment must still exist and be active, otherwise
            // nothing is reloaded; the post runs refreshFeed on a later pass of the main loop
            // rather than inside this callback.
            super.onRefresh();
            FragmentMyFeed fragment = getActivity();
            if (fragment != null && fragment.isActive()) {
                fragment.listView.post(fragment::refreshFeed);
            }
        }
    }
}
