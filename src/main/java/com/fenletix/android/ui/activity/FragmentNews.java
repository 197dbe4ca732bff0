/*
 * Shows the news list. onCreate builds the row adapter with its like, repost and follow listeners,
 * wraps it in a NewsAdapter that pages the news request, and registers a NewsEventReceiver on the
 * event bus. onCreateView binds these to a fresh list with pull-to-refresh. A pull goes through
 * NewsRefreshListener to refreshFeed, each finished page comes back through NewsCallback to stop
 * the spinner, and bus events reach the FeedAdapter for as long as the fragment exists. The
 * receiver is registered from onCreate to onDestroy rather than for the view's life, and the
 * paging state is kept across recreation under one bundle key.
 */
package com.fenletix.android.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.adapter.NewsAdapter;
import com.fenletix.android.api.request.NewsRequest;
import com.fenletix.android.api.response.FeedResponse;
import com.fenletix.android.clicklisteners.RepostToggleListener;
import com.fenletix.android.clicklisteners.StoryLikeClickListener;
import com.fenletix.android.events.CommentCreateSuccessEvent;
import com.fenletix.android.events.FeedUpdateEvent;
import com.fenletix.android.events.LikeEvent;
import com.fenletix.android.events.SyncEvent;
import com.fenletix.android.follow.SimpleFollowListener;
import com.fenletix.android.manager.AppSessionTracker;
import com.fenletix.android.model.Story;
import com.fenletix.android.tracker.EventTracker;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.activity.base.HasRootView;
import com.fenletix.android.ui.adapter.FeedAdapter;
import com.fenletix.android.ui.adapter.base.ActivityPageListener;
import com.fenletix.android.ui.widget.list.ActivityRefreshListener;
import com.fenletix.android.ui.widget.list.FixedListView;
import com.fenletix.android.ui.widget.swiperefresh.SwipeRefreshView;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The news tab of FragmentAlerts: an endless list of feed rows (GET users/me/activity_feed/news)
 * with pull-to-refresh. Like, repost, delete and comment events update the rows. Its sibling is
 * FragmentNotifications, and the parent's tab strip is the list header while this tab shows.
 */
public class FragmentNews extends BaseFragment {

    private FixedListView listView;
    private SwipeRefreshView refreshView;
    /**
     * Shared by the list as its recycler listener, by the endless adapter that wraps it, and by
     * the event receiver, which reaches it through the fragment.
     */
    private FeedAdapter feedAdapter;
    private NewsAdapter endlessAdapter;
    /**
     * Kept so that onDestroy unregisters the same instance that onCreate registered.
     */
    private NewsEventReceiver eventReceiver;

    /**
     * Clears the selection, then has the endless adapter reload from the start; it is called only
     * through a post on the list.
     */
    private void refreshFeed() {
        listView.clearSelection();
        endlessAdapter.refresh();
    }

