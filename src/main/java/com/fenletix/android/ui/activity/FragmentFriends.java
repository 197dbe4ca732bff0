/*
 * Shows a pull-to-refresh list of the main user's Facebook friends, fed by an endless paged
 * adapter taken from the FACEBOOK_FRIENDS list type. onCreateView builds the adapter and its empty
 * view and wires the list. It then shows or hides the list from a connection flag, which comes
 * from the saved bundle on recreation or from the main user manager otherwise. The fragment stays
 * on the event bus from onCreate to onDestroy, so main user updates that flip the connection flag
 * re-run the same show-or-hide logic. Pulling to refresh scrolls to the top and reloads the
 * adapter, and the adapter callback then ends the refresh indicator.
 */
package com.fenletix.android.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.api.response.BasePagedResponse;
import com.fenletix.android.events.MainUserUpdatedEvent;
import com.fenletix.android.tracker.EventTracker;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.activity.followable.FollowableAdapterCreator;
import com.fenletix.android.ui.activity.followable.FollowableListType;
import com.fenletix.android.ui.adapter.FollowableEndlessAdapter;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;
import com.fenletix.android.ui.widget.PullToRefreshBaseListener;
import com.fenletix.android.ui.widget.PullToRefreshListView;

import java.lang.ref.WeakReference;

public class FragmentFriends extends BaseFragment {

    private static final String FB_CONNECTED_STATE_KEY = "fb_connected_state_key";
    protected FollowableEndlessAdapter endlessAdapter;
    private PullToRefreshListView listView;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Compared against incoming main user updates and saved across recreation under
     * FB_CONNECTED_STATE_KEY.
     */
    private boolean fbConnected = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here, not in onCreateView, so events reach the fragment for its whole life;
        // onDestroy unregisters, keeping the pair balanced.
        getEventBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        FollowableAdapterCreator followableAdapterCreator = FollowableListType.FACEBOOK_FRIENDS.getAdapterCreator();
        // init has to run before create and createListOnclickListener are called on the same
        // creator.
        followableAdapterCreator.init(getFenletixActivity(), null, null);
        endlessAdapter = followableAdapterCreator.create();
        endlessAdapter.getAdapter().setRowLayoutResourceId(R.layout.item_list_follow);
        endlessAdapter.getAdapter().registerEventListener(getEventBus());
        // The callback holds the fragment only weakly, so a page load still running does not keep
        // a destroyed fragment in memory.
        endlessAdapter.setCallback(new EndlessAdapterCallback(this));
        itemClickListener = followableAdapterCreator.createListOnclickListener();
        View view = inflater.inflate(R.layout.friends_fragment, null);

        LinearLayout emptyView = (LinearLayout) getLayoutInflater(savedInstanceState).inflate(R.layout.list_empty_view, null);
        TextView emptyTextView = (TextView) emptyView.findViewById(android.R.id.empty);
        emptyTextView.setText(getResources().getString(R.string.empty_fb_friends));
        endlessAdapter.setEmptyView(emptyView);


        listView = (PullToRefreshListView) view.findViewById(R.id.users_list);
        listView.pauseOnFling();
        listView.setOnRefreshListener(new PullToRefreshListener(getEventTracker(), getPageName()));

        // On recreation the saved flag and the adapter's paging state come back from the bundle;
        // on first creation the flag comes from the main user manager. The "ENDLESS_ADAPTER_STATE"
        // key has to match the one used in onSaveInstanceState.
        if (savedInstanceState != null) {
            fbConnected = savedInstanceState.getBoolean(FB_CONNECTED_STATE_KEY);
            endlessAdapter.onRestoreInstanceState(savedInstanceState.getParcelable("ENDLESS_ADAPTER_STATE"));
        } else {
            fbConnected = getMainUserManager().isFacebookConnected();
        }
        updateUIWithFbConnectStatus(fbConnected);
        return view;
    }

    private void refresh() {
        // Posted so the selection reset and the reload run from the list's message queue after the
        // current refresh callback has returned.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(0);
                endlessAdapter.refresh();
            }
        });

    }

    private void updateUIWithFbConnectStatus(boolean connected) {
        fbConnected = connected;
        fbConnected = getMainUserManager().isFacebookConnected();
        // The adapter and click listener are attached only in the connected branch; otherwise the
        // whole list is hidden.
        if (fbConnected && endlessAdapter != null) {
            listView.setVisibility(View.VISIBLE);
            listView.setOnItemClickListener(itemClickListener);
            listView.setAdapter(endlessAdapter);
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(FB_CONNECTED_STATE_KEY, fbConnected);
        outState.putParcelable("ENDLESS_ADAPTER_STATE", endlessAdapter.onSaveInstanceState());
    }

    public void onEventMainThread(MainUserUpdatedEvent mainUserUpdatedEvent) {
        // Only a change of connection state does any work, so repeated updates carrying the same
        // flag don't reattach the adapter.
        if (mainUserUpdatedEvent.getMainUser().isFbConnected() != fbConnected) {
            updateUIWithFbConnectStatus(mainUserUpdatedEvent.getMainUser().isFbConnected());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getEventBus().unregister(this);
    }

    @Override
    public String getPageName() {
        // The same name is passed to the pull-to-refresh listener as its source page for tracking.
        return "Find FB Friends";
    }

    @Override
    public void onTitleClicked() {
        listView.scrollToTop();
    }

    @Override
    protected void onActionBarPanelClicked() {
        listView.scrollToTop();
    }

    private static class EndlessAdapterCallback implements PagedEndlessAdapter.PagedEndlessAdapterCallback<BasePagedResponse> {

        private WeakReference<FragmentFriends> fragmentRef;

        public EndlessAdapterCallback(FragmentFriends fragmentFriends) {
            super();
            fragmentRef = new WeakReference<FragmentFriends>(fragmentFriends);
        }

        @Override
        public void itemsReady(BasePagedResponse basePagedResponse, boolean isAfterRefresh) {
            FragmentFriends fragmentFriends = fragmentRef.get();
            // Only loads started by a refresh end the pull indicator, since normal next-page loads
            // never started it; the fragment may already be collected.
            if (fragmentFriends != null && isAfterRefresh) {
                fragmentFriends.listView.onRefreshComplete();
            }
        }

        @Override
        public void loadingFailed(SpiceException exception, boolean isAfterRefresh) {
            FragmentFriends fragmentFriends = fragmentRef.get();
            // A failed refresh ends the indicator the same way, so the pulled header does not stay
            // stuck.
            if (fragmentFriends != null && isAfterRefresh) {
                fragmentFriends.listView.onRefreshComplete();
            }
        }
    }

    /**
     * Not static, so it can call the fragment's refresh; super.onRefresh receives the tracker and
     * page name first.
     */
    private class PullToRefreshListener extends PullToRefreshBaseListener<ListView> {
        public PullToRefreshListener(EventTracker mixpanel, String sourcePage) {
            super(mixpanel, sourcePage);
        }

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            super.onRefresh(refreshView);
            refresh();
        }
    }
}
