/*
 * Runs onboarding as a ViewPager of step fragments that OnboardingStepsManager supplies through
 * StepsPagerAdapter. onCreate binds the views, restores the follow flag and the step list, and
 * then initPager loads the default steps, builds the adapter and resumes at the saved step. The
 * next button or advanceStep moves forward; past the last page the activity reports completion,
 * marks onboarding done, opens MainActivity and finishes. Steps call back through onStepFinished,
 * addPendingStep, onStepDetached and removeStep, and queued steps load their data one at a time.
 */
package com.fenletix.android.ui.activity.onboarding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.fenletix.android.R;
import com.fenletix.android.api.request.OnboardingFinishedRequest;
import com.fenletix.android.events.FollowEvent;
import com.fenletix.android.manager.RequestProcessor;
import com.fenletix.android.model.User;
import com.fenletix.android.model.invite.ContactList;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.DeviceInfo;
import com.fenletix.android.ui.activity.MainActivity;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.widget.WeakFragmentPagerAdapter2;

import java.util.LinkedList;
import java.util.Queue;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;

public class OnBoardingActivity extends BaseActivity {
    /**
     * Reads count, items and positions straight from the steps manager, so any change to its list
     * must be followed by notifyDataSetChanged.
     */
    public static class StepsPagerAdapter extends WeakFragmentPagerAdapter2 {
        private final OnboardingStepsManager steps;

        StepsPagerAdapter(FragmentManager fm, OnboardingStepsManager steps) {
            super(fm);
            this.steps = steps;
        }

        @Override
        public Fragment getItem(int position) {
            return steps.getFragment(position);
        }

        boolean isLastPosition(int position) {
            // Anything at or beyond count - 1 counts as last. For example, with 4 steps positions
            // 3 and up are last; with 0 steps, position 0 is last.
            return position >= getCount() - 1;
        }


        @Override
        public int getCount() {
            return steps.getFragmentCount();
        }

        @Override
        public int getItemPosition(Object object) {
            int pos = steps.indexOfFragment(object);
            // Fragments no longer held by the manager report POSITION_NONE so the ViewPager drops
            // their page. The rest report their current index so they can shift after a removal.
            return pos == -1 ? POSITION_NONE : pos;
        }

