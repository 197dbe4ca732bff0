/*
 * Builds and drives the post menu dropdown tied to the screen's post button. show builds the popup
 * once, wiring a RotateToggle on the post button so that checking it shows the menu and an overlay
 * and unchecking dismisses it; dismissal in turn hides the overlay and collapses the toggle,
 * keeping both in step. The menu's two entries reset the toggle, close the popup and start the
 * story or product posting screen. The remaining methods close the popup only if it exists and is
 * showing.
 */
package com.fenletix.android.clicklisteners;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.fenletix.android.R;
import com.fenletix.android.ui.activity.StoryPostActivity;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.activity.post.PostProductActivity;
import com.fenletix.android.ui.widget.RotateToggle;
import com.fenletix.android.util.DeviceInfo;

public class PostMenuPopup {

    /**
     * Null until the first show call; later show calls find it set and do nothing.
     */
    private PopupWindow popupWindow;

    /**
     * Checking shows the popup below the anchor and reveals the overlay; unchecking only
     * dismisses, leaving the overlay to the dismiss listener set in show.
     */
    private void onPopupToggled(View actionBarPanel, View overlay, @SuppressWarnings("unused") CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            popupWindow.showAsDropDown(actionBarPanel);
            overlay.setVisibility(View.VISIBLE);
        } else {
            popupWindow.dismiss();
        }
    }

    private void onPostStoryClicked(RotateToggle toggle, Context context, @SuppressWarnings("unused") View unused) {
        toggle.reset();
        popupWindow.dismiss();

        StoryPostActivity.start(context);
    }

    private void onPostProductClicked(RotateToggle toggle, Context context, @SuppressWarnings("unused") View unused){
        toggle.reset();
        popupWindow.dismiss();

        PostProductActivity.start(context);
    }

    public void show(BaseActivity activity, @SuppressWarnings("unused") String screenName, View contentView) {
        View postButton = contentView.findViewById(R.id.post_btn);
        Context context = contentView.getContext();
        if (popupWindow == null) {
            int overlayId = R.id.overlay;
            View overlay = contentView.findViewById(overlayId);
            View actionBarPanel = contentView.findViewById(R.id.action_bar_panel);

            View menu = View.inflate(context, R.layout.menu_post, null);
            int width = WindowManager.LayoutParams.MATCH_PARENT;
            View anchorView = actionBarPanel;
            // Only on a tablet in landscape does the popup hang under the post button, with a
            // width taken from the popup_max_size dimension; elsewhere it spans the full width
            // under the action bar panel.
            if (DeviceInfo.isLandscape(activity) && DeviceInfo.isTablet(activity)) {
                anchorView = postButton;
                width = activity.getResources().getDimensionPixelSize(R.dimen.popup_max_size);
            }
            popupWindow = new PopupWindow(menu, width, WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(false);
            // The interceptor returns false, so touches reach the popup's own views as usual.
            popupWindow.setTouchInterceptor((v, event) -> false);

            RotateToggle toggle = new RotateToggle(context, postButton);

            // anchorView is reassigned above, so the lambda needs this effectively final copy to
            // capture.
            View dropDownAnchor = anchorView;
            toggle.setCheckedChangeListener((buttonView, isChecked) -> onPopupToggled(dropDownAnchor, overlay, buttonView, isChecked));

            popupWindow.setOnDismissListener(() -> {
                overlay.setVisibility(View.INVISIBLE);
                toggle.collapse(null);
            });

            overlay.setOnClickListener(v -> toggle.collapse(null));

            View postProduct = menu.findViewById(R.id.post_product);

            menu.findViewById(R.id.post_story).setOnClickListener(v -> onPostStoryClicked(toggle, context, v));

            postProduct.setOnClickListener(v -> onPostProductClicked(toggle, context, v));
        }
    }

    public boolean dismissIfShowing() {
        if (isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

}
