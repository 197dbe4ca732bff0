/*
 * Toggles a story's like state from a ToggleButton using an optimistic update. onClick flips the
 * story's flag and count at once, posts the new state on the event bus and sends a like or unlike
 * request. LikeRequestListener rolls the story back and posts the old state if the request fails.
 * attachToView must run first so the button carries the story in its tag. The button stays
 * disabled while a request runs and is re-enabled only if it still shows the same story when the
 * response arrives.
 */
package com.fenletix.android.ui.listener;

import android.view.View;
import android.widget.ToggleButton;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.fenletix.android.R;
import com.fenletix.android.api.StoryApi;
import com.fenletix.android.api.FenletixRequestListener;
import com.fenletix.android.api.request.LikeStoryRequest;
import com.fenletix.android.api.request.UnlikeStoryRequest;
import com.fenletix.android.api.response.LikeResponse;
import com.fenletix.android.events.ToastEvent;
import com.fenletix.android.events.LikeEvent;
import com.fenletix.android.manager.AppStateManager;
import com.fenletix.android.model.Story;
import com.fenletix.android.tracker.EventTracker;
import com.fenletix.android.ui.activity.base.INetworkListenerContext;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class LikeClickListener implements View.OnClickListener {

    private final EventBus eventBus;
    private final SpiceManager spiceManager;
    private final INetworkListenerContext context;
    private final StoryApi storyApi;
    private final EventTracker eventTracker;
    private final AppStateManager appStateManager;

    public LikeClickListener(INetworkListenerContext context, StoryApi storyApi, EventBus eventBus, SpiceManager spiceManager, EventTracker eventTracker, final AppStateManager appStateManager) {
        this.eventBus = eventBus;
        this.spiceManager = spiceManager;
        this.context = context;
        this.storyApi = storyApi;
        this.eventTracker = eventTracker;
        this.appStateManager = appStateManager;
    }

    @Override
    public void onClick(View v) {
        ToggleButton btnLike = (ToggleButton) v;
        Story story = (Story) btnLike.getTag(R.id.like_object_tag);
        // A button without a story tag, for instance after clearView, ignores the click.
        if (story != null) {
            // Disabling stops a second tap from sending an overlapping request before this one
            // answers.
            btnLike.setEnabled(false);
            // Both events are built before the story changes, so failEvent carries the pre-click
            // liked flag and successEvent its inverse; an unliked story gives failEvent
            // liked=false and successEvent liked=true.
            final LikeEvent failEvent = new LikeEvent(story, story.isLiked());
            final LikeEvent successEvent = new LikeEvent(story, !story.isLiked());
            final String lastView = appStateManager.getLastView();

            SpiceRequest<LikeResponse> request;

            // The request is chosen from the state before the toggle: a liked story gets an unlike
            // request and a lowered count, and an unliked one gets a like request and a raised
            // count.
            if (story.isLiked()) {
                request = new UnlikeStoryRequest(storyApi, story, lastView);
                story.decreaseLikeCount();
            } else {
                request = new LikeStoryRequest(storyApi, story, lastView);
                story.increaseLikeCount();
            }

            story.setLiked(!story.isLiked());

            // Posted before the server answers, so other screens show the new state at once.
            eventBus.post(successEvent);

            RequestListener<LikeResponse> requestListener = new LikeRequestListener(eventBus, btnLike, story, failEvent);
            spiceManager.execute(request, new FenletixRequestListener<LikeResponse>(context, requestListener));

            // Read after the toggle, so only a new like is tracked, never an unlike.
            if (story.isLiked()) {
                eventTracker.trackLiked("story", lastView);
            }
        }
    }

    public void attachToView(ToggleButton likeButton, Story story) {
        likeButton.setTag(R.id.like_object_tag, story);
        likeButton.setOnClickListener(this);
    }

    /**
     * Removes both the tag and the listener so a recycled button can't act on its old story.
     */
    public void clearView(ToggleButton v) {
        v.setTag(R.id.like_object_tag, null);
        v.setOnClickListener(null);
    }

    private static class LikeRequestListener implements RequestListener<LikeResponse> {

        private EventBus eventBus;
        /**
         * A weak reference lets the button be collected if its screen goes away while the request
         * is still pending.
         */
        private WeakReference<ToggleButton> buttonRef;
        private Story story;
        private LikeEvent failEvent;

        LikeRequestListener(EventBus eventBus, ToggleButton btnLike, Story story, LikeEvent failEvent) {
            this.eventBus = eventBus;
            buttonRef = new WeakReference<>(btnLike);
            this.story = story;
            this.failEvent = failEvent;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            ToggleButton btnLike = buttonRef.get();
            // Restores the liked flag and count from the values held by failEvent, undoing the
            // optimistic change before listeners are told.
            story.setLiked(failEvent.isLiked());
            story.setLikesCount(failEvent.getLikeCount());

            eventBus.post(failEvent);

            StringBuilder msg = new StringBuilder();

            msg.append("Couldn't ");
            // failEvent holds the pre-click state, so true means the failed request was an unlike.
            if (failEvent.isLiked()) {
                msg.append(" undo like ");
            } else {
                msg.append("like");
            }
            msg.append(" story.");

            ToastEvent immediateActionFailedEvent = new ToastEvent(msg.toString());
            eventBus.post(immediateActionFailedEvent);
            if (isValid(btnLike)) {
                btnLike.setEnabled(true);
            }
        }

        @Override
        public void onRequestSuccess(LikeResponse likeResponse) {
            ToggleButton button = buttonRef.get();
            if (isValid(button)) {
                button.setEnabled(true);
            }
        }

        /**
         * A list may have recycled the button for another story while the request ran. Only a
         * button whose tag still has this story's id counts as valid, so a response for story A
         * leaves a button that now shows story B untouched.
         */
        private boolean isValid(ToggleButton button) {
            if (button != null) {
                Story storyTag = (Story) button.getTag(R.id.like_object_tag);
                if (storyTag != null && storyTag.getId().equals(story.getId())) {
                    return true;
                }
            }
            return false;
        }
    }
}
