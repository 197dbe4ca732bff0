/*
 * Decides which single dialog, if any, an activity should show: a forced or optional app update, a
 * rate-the-app prompt or a follow-on-Instagram prompt. Counters in UserPreferences drive the rate
 * and Instagram prompts. Each foreground event raises them for signed-in users, a value above zero
 * makes checkDialog build the prompt, -10 restarts the wait after a later choice, and -100 stops
 * it for good. The update dialog depends on version numbers from SettingsManager and on its own
 * count. checkDialog only builds a dialog; showing it is left to the caller.
 */
package com.fenletix.android.manager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.util.Log;
import android.view.View;

import com.fenletix.android.R;
import com.fenletix.android.Utils;
import com.fenletix.android.events.MovedToForegroundEvent;
import com.fenletix.android.model.Settings;
import com.fenletix.android.pref.UserPreferences;
import com.fenletix.android.tracker.EventTracker;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.util.InstagramShareUtil;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PopupManager {

    @Inject
    UserPreferences userPreferences;
    @Inject
    MainUserManager mainUserManager;
    @Inject
    SettingsManager settingsManager;
    @Inject
    EventTracker eventTracker;
    @Inject
    Context context;

    public PopupManager() {
        // Registers with the default EventBus during construction, before any injected field is
        // set.
        EventBus.getDefault().register(this);
    }

    public void onEvent(MovedToForegroundEvent event) {
        updateDialogCounts();
    }

    /**
     * Raised only for authenticated users, and never once it holds -100. Example: after a later
     * choice sets -10, ten signed-in foregrounds bring it to 0 and the eleventh to 1, the first
     * value that shows the prompt. While the prompt goes unanswered the count keeps climbing and
     * the prompt keeps showing.
     */
    public void updateDialogCounts() {
        //Rate the app
        //-100 means the user answered the dialog for good, so the countdown stops
        int count = userPreferences.getRateDialogCountdown();
        if (count != -100 && mainUserManager.isAuthenticated()) {
            count++;
            userPreferences.setRateDialogCountdown(count);
        }

        //Follow Instagram
        //Same strategy as rate the app dialog
        count = userPreferences.getFollowInstagramDialogCount();
        if (count != -100 && mainUserManager.isAuthenticated()) {
            count++;
            userPreferences.setFollowInstagramDialogCount(count);
        }

        //Version update dialog
        userPreferences.resetUpdateDialogCount();
    }


    /**
     * The order sets priority: update first, then rate, then Instagram. At most one dialog comes
     * back, or null when none applies.
     */
    public Dialog checkDialog(BaseActivity activity) {
        Dialog dialog = checkUpdateDialog(activity);
        if (dialog == null) {
            dialog = checkRateDialog(activity);
        }
        if (dialog == null) {
            dialog = checkFollowInstagram(activity);
        }
        return dialog;
    }

    private Dialog checkUpdateDialog(final BaseActivity activity) {
        Dialog dialog = null;
        Integer appVersion = Utils.getCurrentAppVersion(activity);

        // An app version of 0 skips every update check, and null is returned.
        if (appVersion != 0) {
            Settings settings = settingsManager.getSettings();
            Integer minVersion = settings.getMinSupportedVersionInt();
            Integer currentVersion = settings.getCurrentVersionInt();

            boolean isForcedUpdate = false;
            boolean isOptionalUpdate = false;

            // Either bound may be missing from settings. Example: app 40, minimum 42 and current
            // 45 make both flags true, and the forced dialog is built; app 43 gives only the
            // optional one; app 45 or later gives none.
            if (minVersion != null &&  appVersion < minVersion) {
                isForcedUpdate = true;
            }

            if (currentVersion != null && appVersion < currentVersion) {
                isOptionalUpdate = true;
            }

            boolean showDialog = isForcedUpdate || isOptionalUpdate;

            // The -100 suppression also applies to the forced dialog.
            if (showDialog) {
                int updateCount = userPreferences.getUpdateDialogCount();
                // -100 prevents user from seeing this dialog
                if (updateCount == -100) {
                    showDialog = false;
                }
            }

            if (showDialog) {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // -100 is stored only after the store opens. If no activity handles the
                        // market link, the failure is logged and the count is left unchanged.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(Utils.getMarketUrl()));
                            activity.startActivity(intent);
                            eventTracker.trackTappedUpdate();
                            userPreferences.setUpdateDialogCount(-100);
                        } catch (ActivityNotFoundException e) {
                            Log.e("Settings", "Failed to open update url " + e.getMessage());
                        }
                    }
                };

                if (isForcedUpdate) {
                    AlertDialog mandatoryDialog = new AlertDialog.Builder(activity).create();
                    mandatoryDialog.setMessage(settings.getForceUpdateMessageBody());
                    mandatoryDialog.setTitle(settings.getForceUpdateMessageTitle());
                    // Not cancelable, and any dismissal ends the process. That includes the
                    // dismissal that follows a tap on the update button, so this build cannot be
                    // used past this dialog.
                    mandatoryDialog.setCancelable(false);
                    String title = context.getResources().getString(R.string.update_button_title);
                    mandatoryDialog.setButton(AlertDialog.BUTTON_POSITIVE, title, listener);
                    mandatoryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Process.killProcess(Process.myPid());
                        }
                    });
                    dialog = mandatoryDialog;
                } else if (isOptionalUpdate) {
                    AlertDialog optionalUpdateDialog = new AlertDialog.Builder(activity).create();
                    optionalUpdateDialog.setMessage(settings.getUpdateMessageBody());
                    optionalUpdateDialog.setTitle(settings.getUpdateMessageTitle());
                    String title = context.getResources().getString(R.string.update_button_title);
                    String negativeTitle = context.getResources().getString(R.string.later_button_title);
                    optionalUpdateDialog.setButton(AlertDialog.BUTTON_POSITIVE, title, listener);
                    // Choosing later stores -100, which suppresses the update dialog for as long
                    // as that value stays.
                    optionalUpdateDialog.setButton(AlertDialog.BUTTON_NEUTRAL, negativeTitle, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            userPreferences.setUpdateDialogCount(-100);
                        }
                    });
                    // Not cancelable, so it closes only through update or later.
                    optionalUpdateDialog.setCancelable(false);
                    dialog = optionalUpdateDialog;
                }
            }
        }

        return dialog;
    }

    private Dialog checkRateDialog(final BaseActivity activity) {
        Dialog dialog = null;
        if (!Utils.isOlderThanHoneycomb()) {
            int count = userPreferences.getRateDialogCountdown();
            // Shown only from Honeycomb on and while the countdown is above zero, a state reached
            // through the increments in updateDialogCounts.
            boolean show = count > 0;
            if (show) {
                AlertDialog.Builder b = new AlertDialog.Builder(activity);
                b.setTitle(R.string.rate_dialog_title);
                b.setMessage(R.string.rate_dialog_message);

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case AlertDialog.BUTTON_POSITIVE:
                                //if the user clicked yes, we never show this dialog again
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(Utils.getMarketUrl()));
                                    activity.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                                // Set even when the store could not be opened.
                                userPreferences.setRateDialogCountdown(-100);
                                break;
                            case AlertDialog.BUTTON_NEGATIVE:
                                //if the user clicked no, we never show this dialog again
                                userPreferences.setRateDialogCountdown(-100);
                                break;
                            case AlertDialog.BUTTON_NEUTRAL:
                                //the user selected "later" so the countdown starts over
                                userPreferences.setRateDialogCountdown(-10);
                                break;

                        }
                    }
                };

                b.setPositiveButton(R.string.rate_dialog_positive, listener);
                b.setNeutralButton(R.string.rate_dialog_neutral, listener);
                b.setNegativeButton(R.string.rate_dialog_cancel, listener);
                // Cancelable by default, so closing it with back leaves the count untouched and it
                // is offered again on the next check.
                dialog = b.create();
            }
        }
        return dialog;
    }

    private final Dialog checkFollowInstagram(final BaseActivity activity) {
        Dialog dialog = null;

        int count = userPreferences.getFollowInstagramDialogCount();
        // Unlike the rate dialog, this prompt has no Honeycomb check.
        boolean show = count > 0;

        if (show) {
            // Inflated with a null parent because the builder hosts the view.
            View v = activity.getLayoutInflater().inflate(R.layout.view_follow_instagram_dialog, null);

            AlertDialog.Builder b = new AlertDialog.Builder(activity);

            b.setView(v);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case AlertDialog.BUTTON_POSITIVE:
                            // -100 is saved before the profile intent is launched. There is no
                            // negative button, so only follow or later change the count; closing
                            // with back leaves it above zero.
                            userPreferences.setFollowInstagramDialogCount(-100);
                            activity.startActivity(InstagramShareUtil.getFenletixProfileIntent());
                            break;
                        case AlertDialog.BUTTON_NEUTRAL:
                            //the user selected "later" so the countdown starts over
                            userPreferences.setFollowInstagramDialogCount(-10);
                            break;
                    }
                }
            };

            b.setPositiveButton(R.string.follow_instagram_follow, listener);
            b.setNeutralButton(R.string.follow_instagram_later, listener);
            dialog = b.create();
        }

        return dialog;

    }
}
