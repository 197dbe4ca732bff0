/*
 * A preference screen where the signed-in user edits profile fields (bio, username, full name,
 * location, url, email, gender and timeline opt-in) and opens help, privacy, feedback, password
 * and push settings. onViewCreated finds each preference by key and attaches change or click
 * handlers, then populateFields copies the current user into the fields. The change handlers act
 * only while listening is true and share the fragment's lock with populateFields. When a handler
 * accepts a change, it builds a UserSettings with that one field and sends it through
 * sendSettingsUpdate. Static callbacks hold the fragment weakly and send results to
 * onSettingsUpdated or onSettingsUpdateFailed, and both of those re-read the current user into the
 * fields.
 */
package com.fenletix.android.ui.activity.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.api.request.PasswordResetRequest;
import com.fenletix.android.api.request.UpdateUserSettingsRequest;
import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.api.response.UserResponse;
import com.fenletix.android.device.Constants;
import com.fenletix.android.facebook.FacebookPermissionUtils;
import com.fenletix.android.listener.RequestCallback;
import com.fenletix.android.model.Gender;
import com.fenletix.android.model.User;
import com.fenletix.android.model.UserSettings;
import com.fenletix.android.navigation.EmailIntentFactory;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.ui.activity.FragmentHandlerActivity;
import com.fenletix.android.ui.activity.PhotoUploadActivity;
import com.fenletix.android.ui.activity.WebViewActivity;
import com.fenletix.android.ui.activity.base.BasePreferenceFragment;
import com.fenletix.android.ui.activity.facebook.fragment.FacebookAuthorizeFragment;
import com.fenletix.android.ui.widget.GenderPreference;
import com.fenletix.android.util.DeviceInfo;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fenletix.android.util.StringUtils;

public class FragmentSettings extends BasePreferenceFragment {

    /**
     * Holds only the email-update dialog from showEmailUpdateDialog, so that onPause can dismiss
     * it.
     */
    private Dialog dialog;

    /**
     * These preference fields are assigned in onViewCreated and stay null if their key is missing
     * from R.xml.settings. populateFields writes to all of them directly, so it relies on every
     * key being present.
     */
    EditTextPreference bioPreference;

    CheckBoxPreference fbTimelinePreference;

    GenderPreference genderPreference;

    EditTextPreference usernamePreference;

    EditTextPreference locationPreference;

    EditTextPreference urlPreference;

    EditTextPreference fullNamePreference;

    EditTextPreference emailPreference;

    // Set to false while the fields are filled in from the user, so change listeners send no updates
    Boolean listening = true;

    /**
     * Asks the app component to inject this fragment's dependencies.
     */
    @Override
    protected void setupPreferences() {
        getFenletixApp().getComponent().inject(this);
    }

    /**
     * Each click handler returns true, which tells the preference framework the click was handled.
     */
    private boolean openHelp(Preference pref) {
        WebViewActivity.startWithoutPostButton(getBaseActivity(), "https://help.app.example");
        return true;
    }

    private boolean openPrivacy(Preference pref) {
        WebViewActivity.startWithoutPostButton(getBaseActivity(), "https://www.app.example/about/privacy");
        return true;
    }

    /**
     * The reset goes to the email stored on the current user, not to any text entered on screen.
     */
    private boolean forgotPasswordClick(Preference pref) {
        requestPasswordReset();
        return true;
    }

    private boolean changePasswordClick(Preference pref) {
        FragmentHandlerActivity.startChangePassword(getBaseActivity());
        return true;
    }

    /**
     * Opens another SettingsActivity that hosts the push notification fragment by its class name.
     */
    private boolean openPushSettings(Preference pref) {
        SettingsActivity.start(getBaseActivity(), FragmentPushNotificationSettings.class);
        return true;
    }

    private boolean onFeedbackClick(Preference pref) {
        sendFeedbackEmail();
        return true;
    }
    
    /**
     * Holds the fragment through a weak reference, so a pending request does not keep a discarded
     * fragment alive. A result is dropped if the fragment is gone or its activity is not ready.
     * requestCode 1 marks an email change, and extras then carries the new address under "email".
     * Other updates pass -1 and null extras.
     */
    private static class SettingsUpdateCallback implements RequestCallback<UserResponse> {

        private final Reference<FragmentSettings> settingsRef;
        private final int requestCode;
        Map<String, Object> extras;

        @Override
        public void onFailure(SpiceException error) {
            FragmentSettings settings = settingsRef.get();
            if (settings == null || !settings.isActivityReady()) {
                return;
            }
            settings.onSettingsUpdateFailed();
        }

