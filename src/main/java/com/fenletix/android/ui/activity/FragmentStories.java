/*
 * Shows a pull-to-refresh list of holiday stories. onCreate builds a StoryFeedAdapter for the
 * rows, with like and repost listeners, and wraps it in a StoriesAdapter pager that fetches pages
 * through a HolidayStoriesRequest; the pager is paused as soon as it is created. onCreateView
 * attaches the pager to the list, restores its saved state and posts a reload if the pager still
 * holds no items. Swipe gestures go through RefreshListener, which posts the same reload.
 * StoriesCallback stops the refresh spinner after each page load, whether it succeeded or failed.
 */
package com.fenletix.android.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.adapter.StoriesAdapter;
import com.fenletix.android.api.request.HolidayStoriesRequest;
import com.fenletix.android.api.response.StoriesResponse;
import com.fenletix.android.clicklisteners.RepostToggleListener;
import com.fenletix.android.clicklisteners.StoryLikeClickListener;
import com.fenletix.android.ui.adapter.base.ActivityPageListener;
import com.fenletix.android.ui.adapter.StoryFeedAdapter;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.widget.list.ActivityRefreshListener;
import com.fenletix.android.ui.widget.list.FixedListView;
import com.fenletix.android.ui.widget.swiperefresh.SwipeRefreshView;
import com.fenletix.android.util.ViewUtils;

public class FragmentStories extends BaseFragment {

    /**
     * Row adapter wrapped by storiesAdapter; it is also the list's recycler listener, so it hears
     * when row views are recycled.
     */
    private StoryFeedAdapter recyclerAdapter;
    /**
     * Pager that drives loading through the request and callback given in onCreate; its state is
     * saved and restored under "storyAdapterStateKey".
     */
    private StoriesAdapter storiesAdapter;
    private FixedListView listView;
    private SwipeRefreshView refreshView;

    public FragmentStories() {
    }

    /**
     * Clears any selected row before asking the pager to refresh.
     */
    private void reloadStories() {
        listView.clearSelection();
        storiesAdapter.refresh();
    }

    /**
     * Posts a reload of the stories to the list view.
     */
    private void scheduleReload() {
        // Posting defers reloadStories to the list view's message queue, so it runs after the
        // current callback or view creation has returned rather than inside it.
        listView.post(this::reloadStories);
    }

    private void scrollStoriesToTop() {
        listView.scrollToTop();
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getAppComponent().inject(this);
    }

    @Override
    public void onEmptyActionClick() {
        scrollStoriesToTop();
    }

    @Override
    public void onTitleClick() {
        scrollStoriesToTop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StoryLikeClickListener likeClickListener = new StoryLikeClickListener(
                getBaseActivity(), getApiProvider(), getEventBus(), getSpiceClient());

        RepostToggleListener repostToggleListener = new RepostToggleListener(
                getBaseActivity(), getApiProvider(), getEventBus(), getSpiceClient(), getEventTracker(), getAppStateManager());

        recyclerAdapter = new StoryFeedAdapter(getBaseActivity(), this, likeClickListener, repostToggleListener, null);
        HolidayStoriesRequest request = new HolidayStoriesRequest(getApiProvider(), null);
        StoriesCallback callback = new StoriesCallback(this);
        storiesAdapter = new StoriesAdapter<>(getActivity(),
                getConfigurationManager().getConfig(), getMainUserManager(),
                recyclerAdapter,
                getSpiceClient(), request, callback);
        // The pager starts paused; the first load is started from onCreateView through
        // scheduleReload when the pager has no items.
        storiesAdapter.pause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_stories, container, false);

        View footer = getActivity().getLayoutInflater().inflate(R.layout.list_footer, null, false);

        refreshView = (SwipeRefreshView) rootView.findViewById(R.id.stories_list_swipe_refresh);
        refreshView.setOnRefreshListener(
                new RefreshListener(this, refreshView, getScreenName()));
        listView = (FixedListView) rootView.findViewById(R.id.stories_list);
        // The footer is added as non-selectable (the final false).
        listView.addFooterView(footer, null, false);
        listView.setAdapter(storiesAdapter);
        listView.setRecyclerListener(recyclerAdapter);
        listView.setHeaderDividersEnabled(false);
        ViewUtils.applyTabletPadding(getFenletixApp(), listView);

        // State is restored before the hasItems check below, so a pager that comes back with items
        // is not reloaded.
        if (savedInstanceState != null) {
            storiesAdapter.restoreState(savedInstanceState.getParcelable("storyAdapterStateKey"));
        }

        if (!storiesAdapter.hasItems()) {
            scheduleReload();
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreateView.
        outState.putParcelable("storyAdapterStateKey", storiesAdapter.saveState());
    }

    @Override
    public String getScreenName() {
        return "Fenletix Holidays";
    }

    /**
     * Swipe listener that holds the fragment through ActivityRefreshListener; the container and
     * screen name it receives are not stored.
     */
    private static class RefreshListener extends ActivityRefreshListener<FragmentStories> {

        public RefreshListener(FragmentStories activityRef,
                               SwipeRefreshLayout container, String screenName) {
            super(activityRef);
        }

        @Override
        public void onRefresh() {
            super.onRefresh();
            FragmentStories activity = getActivity();
            // getActivity can return null, so the reload is posted only while the fragment is
            // still present and active.
            if (activity != null && activity.isActive()) {
                activity.scheduleReload();
            }
        }
    }

    private static class StoriesCallback extends ActivityPageListener<StoriesResponse, FragmentStories> {

        public StoriesCallback(FragmentStories activityRef) {
            super(activityRef);
        }

        @Override
        public void onError(SpiceException e, boolean refreshed) {
            FragmentStories activity = getActivity();
            if (isActivityAlive(activity)) {
                activity.refreshView.setRefreshing(false);
            }
        }

        @Override
        public void onSuccess(StoriesResponse result, boolean refreshed) {
            FragmentStories activity = getActivity();
            if (isActivityAlive(activity)) {
                activity.refreshView.setRefreshing(false);
            }
        }

    }

}
