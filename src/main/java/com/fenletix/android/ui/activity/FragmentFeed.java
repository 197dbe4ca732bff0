package com.fenletix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.api.request.FeedRequest;
import com.fenletix.android.api.response.BasePagedResponse;
import com.fenletix.android.events.CommentCreateSuccessEvent;
import com.fenletix.android.events.LikeEvent;
import com.fenletix.android.events.MainUserUpdatedEvent;
import com.fenletix.android.events.NetworkRestoredEvent;
import com.fenletix.android.events.FeedUpdateEvent;
import com.fenletix.android.events.StoreFollowEvent;
import com.fenletix.android.events.SyncEvent;
import com.fenletix.android.events.UserFollowEvent;
import com.fenletix.android.model.Story;
import com.fenletix.android.model.User;
import com.fenletix.android.tracker.EventTracker;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.adapter.FeedAdapter;
import com.fenletix.android.ui.adapter.FeedEndlessAdapter;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;
import com.fenletix.android.ui.animation.DropDownAnimation;
import com.fenletix.android.ui.listener.DiscoverTextClickListener;
import com.fenletix.android.ui.listener.LikeClickListener;
import com.fenletix.android.ui.listener.RepostClickListener;
import com.fenletix.android.ui.widget.ClickableTextSpan;
import com.fenletix.android.ui.widget.PullToRefreshBaseListener;
import com.fenletix.android.ui.widget.PullToRefreshListView;

import java.lang.ref.WeakReference;

/**
 * Shows the main user's feed with pull-to-refresh, an empty-state link to Discover and a drop-down
 * alert for unread stories. It receives bus events from onCreate to onDestroy, so handlers can run
 * while no view exists.
 */
public class FragmentFeed extends BaseFragment implements MainActivity.TabMenuWidgetListener {

    private PullToRefreshListView feedList;
    private TextView unreadStoryCountView;
    private View discoverButton;
    private FeedEndlessAdapter endlessFeedAdapter;
    private FeedAdapter feedAdapter;
    private boolean feedLoadedForFirstTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The callback holds the fragment only weakly, so a pending load cannot keep a destroyed
        // fragment alive.
        EndlessAdapterCallback endlessAdapterCallback = new EndlessAdapterCallback(this);

        LikeClickListener likeClickListener = new LikeClickListener(getFenletixActivity(), getServiceProvider().getStoryApi(), getEventBus(),
                getSpiceManager(), getEventTracker(), getAppStateManager());
        RepostClickListener repostClickListener = new RepostClickListener(getFenletixActivity(), getServiceProvider().getStoryApi(),
                getEventBus(), getSpiceManager(), getEventTracker(), getAppStateManager());
        feedAdapter = new FeedAdapter(getFenletixActivity(), this, getFenletixApp().getImageLoader(), getTrackHelper(), getMainUserManager(),
                likeClickListener, repostClickListener, getServiceProvider().getNetworkTimeUtil(), getEventTracker());
        FeedRequest feedRequest = new FeedRequest(getServiceProvider().getUserApi(), null);
        endlessFeedAdapter = new FeedEndlessAdapter(getFenletixActivity(), getMainUserManager(), feedAdapter,
                getSpiceManager(), feedRequest, getFenletixApp().getImageLoader(), endlessAdapterCallback);

        // Appending stays off here. Loading starts through refresh() in onCreateView when the
        // adapter has no actual data.
        endlessFeedAdapter.stopAppending();


        getEventBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        getEventBus().unregister(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feed_fragment, null);
        feedList = (PullToRefreshListView) view.findViewById(R.id.feed_list);
        unreadStoryCountView = (TextView) view.findViewById(R.id.feed_unread_alert);
        updateUnreadFeedStoryCount(getMainUserManager().getMainUser());
        unreadStoryCountView.setOnClickListener(unreadStoryAlertClickListener);
        if (savedInstanceState != null) {
            // Restore the adapter before the hasActualData() check below, so restored items are
            // not loaded again.
            endlessFeedAdapter.onRestoreInstanceState(savedInstanceState.getParcelable("ENDLESS_ADAPTER_STATE"));
        }

