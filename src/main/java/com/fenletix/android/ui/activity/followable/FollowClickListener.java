/*
 * Handles taps on a follow toggle: it works out which followable the tapped view stands for,
 * disables the view, posts the toggled follow-state event on the event bus at once, then runs a
 * follow or unfollow request through the SpiceManager. On failure it re-enables the view and posts
 * the reverse event plus a FollowFailedEvent. On success it only re-enables the view. The
 * followable comes either from an adapter position stored in the view's tag or from a fixed
 * followable passed to the constructor.
 */
package com.fenletix.android.ui.activity.followable;

import android.view.View;
import android.widget.BaseAdapter;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.fenletix.android.api.FenletixRequestListener;
import com.fenletix.android.api.response.FollowResponse;
import com.fenletix.android.events.FollowFailedEvent;
import com.fenletix.android.manager.AppStateManager;
import com.fenletix.android.model.followable.IFollowable;
import com.fenletix.android.ui.activity.base.INetworkListenerContext;

import de.greenrobot.event.EventBus;

public class FollowClickListener implements View.OnClickListener {

    private final SpiceManager spiceManager;
    private final INetworkListenerContext context;
    private final IFollowableRequestCreator requestCreator;
    private final EventBus eventBus;
    private final AppStateManager appStateManager;
    /**
     * Fixed target for single-item use, and also the fallback when the tag points past the
     * adapter's end.
     */
    private IFollowable followable;
    /**
     * When set, every clicked view must carry a non-null Integer tag holding its adapter position.
     */
    private BaseAdapter adapter;

    public FollowClickListener(INetworkListenerContext context, IFollowableRequestCreator requestCreator, EventBus eventBus, SpiceManager spiceManager, AppStateManager appStateManager) {
        this.eventBus = eventBus;
        this.spiceManager = spiceManager;
        this.context = context;
        this.requestCreator = requestCreator;
        this.appStateManager = appStateManager;
    }

    public FollowClickListener(INetworkListenerContext context, IFollowableRequestCreator requestCreator, IFollowable followable, EventBus eventBus, SpiceManager spiceManager, AppStateManager appStateManager) {
        this(context, requestCreator, eventBus, spiceManager, appStateManager);
        this.followable = followable;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public IFollowableRequestCreator getRequestCreator() {
        return requestCreator;
    }

    @Override
    public void onClick(final View view) {
        IFollowable clickedFollowable = getFollowable(view);

        // No followable means nothing to toggle, so the view is left enabled and no request or
        // event is sent.
        if (clickedFollowable == null)
            return;

        // Kept disabled until the request ends, so repeated taps are ignored while this one is in
        // flight.
        view.setEnabled(false);
        SpiceRequest request;
        if (clickedFollowable.isFollowed()) {
            request = requestCreator.createUnfollowRequest(clickedFollowable);
        } else {
            request = requestCreator.createFollowRequest(clickedFollowable);
        }

        // Both events are built from the current isFollowed value before anything changes.
        // failEvent restores the present state and successEvent carries the toggled one. For
        // example, a followed item gives a failEvent with isFollow true and a successEvent with
        // isFollow false.
        final Object failEvent = requestCreator.createFollowEvent(clickedFollowable, clickedFollowable.isFollowed(), appStateManager.getLastView());
        final Object successEvent = requestCreator.createFollowEvent(clickedFollowable, !clickedFollowable.isFollowed(), appStateManager.getLastView());

        // Posted before the network call so listeners can show the new state immediately. A
        // failure later undoes it with failEvent.
        eventBus.post(successEvent);

        RequestListener spiceListener = new RequestListener<FollowResponse>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                view.setEnabled(true);
                eventBus.post(failEvent);
                eventBus.post(new FollowFailedEvent());
            }

            @Override
            public void onRequestSuccess(FollowResponse response) {
                view.setEnabled(true);
            }
        };

        // The plain listener is handed over wrapped with the network listener context, so the
        // callbacks above run through FenletixRequestListener.
        FenletixRequestListener fenletixRequestListener = new FenletixRequestListener<FollowResponse>(context, spiceListener);
        spiceManager.execute(request, fenletixRequestListener);
    }

    private IFollowable getFollowable(View view) {
        IFollowable clickedFollowable;
        if (adapter != null) {
            int tag = (Integer) view.getTag();
            if (adapter.getCount() > tag) {
                clickedFollowable = (IFollowable) adapter.getItem(tag);
            } else {
                // An out-of-range position falls back to the fixed followable. That may be null,
                // in which case onClick does nothing.
                return followable;
            }
        } else {
            if (followable != null) {
                clickedFollowable = followable;
            } else {
                return null;
            }
        }
        return clickedFollowable;
    }
}
