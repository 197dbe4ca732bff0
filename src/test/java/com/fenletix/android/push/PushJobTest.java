/*
 * Each test stands in for an outside event: a Firebase push broadcast, a token refresh, a queued
 * Appboy message or a release announced by the server. It then follows what the app does through
 * the notification manager, job scheduler and dialog shadows. Dialogs are matched by their message
 * text among those Robolectric records as shown. Screens the app starts are taken up one after
 * another from the activity that started them. Effects on the server are checked in the
 * replacement server's log, whose lines read as method, path, an arrow and the status.
 */
package com.fenletix.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.appboy.models.IInAppMessage;
import com.appboy.ui.inappmessage.AppboyInAppMessageManager;
import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.navigation.PushIntentRouter;
import com.fenletix.android.push.firebase.FenletixInstanceIDListenerService;
import com.fenletix.android.push.firebase.RegistrationIntentService;
import com.fenletix.android.ui.activity.LaunchActivity;
import com.fenletix.android.ui.activity.ProfileActivity;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A push message that Firebase delivers to the signed-in app shows a notification; tapping
 * it opens the screen it is about and tells the server the push was opened. The startup prompts and
 * Appboy's in-app messages show over the signed-in main screen.
 */
public class PushJobTest extends JobTestBase {

    /** The dialog with the message that is showing, or null. */
    private static Dialog shown(String text) {
        // The isShowing check leaves out any recorded dialog that is no longer on screen. The null
        // check skips dialogs that have no standard message view instead of throwing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && message != null && text.equals(message.getText().toString())) {
                return dialog;
            }
        }
        // Null when nothing matches; the in-app message test uses this to prove the message is not
        // shown before sign-in.
        return null;
    }

    private static Dialog waitForDialog(String text) {
        AppHost.waitFor(() -> shown(text) != null, 10000);
        // The dialog is looked up again because the wait keeps only the condition's result.
        // Callers cast the result to AlertDialog to reach its buttons.
        return shown(text);
    }

    @Test
    public void aPushOpensItsScreen() throws Exception {
        AppHost.signUpOnServer("pushfan", "secret123");
        // The follower's id goes into the push's extra_data as user_id, and the tap is expected to
        // open that user's profile.
        String fan = AppHost.api("GET", "users/pushfan", null, null).get("id").getAsString();
        AppHost.signUpOnServer("pushee", "secret123");
        Activity main = AppHost.signIn("pushee");

        Context app = RuntimeEnvironment.getApplication();
        // The broadcast uses the action Firebase delivers messages with. Setting the package
        // limits delivery to this app's receivers. The title, text and extra_data extras carry
        // what the notification and its tap use.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("title", "New follower").putExtra("text", "pushfan started following you")
                .putExtra("extra_data", "{\"campaign\":\"follow\",\"user_id\":\"" + fan + "\"}"));
        AppHost.idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification must result, and its content text comes from the "text" extra.
        assertEquals(1, shown.size());
        assertEquals("pushfan started following you", shadowOf(shown.get(0)).getContentText());

        // Sending the content intent acts as the tap. It starts PushIntentRouter first, which then
        // starts the profile, so two follows are needed.
        shown.get(0).contentIntent.send();
        AppHost.idle();
        Activity router = AppHost.follow(main);
        assertTrue(router instanceof PushIntentRouter);
        AppHost.waitFor(() -> shadowOf(router).peekNextStartedActivity() != null, 10000);
        Activity profile = AppHost.follow(router);
        assertTrue(profile instanceof ProfileActivity);
        AppHost.waitFor(() -> AppHost.visibleTexts(profile).contains("pushfan"), 10000);
        // Opening the push must also be reported to the server's opened_push_notification
        // endpoint.
        AppHost.waitFor(() -> AppHost.server().log().contains("POST /api/v1/analytics/opened_push_notification -> 200"), 10000);
    }

    /** When the settings announce a newer release, the main screen offers the update; the store opens from it. */
    @Test
    public void aNewReleaseIsOffered() throws Exception {
        // The server's settings announce a newer release before sign-in, so the update prompt
        // appears over the signed-in main screen.
        AppHost.server().release("2", "1");
        AppHost.signUpOnServer("updater", "secret123");
        Activity main = AppHost.signIn("updater");
        AlertDialog prompt = (AlertDialog) waitForDialog("A newer version of the app is available.");
        // The positive button must start a VIEW intent. Only its action is checked, not the
        // target.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    /** An in-app message that Appboy delivers before sign-in waits, then shows over the signed-in app and opens its link. */
    @Test
    public void anInAppMessageWaitsForTheSignIn() throws Exception {
        // The message is queued with Appboy's manager before any screen exists. The anonymous
        // message defines only its text, link and an empty extras map.
        AppboyInAppMessageManager.getInstance().addInAppMessage(new IInAppMessage() {
            public String getMessage() {
                return "Summer sale starts now";
            }

            public Uri getUri() {
                return Uri.parse("https://shopnet.example/sales");
            }

            public Map<String, String> getExtras() {
                return Collections.emptyMap();
            }
        });
        // Launching and following to the signed-out screen gives the app a chance to show the
        // message. The assertion that follows expects it to be held back.
        AppHost.follow(AppHost.launch(LaunchActivity.class, null));
        assertNull(shown("Summer sale starts now"));
        AppHost.signUpOnServer("reader", "secret123");
        Activity main = AppHost.signIn("reader");
        AlertDialog message = (AlertDialog) waitForDialog("Summer sale starts now");
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // The message's link must be the data of the activity the positive button starts.
        assertEquals(Uri.parse("https://shopnet.example/sales"), shadowOf(main).getNextStartedActivity().getData());
    }

    /** The token Firebase issues to the device is registered for the user who signs in on it. */
    @Test
    public void theDeviceTokenReachesTheServer() throws Exception {
        // The token refresh reaches the listener service before any user signs in, so the token
        // has to be kept until there is a user to register it for.
        Robolectric.buildService(FenletixInstanceIDListenerService.class, new Intent(FirebaseInstanceIdService.ACTION_TOKEN_REFRESH)
                .putExtra(FirebaseInstanceIdService.EXTRA_TOKEN, "device-token-1")).create().startCommand(0, 1);
        AppHost.signUpOnServer("tokened", "secret123");
        AppHost.signIn("tokened");
        JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // After sign-in, a registration job must be pending under
        // RegistrationIntentService.JOB_ID. If none is pending, the next line ends the test with
        // an exception.
        JobInfo job = scheduler.getPendingJob(RegistrationIntentService.JOB_ID);
        assertEquals(RegistrationIntentService.class.getName(), job.getService().getClassName());

        // The scheduler runs the job's work in the service.
        Method work = RegistrationIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        // onHandleWork is called by reflection on a freshly set-up service with an empty intent,
        // so the job runs here instead of through the scheduler.
        work.setAccessible(true);
        work.invoke(Robolectric.setupService(RegistrationIntentService.class), new Intent());
        // The log is read at once, with no wait, so the push_token request must have completed
        // inside the reflective call.
        assertTrue(AppHost.server().log().contains("POST /api/v1/users/me/push_token -> 200"));
    }
}
