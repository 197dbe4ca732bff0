package com.fenletix.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.fenletix.android.AppHost;
import com.fenletix.android.navigation.PushIntentRouter;
import com.fenletix.android.ui.activity.ProfileActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Job 36: a push message that Firebase delivers to the signed-in app shows a notification; tapping
 * it opens the screen it is about and tells the server the push was opened.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Before
    public void bind() {
        AppHost.bindServices();
    }

    @Test
    public void aPushOpensItsScreen() throws Exception {
        AppHost.signUpOnServer("pushfan", "secret123");
        String fan = AppHost.api("GET", "users/pushfan", null, null).get("id").getAsString();
        AppHost.signUpOnServer("pushee", "secret123");
        Activity main = AppHost.signIn("pushee");

        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("title", "New follower").putExtra("text", "pushfan started following you")
                .putExtra("extra_data", "{\"campaign\":\"follow\",\"user_id\":\"" + fan + "\"}"));
        AppHost.idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("pushfan started following you", shadowOf(shown.get(0)).getContentText());

        shown.get(0).contentIntent.send();
        AppHost.idle();
        Activity router = AppHost.follow(main);
        assertTrue(router instanceof PushIntentRouter);
        AppHost.waitFor(() -> shadowOf(router).peekNextStartedActivity() != null, 10000);
        Activity profile = AppHost.follow(router);
        assertTrue(profile instanceof ProfileActivity);
        AppHost.waitFor(() -> AppHost.visibleTexts(profile).contains("pushfan"), 10000);
        AppHost.waitFor(() -> AppHost.server().log().contains("POST /api/v1/analytics/opened_push_notification -> 200"), 10000);
    }

    /** When the settings announce a newer release, the main screen offers the update; the store opens from it. */
    @Test
    public void aNewReleaseIsOffered() throws Exception {
        AppHost.server().release("2", "1");
        AppHost.signUpOnServer("updater", "secret123");
        Activity main = AppHost.signIn("updater");
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("A newer version of the app is available.", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }
}
