/*
 * Keeps the onboarding step sequence as enum values, together with a matching list of step
 * fragments that the pager adapter reads. loadDefaultSteps builds WELCOME, an optional GENDER,
 * STORES and USERS and creates one fragment per step. saveState writes the step ordinals and the
 * gender flag, and restoreState rebuilds the steps from those ordinals while adopting the
 * fragments the fragment manager already holds. removeFragment drops a fragment and its step
 * together.
 */
package com.fenletix.android.ui.activity.onboarding;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fenletix.android.manager.UserManager;
import com.fenletix.android.model.Gender;
import com.fenletix.android.logging.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class OnboardingStepsManager {
    /**
     * Starts true and is cleared by loadDefaultSteps when the user is still loading or already has
     * a gender. It is saved and restored with the state.
     */
    private boolean showGender = true;

    public enum OnboardingStep {
        WELCOME(FragmentOnboardingStepWelcome.class),
        GENDER(FragmentOnboardingStepGenderSelection.class),
        STORES(FragmentOnboardingStepStores.class),
        USERS(FragmentOnboardingStepUsers.class),
        COLLECTIONS(FragmentOnboardingStepCollections.class),
        FRIENDS(FragmentOnboardingStepContactsFriends.class),
        INVITE(FragmentOnboardingStepContactsInvite.class),
        SWIPE_TO_SAVE(FragmentOnboardingStepSwipeToSave.class)
        ;

        private final Class<? extends FragmentOnboardingBase> fragmentClass;

        OnboardingStep(Class<? extends FragmentOnboardingBase> fragmentClass) {
            this.fragmentClass = fragmentClass;
        }

        public static OnboardingStep fromFragment(FragmentOnboardingBase fragment) {
            Class<? extends Fragment> findClass = fragment.getClass();
            for (OnboardingStep step : values()) {
                // An exact class match, so an instance of a subclass returns null.
                if (step.fragmentClass.equals(findClass)) {
                    return step;
                }
            }
            return null;
        }

        FragmentOnboardingBase createFragment() {
            FragmentOnboardingBase fragment = null;
            try {
                // Needs an accessible no-argument constructor. On failure the error is logged and
                // null is returned, and populateFragments adds that null as it is.
                fragment = fragmentClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                ErrorReporter.logException(e);
            }
            return fragment;
        }
    }

    private final List<OnboardingStep> steps = new ArrayList<>();
    private final List<FragmentOnboardingBase> fragments = new ArrayList<>();
    private UserManager userManager;

    @Inject
    public OnboardingStepsManager(UserManager userManager) {
        this.userManager = userManager;
    }

    private void populateFragments(List<Fragment> items) {
        if (items == null) {
            for (OnboardingStep step : steps) {
                FragmentOnboardingBase fragment = step.createFragment();
                fragments.add(fragment);
            }
        } else {
            // Restored fragments are taken in the pool's order, and any fragment that is not an
            // onboarding step is skipped.
            for (Fragment item : items) {
                if (item instanceof FragmentOnboardingBase) {
                    FragmentOnboardingBase fragment = (FragmentOnboardingBase) item;
                    fragments.add(fragment);
                }
            }
        }
    }

    public int getFragmentCount() {
        return fragments.size();
    }

    FragmentOnboardingBase getFragment(int position) {
        return fragments.get(position);
    }

    List<? extends Fragment> getFragments() {
        return fragments;
    }

    int indexOfFragment(Object o) {
        return fragments.indexOf(o);
    }

    public void saveState(Bundle outState) {
        outState.putBoolean("arg_show_gender", showGender);
        int[] ordinals = new int[steps.size()];
        for (int i = 0; i < steps.size(); i++) {
            // For example, WELCOME, STORES and USERS are saved as [0, 2, 3].
            ordinals[i] = steps.get(i).ordinal();
        }
        outState.putIntArray("arg_onboarding_Steps", ordinals);
    }

    void loadDefaultSteps() {
        // Steps that are already present, as after restoreState, are kept, so a second call adds
        // no duplicates.
        if (steps.size() > 0) {
            return;
        }

        Gender gender = Gender.getByValue(userManager.getUser().getGender());
        // For example, a user whose gender is FEMALE gets WELCOME, STORES and USERS without
        // GENDER.
        if (userManager.isLoading() || gender != Gender.UNSPECIFIED) {
            showGender = false;
        }

        steps.clear();
        steps.add(OnboardingStep.WELCOME);
        if (showGender) {
            steps.add(OnboardingStep.GENDER);
        }
        steps.add(OnboardingStep.STORES);
        steps.add(OnboardingStep.USERS);

        populateFragments(null);
    }

    boolean removeFragment(FragmentOnboardingBase fragment) {
        boolean result = fragments.remove(fragment);
        if (result) {
            OnboardingStep step = OnboardingStep.fromFragment(fragment);
            // The step is found by fragment class; when no step matches, null is passed and
            // nothing is removed.
            steps.remove(step);
        }
        return result;
    }

    void restoreState(Bundle savedInstanceState, List<Fragment> pool) {
        if (savedInstanceState != null) {
            showGender = savedInstanceState.getBoolean("arg_show_gender", showGender);
            int[] ordinals = savedInstanceState.getIntArray("arg_onboarding_Steps");
            for (int ordinal : ordinals) {
                // Saved values are enum ordinals, so reordering OnboardingStep would map a saved
                // state onto different steps.
                steps.add(OnboardingStep.values()[ordinal]);
            }
            // Fragments are adopted from the pool rather than created again, so the restored
            // instances stay paired with the pager.
            populateFragments(pool);
        }
    }
}
