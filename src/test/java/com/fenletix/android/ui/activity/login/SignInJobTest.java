/*
 * Drives the sign-in and password-reset screens end to end against the server that AppHost
 * reaches. Each test seeds what it needs with signUpOnServer, launches LaunchActivity and taps
 * through to the screen under test. It then checks the server log, the alert shown and the
 * application's main user manager. openSignIn and alertMessage are shared by the last three tests.
 * Those tests wait for the server's log line before calling alertMessage, so the alert it waits
 * for answers the request.
 */
package com.fenletix.android.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.FenletixApp;
import com.fenletix.android.R;
import com.fenletix.android.ui.activity.FragmentHandlerActivity;
import com.fenletix.android.ui.activity.FragmentPasswordReset;
import com.fenletix.android.ui.activity.LaunchActivity;
import com.fenletix.android.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SignInJobTest extends JobTestBase {

    @Test
    public void signInFromLoginOpensMainSignedIn() throws Exception {
        AppHost.signUpOnServer("signin_ann", "secret123");
        // With no user signed in, launching lands on LoginActivity; the assertion confirms this
        // before the test relies on its sign_in button.
        Activity login = AppHost.follow(AppHost.launch(LaunchActivity.class, null));
        assertTrue(login instanceof LoginActivity);

        AppHost.click(login, R.id.sign_in);
        Activity signIn = AppHost.follow(login);
        AppHost.type(signIn, R.id.username, "signin_ann");
        AppHost.type(signIn, R.id.password, "secret123");
        AppHost.click(signIn, R.id.login);
        // Only a successful sign-in finishes the screen, so isFinishing marks the end of the
        // request. returnResult then delivers the result to login, whose next started activity is
        // checked to be MainActivity.
        AppHost.waitFor(signIn::isFinishing, 10000);
        AppHost.returnResult(signIn, login);

        // The session is read from the application object, so the test proves the user was stored
        // and not only shown.
        FenletixApp app = (FenletixApp) RuntimeEnvironment.getApplication();
        assertEquals("signin_ann", app.getMainUserManager().getUser().getUsername());
        assertTrue(AppHost.follow(login) instanceof MainActivity);
    }

    /**
     * Takes the same route as the first test up to the sign-in screen, but without the
     * LoginActivity check.
     */
    private static Activity openSignIn() {
        Activity login = AppHost.follow(AppHost.launch(LaunchActivity.class, null));
        AppHost.click(login, R.id.sign_in);
        return AppHost.follow(login);
    }

    /** The message of the alert that the screen shows (after its progress dialog). */
    private static String alertMessage() {
        // Testing for the androidx AlertDialog skips a progress dialog, which is an android.app
        // dialog. The message is read from the standard android.R.id.message view.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStays() throws Exception {
        AppHost.signUpOnServer("signin_bo", "secret123");
        Activity signIn = openSignIn();
        // With both fields empty, the error is read straight after the click with no wait, so the
        // blank check runs on the form itself.
        AppHost.click(signIn, R.id.login);
        assertEquals(signIn.getString(R.string.error_cant_be_blank), ((TextView) signIn.findViewById(R.id.password)).getError().toString());

        AppHost.type(signIn, R.id.username, "signin_bo");
        AppHost.type(signIn, R.id.password, "wrong-one");
        AppHost.click(signIn, R.id.login);
        // Waiting for the 403 line first means the alert read next is the answer, and its text is
        // the server's own message.
        AppHost.waitFor(() -> AppHost.server().log().contains("POST /api/v1/users/sign_in -> 403"), 10000);
        assertEquals("Invalid username, email or password", alertMessage());
        // After a refused sign-in, the screen stays open and no user is logged in.
        assertFalse(signIn.isFinishing());
        assertFalse(((FenletixApp) RuntimeEnvironment.getApplication()).getMainUserManager().isLoggedIn());
    }

    @Test
    public void forgotPasswordSendsTheResetAndConfirms() throws Exception {
        AppHost.signUpOnServer("signin_cy", "secret123");
        Activity signIn = openSignIn();
        AppHost.click(signIn, R.id.password_reset);
        Activity reset = AppHost.follow(signIn);
        // The reset screen is a FragmentHandlerActivity whose first fragment is the reset form.
        assertTrue(((FragmentHandlerActivity) reset).getSupportFragmentManager().getFragments().get(0) instanceof FragmentPasswordReset);

        // The button starts disabled on an empty field. An address with no dot after the @ enables
        // it, but the click only sets the invalid error.
        assertFalse(reset.findViewById(R.id.reset).isEnabled());
        AppHost.type(reset, R.id.email, "signin_cy@example");
        AppHost.click(reset, R.id.reset);
        assertEquals(reset.getString(R.string.error_is_invalid), ((TextView) reset.findViewById(R.id.email)).getError().toString());

        // The spaces around the address do not stop it being accepted and sent.
        AppHost.type(reset, R.id.email, " signin_cy@example.com ");
        AppHost.click(reset, R.id.reset);
        AppHost.waitFor(() -> AppHost.server().log().contains("POST /api/v1/passwords/reset -> 200"), 10000);
        // success_password_reset is formatted with an empty argument, which matches the text the
        // alert shows.
        assertEquals(reset.getString(R.string.success_password_reset, ""), alertMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's handling run before the screen is checked to be
        // finishing.
        AppHost.idle();
        assertTrue(reset.isFinishing());
    }

    @Test
    public void resetForAnUnknownEmailShowsTheServersError() {
        // No account is seeded, so the email matches nobody. The server answers 404, and its text
        // is shown while the screen stays open.
        Activity signIn = openSignIn();
        AppHost.click(signIn, R.id.password_reset);
        Activity reset = AppHost.follow(signIn);
        AppHost.type(reset, R.id.email, "signin_nobody@example.com");
        AppHost.click(reset, R.id.reset);
        AppHost.waitFor(() -> AppHost.server().log().contains("POST /api/v1/passwords/reset -> 404"), 10000);
        assertEquals("No account uses that email", alertMessage());
        assertFalse(reset.isFinishing());
    }
}
