package com.fenletix.android.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;

import com.fenletix.android.R;
import com.fenletix.android.Utils;
import com.fenletix.android.events.AppForegroundEvent;
import com.fenletix.android.logging.ErrorReporter;
import com.fenletix.android.model.Settings;
import com.fenletix.android.pref.UserPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Decides which startup prompt, if any, MainActivity shows: a forced or optional update when the
 * server's settings name a newer version, else the rate-app prompt. Counters use -100 for "never
 * again"; the rate prompt is due once its counter, raised on each signed-in return to the app,
 * is above 0. Prompts wait until the daily sale popup is out of the way.
 */
public class UpdatePromptManager {
    private static final int NEVER_AGAIN = -100;
    private static final int RATE_LATER = -10;

    public enum PromptType {
        FORCED_UPDATE,
        OPTIONAL_UPDATE,
        RATE_APP
    }

    private final UserPreferences userPreferences;
    private final UserManager userManager;
    private final SettingsManager settingsManager;
    private final Context context;

    /**
     * Set once the sale popup check found nothing to show.
     */
    private volatile boolean promptShowing;
    /**
     * Set once the sale popup has been closed.
     */
    private volatile boolean popupClosed;

    public UpdatePromptManager(UserPreferences userPreferences, UserManager userManager,
                               SettingsManager settingsManager, Context context, EventBus eventBus) {
        this.userPreferences = userPreferences;
        this.userManager = userManager;
        this.settingsManager = settingsManager;
        this.context = context;
        eventBus.register(this);
    }

    public void setPromptShowing(boolean promptShowing) {
        this.promptShowing = promptShowing;
    }

    public void setPopupClosed(boolean popupClosed) {
        this.popupClosed = popupClosed;
    }

    /**
     * True when no sale popup is pending or showing, so a prompt or message may appear.
     */
    public boolean canShowPrompt() {
        return promptShowing || popupClosed;
    }

    /**
     * Each return to the app raises the rate counter while signed in, unless it is -100, and
     * allows the update prompt again.
     */
    @Subscribe
    public void onEvent(AppForegroundEvent event) {
        int count = userPreferences.getRateDialogCount();
        if (count != NEVER_AGAIN && userManager.isLoggedIn()) {
            userPreferences.setRateDialogCount(count + 1);
        }
        userPreferences.resetUpdateCount();
    }

    /**
     * The prompt that is due now, update before rate, or null.
     */
    public PromptType nextPrompt(Activity activity) {
        if (!canShowPrompt()) {
            return null;
        }
        int appVersion = Utils.getCurrentAppVersion(activity);
        Settings settings = settingsManager.getSettings();
        if (appVersion != 0 && settings != null && userPreferences.getUpdateCount() != NEVER_AGAIN) {
            Integer minVersion = settings.getMinSupportedVersionInt();
            Integer currentVersion = settings.getCurrentVersionInt();
            if (minVersion != null && appVersion < minVersion) {
                return PromptType.FORCED_UPDATE;
            }
            if (currentVersion != null && appVersion < currentVersion) {
                return PromptType.OPTIONAL_UPDATE;
            }
        }
        if (userPreferences.getRateDialogCount() > 0) {
            return PromptType.RATE_APP;
        }
        return null;
    }

    public Dialog createDialog(final Activity activity, PromptType type) {
        Settings settings = settingsManager.getSettings();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        switch (type) {
            case FORCED_UPDATE:
                builder.setTitle(settings.getForceUpdateMessageTitle());
                builder.setMessage(settings.getForceUpdateMessageBody());
                builder.setCancelable(false);
                builder.setPositiveButton(context.getString(R.string.update_button_title),
                        (dialog, which) -> openStore(activity, true));
                AlertDialog forced = builder.create();
                // The app cannot be used below the minimum version, so leaving the prompt ends it.
                forced.setOnDismissListener(dialog -> Process.killProcess(Process.myPid()));
                return forced;
            case OPTIONAL_UPDATE:
                builder.setTitle(settings.getUpdateMessageTitle());
                builder.setMessage(settings.getUpdateMessageBody());
                builder.setCancelable(false);
                builder.setPositiveButton(context.getString(R.string.update_button_title),
                        (dialog, which) -> openStore(activity, true));
                builder.setNeutralButton(context.getString(R.string.later_button_title),
                        (dialog, which) -> userPreferences.setUpdateCount(NEVER_AGAIN));
                return builder.create();
            case RATE_APP:
                builder.setTitle(R.string.rate_dialog_title);
                builder.setMessage(R.string.rate_dialog_message);
                DialogInterface.OnClickListener listener = (dialog, which) -> onRateChoice(activity, which);
                builder.setPositiveButton(R.string.rate_dialog_positive, listener);
                builder.setNeutralButton(R.string.rate_dialog_neutral, listener);
                builder.setNegativeButton(R.string.rate_dialog_cancel, listener);
                return builder.create();
            default:
                return null;
        }
    }

    private void onRateChoice(Activity activity, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            openStore(activity, false);
            userPreferences.setRateDialogCount(NEVER_AGAIN);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            userPreferences.setRateDialogCount(NEVER_AGAIN);
        } else {
            // "Later" starts the countdown over.
            userPreferences.setRateDialogCount(RATE_LATER);
        }
    }

    /**
     * For an update the prompt is stopped only once the store has actually opened.
     */
    private void openStore(Activity activity, boolean update) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.getMarketUrl())));
            if (update) {
                userPreferences.setUpdateCount(NEVER_AGAIN);
            }
        } catch (ActivityNotFoundException e) {
            ErrorReporter.logException(e);
        }
    }
}