        @Override public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // Re-caches the manager's current fragments after each change so later getFragment
            // lookups see the updated list.
            cacheFragments(steps.getFragments());
        }
    }

    @Inject RequestProcessor requestManager;
    @Inject OnboardingStepsManager stepsManager;

    private OnboardingViewPager pager;
    private ContactList contactList;
    private Button nextButton;
    private StepsPagerAdapter pagerAdapter;
    private View loadingView;
    private View nextButtonContainer;
    private View footerView;
    private boolean followOccurred;
    /**
     * A FIFO queue of steps waiting for loadStepData. It is changed under synchronized in
     * addPendingStep, showNextPendingStep and onStepDetached.
     */
    private final Queue<FragmentOnboardingBase> pendingSteps = new LinkedList<>();
    private FragmentOnboardingBase currentStep;
    /**
     * Counts calls to onStepFinished. Once it reaches the page count, the pending queue is
     * started.
     */
    private int completedCount;

    public OnBoardingActivity() {
        // Turned off here; goToNextStep calls initAppComponents itself when the last step is
        // passed.
        setInitComponentsOnAuth(false);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, OnBoardingActivity.class);
        context.startActivity(intent);
    }

    private void onNextClicked(View v) {
        advanceIfAllowed();
    }

    private void goToNextStep() {
        int current = pager.getCurrentItem();
        final int next = current + 1;
        // The finishing order is: send the completion request, mark onboarding done, initialise
        // components, open MainActivity and finish, so that back does not return here.
        if (pagerAdapter.isLastPosition(current)) {
            sendOnboardingFinished();
            getUserPreferences().markOnboardingDone();
            initAppComponents();
            MainActivity.startForSubTab(this, true, 1);
            finish();
        } else {
            // This fires onPageSelected, which runs selectStep for the new page.
            pager.setCurrentItem(next);
        }
    }

    private void selectStep(int position) {
        // The saved step is only raised, never lowered. For example, with 3 saved, selecting page
        // 2 leaves it at 3.
        if (position > getUserPreferences().getOnboardingStep()) {
            getUserPreferences().setOnboardingStep(position);
        }
        FragmentOnboardingBase fragment = (FragmentOnboardingBase) pagerAdapter.getFragment(position);
        // The adapter may not hold a fragment for this position, in which case only the button
        // label is updated.
        if (fragment != null) {
            fragment.onStepShown();
        }
        updateNextButtonLabel(position);
    }

    private void advanceIfAllowed() {
        int current = pager.getCurrentItem();
        FragmentOnboardingBase fragment = (FragmentOnboardingBase) pagerAdapter.getFragment(current);
        // A step whose shouldShowDialog returns true blocks the advance; a missing fragment never
        // blocks it.
        if (fragment == null || !fragment.shouldShowDialog()) {
            goToNextStep();
        }
    }

    private synchronized void showNextPendingStep() {
        // While the activity is inactive the queue is left untouched. Otherwise exactly one step
        // is taken, and it becomes currentStep even when the queue is empty (null).
        if (isActive()) {
            currentStep = pendingSteps.poll();
            if (currentStep != null) {
                currentStep.loadStepData();
            }
        }
    }

    private void updateNextButtonLabel(int position) {
        if (pagerAdapter.isLastPosition(position)) {
            nextButton.setText(R.string.onboarding_done);
        } else {
            nextButton.setText(R.string.onboarding_next);
        }
    }

    private void sendOnboardingFinished() {
        User user = getMainUserManager().getUser();
        // Sent with a null listener, so its result is never observed here.
        requestManager.executeAsync(new OnboardingFinishedRequest(getApiProvider(), user, 0, false), null);
    }

    public void disableSwiping() {
        if (pager != null) {
            pager.setSwipeEnabled(false);
        }
        if (nextButton != null) {
            nextButton.setEnabled(false);
        }
    }

    public void enableSwiping() {
        if (pager != null) {
            pager.setSwipeEnabled(true);
        }
        if (nextButton != null) {
            nextButton.setEnabled(true);
        }
    }

    public ContactList getContactList() {
        return contactList;
    }

    public void hideNextButton() {
        if (nextButtonContainer != null) {
            nextButtonContainer.setVisibility(View.INVISIBLE);
        }
    }

    public void initPager(Bundle savedInstanceState) {
        boolean nextVisible = true;
        if (savedInstanceState != null) {
            // The next button is visible by default; after recreation, the visibility saved in
            // onSaveInstanceState is used.
            nextVisible = savedInstanceState.getBoolean("arg_next_visible", nextVisible);
        }
        loadingView.setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);
        nextButtonContainer.setVisibility(nextVisible ? View.VISIBLE : View.INVISIBLE);

        // Returns early when restoreState already filled the list, so a restored step list is
        // kept.
        stepsManager.loadDefaultSteps();
        pagerAdapter = new StepsPagerAdapter(getSupportFragmentManager(), stepsManager);

        // Swiping is off, so pages change only through the next button or advanceStep.
        pager.setSwipeEnabled(false);
        // The limit equals the page count at this moment, so every step fragment stays alive. It
        // is not recomputed when steps are removed later.
        pager.setOffscreenPageLimit(pagerAdapter.getCount());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectStep(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        int activeStep = getUserPreferences().getOnboardingStep();
        // setCurrentItem to a non-zero page fires onPageSelected, which runs selectStep. For page
        // 0 the pager is already there and the listener would not fire, so selectStep is called
        // directly.
        if (activeStep > 0) {
            pager.setCurrentItem(activeStep);
        } else {
            selectStep(0);
        }

        nextButton.setOnClickListener(v -> onNextClicked(v));

        // Inflated without a parent and added to step lists by attachFooter, so attachFooter must
        // run after initPager.
        footerView = getLayoutInflater().inflate(R.layout.list_footer, null, false);
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Sizes the footer to the button container so list content can scroll clear of the
                // button. The listener then removes itself and runs only once.
                footerView.setMinimumHeight(nextButtonContainer.getHeight());
                DeviceInfo.removeLayoutListener(nextButtonContainer.getViewTreeObserver(), this);
            }
        };
        nextButtonContainer.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    public void onFollowEvent(FollowEvent event) {
        if (event.isFollowed()) {
            followOccurred = true;
        }
    }

    public void onStepFinished() {
        completedCount++;
        // Calls are not tied to particular steps. With 4 pages, the fourth call starts the queue
        // and every later call takes one more pending step.
        if (completedCount >= pagerAdapter.getCount()) {
            showNextPendingStep();
        }
    }

    public synchronized void addPendingStep(FragmentOnboardingBase step) {
        pendingSteps.add(step);
    }

    public void removeStep(FragmentOnboardingBase step) {
        if (pager != null) {
            // The name is read before removal so that it can be logged afterwards.
            String name = step != null ? step.getScreenName() : "";
            try {
                getSupportFragmentManager().beginTransaction().remove(step).commitAllowingStateLoss();
            } catch (Throwable ignore) {
                // ignore
            }
            pendingSteps.remove(step);
            // The adapter and label are refreshed only when the manager actually held this
            // fragment.
            if (stepsManager.removeFragment(step)) {
                CrashReporter.log("Removed onboarding step " + name);
                pagerAdapter.notifyDataSetChanged();
                updateNextButtonLabel(pager.getCurrentItem());
            }
        }
    }

    public synchronized void onStepDetached(FragmentOnboardingBase step) {
        // Only the detachment of the step currently loading moves the queue on.
        if (step == currentStep) {
            showNextPendingStep();
        }
    }

    public void setContactList(ContactList contactList) {
        this.contactList = contactList;
    }

    public void showNextButton() {
        if (nextButtonContainer != null) {
            nextButtonContainer.setVisibility(View.VISIBLE);
        }
    }

    public void advanceStep() {
        if (pager != null) {
            goToNextStep();
        }
    }

    @Override
    protected ActivityEventSubscriber createEventSubscriber() {
        return new OnboardingEventSubscriber(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class has already finished the activity, no views are set up.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_onboarding);

        pager = (OnboardingViewPager) findViewById(R.id.viewFlipper);
        nextButton = (Button) findViewById(R.id.nextButton);
        loadingView = findViewById(R.id.loading_with_no_items);
        nextButtonContainer = findViewById(R.id.nextButtonContainer);

        if (savedInstanceState != null) {
            followOccurred = savedInstanceState.getBoolean("arg_follow_occured", followOccurred);
            // The steps are restored before initPager so that loadDefaultSteps finds them and
            // keeps them.
            stepsManager.restoreState(savedInstanceState, getSupportFragmentManager().getFragments());
        }
        initPager(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("arg_follow_occured", followOccurred);
        // A missing container is saved as visible.
        outState.putBoolean("arg_next_visible", nextButtonContainer == null || nextButtonContainer.getVisibility() == View.VISIBLE);
        stepsManager.saveState(outState);
    }

    @Override
    protected void initActivityComponents() {
        getApp().getAppComponent().inject(this);
    }

    public void attachFooter(ListView listView) {
        // footerView is null until initPager runs. The final false makes the footer not
        // selectable.
        listView.addFooterView(footerView, null, false);
    }

    @Override
    public String getScreenName() {
        return "Onboarding";
    }

    /**
     * Forwards FollowEvent from the event bus to the activity while getActivity still returns it.
     */
    public static class OnboardingEventSubscriber extends ActivityEventSubscriber {
        OnboardingEventSubscriber(OnBoardingActivity activity) {
            super(activity);
        }

        @Subscribe
        public void onEvent(FollowEvent event) {
            OnBoardingActivity activity = (OnBoardingActivity) getActivity();
            if (activity != null) {
                activity.onFollowEvent(event);
            }
        }
    }
}
