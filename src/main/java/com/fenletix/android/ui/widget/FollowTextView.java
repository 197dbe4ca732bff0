/*
 * A text view for a follow control; setFollowed picks the label resource for the followed or
 * unfollowed state and sets black text when followed, otherwise the default link colour from
 * resources.
 */
package com.fenletix.android.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.fenletix.android.R;

public class FollowTextView extends AppCompatTextView {

    public FollowTextView(Context context) {
        super(context);
    }

    public FollowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFollowed(boolean isFollowed) {
        setText(isFollowed ? R.string.following : R.string.follow);
        if (isFollowed) {
            setTextColor(Color.BLACK);
        } else {
            setTextColor(ContextCompat.getColor(getContext(), R.color.default_link_color));
        }
    }
}
