/*
 * Walks a signed-in user through OnBoardingActivity's pager, in which only the next button moves
 * on. The pages are welcome, gender when unset, stores to follow and people to follow. The helpers
 * find a step fragment by class, read the pager's current page, and tap follow buttons row by row.
 * After each tap they wait for the button to be enabled again. The tests check page moves and the
 * dialog shown when too little is followed. They also check the follow counts the server stores
 * and the MainActivity opened at the end.
 */
package com.fenletix.android.ui.activity.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.R;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class OnboardingJobTest extends JobTestBase {

    /** Signs in through the app and opens onboarding the way LoginActivity does after a sign-up. */
    private static OnBoardingActivity onboard(String user) {
        // Onboarding is started from the MainActivity that signIn returns, so follow answers the
        // OnBoardingActivity it launched.
        Activity main = AppHost.signIn(user);
        OnBoardingActivity.start(main);
        return (OnBoardingActivity) AppHost.follow(main);
    }

    /**
     * Returns the first attached fragment of the class, and fails with the class name when that
     * step is not attached.
     */
    private static <T extends Fragment> T step(OnBoardingActivity onboarding, Class<T> type) {
        for (Fragment fragment : onboarding.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no step " + type.getSimpleName());
    }

    private static int page(OnBoardingActivity onboarding) {
        return ((OnboardingViewPager) onboarding.findViewById(R.id.viewFlipper)).getCurrentItem();
    }

    /** Waits for the step's list, then taps the follow buttons of rows from..to-1. */
    private static void follow(FragmentOnboardingFollowableList step, int from, int to) {
        // The adapter must hold at least "to" items. Idling then lets the ListView lay out rows,
        // because getChildAt only reaches rows that are laid out.
        AppHost.waitFor(() -> step.adapter.getFollowableAdapter().getCount() >= to, 10000);
        AppHost.idle();
        ListView list = step.getView().findViewById(android.R.id.list);
        for (int i = from; i < to; i++) {
            // Rows are picked by child index, so from..to-1 must fall among the rows laid out on
            // screen.
            View button = list.getChildAt(i).findViewById(R.id.follow_button);
            button.performClick();
            // The next row is tapped only after this row's button is enabled again.
            AppHost.waitFor(button::isEnabled, 10000);
        }
    }

    private static AlertDialog shownDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void newUserFollowsStoresAndPeopleThenLandsOnMain() throws Exception {
        // Three accounts exist, so the people step has others to suggest; ann is the one
        // onboarding.
        AppHost.signUpOnServer("onb_bob", "secret123");
        AppHost.signUpOnServer("onb_cy", "secret123");
        AppHost.signUpOnServer("onb_ann", "secret123");
        OnBoardingActivity onboarding = onboard("onb_ann");
        // The gender is set, so there is no gender step: welcome, stores, people.
        assertEquals(3, ((OnboardingViewPager) onboarding.findViewById(R.id.viewFlipper)).getAdapter().getCount());
        assertTrue(AppHost.visibleTexts(onboarding).contains("Welcome"));

        AppHost.click(onboarding, R.id.nextButton);
        // Welcome is page 0, so after one next the stores step is page 1.
        FragmentOnboardingStepStores stores = step(onboarding, FragmentOnboardingStepStores.class);
        follow(stores, 0, 2);
        // Two stores are not enough: the step says so and stays.
        AppHost.click(onboarding, R.id.nextButton);
        // The positive button closes the warning and keeps the user on stores, so the page is
        // still 1.
        AlertDialog dialog = shownDialog();
        assertEquals("Follow a few more stores to get a better feed.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(1, page(onboarding));
        // Tapping row 2 makes three stores followed, and next then moves to page 2.
        follow(stores, 2, 3);
        AppHost.click(onboarding, R.id.nextButton);
        assertEquals(2, page(onboarding));

        FragmentOnboardingStepUsers users = step(onboarding, FragmentOnboardingStepUsers.class);
        follow(users, 0, 3);
        List<String> people = new ArrayList<>();
        // Every adapter item is collected, not just the laid-out rows, so the check covers the
        // whole suggestion list.
        for (int i = 0; i < users.adapter.getFollowableAdapter().getCount(); i++) {
            people.add(((User) users.adapter.getFollowableAdapter().getItem(i)).getUsername());
        }
        assertTrue(people.toString(), people.contains("onb_bob") && people.contains("onb_cy") && !people.contains("onb_ann"));
        // On the last page the next button reads Done.
        assertEquals("Done", ((TextView) onboarding.findViewById(R.id.nextButton)).getText().toString());
        AppHost.click(onboarding, R.id.nextButton);

        assertTrue(onboarding.isFinishing());
        // The completion flag and the finish request come after the activity starts finishing, so
        // both are waited for. The server then reports three stores and three people followed.
        AppHost.waitFor(() -> onboarding.getUserPreferences().isOnBoardingComplete(), 10000);
        AppHost.waitFor(() -> AppHost.server().log().contains("POST /api/v1/onboarding/finish -> 200"), 10000);
        JsonObject me = AppHost.api("GET", "users/onb_ann", null, null);
        assertEquals(3, me.get("stores_i_follow_count").getAsInt());
        assertEquals(3, me.get("following_count").getAsInt());
        Activity main = AppHost.follow(onboarding);
        assertTrue(main instanceof MainActivity);
        // The default of -1 would show that arg_sub_tab was missing; the test expects 1.
        assertEquals(1, main.getIntent().getIntExtra("arg_sub_tab", -1));
    }

    @Test
    public void genderStepForUnsetGenderAndSkippedSteps() throws Exception {
        // An unspecified gender adds the gender page, so there are four pages instead of three.
        AppHost.signUpOnServer("onb_gus", "secret123", "unspecified", null);
        OnBoardingActivity onboarding = onboard("onb_gus");
        OnboardingViewPager pager = onboarding.findViewById(R.id.viewFlipper);
        assertEquals(4, pager.getAdapter().getCount());

        // A swipe does not move on; only the next button does.
        long now = SystemClock.uptimeMillis();
        // Down at x 400, a move to 100 and up at 20 make a leftward drag of 380 pixels, yet the
        // page stays at 0.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 300, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 20, 300, 0));
        AppHost.idle();
        assertEquals(0, pager.getCurrentItem());

        AppHost.click(onboarding, R.id.nextButton);
        assertEquals(1, pager.getCurrentItem());
        // The step saves the choice it shows, then each new choice.
        AppHost.waitFor(() -> AppHost.server().log().contains("PUT /api/v1/users -> 200"), 10000);
        // The first PUT saves the choice shown on entry. Tapping male saves again, and the API is
        // polled until it reports male.
        AppHost.click(onboarding, R.id.btnGenderMale);
        AppHost.waitFor(() -> "male".equals(onboardingGender()), 10000);
        View next = onboarding.findViewById(R.id.nextButton);
        // The next button is waited on until it is enabled before it is tapped.
        AppHost.waitFor(next::isEnabled, 10000);
        AppHost.click(onboarding, R.id.nextButton);
        assertEquals(2, pager.getCurrentItem());

        // Moving on with no stores or people followed: the dialog's skip moves on anyway.
        AppHost.click(onboarding, R.id.nextButton);
        // The negative button skips, and the page moves from 2 to 3 with nothing followed.
        shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertEquals(3, pager.getCurrentItem());
        AppHost.click(onboarding, R.id.nextButton);
        // On the last page the same skip finishes the activity instead of moving the pager.
        shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertTrue(onboarding.isFinishing());
        assertTrue(AppHost.follow(onboarding) instanceof MainActivity);
        // The server's following_count stays at zero after both skips.
        assertFalse(AppHost.api("GET", "users/onb_gus", null, null).get("following_count").getAsInt() > 0);
    }

    /**
     * waitFor lambdas cannot throw the checked IOException, so this wrapper turns it into an
     * AssertionError.
     */
    private static String onboardingGender() {
        try {
            return AppHost.api("GET", "users/onb_gus", null, null).get("gender").getAsString();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
