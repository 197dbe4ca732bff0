/*
 * Shows a paged list of people to follow, built by the FACEBOOK_FRIENDS follow-list controller,
 * and shows that list only while the main user has Facebook connected. onCreateView builds the
 * adapter, wires swipe-to-refresh and restores or reads the connection flag, then
 * updateListVisibility either attaches the adapter or hides the list. An EventSubscriber
 * registered in onCreate gets UserEvent on the main thread and changes visibility when the
 * connection flag changes. It is unregistered in onDestroy, together with the adapter's event-bus
 * link. A pull-to-refresh posts an adapter reset, and the page callbacks stop the spinner whether
 * the load succeeds or fails.
 */
package com.fenletix.android.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.adapter.PaginatedAdapter;
import com.fenletix.android.api.response.BasePagedResponse;
import com.fenletix.android.events.UserEvent;
import com.fenletix.android.follow.FollowListController;
import com.fenletix.android.follow.FollowListType;
import com.fenletix.android.follow.SimpleFollowListener;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.adapter.base.ActivityPageListener;
import com.fenletix.android.ui.widget.list.ActivityRefreshListener;
import com.fenletix.android.ui.widget.list.FixedListView;
import com.fenletix.android.ui.widget.swiperefresh.SwipeRefreshView;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentFacebookFriends extends BaseFragment {

    protected PaginatedAdapter adapter;

    private FixedListView listView;

    private SwipeRefreshView swipeRefreshView;

    private EventSubscriber eventSubscriber;
    private boolean fbConnected;

    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * Static nested class, so it reaches the fragment only through ActivityPageListener. Both
     * outcomes only clear the refresh spinner, and each first checks isActivityAlive so a page
     * that finishes after the fragment is gone does not touch its views.
     */
    private static class FriendsCallback extends ActivityPageListener<BasePagedResponse, FragmentFacebookFriends> {

        public FriendsCallback(FragmentFacebookFriends activity) {
            super(activity);
        }

        @Override
        public void onSuccess(BasePagedResponse result, boolean isReload) {
            FragmentFacebookFriends activity = this.getActivity();
            if (isActivityAlive(activity)) {
                activity.swipeRefreshView.setRefreshing(false);
            }
        }

        @Override
        public void onError(SpiceException e, boolean isReload) {
            FragmentFacebookFriends activity = this.getActivity();
            if (isActivityAlive(activity)) {
                activity.swipeRefreshView.setRefreshing(false);
            }
        }
    }

    private static class RefreshListener extends ActivityRefreshListener<FragmentFacebookFriends> {

        public RefreshListener(FragmentFacebookFriends activity, SwipeRefreshLayout swipeRefreshLayout, String activityScreenName) {
            super(activity);
        }

        @Override
        public void onRefresh() {
            // After the base refresh handling runs, the adapter is reset only if the fragment is
            // still reachable and active.
            super.onRefresh();

            FragmentFacebookFriends activity = this.getActivity();
            if (activity != null) {
                if (activity.isActive()) {
                    activity.postResetAdapter();
                }
            }
        }
    }

    /**
     * Holds the fragment through a WeakReference, so the event-bus registration alone does not
     * keep a destroyed fragment reachable. Once the reference is cleared, incoming events are
     * dropped.
     */
    public static class EventSubscriber {
        final WeakReference<FragmentFacebookFriends> friendsRef;

        private EventSubscriber(FragmentFacebookFriends friends) {
            friendsRef = new WeakReference<FragmentFacebookFriends>(friends);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(UserEvent event) {
            FragmentFacebookFriends friends = friendsRef.get();
            if (friends != null) {
                friends.onFbConnectionChanged(event);
            }
        }
    }


    /**
     * Clears the list selection, then has the adapter reload. FriendsCallback turns the spinner
     * off when that reload succeeds or fails.
     */
    private void resetAdapter() {
        this.listView.clearSelection();
        this.adapter.refresh();
    }


    private void postResetAdapter() {
        // Posting puts the reset on the list view's message queue, so it runs after the current
        // refresh callback returns instead of inside it.
        this.listView.post(() -> resetAdapter());
    }

    /**
     * Stores the flag before branching, so onFbConnectionChanged and onSaveInstanceState see the
     * latest value even while the list is hidden. The adapter, click listener and recycler
     * listener are attached only when connected and an adapter exists; otherwise the list is set
     * to GONE.
     */
    private void updateListVisibility(boolean isConnected) {
        fbConnected = isConnected;

        if (fbConnected && adapter != null) {
            this.listView.setVisibility(View.VISIBLE);
            listView.setOnItemClickListener(this.itemClickListener);
            this.listView.setAdapter(adapter);
            this.listView.setRecyclerListener(adapter.getFollowableAdapter());
        } else {
            this.listView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupContent() {
        this.getFenletixApp().getAppComponent().inject(this);
    }

    @Override
    public void onEmptyActionClick() {
        this.listView.scrollToTop();
    }

    @Override
    public void onTitleClick() {
        this.listView.scrollToTop();
    }

    @Override
    public String getScreenName() {
        return "Find FB Friends";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        eventSubscriber = new EventSubscriber(this);
        getEventBus().register(eventSubscriber);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FollowListController controller = FollowListType.FACEBOOK_FRIENDS.createController();
        SimpleFollowListener listener = new SimpleFollowListener("facebook_friends");

        controller.init(getBaseActivity(), listener, null, null);
        // onCreateView can run again on the same instance when the view is recreated. The old
        // adapter's event-bus registration is dropped before it is replaced, so it stops receiving
        // events.
        if (adapter != null) {
            adapter.getFollowableAdapter().unregisterEventBus(this.getEventBus());
        }
        adapter = controller.buildAdapter();

        adapter.getFollowableAdapter().setLayoutResId(R.layout.item_list_follow);
        adapter.getFollowableAdapter().registerEventBus(this.getEventBus());
        adapter.setPageLoadListener(new FriendsCallback(this));

        itemClickListener = controller.createItemClickListener();

        View v = inflater.inflate(R.layout.friends_fragment, container, false);

        // The empty view is inflated without a parent and given to the adapter, not to the list
        // view.
        LinearLayout emptyView = (LinearLayout) getLayoutInflater().inflate(R.layout.list_empty_view, null);
        TextView emptyTextView = (TextView) emptyView.findViewById(android.R.id.empty);
        emptyTextView.setText(R.string.empty_fb_friends);
        this.adapter.setEmptyView(emptyView);


        listView = (FixedListView) v.findViewById(R.id.users_list);

        this.swipeRefreshView = (SwipeRefreshView) v.findViewById(R.id.users_list_swipe_refresh);
        this.swipeRefreshView.setOnRefreshListener(new RefreshListener(this, swipeRefreshView, this.getScreenName()));

        // On recreation the connection flag and paging state come back under the same keys that
        // onSaveInstanceState writes. On a first start the flag is read from the user manager
        // instead.
        if (savedInstanceState != null) {
            fbConnected = savedInstanceState.getBoolean("fb_connected_state_key");
            adapter.restoreState(savedInstanceState.getParcelable("ENDLESS_ADAPTER_STATE"));
        } else {
            fbConnected = getMainUserManager().isFacebookConnected();
        }
        updateListVisibility(fbConnected);

        return v;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registrations in onCreate and onCreateView.
        getEventBus().unregister(eventSubscriber);
        adapter.getFollowableAdapter().unregisterEventBus(getEventBus());
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("fb_connected_state_key", fbConnected);
        outState.putParcelable("ENDLESS_ADAPTER_STATE", adapter.saveState());
    }


    public void onFbConnectionChanged(UserEvent event) {
        // Acts only when the connected state changes. For example, an event reporting true while
        // fbConnected is already true does nothing, so the adapter is not attached again.
        if (event.getUser().isFbConnected() != fbConnected) {
            updateListVisibility(event.getUser().isFbConnected());
        }
    }
}