        LinearLayout emptyView = (LinearLayout) inflater.inflate(R.layout.list_empty_view, null);
        TextView emptyTextView = (TextView) emptyView.findViewById(android.R.id.empty);
        // Without a movement method, the clickable span below would not receive taps.
        emptyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        String part1 = getResources().getString(R.string.empty_feed_part_1);
        String part2 = getResources().getString(R.string.empty_feed_part_2);
        String part3 = getResources().getString(R.string.empty_feed_part_3);
        String text = part1 + part2 + part3;

        Spannable spannedText = new SpannableString(text);
        // indexOf finds the first occurrence, so the link lands on part3 only while that text does
        // not also appear inside part1 + part2.
        spannedText.setSpan(new ClickableTextSpan(0, part3,
                        new DiscoverTextClickListener(getFenletixActivity(), null, getEventTracker(), getPageName()), getResources().getColor(R.color.default_link_color)),
                text.indexOf(part3), text.indexOf(part3) + part3.length(), 0);

        emptyTextView.setText(spannedText);

        endlessFeedAdapter.setEmptyView(emptyView);

        feedList.setAdapter(endlessFeedAdapter);
        feedList.pauseOnFling();
        feedList.setOnRefreshListener(new PullToRefreshListener(getEventTracker(), getPageName()));

