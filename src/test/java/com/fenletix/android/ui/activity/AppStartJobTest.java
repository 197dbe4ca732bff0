/*
 * Launches LaunchActivity as the system would and checks the screen it forwards to. With no
 * session it opens login. With a stored session it opens onboarding until onboarding is marked
 * done, and then the main tabs. Server requests are checked only in the part of the log written
 * after the launch.
 */
package com.fenletix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.FenletixApp;
import com.fenletix.android.R;
import com.fenletix.android.api.response.SessionCreatedResponse;
import com.fenletix.android.ui.activity.login.LoginActivity;
import com.fenletix.android.ui.activity.onboarding.OnBoardingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start and the route LaunchActivity takes.
 */
public class AppStartJobTest extends JobTestBase {

    @Test
    public void aNewInstallFetchesSettingsAndOpensLogin() {
        // The log's size before the launch marks where this launch's requests begin, so earlier
        // entries are not counted.
        int before = AppHost.server().log().size();
        Activity screen = AppHost.follow(AppHost.launch(LaunchActivity.class, null));
        AppHost.waitFor(() -> AppHost.server().log().subList(before, AppHost.server().log().size()).stream()
                .anyMatch(line -> line.equals("GET /api/v1/settings -> 200")), 10000);

        assertTrue(screen instanceof LoginActivity);
        // The analytics session request is checked without its own wait, so it must already be
        // logged by the time the settings request has appeared.
        assertTrue(AppHost.server().log().subList(before, AppHost.server().log().size())
                .contains("POST /api/v1/analytics/sessions/create -> 200"));
    }

    @Test
    public void aStoredSessionOpensOnboardingUntilItIsCompleteThenTheTabs() throws Exception {
        FenletixApp app = (FenletixApp) RuntimeEnvironment.getApplication();
        AppHost.signUpOnServer("start_bea", "secret123");
        SessionCreatedResponse session = app.getAppComponent().getApiProvider().getSessionApi()
                .signIn("start_bea", "secret123", null);
        // The session is stored directly, without the login screen, as if an earlier run had
        // signed in.
        app.getMainUserManager().setSession(session.getAuthToken(), session.getMe());

        Activity onboarding = AppHost.follow(AppHost.launch(LaunchActivity.class, null));
        assertTrue(onboarding instanceof OnBoardingActivity);

        ((OnBoardingActivity) onboarding).getUserPreferences().markOnboardingDone();
        Activity main = AppHost.follow(AppHost.launch(LaunchActivity.class, null));
        assertTrue(main instanceof MainActivity);
        // The main screen's pager must hold four tabs.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount());
    }
}
