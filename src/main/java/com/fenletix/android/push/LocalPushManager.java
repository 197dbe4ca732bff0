package com.fenletix.android.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fenletix.android.pref.SystemPreferences;
import com.fenletix.android.ui.activity.LaunchActivity;

/**
 * Reminders for people who installed the app and have not signed in: alarms that open
 * LaunchActivity some days later. They are set once, and cancelled after login.
 */
public class LocalPushManager {
    private static final String LOCAL_PUSH_EXTRA = "local_push_extra";
    private static final long DAY_MILLIS = 24L * 60L * 60L * 1000L;
    /**
     * Days after the first visit of the login screen on which a reminder opens the app.
     */
    private static final int[] REMINDER_DAYS = {1, 3, 7};

    public void schedulePreLoginNotifications(Context context, SystemPreferences systemPreferences) {
        if (systemPreferences.isPreLoginAlarmsEnabled()) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (int i = 0; i < REMINDER_DAYS.length; i++) {
            alarmManager.set(AlarmManager.RTC, now + REMINDER_DAYS[i] * DAY_MILLIS, createPendingIntent(context, i));
        }
        systemPreferences.enablePreLoginAlarms();
    }

    public void cancelRegisteredAlarms(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        for (int i = 0; i < REMINDER_DAYS.length; i++) {
            PendingIntent pendingIntent = createPendingIntent(context, i);
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    private PendingIntent createPendingIntent(Context context, int requestCode) {
        Intent intent = LaunchActivity.createIntent(context, LOCAL_PUSH_EXTRA);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