    /**
     * Only stops the spinner, and the callback calls it after both success and error.
     */
    private void onLoadFinished() {
        refreshView.setRefreshing(false);
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getAppComponent().injectFragmentNews(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StoryLikeClickListener likeClickListener = new StoryLikeClickListener(
                getBaseActivity(), getApiProvider(), getEventBus(), getSpiceClient());
        RepostToggleListener repostToggleListener = new RepostToggleListener(
                getBaseActivity(), getApiProvider(), getEventBus(), getSpiceClient(), getEventTracker(), getAppStateManager());
        // The screen name "News" goes to the row adapter and "news" to the follow listener as they
        // stand.
        feedAdapter = new FeedAdapter(getBaseActivity(), this, likeClickListener, repostToggleListener,
                new SimpleFollowListener("news"), getScreenName());
        NewsRequest request = new NewsRequest(getApiProvider(), null);
        endlessAdapter = new NewsAdapter(getActivity(), getConfigurationManager().getConfig(), getMainUserManager(),
                feedAdapter, getSpiceClient(), request, getImageLoader(), new NewsCallback(this));
        // Registered here rather than with the view, so rows keep taking updates while the view is
        // torn down and rebuilt; the matching unregister is in onDestroy.
        eventReceiver = new NewsEventReceiver(this);
        getEventBus().register(eventReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same plain list with pull-to-refresh as the notifications tab.
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        refreshView = (SwipeRefreshView) view.findViewById(R.id.swipe_refresh);
        listView = (FixedListView) view.findViewById(R.id.list);
        listView.setAdapter(endlessAdapter);
        listView.setRecyclerListener(feedAdapter);
        listView.setHeaderDividersEnabled(false);
        refreshView.setOnRefreshListener(new NewsRefreshListener(this));
        if (savedInstanceState != null) {
            // Same key as in onSaveInstanceState; a first launch has no bundle and starts with an
            // empty adapter.
            endlessAdapter.restoreState(savedInstanceState.getParcelable("ENDLESS_ADAPTER_STATE"));
        }
        // A tab created hidden leaves the header alone until onHiddenChanged shows it.
        if (!isHidden()) {
            HasRootView.moveHeader(this, listView, true);
        }
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // true when the tab is shown, false when it is hidden.
        HasRootView.moveHeader(this, listView, !hidden);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, so the bus stops calling the receiver once the
        // fragment is finished.
        getEventBus().unregister(eventReceiver);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("ENDLESS_ADAPTER_STATE", endlessAdapter.saveState());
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
        // Returns false while no view has been created.
        return listView != null && listView.scrollToTop();
    }

    @Override
    public void onTrackerReady(EventTracker tracker, AppSessionTracker appSessionTracker) {
        // Nothing is recorded unless both trackers are present; then the screen is "News" and the
        // page is tracked as "time_spent_news".
        if (tracker != null && appSessionTracker != null) {
            appSessionTracker.setCurrentScreen(getScreenName());
            appSessionTracker.trackPage(getDefaultTitle());
        }
    }

    @Override
    public String getDefaultTitle() {
        return "time_spent_news";
    }

    @Override
    public boolean isTrackingEnabled() {
        return false;
    }

    @Override
    public String getScreenName() {
        return "News";
    }

    /**
     * Success and error are handled the same way: the spinner stops and the response is not read
     * here.
     */
    private static class NewsCallback extends ActivityPageListener<FeedResponse, FragmentNews> {
        NewsCallback(FragmentNews fragment) {
            super(fragment);
        }

        @Override
        public void onSuccess(FeedResponse result, boolean refreshed) {
            FragmentNews fragment = getActivity();
            if (isActivityAlive(fragment)) {
                fragment.onLoadFinished();
            }
        }

        @Override
        public void onError(SpiceException e, boolean refreshed) {
            FragmentNews fragment = getActivity();
            if (isActivityAlive(fragment)) {
                fragment.onLoadFinished();
            }
        }
    }

    private static class NewsRefreshListener extends ActivityRefreshListener<FragmentNews> {
        NewsRefreshListener(FragmentNews fragment) {
            super(fragment);
        }

        @Override
        public void onRefresh() {
            // Reloads only if the fragment still exists and is active, and defers the reload with
            // a post on the list.
            super.onRefresh();
            FragmentNews fragment = getActivity();
            if (fragment != null && fragment.isActive()) {
                fragment.listView.post(fragment::refreshFeed);
            }
        }
    }

    /**
     * Registered on the bus in place of the fragment, holding it weakly; hands story changes to the
     * feed rows.
     */
    public static class NewsEventReceiver {
        /**
         * Weak so that the bus registration does not keep the fragment alive; once the fragment is
         * collected, getAdapter returns null.
         */
        private final WeakReference<FragmentNews> newsRef;

        NewsEventReceiver(FragmentNews news) {
            this.newsRef = new WeakReference<>(news);
        }

        /**
         * Returns null when the fragment is gone, and each handler then drops its event.
         */
        private FeedAdapter getAdapter() {
            FragmentNews news = newsRef.get();
            return news != null ? news.feedAdapter : null;
        }

        /**
         * Runs on the main thread because it touches the adapter; like changes go to
         * onLikeChanged.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(LikeEvent event) {
            FeedAdapter adapter = getAdapter();
            if (adapter != null) {
                adapter.onLikeChanged(event);
            }
        }

        /**
         * A FeedUpdateEvent is handed to onRepostChanged.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(FeedUpdateEvent event) {
            FeedAdapter adapter = getAdapter();
            if (adapter != null) {
                adapter.onRepostChanged(event);
            }
        }

        /**
         * A SyncEvent is handled as the removal of a row's item.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(SyncEvent event) {
            FeedAdapter adapter = getAdapter();
            if (adapter != null) {
                adapter.onItemRemoved(event);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(CommentCreateSuccessEvent event) {
            FeedAdapter adapter = getAdapter();
            // Only comments made on a Story update the rows; comments on any other object are
            // ignored.
            if (adapter != null && event.getObject() instanceof Story) {
                adapter.onCommentAdded(event);
            }
        }
    }
}
