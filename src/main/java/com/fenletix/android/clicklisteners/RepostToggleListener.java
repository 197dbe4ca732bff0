/*
 * Toggles a story's repost state optimistically. On click the button is disabled, the story's flag
 * is flipped locally, a feed update event is posted at once, and a repost or unrepost request goes
 * out through the spice client. RepostCallback then either keeps the new state or restores the old
 * one with a revert event and a toast, and re-enables the button only if it still shows the same
 * story.
 */
package com.fenletix.android.clicklisteners;

import android.view.View;
import android.widget.CompoundButton;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.api.core.robospice.SpiceClient;
import com.fenletix.android.api.request.RepostStoryRequest;
import com.fenletix.android.api.request.UnRepostStoryRequest;
import com.fenletix.android.api.response.BaseResponse;
import org.greenrobot.eventbus.EventBus;
import com.fenletix.android.events.FeedUpdateEvent;
import com.fenletix.android.events.ToastEvent;
import com.fenletix.android.listener.RequestCallback;
import com.fenletix.android.manager.AppSessionTracker;
import com.fenletix.android.model.Story;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.BaseRequest;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.tracker.EventTracker;
import com.fenletix.android.ui.activity.base.BaseActivity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class RepostToggleListener implements View.OnClickListener {

    private final EventBus eventBus;
    private final SpiceClient spiceClient;
    private final BaseActivity activity;
    private final ApiProvider apiProvider;

    public RepostToggleListener(BaseActivity activity,
                                ApiProvider apiProvider,
                                EventBus eventBus,
                                SpiceClient spiceClient,
                                @SuppressWarnings("unused") EventTracker eventTracker,
                                @SuppressWarnings("unused") AppSessionTracker appSessionTracker) {
        this.eventBus = eventBus;
        this.spiceClient = spiceClient;
        this.activity = activity;
        this.apiProvider = apiProvider;
    }

    public void bindRepost(View repostToggle, Story story) {
        repostToggle.setTag(R.id.repost_object_tag, story);
        // Enabling here matters because a recycled button can still be disabled from a request
        // started for an earlier story.
        repostToggle.setEnabled(true);
        repostToggle.setOnClickListener(this);
    }

    /**
     * Clearing the tag also makes any pending callback's same-story check fail, so it will not
     * re-enable this button.
     */
    public void unbindRepost(View repostToggle) {
        repostToggle.setTag(R.id.repost_object_tag, null);
        repostToggle.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        CompoundButton button = (CompoundButton) v;
        Story story = (Story) button.getTag(R.id.repost_object_tag);

        // The button stays disabled until the request finishes, so a second tap cannot start an
        // overlapping request for this story.
        if (story != null) {
            // disabling repost actions
            button.setEnabled(false);

            // Both events are built before the flag flips: for a story not yet reposted, feedEvent
            // carries true and revertEvent false.
            FeedUpdateEvent revertEvent = new FeedUpdateEvent(story, story.isReposted());
            FeedUpdateEvent feedEvent = new FeedUpdateEvent(story, !story.isReposted());

            BaseRequest request;
            if (story.isReposted()) {
                request = new UnRepostStoryRequest(apiProvider, story);
            } else {
                request = new RepostStoryRequest(apiProvider, story);
            }
            // The local model changes before the server answers; onFailure undoes this from
            // revertEvent.
            story.setReposted(!story.isReposted());

            eventBus.post(feedEvent);
            RepostCallback requestCallback = new RepostCallback(activity, eventBus, button, story, revertEvent);
            ListenerAdapter<BaseResponse> requestListener = new ListenerAdapter<>(activity, requestCallback, false);
            spiceClient.execute(request, requestListener);
        }
    }

    /**
     * Weak references let the button and activity be collected while a request is pending; the
     * story and revert event are held strongly because a rollback needs them.
     */
    private static class RepostCallback implements RequestCallback<BaseResponse> {

        private final EventBus eventBus;
        private final Story story;
        private final FeedUpdateEvent revertEvent;
        private final Reference<CompoundButton> buttonRef;
        private final Reference<BaseActivity> activityRef;

        RepostCallback(BaseActivity baseActivity, EventBus eventBus, CompoundButton button, Story story, FeedUpdateEvent revertEvent) {
            activityRef = new WeakReference<>(baseActivity);
            this.eventBus = eventBus;
            buttonRef = new WeakReference<>(button);
            this.story = story;
            this.revertEvent = revertEvent;
        }

        @Override
        public void onFailure(SpiceException e) {
            CompoundButton button = buttonRef.get();

            // Restores the pre-click flag; with revertEvent false the toast says the story
            // couldn't be reposted, with true it says undoing the repost failed.
            story.setReposted(revertEvent.isReposted());
            eventBus.post(revertEvent);

            String message = "Couldn't " + (revertEvent.isReposted() ? "undo repost" : "repost") + " story.";
            ToastEvent toast = new ToastEvent(message);
            eventBus.post(toast);
            if (isSameStory(button)) {
                button.setEnabled(true);
            }
        }

        @Override
        public void onSuccess(BaseResponse response) {
            // A success toast is shown only for a new repost, not an undo, and only if the
            // activity still exists and reports itself active.
            if (!revertEvent.isReposted()) {
                BaseActivity activity = activityRef.get();
                if (activity != null && activity.isActive()) {
                    activity.showToastWithLayout(R.layout.view_success_toast_black, R.string.repost_success);
                }
            }
            CompoundButton button = buttonRef.get();
            // enabling repost actions
            if (isSameStory(button)) {
                button.setEnabled(true);
            }
        }

        /**
         * Compares story ids, so a button recycled for another story is left alone, as is one
         * already collected.
         */
        private boolean isSameStory(CompoundButton button) {
            if (button != null) {
                Story tag = (Story) button.getTag(R.id.repost_object_tag);
                return tag != null && tag.getId().equals(story.getId());
            }
            return false;
        }
    }
}
