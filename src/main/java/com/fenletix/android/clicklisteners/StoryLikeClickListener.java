/*
 * Toggles a story's like optimistically. On click the toggle button is disabled, the story's like
 * flag and count change locally, a LikeEvent with the new state is posted, and a like or unlike
 * request goes out through the spice client. LikeCallback restores flag and count from the revert
 * event on failure, posting it with a toast, and on either outcome re-enables the button only if
 * it still shows the same story.
 */
package com.fenletix.android.clicklisteners;

import android.view.View;
import android.widget.ToggleButton;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.api.core.robospice.SpiceClient;
import com.fenletix.android.api.request.LikeStoryRequest;
import com.fenletix.android.api.request.UnlikeStoryRequest;
import com.fenletix.android.api.response.LikeResponse;
import com.fenletix.android.events.LikeEvent;
import org.greenrobot.eventbus.EventBus;
import com.fenletix.android.events.ToastEvent;
import com.fenletix.android.listener.RequestCallback;
import com.fenletix.android.model.Story;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.BaseRequest;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.ui.activity.base.BaseActivityContract;

import java.lang.ref.WeakReference;

public class StoryLikeClickListener implements View.OnClickListener {

    private final EventBus eventBus;
    private final SpiceClient spiceClient;
    private final BaseActivityContract activity;
    private final ApiProvider apiProvider;

    public StoryLikeClickListener(BaseActivityContract activity, ApiProvider apiProvider, EventBus eventBus, SpiceClient spiceClient) {
        this.eventBus = eventBus;
        this.spiceClient = spiceClient;
        this.activity = activity;
        this.apiProvider = apiProvider;
    }

    /**
     * The tag set here is what the callback's same-story check compares against when the request
     * finishes.
     */
    public void bindLikeButton(ToggleButton likeButton, Story story) {
        likeButton.setTag(R.id.like_object_tag, story);
        likeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ToggleButton button = (ToggleButton) v;
        Story story = (Story) button.getTag(R.id.like_object_tag);

        // While disabled, further taps cannot start a second request for this story.
        if (story != null) {
            // disabling like/dislike actions
            button.setEnabled(false);

            // Both events are built before the story is modified: revertEvent carries the current
            // liked state, feedEvent its opposite.
            LikeEvent revertEvent = new LikeEvent(story, story.isLiked());
            LikeEvent feedEvent = new LikeEvent(story, !story.isLiked());

            BaseRequest request;
            // The count moves with the flag: from a count of 10, an unlike leaves 9 and a like
            // leaves 11 until the server answers.
            if (story.isLiked()) {
                request = new UnlikeStoryRequest(apiProvider, story);
                story.decreaseLikeCount();
            } else {
                request = new LikeStoryRequest(apiProvider, story);
                story.increaseLikeCount();
            }
            story.setLiked(!story.isLiked());

            eventBus.post(feedEvent);
            LikeCallback requestCallback = new LikeCallback(eventBus, button, story, revertEvent);
            ListenerAdapter<LikeResponse> requestListener = new ListenerAdapter<>(activity, requestCallback);
            spiceClient.execute(request, requestListener);
        }
    }

    /**
     * Only the button is held weakly; the callback keeps the story and revert event so it can roll
     * them back.
     */
    private static class LikeCallback implements RequestCallback<LikeResponse> {

        private final WeakReference<ToggleButton> buttonRef;
        private final EventBus eventBus;
        private final Story story;
        private final LikeEvent revertEvent;

        LikeCallback(EventBus eventBus, ToggleButton button, Story story, LikeEvent revertEvent) {
            this.eventBus = eventBus;
            buttonRef = new WeakReference<>(button);
            this.story = story;
            this.revertEvent = revertEvent;
        }

        @Override
        public void onFailure(SpiceException e) {
            ToggleButton button = buttonRef.get();

            // Flag and count are both reset from revertEvent before it is posted, so subscribers
            // and the model agree again.
            story.setLiked(revertEvent.isLiked());
            story.setLikesCount(revertEvent.getLikeCount());
            eventBus.post(revertEvent);

            // With revertEvent liked, the failed action was an unlike and the toast says undoing
            // the like failed; otherwise it says liking failed.
            String message = "Couldn't " + (revertEvent.isLiked() ? "undo like" : "like") + " story.";
            ToastEvent toast = new ToastEvent(message);
            eventBus.post(toast);
            if (isSameStory(button)) {
                button.setEnabled(true);
            }
        }

        @Override
        public void onSuccess(LikeResponse response) {
            // Success changes no state; the local update made at click time stands.
            ToggleButton button = buttonRef.get();
            // enabling like/dislike actions
            if (isSameStory(button)) {
                button.setEnabled(true);
            }
        }

        /**
         * True only if the button still exists and is tagged with a story of the same id.
         */
        private boolean isSameStory(ToggleButton button) {
            if (button != null) {
                Story tag = (Story) button.getTag(R.id.like_object_tag);
                return tag != null && tag.getId().equals(story.getId());
            }
            return false;
        }

    }
}
