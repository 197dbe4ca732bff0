/*
 * Opens a story screen for a Story stored in the view's tag by attachToView, passing false as the
 * last flag to startStory. getObjectFromView logs and returns null when the tag or the context is
 * missing, and onClick then opens nothing. The callback is notified after every click either way.
 */
package com.fenletix.android.ui.listener;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.fenletix.android.R;
import com.fenletix.android.model.Story;
import com.fenletix.android.ui.activity.FragmentHandlerActivity;
import com.fenletix.android.ui.widget.BaseClickListener;

public class OpenStoryClickListener extends BaseClickListener implements View.OnClickListener {

    public OpenStoryClickListener(Context context) {
        super(context);
    }


    public OpenStoryClickListener(Context context, OnClickCallback callback) {
        super(context, callback);
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        Story story = getObjectFromView(v, context);
        if (story != null) {
            FragmentHandlerActivity.startStory(context, story, false);
        }
        super.notifyCallback();
    }

    static Story getObjectFromView(View v, Context context) {
        Object tag = v.getTag(R.id.story_tag);
        if (tag == null) {
            Log.w("OpenStoryClickListener", "No reference in story");
            return null;
        }

        if (context == null) {
            Log.i("OpenStoryClickListener", "Reference to context is lost");
            return null;
        }
        return (Story) tag;
    }

    public void attachToView(View view, Story story) {
        setTags(view, story);
        view.setOnClickListener(this);
    }

    static void setTags(View view, Story story) {
        view.setTag(R.id.story_tag, story);
    }

    /**
     * Clears the tag and listener so a recycled view can't open the previous story.
     */
    public void cleanView(View v) {
        v.setTag(R.id.story_tag, null);
        v.setOnClickListener(null);
    }
}
