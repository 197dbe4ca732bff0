/*
 * Opens a story on click: bindStory tags the view with the story and registers this listener, and
 * onClick reads the tag back and starts the story through FragmentHandlerActivity, then runs the
 * callback.
 */
package com.fenletix.android.clicklisteners;

import android.content.Context;
import android.view.View;

import com.fenletix.android.R;
import com.fenletix.android.model.Story;
import com.fenletix.android.ui.activity.FragmentHandlerActivity;
import com.fenletix.android.ui.widget.ContextHolder;

public class StoryClickListener extends ContextHolder implements View.OnClickListener {

    public StoryClickListener(Context context) {
        super(context);
    }

    /**
     * Returns null for a missing tag or a null context, so a click then only runs the callback.
     */
    private static Story getStoryTag(View view, Context context) {
        Object tag = view.getTag(R.id.story_tag);
        if (tag == null || (context == null)) {
            return null;
        }
        return (Story) tag;
    }

    private static void setStoryTag(View v, Story story) {
        v.setTag(R.id.story_tag, story);
    }

    public void bindStory(View target, Story story) {
        setStoryTag(target, story);
        target.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        Story story = getStoryTag(v, context);
        if (story != null) {
            FragmentHandlerActivity.startStory(context, story, false);
        }
        super.invokeCallback();
    }

}
