/*
 * Toggles a story's repost state when a tagged CompoundButton is clicked, updating the model at
 * once and confirming with the server afterwards. attachToView stores the story under
 * repost_object_tag and installs this listener. onClick flips the story, posts a FeedUpdateEvent,
 * and runs a repost or undo request through the SpiceManager, wrapped in a
 * FenletixRequestListener. The nested RepostRequestListener restores the old state on failure. It
 * re-enables the button when the response arrives, but only if the button still holds the same
 * story.
 */
package com.fenletix.android.ui.listener;

import android.view.View;
import android.widget.CompoundButton;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.fenletix.android.R;
import com.fenletix.android.api.StoryApi;
import com.fenletix.android.api.FenletixRequestListener;
import com.fenletix.android.api.request.RepostStoryRequest;
import com.fenletix.android.api.request.UnRepostStoryRequest;
import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.events.ToastEvent;
import com.fenletix.android.events.FeedUpdateEvent;
import com.fenletix.android.manager.AppStateManager;
import com.fenletix.android.model.Story;
import com.fenletix.android.tracker.EventTracker;
import com.fenletix.android.ui.activity.base.INetworkListenerContext;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class RepostClickListener implements View.OnClickListener {

    private final EventBus eventBus;
    private final SpiceManager spiceManager;
    private final INetworkListenerContext context;
    private final StoryApi storyApi;
    private final EventTracker eventTracker;
    private final AppStateManager appStateManager;

    public RepostClickListener(INetworkListenerContext context, StoryApi storyApi, EventBus eventBus,
                               SpiceManager spiceManager, EventTracker eventTracker,
                               AppStateManager appStateManager) {
        this.eventBus = eventBus;
        this.spiceManager = spiceManager;
        this.context = context;
        this.storyApi = storyApi;
        this.eventTracker = eventTracker;
        this.appStateManager = appStateManager;
    }

    @Override
    public void onClick(View view) {
        // The cast requires the clicked view to be a CompoundButton.
        CompoundButton btn = (CompoundButton) view;
        Story story = (Story) btn.getTag(R.id.repost_object_tag);
        if (story != null) {
            // The button stays disabled until the request finishes, so a second tap cannot send a
            // conflicting request.
            btn.setEnabled(false);
            // failEvent carries the state before the click and event the state after; both are
            // read before the flip. Example: a story not yet reposted gives failEvent false and
            // event true, and a RepostStoryRequest is chosen.
            FeedUpdateEvent failEvent = new FeedUpdateEvent(story, story.isReposted());
            FeedUpdateEvent event = new FeedUpdateEvent(story, !story.isReposted());
            SpiceRequest<BaseResponse> request;
            String lastView = appStateManager.getLastView();
            if (story.isReposted()) {
                request = new UnRepostStoryRequest(storyApi, story, lastView);
            } else {
                request = new RepostStoryRequest(storyApi, story, lastView);
            }
            // The story is flipped before the event is posted, so subscribers and the model agree
            // on the new state while the request is in flight.
            story.setReposted(!story.isReposted());
            eventBus.post(event);
            RequestListener<BaseResponse> listener = new RepostRequestListener(eventBus, btn, story, failEvent);
            FenletixRequestListener<BaseResponse> requestListener = new FenletixRequestListener<BaseResponse>(context, listener, false);
            spiceManager.execute(request, requestListener);
            // Reads the flipped value, so only a new repost is tracked, not an undo.
            if (story.isReposted()) {
                eventTracker.trackRepost("story", lastView);
            }
        }
    }

    public void attachToView(View view, Story story) {
        view.setTag(R.id.repost_object_tag, story);
        view.setEnabled(true);
        view.setOnClickListener(this);
    }

    public void clearView(View view) {
        // With the tag cleared, a pending response finds no matching story and leaves the button
        // alone.
        view.setTag(R.id.repost_object_tag, null);
        view.setOnClickListener(null);
    }

    private static class RepostRequestListener implements RequestListener<BaseResponse> {
        private EventBus eventBus;
        /**
         * Held weakly so a pending request does not keep a recycled or destroyed button alive.
         */
        private WeakReference<CompoundButton> buttonRef;
        private Story story;
        private FeedUpdateEvent failEvent;

        RepostRequestListener(EventBus eventBus, CompoundButton btn, Story story, FeedUpdateEvent failEvent) {
            this.eventBus = eventBus;
            buttonRef = new WeakReference<>(btn);
            this.story = story;
            this.failEvent = failEvent;
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            CompoundButton btn = buttonRef.get();
            // Rolls the story back and posts the old state. If the original state was not
            // reposted, the toast reads "Couldn't repost story."; if it was reposted, it reads
            // "Couldn't undo repost story."
            story.setReposted(failEvent.isReposted());
            eventBus.post(failEvent);
            ToastEvent immediateActionFailedEvent = new ToastEvent("Couldn't " + (failEvent.isReposted() ? "undo repost" : "repost") + " story.");
            eventBus.post(immediateActionFailedEvent);
            if (isValid(btn)) {
                btn.setEnabled(true);
            }
        }

        @Override
        public void onRequestSuccess(BaseResponse baseResponse) {
            CompoundButton btn = buttonRef.get();
            if (isValid(btn)) {
                btn.setEnabled(true);
            }
        }

        /**
         * True only when the button still exists and is tagged with a story whose id equals this
         * request's story id. This keeps a response from touching a view that was reused for
         * another story.
         */
        private boolean isValid(CompoundButton button) {
            if (button != null) {
                Story buttonStory = (Story) button.getTag(R.id.repost_object_tag);
                if (buttonStory != null && buttonStory.getId().equals(story.getId())) {
                    return true;
                }
            }
            return false;
        }
    }
}