        discoverButton = view.findViewById(R.id.discover_btn);
        discoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentHandlerActivity.showDiscover(getFenletixActivity());
                getEventTracker().trackDiscoverButtonTapped(getPageName());
            }
        });

        // A restored or retained adapter keeps its items; only an empty one triggers a load.
        if (!endlessFeedAdapter.hasActualData()) {
            refreshFeed();
        }

        // Counted once per fresh creation; recreation from saved state is not tracked again.
        if (savedInstanceState == null) {
            fireTrackingPageViewedEvent();
        }

        return view;
    }


    private void refreshFeed() {
        // Posted to the list's queue so it runs after the current pass; it jumps to the top before
        // reloading.
        feedList.post(new Runnable() {
            @Override
            public void run() {
                feedList.setSelection(0);
                endlessFeedAdapter.refresh();
            }
        });

    }

    @Override
    public String getPageName() {
        return "Feed List";
    }

    @Override
    public String getActiveView() {
        return getPageName();
    }

    private void fireTrackingPageViewedEvent() {
        getEventTracker().trackStoriesViewed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("ENDLESS_ADAPTER_STATE", endlessFeedAdapter.onSaveInstanceState());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 4004 is tracked as a share.
        if (requestCode == 4004 && resultCode == Activity.RESULT_OK) {
            getEventTracker().trackShared("", "story", getAppStateManager().getLastView());
        }
    }

    /**
     * With items shown, the unread count only updates the alert. With an empty feed, any unread
     * story reloads the list instead.
     */
    public void onEventMainThread(MainUserUpdatedEvent mainUserUpdatedEvent) {
        if (endlessFeedAdapter.hasActualData()) {
            updateUnreadFeedStoryCount(mainUserUpdatedEvent.getMainUser());
        } else {
            if (mainUserUpdatedEvent.getMainUser().hasUnreadStories()) refreshFeed();
        }
    }

    /**
     * Runs off the main thread. A follow can put stories into an empty feed, so the user is
     * fetched; the resulting MainUserUpdatedEvent may then trigger a refresh.
     */
    public void onEventAsync(UserFollowEvent event) {
        fetchMainUserIfFeedIsEmpty();
    }

    /**
     * Unfollows cannot add stories, so only follows fetch the user.
     */
    public void onEventAsync(StoreFollowEvent event) {
        if (event.isFollowed()) {
            fetchMainUserIfFeedIsEmpty();
        }
    }

    private void fetchMainUserIfFeedIsEmpty() {
        if (!endlessFeedAdapter.hasActualData()) {
            getMainUserManager().fetchMainUserNow();
        }
    }

    /**
     * Either value may be missing: the view is not created yet, or the user is not known yet. The
     * alert never shows before the first successful load.
     */
    private void updateUnreadFeedStoryCount(User mainUser) {
        if (unreadStoryCountView == null) return;
        if (mainUser == null) return;

        boolean shouldBeVisible = feedLoadedForFirstTime && (mainUser.hasUnreadStories());
        boolean wasVisible = unreadStoryCountView.getVisibility() == View.VISIBLE;
        // Animate only on the hidden-to-visible change, not on every count update.
        if (shouldBeVisible && !wasVisible) {
            int height = getResources().getDimensionPixelSize(R.dimen.feed_unread_alert_height);
            Animation anim = new DropDownAnimation(unreadStoryCountView, height, true);
            anim.setDuration(400);
            unreadStoryCountView.startAnimation(anim);
        }
        unreadStoryCountView.setVisibility(shouldBeVisible ? View.VISIBLE : View.GONE);
        // Any count other than a value above 1 reads "story", so 0 and 1 both give "story"; 2
        // gives "stories".
        unreadStoryCountView.setText(getString(R.string.feed_unread_alert_text, mainUser.getUnreadStoriesCount(),
                mainUser.getUnreadStoriesCount() > 1 ? "stories" : "story"));
    }

    private View.OnClickListener unreadStoryAlertClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            feedList.setSelection(0);
            unreadStoryCountView.setVisibility(View.GONE);
            refreshFeed();
        }
    };

    /**
     * Called for every page load. Only a successful refresh clears the unread count. Both outcomes
     * end the pull-to-refresh indicator.
     */
    private void listLoaded(boolean isAfterRefresh, boolean success) {
        if (success) {
            feedLoadedForFirstTime = true;
            if (isAfterRefresh) {
                getMainUserManager().clearUnreadStoriesCount();
                feedList.setSelection(0);
                feedList.onRefreshComplete();
            }
        }
        if (isAfterRefresh) {
            feedList.onRefreshComplete();
        }
    }

    /**
     * Results are dropped once the fragment is collected or detached.
     */
    private static class EndlessAdapterCallback<T extends BasePagedResponse> implements PagedEndlessAdapter.PagedEndlessAdapterCallback<T> {

        private WeakReference<FragmentFeed> fragmentRef;

        public EndlessAdapterCallback(FragmentFeed fragmentFeed) {
            super();
            fragmentRef = new WeakReference<FragmentFeed>(fragmentFeed);
        }

        @Override
        public void itemsReady(T items, boolean isAfterRefresh) {
            FragmentFeed fragmentFeed = fragmentRef.get();
            if (!(fragmentFeed == null || !fragmentFeed.isAttached())) {
                fragmentFeed.listLoaded(isAfterRefresh, true);
            }
        }


        @Override
        public void loadingFailed(SpiceException exception, boolean isAfterRefresh) {
            FragmentFeed fragmentFeed = fragmentRef.get();
            if (!(fragmentFeed == null || !fragmentFeed.isAttached())) {
                fragmentFeed.listLoaded(isAfterRefresh, false);
            }
        }
    }

    /**
     * May arrive before onCreate finishes setting up, hence the null check.
     */
    public void onEvent(final NetworkRestoredEvent e) {
        if (endlessFeedAdapter != null) endlessFeedAdapter.retryFromError();
    }

    public void onEvent(final LikeEvent event) {
        if (feedAdapter != null && isAttached()) {
            feedAdapter.updateData(event);
        }
    }

    public void onEvent(final FeedUpdateEvent event) {
        if (feedAdapter != null && isAttached()) {
            feedAdapter.updateData(event);
        }
    }

    public void onEvent(final SyncEvent event) {
        if (feedAdapter != null && isAttached()) {
            feedAdapter.updateData(event);
        }
    }

    /**
     * Only comments on a Story are applied. The update is posted to the list's queue rather than
     * applied inline.
     */
    public void onEvent(final CommentCreateSuccessEvent event) {
        if (event != null && event.getComment() != null && event.getObject() != null
                && event.getObject() instanceof Story && feedAdapter != null && isAttached()) {
            feedList.post(new Runnable() {
                @Override
                public void run() {
                    feedAdapter.updateData(event);
                }
            });

        }
    }

    private class PullToRefreshListener extends PullToRefreshBaseListener<ListView> {
        public PullToRefreshListener(EventTracker mixpanel, String sourcePage) {
            super(mixpanel, sourcePage);
        }

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            super.onRefresh(refreshView);
            // Runs after the base listener's handling of the pull.
            refreshFeed();
        }
    }

    @Override
    public void onMainActivityTabClicked(View view) {
        feedList.scrollToTop();
    }

    @Override
    public boolean onMainActivityBackPressed() {
        return false;
    }

    @Override
    public void onTitleClicked() {
        feedList.scrollToTop();
    }

    @Override
    protected void onActionBarPanelClicked() {
        feedList.scrollToTop();
    }

}
