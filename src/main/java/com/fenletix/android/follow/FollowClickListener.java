/*
 * Handles taps on follow buttons: it finds the followable a view stands for and sends logged-out
 * users to login. Otherwise it flips the follow state at once in the view, in the item and through
 * an EventBus event, then runs the follow or unfollow request through the SpiceClient. The item
 * comes from the adapter given by setAdapter, else from the constructor's followable, else from
 * the view's followable_tag. FollowCallback re-enables the view when the request ends. On failure
 * it restores the previous state and posts the old event plus a FollowFailedEvent.
 */
package com.fenletix.android.follow;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Checkable;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.api.core.robospice.SpiceClient;
import com.fenletix.android.api.response.FollowResponse;
import com.fenletix.android.events.FollowEvent;
import org.greenrobot.eventbus.EventBus;
import com.fenletix.android.events.FollowFailedEvent;
import com.fenletix.android.listener.RequestCallback;
import com.fenletix.android.manager.AppSessionTracker;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.model.followable.IFollowable;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.activity.login.LoginActivity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class FollowClickListener implements View.OnClickListener {

    private final SpiceClient spiceClient;

    /**
     * Fixed item, set only by the second constructor; when it is null, resolveFollowable falls
     * back to the view's followable_tag.
     */
    private IFollowable followable;

    private final FollowStateListener listener;
    private final FollowActions actions;
    private final EventBus eventBus;

    /**
     * Held weakly, so this listener alone does not keep the activity reachable; get() may return
     * null once the activity is gone.
     */
    private final Reference<BaseActivity> activityRef;

    private final AppSessionTracker appSessionTracker;
    private final UserManager userManager;

    private WeakReference<BaseAdapter> adapterRef;


    public FollowClickListener(final BaseActivity activity, final FollowStateListener listener, final FollowActions actions,
                               final EventBus eventBus, final SpiceClient spiceClient, AppSessionTracker appSessionTracker, UserManager userManager) {
        this.eventBus = eventBus;
        this.spiceClient = spiceClient;
        this.listener = listener;
        this.activityRef = new WeakReference<BaseActivity>(activity);
        this.actions = actions;
        this.appSessionTracker = appSessionTracker;
        this.userManager = userManager;
    }

    public FollowClickListener(final BaseActivity activity, final FollowStateListener listener, final FollowActions actions,
                               final IFollowable followable, final EventBus eventBus, final SpiceClient spiceClient, AppSessionTracker appSessionTracker, UserManager userManager) {
        this.eventBus = eventBus;
        this.spiceClient = spiceClient;
        this.listener = listener;
        this.followable = followable;
        this.activityRef = new WeakReference<BaseActivity>(activity);
        this.actions = actions;
        this.appSessionTracker = appSessionTracker;
        this.userManager = userManager;
    }

    /**
     * Tries the adapter first and reads the view's default tag as a position; a tag that is not an
     * Integer throws, and a position at or past getCount() falls through. Example: with a count of
     * 3 and a tag of 5 the adapter is skipped, and the result is the fixed item or, if there is
     * none, the view's followable_tag, which may be null.
     */
    private IFollowable resolveFollowable(View view) {
        if (adapterRef != null) {
            BaseAdapter adapter = adapterRef.get();
            if (adapter != null) {
                final int position = (Integer) view.getTag();
                if (adapter.getCount() > position) {
                    return (IFollowable) adapter.getItem(position);
                }
            }
        }
        if (this.followable != null) {
            return this.followable;
        } else {
            return (IFollowable) view.getTag(R.id.followable_tag);
        }
    }

    private static void applyChecked(View view, boolean followed) {
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(followed);
        }
    }

    @Override
    public void onClick(final View view) {
        final IFollowable followable = resolveFollowable(view);
        if (followable != null) {
            // A logged-out tap unchecks the view, opens the login screen and returns, so no
            // request is made and the view stays enabled.
            if (!userManager.isLoggedIn()) {
                applyChecked(view, false);
                LoginActivity.start(view.getContext());
                return;
            }
            // Stays disabled until FollowCallback re-enables it, so repeat taps are blocked while
            // the request runs.
            view.setEnabled(false);
            com.octo.android.robospice.request.SpiceRequest<FollowResponse> followRequest;
            // The request is chosen from the current state: a followed item gets the unfollow
            // request.
            if (followable.isFollowed()) {
                followRequest = actions.createUnfollowRequest(followable);
            } else {
                followRequest = actions.createFollowRequest(followable);
            }
            final String followKey;
            if (listener != null) {
                followKey = listener.getFollowKey(view);
            } else {
                followKey = "";
            }

            // Both events are built before setFollowed below, so isFollowed still gives the old
            // state. Example: an unfollowed item gives a startEvent of false and an endEvent of
            // true; startEvent is used only to undo the change on failure.
            final FollowEvent startEvent =
                    actions.createFollowEvent(followable, followable.isFollowed(), appSessionTracker.getCurrentScreen(), followKey);
            final FollowEvent endEvent =
                    actions.createFollowEvent(followable, !followable.isFollowed(), appSessionTracker.getCurrentScreen(), followKey);

            // Posted before the request runs, so subscribers see the new state at once; onFailure
            // posts startEvent to reverse it.
            eventBus.post(endEvent);

            // apply the new state right away; the callback restores the old one if the request fails
            applyChecked(view, endEvent.isFollowed());
            // The tagged item may be a different object from the resolved one, for example when
            // the resolved one came from the adapter, so both are updated.
            final IFollowable tag = (IFollowable) view.getTag(R.id.followable_tag);
            if (tag != null) {
                tag.setFollowed(endEvent.isFollowed());
            }
            followable.setFollowed(endEvent.isFollowed());
            final FollowCallback followCallback = new FollowCallback(view, listener, eventBus, startEvent, endEvent);
            // Assigned after construction; onFailure dereferences it, so it must be set before
            // execute.
            followCallback.followable = followable;
            final ListenerAdapter<FollowResponse> adapter = new ListenerAdapter<FollowResponse>(activityRef.get(), followCallback);
            if (listener != null) {
                // The listener learns the new state before the request is sent, not when the
                // request succeeds.
                listener.onFollowChanged(view, endEvent.isFollowed());
            }
            spiceClient.execute(followRequest, adapter);
        }
    }

    public FollowActions getActions() {
        return actions;
    }

    static void tagView(View view, IFollowable followable) {
        view.setTag(R.id.followable_tag, followable);
    }

    public void bindFollowButton(View view, IFollowable item) {
        tagView(view, item);
        view.setOnClickListener(this);
    }

    /**
     * Clears both the tag and the click listener, so the view neither reaches onClick nor supplies
     * an item.
     */
    public void unbindFollowButton(View v) {
        v.setTag(R.id.followable_tag, null);
        v.setOnClickListener(null);
    }

    /**
     * Once this is set, every clicked view must carry its adapter position as an Integer default
     * tag.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapterRef = new WeakReference<BaseAdapter>(adapter);
    }

    /**
     * Static, and holding the view only weakly, so a pending request does not keep the view or the
     * outer listener reachable.
     */
    private static class FollowCallback implements RequestCallback<FollowResponse> {
        private final WeakReference<View> viewRef;
        private final FollowStateListener listener;
        private final EventBus eventBus;
        private final FollowEvent startEvent;
        private final FollowEvent endEvent;
        private IFollowable followable;


        private FollowCallback(View view, FollowStateListener listener, EventBus eventBus,
                               final FollowEvent startEvent, final FollowEvent endEvent) {
            this.viewRef = new WeakReference<>(view);
            this.listener = listener;
            this.eventBus = eventBus;
            this.startEvent = startEvent;
            this.endEvent = endEvent;
        }

        @Override
        public void onFailure(SpiceException e) {
            final View view = viewRef.get();
            if (view != null) {
                view.setEnabled(true);
                if (listener != null) {
                    listener.onFollowStart(view, startEvent.isFollowed());
                }
                final IFollowable tag = (IFollowable) view.getTag(R.id.followable_tag);
                if (tag != null && tag.getId().equals(startEvent.getFollowableId())) {
                    tag.setFollowed(startEvent.isFollowed());
                    if (view instanceof Checkable) {
                        applyChecked(view, startEvent.isFollowed());
                    }

                }
            }
            // The resolved item and the bus are restored even when the view is gone.
            followable.setFollowed(startEvent.isFollowed());
            eventBus.post(startEvent);
            eventBus.post(new FollowFailedEvent());
        }

        @Override
        public void onSuccess(FollowResponse followResponse) {
            final View view = viewRef.get();
            if (view != null) {
                view.setEnabled(true);
                if (listener != null) {
                    listener.onFollowFinish(view, endEvent.isFollowed());
                }
            }
        }
    }
}
