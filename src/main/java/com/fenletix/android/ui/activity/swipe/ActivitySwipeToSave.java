/*
 * Hosts the swipe-to-save screen by inflating its layout and acting as the fragment's
 * SwipeListener. It closes itself when the fragment reports a dismissal and ignores movement
 * callbacks, and it injects its dependencies through the app component.
 */
package com.fenletix.android.ui.activity.swipe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.fenletix.android.R;
import com.fenletix.android.ui.activity.base.BaseActivity;

public class ActivitySwipeToSave extends BaseActivity implements FragmentSwipeToSaveBase.SwipeListener {

    /**
     * Launches the screen from any Context and passes the open-main-on-finish flag as a boolean
     * extra under the key extraOpenMainOnFinish.
     */
    public static void start(Context context, boolean openMainOnFinish) {
        Intent intent = new Intent(context, ActivitySwipeToSave.class);
        intent.putExtra("extraOpenMainOnFinish", openMainOnFinish);
        context.startActivity(intent);
    }

    @Override
    public void onSwipeDismissed() {
        finish();
    }

    @Override
    public void onSwipeMoved(float rawX, float rawY, MotionEvent motionEvent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after the base class setup, the layout is not
        // inflated.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_swipe_to_save);
    }

    @Override
    protected void initActivityComponents() {
        getApp().getComponent().inject(this);
    }

    @Override
    public String getScreenName() {
        return "Swipe To Save";
    }
}
