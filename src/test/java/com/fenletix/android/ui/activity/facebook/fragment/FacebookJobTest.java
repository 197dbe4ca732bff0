/*
 * Tests of joining and signing in with Facebook, from the launch screen through the app's Facebook
 * screen to the next screen. connectWithFacebook drives that path: it clicks the button, answers
 * the SDK's login activity with a token built here, waits for the Facebook screen to finish and
 * follows whatever opens next. A token the server does not know leads to a prefilled sign-up; a
 * token already joined on the server, posted here as another device would, leads straight to main.
 * A cancelled login leaves the landing screen usable. A token changed while signed in must be sent
 * to the server once. The current SDK token is static, so it is cleared after each test.
 */
package com.fenletix.android.ui.activity.facebook.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.login.FacebookLoginAnswer;
import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.FenletixApp;
import com.fenletix.android.R;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.activity.LaunchActivity;
import com.fenletix.android.ui.activity.MainActivity;
import com.fenletix.android.ui.activity.login.SignupActivity;
import com.fenletix.android.ui.activity.onboarding.OnBoardingActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

public class FacebookJobTest extends JobTestBase {

    @After
    public void logOutOfFacebook() {
        // AccessToken's current token is process-wide, so clearing it keeps one test's session
        // from reaching the next test.
        AccessToken.setCurrentAccessToken(null);
    }

    /** The token a person's Facebook login gives this app. */
    private static AccessToken facebookToken(String token) {
        // Grants public_profile and email with nothing declined or expired; the token and its data
        // access both expire one hour from now, so the SDK treats the session as live.
        return new AccessToken(token, FacebookSdk.getApplicationId(), "fb-" + token,
                Arrays.asList("public_profile", "email"), Collections.emptyList(), Collections.emptyList(),
                AccessTokenSource.FACEBOOK_APPLICATION_NATIVE, new Date(System.currentTimeMillis() + 3600_000L),
                new Date(), new Date(System.currentTimeMillis() + 3600_000L));
    }

    /** Taps the Facebook button and answers the Facebook login with the token; returns the screen the login opens. */
    private static Activity connectWithFacebook(Activity login, String token) {
        AppHost.click(login, R.id.connect_facebook);
        Activity facebook = AppHost.follow(login);
        assertTrue(facebook instanceof FacebookActionActivity);
        Intent loginScreen = shadowOf(facebook).getNextStartedActivity();
        // The Facebook screen must have started the SDK's FacebookActivity; that intent is then
        // answered with RESULT_OK and the token.
        assertEquals(FacebookActivity.class.getName(), loginScreen.getComponent().getClassName());
        shadowOf(facebook).receiveResult(loginScreen, Activity.RESULT_OK,
                FacebookLoginAnswer.withToken(loginScreen, facebookToken(token)));
        AppHost.waitFor(facebook::isFinishing, 10000);
        // The result is passed back to the login screen before following, so the next screen is
        // the one the login result opens.
        AppHost.returnResult(facebook, login);
        return AppHost.follow(login);
    }

    @Test
    public void newFacebookAccountJoinsThroughThePrefilledSignUp() {
        Activity login = AppHost.follow(AppHost.launch(LaunchActivity.class, null));
        Activity signup = connectWithFacebook(login, "fbtoken-fay");
        assertTrue(AppHost.server().log().contains("POST /api/v1/users/connect_with_fb -> 200"));
        assertTrue(signup instanceof SignupActivity);
        // The server answers an unknown token with a generated username, which must start with
        // "user" and which the user may change.
        assertTrue(((TextView) signup.findViewById(R.id.username)).getText().toString().startsWith("user"));
        // A Facebook sign-up hides the password field, so the form can be sent without one.
        assertEquals(android.view.View.GONE, signup.findViewById(R.id.password).getVisibility());

        AppHost.click(signup, R.id.signup_button);
        // A first submit with no email must be refused with the can't-be-blank error on the email
        // field.
        assertEquals(signup.getString(R.string.error_cant_be_blank),
                ((TextView) signup.findViewById(R.id.signup_email)).getError().toString());
        AppHost.type(signup, R.id.signup_email, "facebook_fay@example.com");
        AppHost.type(signup, R.id.username, "facebook_fay");
        AppHost.click(signup, R.id.signup_button);
        AppHost.waitFor(signup::isFinishing, 10000);
        AppHost.returnResult(signup, login);

        // The signed-in user is read from the app's user manager, which the finished sign-up must
        // have filled.
        User me = ((FenletixApp) RuntimeEnvironment.getApplication()).getMainUserManager().getUser();
        assertEquals("facebook_fay", me.getUsername());
        assertTrue(me.isFbConnected());
        assertTrue(AppHost.follow(login) instanceof OnBoardingActivity);
    }

