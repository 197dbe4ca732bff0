/*
 * Covers joining from the login screen's join button with three cases. The first is a full sign-up
 * that ends on onboarding. The second is form validation that stops any request from being sent.
 * The third is a server refusal shown in an alert. count tallies server log lines by prefix, so a
 * test can take a count before an action and compare it after. typeUsername uses count to wait for
 * the lookup the app makes as a name is typed, then waits for the field's icon that shows the
 * result.
 */
package com.fenletix.android.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.FenletixApp;
import com.fenletix.android.R;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.activity.LaunchActivity;
import com.fenletix.android.ui.activity.onboarding.OnBoardingActivity;
import com.fenletix.android.ui.view.SigninEditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SignUpJobTest extends JobTestBase {

    private static Activity openSignup(Activity login) {
        AppHost.click(login, R.id.join);
        Activity signup = AppHost.follow(login);
        assertTrue(signup instanceof SignupActivity);
        return signup;
    }

    /**
     * Earlier matching lines from setup cancel out, because callers compare a count taken before
     * an action with one taken after.
     */
    private static long count(String prefix) {
        return AppHost.server().log().stream().filter(l -> l.startsWith(prefix)).count();
    }

    /** Types a username and waits for the app's lookup of it to come back. */
    private static void typeUsername(Activity signup, String username) {
        // Taking the count first means only a lookup caused by this typing ends the wait, not one
        // made earlier.
        long lookups = count("GET /api/v1/registration/lookup");
        AppHost.type(signup, R.id.username, username);
        AppHost.waitFor(() -> count("GET /api/v1/registration/lookup") > lookups, 10000);
        // Index 2 of getCompoundDrawables is the right-hand drawable. Once it is set, the lookup's
        // result has been drawn on the field.
        AppHost.waitFor(() -> ((SigninEditText) signup.findViewById(R.id.username)).getCompoundDrawables()[2] != null, 10000);
    }

    @Test
    public void joinWithEmailStoresSessionAndOpensOnboarding() {
        Activity login = AppHost.follow(AppHost.launch(LaunchActivity.class, null));
        Activity signup = openSignup(login);
        AppHost.type(signup, R.id.signup_email, "signup_bea@example.com");
        typeUsername(signup, "signup_bea");
        AppHost.type(signup, R.id.password, "secret123");
        AppHost.type(signup, R.id.age_edit_text, "30");
        AppHost.click(signup, R.id.btnGenderMale);
        AppHost.click(signup, R.id.signup_button);
        // Success finishes the sign-up screen, and the 200 on POST /api/v1/users shows the account
        // was created.
        AppHost.waitFor(signup::isFinishing, 10000);
        assertTrue(AppHost.server().log().contains("POST /api/v1/users -> 200"));

        // Once login gets the result, the stored user has the typed name and the gender from the
        // male button. Login then opens onboarding, not main.
        AppHost.returnResult(signup, login);
        FenletixApp app = (FenletixApp) RuntimeEnvironment.getApplication();
        User me = app.getMainUserManager().getUser();
        assertEquals("signup_bea", me.getUsername());
        assertEquals("male", me.getGender());
        assertTrue(app.getMainUserManager().isLoggedIn());
        assertTrue(AppHost.follow(login) instanceof OnBoardingActivity);
    }

    /**
     * Returns null when the field shows no error, so assertEquals fails with a readable message
     * instead of throwing.
     */
    private static String error(Activity signup, int field) {
        CharSequence error = ((TextView) signup.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void takenUsernameAndMistypedFieldsShowBeforeAnythingIsSent() throws Exception {
        // The username is taken on the server before it is typed, so all four bad fields can be
        // checked from one click.
        AppHost.signUpOnServer("signup_taken", "secret123");
        Activity signup = openSignup(AppHost.follow(AppHost.launch(LaunchActivity.class, null)));
        AppHost.type(signup, R.id.signup_email, "dee@example");
        typeUsername(signup, "signup_taken");
        AppHost.type(signup, R.id.password, "abc");
        AppHost.type(signup, R.id.age_edit_text, "12");
        // The trailing space keeps sub-paths out of the count. For example, "POST
        // /api/v1/users/sign_in" does not match, so only user creation is counted.
        long posts = count("POST /api/v1/users ");
        AppHost.click(signup, R.id.signup_button);

        assertEquals(signup.getString(R.string.error_is_invalid), error(signup, R.id.signup_email));
        assertEquals("Username is already taken", error(signup, R.id.username));
        assertEquals(signup.getString(R.string.error_password_too_short), error(signup, R.id.password));
        // An age of 12 is refused, with the required age formatted as 13.
        assertEquals(signup.getString(R.string.error_user_under_required_age, "13"), error(signup, R.id.age_edit_text));
        // The sleep and idle let any stray request reach the log, so an unchanged count means
        // nothing was posted.
        Thread.sleep(300);
        AppHost.idle();
        assertEquals(posts, count("POST /api/v1/users "));
        assertFalse(signup.isFinishing());
    }

    @Test
    public void anEmailTheServerRefusesIsShownAndTheFormStays() throws Exception {
        // A fresh username is paired with the email of an existing account, so the email clash is
        // the only thing the server refuses, with 422.
        AppHost.signUpOnServer("signup_eve", "secret123");
        Activity signup = openSignup(AppHost.follow(AppHost.launch(LaunchActivity.class, null)));
        AppHost.type(signup, R.id.signup_email, "signup_eve@example.com");
        typeUsername(signup, "signup_eve2");
        AppHost.type(signup, R.id.password, "secret123");
        AppHost.type(signup, R.id.age_edit_text, "41");
        AppHost.click(signup, R.id.signup_button);
        AppHost.waitFor(() -> AppHost.server().log().contains("POST /api/v1/users -> 422"), 10000);
        // The wait needs an AlertDialog that is showing, not just the latest dialog. Its message
        // is the server's text, and the user stays signed out.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Email is already taken", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertFalse(signup.isFinishing());
        assertFalse(((FenletixApp) RuntimeEnvironment.getApplication()).getMainUserManager().isLoggedIn());
    }
}
