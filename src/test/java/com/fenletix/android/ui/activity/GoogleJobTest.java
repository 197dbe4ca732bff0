/*
 * Tests Google sign-in from the landing screen, with PlayServicesHost installed before each test
 * under a fresh token. Tapping the Google button opens GoogleAuthorizeActivity, which starts an
 * intent with the action GOOGLE_SIGN_IN. The test answers that intent with a result for an email,
 * waits for the screen to finish, passes its result back to the login screen and follows the
 * screen started next. A new email leads to a prefilled sign-up with the password field hidden. A
 * known account's email leads to MainActivity with that user signed in. A cancelled sign-in starts
 * nothing and leaves the user signed out.
 */
package com.fenletix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.FenletixApp;
import com.fenletix.android.R;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.activity.login.SignupActivity;
import com.fenletix.android.ui.activity.onboarding.OnBoardingActivity;
import com.google.android.gms.auth.PlayServicesHost;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GoogleJobTest extends JobTestBase {

    @Before
    public void playServices() throws Exception {
        // System.nanoTime makes the token differ for each test run, so tokens do not repeat
        // between tests.
        PlayServicesHost.install(RuntimeEnvironment.getApplication(), "gtoken-" + System.nanoTime());
    }

    private static FenletixApp app() {
        return (FenletixApp) RuntimeEnvironment.getApplication();
    }

    /** Taps the Google button and opens Google's sign-in screen; returns the screen that waits for it. */
    private static Activity openGoogleSignIn(Activity login) {
        AppHost.click(login, R.id.signin_google);
        Activity google = AppHost.follow(login);
        assertTrue(google instanceof GoogleAuthorizeActivity);
        return google;
    }

    /** Chooses the account on Google's sign-in screen; returns the screen the app opens then. */
    private static Activity chooseAccount(Activity login, Activity google, String email) throws Exception {
        // The intent that GoogleAuthorizeActivity started is answered in Google's place with
        // RESULT_OK and an account for the given email and the name Ida.
        Intent signInScreen = shadowOf(google).getNextStartedActivity();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signInScreen.getAction());
        shadowOf(google).receiveResult(signInScreen, Activity.RESULT_OK, PlayServicesHost.signInResult(email, "Ida"));
        AppHost.waitFor(google::isFinishing, 10000);
        // The finished screen's result has to be handed to the login screen before the login
        // screen starts the next screen.
        AppHost.returnResult(google, login);
        return AppHost.follow(login);
    }

    @Test
    public void newGoogleAccountJoinsThroughThePrefilledSignUp() throws Exception {
        Activity login = AppHost.follow(AppHost.launch(LaunchActivity.class, null));
        Activity signup = chooseAccount(login, openGoogleSignIn(login), "google_ida@example.com");
        assertTrue(AppHost.server().log().contains("POST /api/v1/users/connect_with_google -> 200"));
        assertTrue(signup instanceof SignupActivity);
        assertEquals("google_ida@example.com", ((TextView) signup.findViewById(R.id.signup_email)).getText().toString());
        assertEquals("google_ida", ((TextView) signup.findViewById(R.id.username)).getText().toString());
        assertEquals(View.GONE, signup.findViewById(R.id.password).getVisibility());

        // A blank username is rejected on the field with error_cant_be_blank, and the sign-up
        // screen stays open.
        AppHost.type(signup, R.id.username, "");
        AppHost.click(signup, R.id.signup_button);
        assertEquals(signup.getString(R.string.error_cant_be_blank),
                ((TextView) signup.findViewById(R.id.username)).getError().toString());
        AppHost.type(signup, R.id.username, "google_ida_b");
        AppHost.click(signup, R.id.signup_button);
        AppHost.waitFor(signup::isFinishing, 10000);
        AppHost.returnResult(signup, login);

        User me = app().getMainUserManager().getUser();
        assertEquals("google_ida_b", me.getUsername());
        assertTrue(me.isGoogleConnected());
        // After the sign-up finishes, the user is stored as Google-connected, and the login screen
        // moves on to onboarding.
        assertTrue(AppHost.follow(login) instanceof OnBoardingActivity);
    }

    @Test
    public void existingAccountSignsInByItsGoogleEmail() throws Exception {
        AppHost.signUpOnServer("google_jo", "secret123");
        Activity login = AppHost.follow(AppHost.launch(LaunchActivity.class, null));
        assertTrue(chooseAccount(login, openGoogleSignIn(login), "google_jo@example.com") instanceof MainActivity);
        assertEquals("google_jo", app().getMainUserManager().getUser().getUsername());
        assertTrue(app().getMainUserManager().isLoggedIn());
    }

    @Test
    public void cancelledGoogleSignInLeavesTheLandingScreen() {
        Activity login = AppHost.follow(AppHost.launch(LaunchActivity.class, null));
        Activity google = openGoogleSignIn(login);
        // A cancelled result with no data finishes the Google screen at once, as the next
        // assertion checks without waiting.
        shadowOf(google).receiveResult(shadowOf(google).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(google.isFinishing());
        AppHost.returnResult(google, login);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(login.findViewById(R.id.signin_google).isEnabled());
        assertFalse(app().getMainUserManager().isLoggedIn());
    }
}
