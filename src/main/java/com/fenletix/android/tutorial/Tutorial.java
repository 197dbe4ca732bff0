/*
 * Shows a showcase overlay that points at an anchor view, and records that the tutorial was shown.
 * The constructor fetches the activity's TutorialState and resolves the title and text resource
 * ids into strings on the options object. show() then posts a delayed task on the anchor that
 * builds the ShowcaseView, attaches this object as its listener, and marks the tutorial type as
 * shown. The activity is held through a weak reference, so the delayed task does nothing if the
 * activity is gone or finishing. Clicks on the overlay's OK button go to the listener's
 * onButtonClick.
 */
package com.fenletix.android.tutorial;

import android.app.Activity;
import android.view.View;

import com.github.espiandev.showcaseview.ShowcaseView;
import com.fenletix.android.ui.activity.base.BaseActivity;

import java.lang.ref.WeakReference;

import javax.inject.Singleton;

@Singleton
public class Tutorial implements ShowcaseView.OnShowcaseEventListener, View.OnClickListener {

    private WeakReference<Activity> activityRef;
    private ShowcaseView sv;
    private TutorialState state;
    private TutorialOptions options;
    private TutorialListener listener;

    public Tutorial(BaseActivity activity, TutorialOptions options, TutorialListener listener) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.state = activity.getTutorialState();
        this.options = options;
        this.listener = listener;

        // This writes into the caller's options object. The text and title resource ids must
        // already be set on it before construction.
        options.textStr = activity.getResources().getString(options.text);
        options.titleStr = activity.getResources().getString(options.title);
    }

    public void show() {
        // The task runs on the anchor's message queue after 300 ms. By then the activity may have
        // been collected or be finishing, which the first check covers.
        options.anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = activityRef.get();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                ShowcaseView.ConfigOptions co = new ShowcaseView.ConfigOptions();
                // The showcase id comes from the tutorial type's id, the same id TutorialState
                // uses in its preference key.
                co.showcaseId = options.tutorialType.getId();
                co.hideOnClickOutside = true;
                co.shotType = 0;
                co.insert = 0;

                sv = ShowcaseView.insertShowcaseView(options.anchor,
                        activity,
                        options.titleStr,
                        options.textStr,
                        co);
                sv.setShowcaseIndicatorScale(options.scale);
                sv.setOnShowcaseEventListener(Tutorial.this);
                sv.setOkClickListener(Tutorial.this);

                // The shown flag is written every time an overlay is inserted, not when the user
                // dismisses it.
                state.shown(options.tutorialType);
            }
        }, 300L);
    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onClick(View view) {
        // The listener is optional: with null, OK clicks only reach the ShowcaseView itself.
        if (listener != null) {
            listener.onButtonClick();
        }
    }

    public static abstract class TutorialListener {
        public void onTutorialHide() {}
        public void onButtonClick() {}
    }

}