        @Override
        public void onSuccess(UserResponse response) {
            FragmentSettings settings = settingsRef.get();
            if (settings == null || !settings.isActivityReady()) {
                return;
            }
            // The stored request code and extras go through unchanged, so onSettingsUpdated can
            // tell an email change from other updates.
            settings.onSettingsUpdated(response, requestCode, extras);
        }

        private SettingsUpdateCallback(FragmentSettings settings, int requestCode, Map<String, Object> extras) {
            this.settingsRef = new WeakReference<FragmentSettings>(settings);
            this.requestCode = requestCode;
            this.extras = extras;
        }
    }

    /**
     * Uses the same weak-reference pattern as SettingsUpdateCallback. It keeps the email so the
     * success dialog can name the address the reset went to.
     */
    private static class PasswordResetCallback implements RequestCallback<BaseResponse> {

        private final Reference<FragmentSettings> settingsRef;
        private final String email;

        @Override
        public void onFailure(SpiceException error) {
            FragmentSettings settings = settingsRef.get();
            if (settings == null || !settings.isActivityReady()) {
                return;
            }
            // Progress is dismissed before any dialog or error appears, on both the failure path
            // and the success path.
            settings.dismissProgress();
            settings.showGenericError();
        }

        @Override
        public void onSuccess(BaseResponse response) {
            FragmentSettings settings = settingsRef.get();
            if (settings == null || !settings.isActivityReady()) {
                return;
            }
            settings.dismissProgress();

            // A null response counts as success, as does one that reports isSuccessful. Only a
            // response that reports failure shows its own error message.
            if (response == null || response.isSuccessful()) {
                settings.showPasswordResetSuccess(email);
            } else {
                settings.showErrorMessage(response.getErrorMessage());
            }
        }

        private PasswordResetCallback(FragmentSettings settings, String email) {
            this.settingsRef = new WeakReference<FragmentSettings>(settings);
            this.email = email;
        }
    }

    /**
     * Returning false rejects the change, so the EditTextPreference keeps its old text. Returning
     * true lets the new text show before the server answers, and populateFields later overwrites
     * it with the stored user. A value is sent only if it matches VALID_NAME_PATTERN and
     * StringUtils.isAscii accepts it. While listening is false, the method returns true without
     * sending anything.
     */
    private boolean saveUsername(final Preference preference, Object newValue) {
        // Locks on the fragment, the same lock populateFields holds while listening is false.
        synchronized (this) {
            if (listening) {
                String value = newValue.toString();

                boolean isValid = Constants.VALID_NAME_PATTERN.matcher(value).matches()
                        && com.fenletix.android.util.StringUtils.isAscii(value);
                if (!isValid) {
                    getBaseActivity().showError(getResources().getString(R.string.error_username_is_invalid));
                    return false;
                } else {
                    showProgress(R.string.settings_update_progress);
                    UserSettings settings = new UserSettings.Builder().setUsername(value).build();
                    updateSettings(settings);
                }
            }
        }
        return true;
    }

    /**
     * No validation is done here, so any text, including an empty string, is sent as the new full
     * name.
     */
    private boolean saveFullName(final Preference preference, Object newValue) {
        synchronized (this) {
            if (listening) {
                showProgress(R.string.settings_update_progress);
                UserSettings settings = new UserSettings.Builder().setFullName(newValue.toString()).build();
                updateSettings(settings);
            }
        }
        return true;
    }

    private boolean saveLocation(final Preference preference, Object newValue) {
        synchronized (this) {
            if (listening) {
                showProgress(R.string.settings_update_progress);
                UserSettings settings = new UserSettings.Builder().setLocation(newValue.toString()).build();
                updateSettings(settings);
            }
        }

        return true;
    }

    private boolean saveUrl(final Preference preference, Object newValue) {
        synchronized (this) {
            if (listening) {
                showProgress(R.string.settings_update_progress);
                UserSettings settings = new UserSettings.Builder().setUrl(newValue.toString()).build();
                updateSettings(settings);
            }
        }
        return true;
    }