    /** Another device joined with this Facebook token. */
    private static void joinOnServerWithFacebook(String username, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppHost.server().getUrl() + "users").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // The JSON is built by string concatenation with no escaping, so username and token must
        // not contain quotes or backslashes; the email is the username at example.com.
        connection.getOutputStream().write(("{\"user\":{\"username\":\"" + username + "\",\"email\":\"" + username
                + "@example.com\"},\"fb\":{\"access_token\":\"" + token + "\"}}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, connection.getResponseCode());
    }

    @Test
    public void connectedAccountSignsStraightInToMain() throws Exception {
        joinOnServerWithFacebook("facebook_gus", "fbtoken-gus");
        Activity login = AppHost.follow(AppHost.launch(LaunchActivity.class, null));
        // The token was already joined by joinOnServerWithFacebook, so the login goes straight to
        // main with no sign-up form.
        assertTrue(connectWithFacebook(login, "fbtoken-gus") instanceof MainActivity);
        FenletixApp app = (FenletixApp) RuntimeEnvironment.getApplication();
        assertEquals("facebook_gus", app.getMainUserManager().getUser().getUsername());
        assertTrue(app.getMainUserManager().isLoggedIn());
    }

    @Test
    public void cancelledFacebookLoginLeavesTheLandingScreen() {
        Activity login = AppHost.follow(AppHost.launch(LaunchActivity.class, null));
        AppHost.click(login, R.id.connect_facebook);
        // The button stays disabled from the click until the login result comes back, so it can't
        // start a second login.
        assertFalse(login.findViewById(R.id.connect_facebook).isEnabled());
        Activity facebook = AppHost.follow(login);
        Intent loginScreen = shadowOf(facebook).getNextStartedActivity();
        shadowOf(facebook).receiveResult(loginScreen, Activity.RESULT_CANCELED, null);
        // Checked at once, without waiting: a cancelled login must finish the Facebook screen
        // right away.
        assertTrue(facebook.isFinishing());
        AppHost.returnResult(facebook, login);
        // After a cancel, the login screen must start nothing and turn the button back on.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(login.findViewById(R.id.connect_facebook).isEnabled());
        assertFalse(((FenletixApp) RuntimeEnvironment.getApplication()).getMainUserManager().isLoggedIn());
    }

    @Test
    public void tokenRefreshedWhileSignedInIsSentToTheServer() throws Exception {
        AppHost.signUpOnServer("facebook_hal", "secret123");
        assertTrue(AppHost.signInFromStart("facebook_hal") instanceof MainActivity);

        String sent = "PUT /api/v1/users/me/fb_access_token -> 200";
        // Counts earlier PUTs of the token, such as one from sign-in, so the wait looks only for
        // the one this change causes.
        long before = AppHost.server().log().stream().filter(sent::equals).count();
        AccessToken.setCurrentAccessToken(facebookToken("fbtoken-hal"));
        // Waits for exactly one more PUT; a second send would keep the count at before + 2 and the
        // wait would time out.
        AppHost.waitFor(() -> AppHost.server().log().stream().filter(sent::equals).count() == before + 1, 10000);
    }
}
