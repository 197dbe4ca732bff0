/*
 * Shows the signed-in user's notifications in a paged list with pull-to-refresh, and opens a
 * product, story or profile screen when a row is tapped. onCreate builds a NotificationAdapter for
 * the rows and wraps it in a NotificationsAdapter, which runs NotificationsRequest pages through
 * the spice client and reports back to NotificationsRequestListener. onCreateView then binds that
 * adapter to the list, so onCreate must run first. Each load result stops the spinner and zeroes
 * the user's alert count. The helper listeners and the event-bus receiver hold the fragment
 * indirectly and drop their callbacks once it is gone.
 */
package com.fenletix.android.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.adapter.NotificationsAdapter;
import com.fenletix.android.api.request.NotificationsRequest;
import com.fenletix.android.api.response.NotificationsResponse;
import com.fenletix.android.events.AdapterChangedEvent;
import com.fenletix.android.manager.AppSessionTracker;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.Notification;
import com.fenletix.android.model.Story;
import com.fenletix.android.model.User;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.tracker.EventTracker;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.activity.base.HasRootView;
import com.fenletix.android.ui.activity.product.ProductActivity;
import com.fenletix.android.ui.adapter.NotificationAdapter;
import com.fenletix.android.ui.adapter.base.ActivityPageListener;
import com.fenletix.android.ui.widget.list.ActivityRefreshListener;
import com.fenletix.android.ui.widget.list.FixedListView;
import com.fenletix.android.ui.widget.swiperefresh.SwipeRefreshView;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentNotifications extends BaseFragment {
    /**
     * Renders individual notification rows. It is both the inner adapter of endlessAdapter and the
     * list's recycler listener, so recycled row views pass back through it.
     */
    private NotificationAdapter adapter;
    /**
     * Adapter actually set on the list: it pages notifications into adapter, and its state is
     * saved and restored under "ENDLESS_ADAPTER_STATE".
     */
    private NotificationsAdapter endlessAdapter;
    private SwipeRefreshView refreshView;
    private FixedListView listView;
    private NotificationsEventReceiver eventReceiver;
    /**
     * Set in onAttach only when the parent fragment implements HasRootView; its root view becomes
     * the list header in onCreateView.
     */
    private HasRootView headerProvider;

    private final AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> {
        openNotification(parent, view, position, id);
    };

    /**
     * The item is read through parent's adapter, so positions include the header. For example,
     * tapping the header at position 0 returns the null data given to addHeaderView, and the
     * method returns without opening anything.
     */
    private void openNotification(AdapterView<?> parent, View view, int position, long id) {
        if (getActivity() == null) {
            return;
        }

        final Notification notification = (Notification) parent.getAdapter().getItem(position);
        if (notification == null) {
            return;
        }

        // The notification's object picks the screen: a product opens the product page, a story
        // opens the story screen, and anything else falls back to the user's profile. If there is
        // no user either, the tap does nothing.
        final Base notificationObject = notification.getNotificationObject();
        if (notificationObject != null && notificationObject.isProduct()) {
            ProductActivity.startWithProduct(getActivity(), (Product) notificationObject, false);
        } else if (notificationObject != null && notificationObject.isStory()) {
            FragmentHandlerActivity.startStory(getActivity(), (Story) notificationObject, false);
        } else {
            User user = notification.getUser();
            if (user != null) {
                ProfileActivity.start(getActivity(), user);
            }
        }
    }

    /**
     * Synchronous refresh: clears the list selection and asks endlessAdapter to reload from the
     * first page. The spinner is switched on only when the caller asks, and onLoadFinished turns
     * it off again.
     */
    private void refreshFeed(boolean showProgress) {
        listView.clearSelection();
        if (showProgress) {
            refreshView.setRefreshing(true);
        }
        endlessAdapter.refresh();
    }

    /**
     * Runs for both success and error. The selection is cleared only after a successful reload
     * from the start. The spinner is always stopped, and the user's alert count is reset to 0
     * either way.
     */
    private void onLoadFinished(boolean restartFetching, boolean isRequestSpiceExceptionFree) {
        if (isRequestSpiceExceptionFree && restartFetching) {
            listView.clearSelection();
        }
        refreshView.setRefreshing(false);
        if (getMainUserManager() != null && getMainUserManager().getUser() != null) {
            getMainUserManager().getUser().setAlertsCount(0);
        }
    }

    /**
     * Refreshes data asynchronously. Different to {@link #refreshFeed(boolean)} that refreshes immediately,
     * calls feed for update later in ListView's event queue.
     */
    public final void refreshAsync(boolean showProgress) {
        // Posting to the list's queue delays the refresh until the view has handled its pending
        // work. listView must already exist, which means onCreateView has run.
        listView.post(() -> {
            refreshFeed(showProgress);
        });
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getInjector().injectNotifications(this);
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
        // Before onCreateView there is no list, but the click is still reported as handled.
        if (listView == null) {
            return true;
        }

        // A refresh with the spinner starts only when the list's own scrollToTop returns false and
        // the user still has unread alerts; otherwise the call just scrolls.
        if (!listView.scrollToTop() && getMainUserManager().getUser().getAlertsCount() > 0) {
            refreshAsync(true);
        }

        return true;
    }

    @Override
    public String getDefaultTitle() {
        return "time_spent_alerts";
    }

    @Override
    public final void onTrackerReady(EventTracker tracker, AppSessionTracker appSessionTracker) {
        // Both trackers must be present; the session tracker then records the screen name and a
        // page view under the default title.
        if (tracker != null && appSessionTracker != null) {
            appSessionTracker.setCurrentScreen(getScreenName());
            appSessionTracker.trackPage(getDefaultTitle());
        }
    }

    @Override
    public boolean isTrackingEnabled() {
        return false;
    }

    @Override
    public String getScreenName() {
        return "Alerts";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The header provider is captured here because onCreateView needs it before the view is
        // built.
        Fragment parent = getParentFragment();
        if (parent != null && parent instanceof HasRootView) {
            headerProvider = (HasRootView) parent;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is created once and reused by endlessAdapter for every page; the listener
        // reports page results back to this fragment.
        NotificationsRequest request = new NotificationsRequest(getApiProvider(), null);
        NotificationsRequestListener listener = new NotificationsRequestListener(this);
        adapter = new NotificationAdapter(getActivity(), getImageLoader());
        endlessAdapter = new NotificationsAdapter(getBaseActivity(), getConfigurationManager().getConfiguration(),
                getMainUserManager(), adapter, getSpiceClient(), request, listener);

        if (savedInstanceState != null) {
            // Restores paging state written by onSaveInstanceState under the same key, so a
            // recreated fragment keeps its loaded pages.
            endlessAdapter.restoreState(savedInstanceState.getParcelable("ENDLESS_ADAPTER_STATE"));
        }

        eventReceiver = new NotificationsEventReceiver(this);
        // Registered in onCreate and unregistered in onDestroy so that the bus registration
        // matches the fragment's lifetime.
        getEventBus().register(eventReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        refreshView = (SwipeRefreshView) view.findViewById(R.id.swipe_refresh);
        listView = (FixedListView) view.findViewById(R.id.list);
        if (headerProvider != null) {
            View header = headerProvider.getRootView();
            // Passing null data with the header selectable means a header tap reaches the click
            // listener but resolves to a null item.
            listView.addHeaderView(header, null, true);
        }

        listView.setAdapter(endlessAdapter);
        listView.setRecyclerListener(adapter);
        listView.setHeaderDividersEnabled(false);
        // The layout and screen-name arguments are not kept by the listener; only the fragment
        // reference is passed to its superclass.
        NotificationsRefreshListener refreshListener = new NotificationsRefreshListener(this, refreshView, getScreenName());
        refreshView.setOnRefreshListener(refreshListener);
        listView.setOnItemClickListener(itemClickListener);

        return view;
    }

    @Override
    public void onDestroy() {
        getEventBus().unregister(eventReceiver);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores endlessAdapter's paging state for the restore step in onCreate.
        outState.putParcelable("ENDLESS_ADAPTER_STATE", endlessAdapter.saveState());
    }

    /**
     * An AdapterChangedEvent from the bus lets endlessAdapter finish any page load it was holding
     * back. The null check covers events that arrive before onCreate has built the adapter.
     */
    public void onNotificationsChanged(AdapterChangedEvent event) {
        if (endlessAdapter != null) {
            endlessAdapter.completePendingLoad();
        }
    }

    /**
     * Requests listener for {@link NotificationsAdapter}
     */
    private static class NotificationsRequestListener extends ActivityPageListener<NotificationsResponse, FragmentNotifications> {

        /**
         * Passes the fragment to ActivityPageListener, whose getActivity and isActivityAlive later
         * tell whether the fragment can still be updated.
         */
        public NotificationsRequestListener(FragmentNotifications activity) {
            super(activity);
        }

        @Override
        public void onError(SpiceException error, boolean restartFetching) {
            final FragmentNotifications notifications = getActivity();
            // Results that arrive after the fragment is gone are dropped instead of touching its
            // views.
            if (isActivityAlive(notifications)) {
                notifications.onLoadFinished(restartFetching, false);
            }
        }

        @Override
        public void onSuccess(NotificationsResponse notificationsResponse, boolean restartFetching) {
            final FragmentNotifications notifications = getActivity();
            if (isActivityAlive(notifications)) {
                notifications.onLoadFinished(restartFetching, true);
            }
        }
    }

    /**
     * Event-bus subscriber that holds the fragment only through a WeakReference, so the bus
     * registration alone does not keep the fragment reachable.
     */
    public static class NotificationsEventReceiver {

        private final WeakReference<FragmentNotifications> notifications;

        NotificationsEventReceiver(FragmentNotifications activity) {
            this.notifications = new WeakReference<>(activity);
        }

        /**
         * ThreadMode.MAIN makes EventBus deliver on the main thread, where the adapter may be
         * touched.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(AdapterChangedEvent event) {
            FragmentNotifications notifications = this.notifications.get();
            if (notifications != null) {
                notifications.onNotificationsChanged(event);
            }
        }
    }

    /**
     * Pull-to-refresh handler that asks the fragment to reload once the superclass has handled the
     * gesture.
     */
    private static class NotificationsRefreshListener extends ActivityRefreshListener<FragmentNotifications> {

        public NotificationsRefreshListener(FragmentNotifications activity, SwipeRefreshLayout layout, String screenTracked) {
            super(activity);
        }

        @Override
        public void onRefresh() {
            super.onRefresh();
            FragmentNotifications notifications = getActivity();
            if (notifications != null && notifications.isActive()) {
                // Passes false because the swipe gesture already shows the SwipeRefreshLayout
                // spinner; the refresh is skipped when the fragment is missing or inactive.
                notifications.refreshAsync(false);
            }
        }
    }
}
