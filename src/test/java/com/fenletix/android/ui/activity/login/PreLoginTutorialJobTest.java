/*
 * Tests the tutorial shown before sign-in and the reminders it schedules. On a first start the
 * login screen shows a three-page tutorial; reaching its last page must schedule three alarms,
 * each opening LaunchActivity with the local push extra more than an hour ahead. A second start
 * must show no tutorial and add no alarms. Signing in must cancel them all. Alarm state is read
 * through Robolectric's alarm manager shadow, which keeps the scheduled alarms across both
 * launches in the test.
 */
package com.fenletix.android.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.R;
import com.fenletix.android.ui.activity.LaunchActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class PreLoginTutorialJobTest extends JobTestBase {

    /**
     * Reads the shadow of the application's AlarmManager each time, so every check sees the alarms
     * scheduled up to that point.
     */
    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void tutorialShownOnceAndRemindersOpenTheAppUntilSignIn() throws Exception {
        Activity login = AppHost.follow(AppHost.launch(LaunchActivity.class, null));
        Fragment tutorial = ((LoginActivity) login).getSupportFragmentManager().findFragmentByTag("fragment_tutorial");
        assertTrue(tutorial.isVisible());
        ViewPager pages = tutorial.getView().findViewById(R.id.viewPager);
        assertEquals(3, pages.getAdapter().getCount());
        // Moves to index 2, the last of the three pages.
        pages.setCurrentItem(2);
        AppHost.idle();

        AppHost.waitFor(() -> alarms().getScheduledAlarms().size() == 3, 5000);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // The saved intent of each alarm's PendingIntent is the screen it will open.
            Intent opens = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(LaunchActivity.class.getName(), opens.getComponent().getClassName());
            assertEquals("local_push_extra", opens.getStringExtra("local_push_extra"));
            // Each reminder must be set more than one hour ahead of now.
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 60 * 60 * 1000L);
        }

        AppHost.click(login, R.id.prelogin_tutorial_getstarted);
        assertTrue(tutorial.isHidden());

        // The next start shows no tutorial and schedules no second set of reminders.
        Activity again = AppHost.follow(AppHost.launch(LaunchActivity.class, null));
        assertNull(((LoginActivity) again).getSupportFragmentManager().findFragmentByTag("fragment_tutorial"));
        // Still 3: the second start must not schedule the reminders again.
        assertEquals(3, alarms().getScheduledAlarms().size());

        AppHost.signUpOnServer("tutorial_cat", "secret123");
        AppHost.click(again, R.id.sign_in);
        Activity signIn = AppHost.follow(again);
        AppHost.type(signIn, R.id.username, "tutorial_cat");
        AppHost.type(signIn, R.id.password, "secret123");
        AppHost.click(signIn, R.id.login);
        AppHost.waitFor(signIn::isFinishing, 10000);
        AppHost.returnResult(signIn, again);
        // A sign-in must cancel every reminder, so the list of scheduled alarms must become empty.
        AppHost.waitFor(() -> alarms().getScheduledAlarms().isEmpty(), 5000);
    }
}
