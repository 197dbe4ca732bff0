/*
 * Wires a screen's post button so it opens either the story posting screen or the product posting
 * screen. On platforms older than Honeycomb a tap goes straight to story posting. Otherwise
 * construct builds a single PopupWindow menu, toggled by a RotatingButtonListener on the button,
 * with an overlay view shown behind the menu while it is open. The popup field links construct to
 * onStop, dismiss and isVisible. Those three act only when the popup exists and is showing, so
 * construct must run first for them to do anything.
 */
package com.fenletix.android.ui.listener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.fenletix.android.R;
import com.fenletix.android.Utils;
import com.fenletix.android.ui.activity.StoryPostActivity;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.activity.post.PostProductActivity;
import com.fenletix.android.ui.widget.RotatingButtonListener;

public class PostMenuButtonListener {

    /**
     * Stays null on the pre-Honeycomb path. It is built at most once per instance, because
     * construct skips setup once it is set.
     */
    PopupWindow popup = null;

    /**
     * The view must contain post_btn, and on newer platforms also overlay and action_bar_panel.
     * pageName goes to the event tracker so each tap is attributed to the calling screen.
     */
    public void construct(final BaseActivity activity, final String pageName, View view) {
        final View btnPost = view.findViewById(R.id.post_btn);
        final Context context = view.getContext();
        if (Utils.isOlderThanHoneycomb()) {
            btnPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoryPostActivity.startActivity(context);
                    activity.getEventTracker().trackStoryPostTapped(pageName);
                }
            });
        } else {
            // A second call on the same instance rebinds nothing, so the listeners keep the
            // activity, page name and views from the first call.
            if (popup == null) {
                final View overlay = view.findViewById(R.id.overlay);
                final View actionBar = view.findViewById(R.id.action_bar_panel);
                View contentView = View.inflate(context, R.layout.menu_post, null);
                // Full width, and only as tall as the menu content; no input method is needed
                // because the menu holds only buttons.
                popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                popup.setTouchable(true);
                popup.setOutsideTouchable(false);
                // Returning false lets every touch go through the popup's normal handling instead
                // of being consumed here.
                popup.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });

                final RotatingButtonListener rotatingButtonListener = new RotatingButtonListener(context, btnPost);
                // Checked shows the menu below the action bar panel and makes the overlay visible;
                // unchecked dismisses the menu.
                rotatingButtonListener.setOnToggleListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            popup.showAsDropDown(actionBar);
                            overlay.setVisibility(View.VISIBLE);
                        } else {
                            popup.dismiss();
                        }
                    }
                });
                // Runs on every dismissal, including those from onStop and dismiss, hiding the
                // overlay and rotating the button back so the button and menu stay in step.
                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        overlay.setVisibility(View.INVISIBLE);
                        rotatingButtonListener.rotateLeft(null);
                    }
                });
                // A tap on the overlay outside the menu rotates the button back instead of calling
                // dismiss directly.
                overlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rotatingButtonListener.rotateLeft(null);
                    }
                });
                View btnPostProduct = contentView.findViewById(R.id.post_product);
                View btnPostStory = contentView.findViewById(R.id.post_story);
                btnPostStory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resets the toggle before dismissing, then launches story posting and
                        // records the tap for this page.
                        rotatingButtonListener.reset();
                        popup.dismiss();
                        StoryPostActivity.startActivity(context);
                        activity.getEventTracker().trackStoryPostTapped(pageName);
                    }
                });
                btnPostProduct.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rotatingButtonListener.reset();
                        popup.dismiss();
                        PostProductActivity.startActivity(context);
                        activity.getEventTracker().trackPostProductTapped(pageName);
                    }
                });
            }
        }
    }

    public void onStop() {
        if (isVisible()) {
            popup.dismiss();
        }
    }

    /**
     * Returns true only when a showing popup was closed, so a caller can tell whether this call
     * consumed the action.
     */
    public boolean dismiss() {
        boolean ret = false;
        if (isVisible()) {
            popup.dismiss();
            ret = true;
        }
        return ret;
    }

    public boolean isVisible() {
        return popup != null && popup.isShowing();
    }
}