    /**
     * A request is sent only if the new email passes isValidEmail and differs, ignoring case, from
     * the current user's email. Otherwise the method returns false and the field keeps its old
     * value. The request uses code 1 and puts the address in extras, so a successful response
     * brings up the confirmation dialog.
     */
    private boolean saveEmail(final Preference preference, Object newValue) {
        synchronized (this) {
            if (listening) {
                String newEmail = newValue.toString();
                String oldEmail = getMainUserManager().getCurrentUser().getEmail();
                if (isValidEmail(newEmail) && !newEmail.equalsIgnoreCase(oldEmail)) {
                    showProgress(R.string.settings_update_progress);
                    UserSettings settings = new UserSettings.Builder().setEmail(newValue.toString()).build();
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("email", newEmail);

                    sendSettingsUpdate(settings, 1, map);
                } else {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Checking the box sends opt-in true when FacebookPermissionUtils.canPublishToTimeline allows
     * it. Otherwise it opens Facebook authorization, and onActivityResult enables opt-in later if
     * publish permission is then present. Unchecking the box always sends false. The method
     * returns false in every case, so the click alone never flips the checkbox.
     */
    private boolean saveTimelineOptin(final Preference preference, Object newValue) {
        synchronized (this) {
            if (listening) {
                if ((Boolean) newValue) {
                    if (FacebookPermissionUtils.canPublishToTimeline(getMainUserManager())) {
                        showProgress(R.string.settings_update_progress);
                        UserSettings settings = new UserSettings.Builder().setTimelineOptin(true).build();
                        updateSettings(settings);
                    } else {
                        openFacebookAuthorization();
                    }
                } else {
                    showProgress(R.string.settings_update_progress);
                    UserSettings settings = new UserSettings.Builder().setTimelineOptin(false).build();
                    updateSettings(settings);
                }
            }
        }

        // The checkbox is updated from the saved user in populateFields
        return false;
    }

    /**
     * newValue is an Integer index into Gender.values() in declaration order, so index 1 picks the
     * second constant. The index must be inside that array.
     */
    private boolean saveGender(final Preference preference, Object newValue) {
        synchronized (this) {
            if (listening) {
                int genderIndex = (Integer) newValue;
                Gender gender = Gender.values()[genderIndex];
                showProgress(R.string.settings_update_progress);
                UserSettings settings = new UserSettings.Builder().setGender(gender).build();
                updateSettings(settings);
            }
        }

        return true;
    }

    /**
     * Called from onActivityResult after Facebook authorization, and it sends opt-in true without
     * showing progress.
     */
    private void enableTimelineOptin() {
        UserSettings settings = new UserSettings.Builder().setTimelineOptin(true).build();
        updateSettings(settings);
    }

    /**
     * The change handler has already let the preference take the new value, so populateFields
     * resets the fields to the stored user before the error is shown.
     */
    private void onSettingsUpdateFailed() {
        populateFields();
        dismissProgress();
        showGenericError();
    }

    /**
     * When the response fails and its error message passes StringUtils.isNotBlank, that message is shown;
     * otherwise the generic error is shown. populateFields runs in every case.
     */
    private void onSettingsUpdated(UserResponse response, int requestCode, Map<String, Object> extras) {
        dismissProgress();
        if (!response.isSuccessful()) {
            if (StringUtils.isNotBlank(response.getErrorMessage())) {
                showErrorMessage(response.getErrorMessage());
            } else {
                showGenericError();
            }
        } else {
            // Only saveEmail sends request code 1, and it always puts the new address under
            // "email" in extras.
            if (requestCode == 1) {
                String newEmail = (String) extras.get("email");
                showEmailUpdateDialog(newEmail);
            }
        }
        populateFields();
    }

    /**
     * Request code 12007 is matched in onActivityResult, where RESULT_OK finishes the hosting
     * activity. SettingsActivity passes results on to this fragment by its tag.
     */
    private boolean openPhotoUpload(Preference pref) {
        PhotoUploadActivity.startForResult(getActivity(), 12007);
        return true;
    }

    private boolean saveBio(final Preference preference, Object newValue) {
        synchronized (this) {
            if (listening) {
                showProgress(R.string.settings_update_progress);
                UserSettings settings = new UserSettings.Builder().setBio(newValue.toString()).build();
                updateSettings(settings);
            }

        }
        return true;
    }

    /**
     * Any Throwable from startActivity, for example when no app can handle the email intent, is
     * turned into a toast.
     */
    public void sendFeedbackEmail() {
        List<String> receipients = new ArrayList<String>();
        receipients.add("support@mail.example");

        Intent feedbackIntent = EmailIntentFactory.createEmailIntent(receipients, "Feedback from an Android user!", buildFeedbackBody());
        try {
            startActivity(feedbackIntent);
        } catch (Throwable t) {
            showToastResource(R.string.error_cant_open_mail_app);
        }
    }

    /**
     * The body opens with blank lines for the user's message. Below them, between dashed lines, it
     * lists the username, the OS release, the device name, and the app version name and code.
     */
    private String buildFeedbackBody() {
        String body = "";
        body += "\n\n\n\n";
        body += "----------------------";
        body += "\nuser   : " + getMainUserManager().getCurrentUser().getUsername();
        body += "\nos     : " + Build.VERSION.RELEASE;
        body += "\ndevice : " + DeviceInfo.getDeviceName();
        body += "\nversion: " + DeviceInfo.getVersionName(getActivity());
        body += "\ncode   : " + DeviceInfo.getVersionCode(getActivity());
        body += "\n----------------------\n\n\n\n\n";

        return body;
    }

    /**
     * For 12005, only the publish permission is checked, not resultCode. So if authorization
     * leaves that permission granted, opt-in is enabled even on a cancelled result. For 12007,
     * only RESULT_OK closes the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12005
                && FacebookPermissionUtils.hasPublishPermission()) {
            enableTimelineOptin();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 12007) {
            getActivity().finish();
        }
    }

    /**
     * Wraps the weakly held callback in a ListenerAdapter tied to the base activity and runs the
     * reset request on the spice client. The loading progress stays up until the callback
     * dismisses it.
     */
    private void requestPasswordReset() {
        String email = getMainUserManager().getCurrentUser().getEmail();
        showProgress(R.string.loading);
        PasswordResetRequest request = new PasswordResetRequest(getApiProvider(), email);
        PasswordResetCallback callback = new PasswordResetCallback(this, email);
        ListenerAdapter<BaseResponse> listener = new ListenerAdapter<BaseResponse>(getBaseActivity(), callback);
        getSpiceClient().execute(request, listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference hierarchy is loaded here, before onViewCreated calls findPreference for
        // each key.
        addPreferencesFromResource(R.xml.settings);
    }

    /**
     * Text and summary are set to the same value, so the summary shows the value as stored.
     */
    private static void setPreferenceValue(EditTextPreference preference, String value) {
        preference.setText(value);
        preference.setSummary(value);
    }

    /**
     * Does nothing when there is no current user, so the fields keep whatever they last showed.
     */
    private void populateFields() {
        User myUser = getMainUserManager().getCurrentUser();
        if (myUser != null) {
            String bio = myUser.getBio();
            synchronized (this) {
                listening = false;
                bioPreference.setText(bio);
                // For a bio of "  hi  ", the summary is "hi" in quotes with the spaces trimmed. A
                // blank bio gives an empty summary.
                bioPreference.setSummary(StringUtils.isBlank(bio) ? "" : "\"" + bio.trim() + "\"");

                usernamePreference.setText(myUser.getUsername());
                usernamePreference.setSummary("@" + myUser.getUsername());

                setPreferenceValue(locationPreference, myUser.getLocation());
                setPreferenceValue(urlPreference, myUser.getUrl());
                setPreferenceValue(fullNamePreference, myUser.getFullName());
                setPreferenceValue(emailPreference, myUser.getEmail());

                // The box is checked only when the user is both connected to Facebook and opted
                // in.
                fbTimelinePreference.setChecked(myUser.isFbConnected() && myUser.isTimelineOptin());
                genderPreference.setGender(Gender.getByValue(myUser.getGender()));

                listening = true;
            }
        }
    }

    /**
     * Building from Builder.create() and then setting the message and button on the dialog gives the
     * same result as a builder chain.
     */
    private void showEmailUpdateDialog(String newEmail) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.BaseDialogStyle).create();
        String message = getResources().getString(R.string.settings_email_update_dialog_msg, newEmail);
        String okButton = getResources().getString(R.string.settings_dialog_ok);
        dialog.setMessage(message);
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, okButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.setCancelable(true);
        // Keeps the dialog returned by showDialogSafely so onPause can dismiss it.
        FragmentSettings.this.dialog = showDialogSafely(dialog);
    }

    private void showPasswordResetSuccess(String email) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.BaseDialogStyle);
        builder.setTitle(R.string.success_password_reset_title);
        builder.setMessage(getResources().getString(R.string.success_password_reset, " - " + email));
        builder.setPositiveButton("Ok", null);
        showDialogSafely(builder.create());
    }

    /**
     * Request code -1 and null extras mean a successful response shows no email dialog.
     */
    private void updateSettings(UserSettings settings) {
        sendSettingsUpdate(settings, -1, null);
    }

    /**
     * Every profile update goes through here. The request is given the main user manager along
     * with the one-field settings.
     */
    private void sendSettingsUpdate(UserSettings settings, int requestCode, Map<String, Object> extras) {
        SettingsUpdateCallback callback = new SettingsUpdateCallback(this, requestCode, extras);
        ListenerAdapter<UserResponse> listener = new ListenerAdapter<UserResponse>(getBaseActivity(), callback);
        UpdateUserSettingsRequest request = new UpdateUserSettingsRequest(getApiProvider(), getMainUserManager(), settings);
        getSpiceClient().execute(request, listener);
    }

    /**
     * Passes this fragment and code 12005, which onActivityResult checks when authorization
     * returns.
     */
    private void openFacebookAuthorization() {
        FacebookAuthorizeFragment.startFromPreference(this, 12005);
    }

    /**
     * A listener is attached only to preferences that are found. The version summary is set next,
     * and populateFields runs last because it needs the preference fields assigned above.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View loadingView = view.findViewById(R.id.loading_with_no_items);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        Preference profilePicturePreference = findPreference("key_profile_picture");
        if (profilePicturePreference != null) {
            profilePicturePreference.setOnPreferenceClickListener(this::openPhotoUpload);
        }

        bioPreference = (EditTextPreference) findPreference("key_bio");
        if (bioPreference != null) {
            bioPreference.setOnPreferenceChangeListener(this::saveBio);
        }

        usernamePreference = (EditTextPreference) findPreference("key_username");
        if (usernamePreference != null) {
            usernamePreference.setOnPreferenceChangeListener(this::saveUsername);
        }

        fullNamePreference = (EditTextPreference) findPreference("key_fullname");
        if (fullNamePreference != null) {
            fullNamePreference.setOnPreferenceChangeListener(this::saveFullName);
        }

        locationPreference = (EditTextPreference) findPreference("key_location");
        if (locationPreference != null) {
            locationPreference.setOnPreferenceChangeListener(this::saveLocation);
        }

        urlPreference = (EditTextPreference) findPreference("key_url");
        if (urlPreference != null) {
            urlPreference.setOnPreferenceChangeListener(this::saveUrl);
        }

        emailPreference = (EditTextPreference) findPreference("key_email");
        if (emailPreference != null) {
            emailPreference.setOnPreferenceChangeListener(this::saveEmail);
        }

        fbTimelinePreference = (CheckBoxPreference) findPreference("key_fb_timeline");
        if (fbTimelinePreference != null) {
            fbTimelinePreference.setOnPreferenceChangeListener(this::saveTimelineOptin);
        }

        genderPreference = (GenderPreference) findPreference("key_gender");
        if (genderPreference != null) {
            genderPreference.setOnPreferenceChangeListener(this::saveGender);
        }

        Preference sendEmailPreference = findPreference("key_send_email");
        if (sendEmailPreference != null) {
            sendEmailPreference.setOnPreferenceClickListener(this::onFeedbackClick);
        }

        Preference helpPreference = findPreference("key_help");
        if (helpPreference != null) {
            helpPreference.setOnPreferenceClickListener(this::openHelp);
        }

        Preference privacyPreference = findPreference("key_privacy");
        if (privacyPreference != null) {
            privacyPreference.setOnPreferenceClickListener(this::openPrivacy);
        }

        Preference forgotPasswordPreference = findPreference("key_forgot_password");
        if (forgotPasswordPreference != null) {
            forgotPasswordPreference.setOnPreferenceClickListener(this::forgotPasswordClick);
        }

        Preference changePasswordPreference = findPreference("key_change_password");
        if (changePasswordPreference != null) {
            changePasswordPreference.setOnPreferenceClickListener(this::changePasswordClick);
        }

        Preference pushNotificationsPrefernece = findPreference("key_push_notifications");
        if (pushNotificationsPrefernece != null) {
            pushNotificationsPrefernece.setOnPreferenceClickListener(this::openPushSettings);
        }

        Preference versionPreference = findPreference("key_app_version");
        String versionName = DeviceInfo.getVersionName(getBaseActivity());
        Integer versionCode = DeviceInfo.getVersionCode(getBaseActivity());
        // The version summary is set only when the code is positive and the name passes
        // StringUtils.isNotBlank. versionPreference is used without a null check.
        if (versionCode > 0 && StringUtils.isNotBlank(versionName)) {
            // For a version name of "2.3" and a code of 45, the summary reads "2.3 - 45".
            versionPreference.setSummary(versionName + " - " + versionCode);
        }

        populateFields();
    }

    /**
     * Delegates the format check to StringUtils.isValidEmail.
     */
    private boolean isValidEmail(String email) {
        return com.fenletix.android.util.StringUtils.isValidEmail(email);
    }

    /**
     * Dismisses the stored email dialog if it is showing and drops the reference. A dialog that is
     * not showing is kept.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Reports the same screen name as SettingsActivity.
     */
    @Override
    public String getScreenName() {
        return "Settings";
    }
}
