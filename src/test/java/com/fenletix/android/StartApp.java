package com.fenletix.android;

import android.app.Activity;

import com.fenletix.android.ui.activity.LaunchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, run the way Android runs it (README: "Start"): the replacement API server,
 * FenletixApp created from the manifest, LaunchActivity launched, and the screen it opens followed.
 * Prints that screen's class and visible texts and writes target/start.png. Not part of the test
 * suite: run it with -Dtest=StartApp. With -Dstart.user=NAME, NAME signs up on the server and the
 * app holds that session (signed in through the app's session API) before it starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void startServer() throws Exception {
        System.out.println("API server: " + AppHost.startServer().printLog(true).getUrl());
    }

    @Test
    public void start() throws Exception {
        AppHost.bindServices();
        String user = System.getProperty("start.user");
        if (user != null) {
            FenletixApp app = (FenletixApp) org.robolectric.RuntimeEnvironment.getApplication();
            AppHost.signUpOnServer(user, "secret123");
            com.fenletix.android.api.response.SessionCreatedResponse session =
                    app.getAppComponent().getApiProvider().getSessionApi().signIn(user, "secret123", null);
            app.getMainUserManager().setSession(session.getAuthToken(), session.getMe());
        }
        Activity launch = AppHost.launch(LaunchActivity.class, null);
        AppHost.idle();
        Activity screen = AppHost.follow(launch);
        if (screen == null) {
            screen = launch;
        }
        // The start's own calls (settings, analytics) finish before the screen is shown.
        AppHost.waitFor(() -> AppHost.server().log().stream().anyMatch(l -> l.startsWith("GET /api/v1/settings")), 10000);
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Texts: " + AppHost.visibleTexts(screen));
        AppHost.screenshot(screen, "target/start.png");
        System.out.println("Picture: target/start.png");
    }
}
