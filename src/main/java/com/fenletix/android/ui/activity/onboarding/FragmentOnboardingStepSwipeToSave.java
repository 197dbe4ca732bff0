/*
 * An onboarding step that hosts a FragmentOnboardingSwipeToSave child in
 * R.id.swipe_to_save_container and hides the activity's next button. onCreateView reuses the child
 * found by its tag or adds a new one, then attaches a SwipeListener. Showing or loading the step
 * asks the child to reload without forcing and then calls finishStep at once. A dismissed swipe
 * marks the step as changed, but only while the step is active.
 */
package com.fenletix.android.ui.activity.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.fenletix.android.R;
import com.fenletix.android.ui.activity.swipe.FragmentSwipeToSaveBase;

public class FragmentOnboardingStepSwipeToSave extends FragmentOnboardingBase {

    private FragmentOnboardingSwipeToSave swipeFragment;

    @Override
    public String getScreenName() {
        return "SwipeToSave";
    }

    @Override
    public void onStepShown() {
        super.onStepShown();
        // reload(false) refreshes only when the child's adapter has no items, so showing the step
        // again keeps the products already loaded.
        reloadSwipeProducts(false);
        hideNextButton();
        finishStep();
    }

    @Override
    public void loadStepData() {
        reloadSwipeProducts(false);
        finishStep();
    }

    public void reloadSwipeProducts(boolean force) {
        // swipeFragment is assigned in onCreateView, so this must not be called before the view
        // has been created.
        swipeFragment.reload(force);
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getCollectionManager().onUserChanged(getMainUserManager().getUser(), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        int layout = R.layout.onboarding_step_swipe_to_save;
        View v = inflater.inflate(layout, container, false);
        // Looking up the tag first lets the child fragment that the child FragmentManager restores
        // after recreation be reused instead of being added a second time.
        swipeFragment = (FragmentOnboardingSwipeToSave) getChildFragmentManager().findFragmentByTag("onboarding_swipe_to_save");
        if (swipeFragment == null) {
            swipeFragment = new FragmentOnboardingSwipeToSave();
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(R.id.swipe_to_save_container, swipeFragment, "onboarding_swipe_to_save");
            // commitAllowingStateLoss lets the add go through even after state has been saved. If
            // the add is lost, the tag lookup on the next creation finds nothing and builds a new
            // child.
            ft.commitAllowingStateLoss();
        }
        // Set on every view creation, so a reused child also reports to this instance.
        swipeFragment.setListener(new SwipeListener());
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            hideNextButton();
        }
    }

    private class SwipeListener implements FragmentSwipeToSaveBase.SwipeListener {
        @Override
        public void onSwipeMoved(float deltaX, float deltaY, MotionEvent ev) {

        }

        @Override
        public void onSwipeDismissed() {
            // A swipe that arrives while the step is not active leaves the step unchanged.
            if (isActive()) {
                markStepChanged();
            }
        }
    }
}
