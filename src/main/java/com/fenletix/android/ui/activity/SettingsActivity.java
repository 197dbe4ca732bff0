/*
 * Shows the signed-in user's profile and account settings as a preference screen and pushes each
 * edit to the server. onCreate injects dependencies, loads the preference XML and attaches a
 * change listener per field. It then copies the stored main user into the fields through
 * setUsingMainUser, which clears the shared userAction flag while it writes so the listeners send
 * nothing. A user edit shows a blocking progress dialog and runs one UpdateUserSettingsRequest
 * through the SpiceManager; the reply updates the stored user on success, and in every case
 * setUsingMainUser then rewrites the fields from the stored user. Sign-out, password reset, a
 * support email, photo upload and Facebook connect start from further preferences, and network
 * events from the default EventBus toggle a drop-down error banner.
 */
package com.fenletix.android.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.TextView;

import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.fenletix.android.R;
import com.fenletix.android.ServiceProvider;
import com.fenletix.android.SpiceService;
import com.fenletix.android.Utils;
import com.fenletix.android.FenletixApp;
import com.fenletix.android.api.UsersApi;
import com.fenletix.android.api.FenletixRequestListener;
import com.fenletix.android.api.request.PasswordResetRequest;
import com.fenletix.android.api.request.UpdateUserSettingsRequest;
import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.api.response.ConnectWithFacebookResponse;
import com.fenletix.android.api.response.UserResponse;
import com.fenletix.android.config.Constants;
import com.fenletix.android.events.NetworkLostEvent;
import com.fenletix.android.events.NetworkRestoredEvent;
import com.fenletix.android.manager.AppStateManager;
import com.fenletix.android.manager.MainUserManager;
import com.fenletix.android.model.Gender;
import com.fenletix.android.model.User;
import com.fenletix.android.model.UserSettings;
import com.fenletix.android.pref.UserPreferences;
import com.fenletix.android.tracker.EventTracker;
import com.fenletix.android.tracker.TrackHelper;
import com.fenletix.android.ui.activity.base.ErrorDropDownHandler;
import com.fenletix.android.ui.activity.base.INetworkListenerContext;
import com.fenletix.android.ui.widget.GenderPreference;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

@Instrumented
public class SettingsActivity extends PreferenceActivity implements INetworkListenerContext {

    /**
     * Request code for PhotoUploadActivity; onActivityResult finishes this screen when that
     * request returns RESULT_OK.
     */
    private static final int REQUEST_PHOTO = 0;
    @Inject
    ServiceProvider serviceProvider;
    @Inject
    MainUserManager mainUserManager;
    @Inject
    EventTracker eventTracker;
    @Inject
    AppStateManager appStateManager;
    @Inject
    UserPreferences userPreferences;
    /**
     * Filled by findPreference in onCreate. setUsingMainUser writes to all seven of these
     * preference fields without a null check, so the settings XML must define each of their keys.
     */
    EditTextPreference bio;
    EditTextPreference username;
    EditTextPreference url;
    EditTextPreference location;
    EditTextPreference fullName;
    CheckBoxPreference fbPreference;
    GenderPreference genderPreference;
    /**
     * Runs this screen's network requests; it is started in onCreate and stopped in onDestroy only
     * if it was started.
     */
    private SpiceManager spiceManager = new SpiceManager(SpiceService.class);
    /**
     * One progress dialog reused for every operation; after it is first created,
     * showProgressDialog only changes its message.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Created lazily on the first logout click; onPause clears it only when it is showing.
     */
    private AlertDialog mSignOutDialog;
    private TrackHelper trackHelper;
    private FenletixApp mApp;
    /**
     * variable to avoid enforced updates (updating preferences's values to server)
     * when we set them from code e.g. update gender to server on user's settings load
     */
    Boolean userAction = true;
    /**
     * Built on the layout's connection_error_view. The toast and error methods check it for null,
     * so they do nothing until it is assigned.
     */
    private ErrorDropDownHandler errorDropDownHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mApp must be set before the next line, which reaches the object graph through
        // getFenletixApp.
        mApp = (FenletixApp) getApplication();
        // Injection comes before every use of serviceProvider, mainUserManager and the other
        // injected fields below, setUsingMainUser included.
        getFenletixApp().getObjectGraph().inject(this);

        spiceManager.start(this);

        // The layout must be set before any findViewById call, and the preference XML loaded
        // before any findPreference call.
        setContentView(R.layout.activity_settings);
        addPreferencesFromResource(R.xml.settings);

        // The error view comes from activity_settings, so this line must follow setContentView.
        errorDropDownHandler = new ErrorDropDownHandler(this, ((TextView) findViewById(R.id.connection_error_view)));

        trackHelper = new TrackHelper(this);
        trackHelper.onCreate();

        Preference photoPreference = findPreference("key_profile_picture");
        if (photoPreference != null) {
            photoPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The result returns to onActivityResult under REQUEST_PHOTO.
                    PhotoUploadActivity.startActivityForResult(SettingsActivity.this, REQUEST_PHOTO);
                    return true;
                }
            });
        }

        View upView = findViewById(R.id.up);
        if (upView != null) {
            upView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // If onBackPressed throws anything, finish closes the screen instead.
                    try {
                        onBackPressed();
                    } catch (Throwable e) {
                        SettingsActivity.this.finish();
                    }
                }
            });
        }

        bio = (EditTextPreference) findPreference("key_bio");
        if (bio != null) {
            bio.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Each listener locks the activity, the same monitor setUsingMainUser holds
                    // while it clears userAction. Returning true stores the new value locally
                    // before the server answers, and updateUserSettings later rewrites the field
                    // from the stored user.
                    synchronized (SettingsActivity.this) {
                        if (userAction) {
                            showProgressDialog(R.string.settings_update_progress);
                            // Only the bio is set in the UserSettings; if the server rejects it,
                            // the later setUsingMainUser call puts back the stored value.
                            updateUserSettings(new UserSettings.Builder().setBio(newValue.toString()).build());
                        }
                        return true;
                    }
                }
            });
        }

        username = (EditTextPreference) findPreference("key_username");
        if (username != null) {
            username.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    synchronized (SettingsActivity.this) {
                        if (userAction) {
                            String username = newValue.toString();
                            // A username passes only if it matches USERNAME_PATTERN and is all
                            // ASCII. Returning false below rejects the edit, so the preference
                            // keeps its old text and no request is sent.
                            boolean valid = Constants.USERNAME_PATTERN.matcher(username).matches() &&
                                    com.fenletix.android.Utils.isAsciiString(username);
                            boolean invalid = !valid;
                            if (invalid) {
                                showError(getResources().getString(R.string.error_username_is_invalid));
                                return false;
                            }

                            showProgressDialog(R.string.settings_update_progress);
                            updateUserSettings(new UserSettings.Builder().setUsername(username).build());
                        }
                        return true;
                    }
                }
            });
        }

        fullName = (EditTextPreference) findPreference("key_fullname");
        if (fullName != null) {
            fullName.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    synchronized (SettingsActivity.this) {
                        if (userAction) {
                            showProgressDialog(R.string.settings_update_progress);
                            updateUserSettings(new UserSettings.Builder().setFullName(newValue.toString()).build());
                        }
                        return true;
                    }
                }
            });
        }

        location = (EditTextPreference) findPreference("key_location");
        if (location != null) {
            location.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    synchronized (SettingsActivity.this) {
                        if (userAction) {
                            showProgressDialog(R.string.settings_update_progress);
                            updateUserSettings(new UserSettings.Builder().setLocation(newValue.toString()).build());
                        }
                        return true;
                    }
                }
            });
        }

        url = (EditTextPreference) findPreference("key_url");
        if (url != null) {
            url.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    synchronized (SettingsActivity.this) {
                        if (userAction) {
                            showProgressDialog(R.string.settings_update_progress);
                            updateUserSettings(new UserSettings.Builder().setUrl(newValue.toString()).build());
                        }
                        return true;
                    }
                }
            });
        }


        fbPreference = (CheckBoxPreference) findPreference("key_fb_timeline");
        if (fbPreference != null) {
            fbPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    synchronized (SettingsActivity.this) {
                        // Every path returns false, so the checkbox never flips on the click
                        // itself; it changes only when setUsingMainUser later reads isFbConnected
                        // and isTimelineOptin from the stored user.
                        if (userAction) {

                            Boolean newFBTimelineEnabled = (Boolean) newValue;

                            // Turning this on with no Facebook link starts the connect flow
                            // instead of a request, and onFacebookConnect sends the opt-in once a
                            // connect response arrives; turning it off always sends the request.
                            if (newFBTimelineEnabled) {
                                if (mainUserManager.isFacebookConnected()) {
                                    showProgressDialog(R.string.settings_update_progress);
                                    updateUserSettings(new UserSettings.Builder().setTimelineOptin(newFBTimelineEnabled).build());
                                } else {
                                    connectWithFacebook();
                                }
                            } else {
                                showProgressDialog(R.string.settings_update_progress);
                                updateUserSettings(new UserSettings.Builder().setTimelineOptin(newFBTimelineEnabled).build());
                            }
                        }
                        return false;
                    }
                }
            });
        }


        Preference logoutPreference = findPreference("key_logout");
        if (logoutPreference != null) {
            logoutPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The dialog is built on first use and then reused; it is not shown once the
                    // activity is finishing.
                    if (mSignOutDialog == null) mSignOutDialog = createSignOutDialog();
                    if (!isFinishing()) mSignOutDialog.show();
                    return true;
                }
            });
        }

        genderPreference = (GenderPreference) findPreference("key_gender");
        if (genderPreference != null) {
            genderPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    synchronized (SettingsActivity.this) {
                        if (userAction) {
                            // newValue is used as an index into Gender.values(), so
                            // GenderPreference must report an in-range ordinal; for example, 1
                            // selects the second constant.
                            Integer ordinal = (Integer) newValue;
                            Gender gender = Gender.values()[ordinal];
                            showProgressDialog(R.string.settings_update_progress);
                            updateUserSettings(
                                    new UserSettings.Builder().setGender(gender).build()
                            );
                        }
                        return true;
                    }
                }
            });
        }

        Preference emailPreference = findPreference("key_send_email");
        if (emailPreference != null) {
            emailPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    openSupportEmail();
                    return true;
                }
            });
        }

        Preference forgotPassword = findPreference("key_forgot_password");
        if (forgotPassword != null) {
            forgotPassword.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    resetPassword();
                    return true;
                }
            });
        }

        // Runs after every preference field is assigned, because it writes to them without null
        // checks.
        setUsingMainUser();

        // Matched by unregister in onDestroy; from here on, NetworkLostEvent and
        // NetworkRestoredEvent reach the onEvent methods below.
        getEventBus().register(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_FACEBOOK_CONNECT is the request code passed by connectWithFacebook. A non-OK
        // result gives null, and nothing is sent.
        if (requestCode == FacebookAuthorizeActivity.REQUEST_FACEBOOK_CONNECT) {
            if (resultCode == RESULT_OK) {
                // The connect response is read as a Parcelable from the extra_fb_connect_response
                // extra.
                ConnectWithFacebookResponse response = data.getParcelableExtra("extra_fb_connect_response");
                onFacebookConnect(response);
            } else {
                onFacebookConnect(null);
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_PHOTO) {
            finish();
        }
    }

    private void connectWithFacebook() {
        FacebookAuthorizeActivity.startActivityForResult(this, FacebookAuthorizeActivity.REQUEST_FACEBOOK_CONNECT, eventTracker, "settings");
    }

    private void onFacebookConnect(ConnectWithFacebookResponse response) {
        // Any non-null response sends opt-in true, without a progress dialog; the checkbox turns
        // on only after the reply makes setUsingMainUser read the updated user.
        if (response != null) {
            updateUserSettings(new UserSettings.Builder().setTimelineOptin(true).build());
        }
    }

    private void setUsingMainUser() {
        // With no stored main user nothing is written, and the fields keep their current values.
        User mainUser = mainUserManager.getMainUser();
        if (mainUser != null) {
            String value = mainUser.getBio();
            synchronized (this) {
                // userAction is false only inside this block, so any change listener fired by
                // these setters skips its server request.
                userAction = false;
                bio.setText(value);                                                                // init EditText control with unprotected value
                bio.setSummary(StringUtils.isBlank(value) ? "" : "\"" + value.trim() + "\"");    // set summary with surrounding with quotes

                // The summary shows the handle with an @ prefix; for example, username abc gives
                // @abc.
                username.setText(mainUser.getUsername());
                username.setSummary("@" + mainUser.getUsername());

                setFieldValue(location, mainUser.getLocation());
                setFieldValue(url, mainUser.getUrl());
                setFieldValue(fullName, mainUser.getFullName());
                // Checked only when the account is linked to Facebook and has timeline opt-in; if
                // either is false, it stays unchecked.
                fbPreference.setChecked(mainUser.isFbConnected() && mainUser.isTimelineOptin());
                // The stored gender value is mapped to a Gender constant, and the matching option
                // is checked.
                genderPreference.check(Gender.getByValue(mainUser.getGender()));

                userAction = true;
            }
        }
    }

    /**
     * Text and summary get the same value, so the summary line mirrors the stored field.
     */
    private static void setFieldValue(EditTextPreference pref, String value) {
        pref.setText(value);
        pref.setSummary(value);
    }

    private void updateUserSettings(UserSettings userSettings) {
        RequestListener<UserResponse> requestListener = new RequestListener<UserResponse>() {

            @Override
            public void onRequestFailure(SpiceException e) {
                setUsingMainUser();
                hideProgressDialog();
                showError();
            }

            @Override
            public void onRequestSuccess(UserResponse userResponse) {
                hideProgressDialog();
                // The server copy is stored first so the setUsingMainUser call after this branch
                // shows it. On a rejected update the stored user is unchanged, so the edit is
                // reverted. A non-blank server message is shown as given; otherwise the generic
                // error appears.
                if (userResponse.isSuccessful()) {
                    mainUserManager.updateMainUser(userResponse.getUser());
                } else if(StringUtils.isNotBlank(userResponse.getErrorMessage())) {
                    showError(userResponse.getErrorMessage());
                }
                else {
                    showError();
                }
                setUsingMainUser();
            }
        };

        // The listener is wrapped together with this activity in FenletixRequestListener, and the
        // request then runs on the SpiceManager started in onCreate.
        FenletixRequestListener callback = new FenletixRequestListener<UserResponse>(this, requestListener);
        UsersApi usersApi = serviceProvider.getUserApi();
        UpdateUserSettingsRequest request = new UpdateUserSettingsRequest(usersApi, userSettings);
        getSpiceManager().execute(request, callback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a showing dialog is dismissed and dropped; one that is not showing is kept for
        // reuse.
        if (mSignOutDialog != null && mSignOutDialog.isShowing()) {
            mSignOutDialog.dismiss();
            mSignOutDialog = null; // recreate the dialog the next time
        }
        // Closing the progress dialog here does not cancel a pending request; that request's reply
        // callback still calls hideProgressDialog.
        hideProgressDialog();
    }

    @Override
    protected void onStart() {
        // The state monitor is notified before super.onStart here, and before super.onStop in
        // onStop.
        ApplicationStateMonitor.getInstance().activityStarted();
        super.onStart();
        trackHelper.onStart();
        // Each start reports one view of the Settings screen.
        trackHelper.sendView("Settings");
    }

    @Override
    protected void onStop() {
        ApplicationStateMonitor.getInstance().activityStopped();
        super.onStop();
        trackHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        trackHelper.onDestroy();
        getEventBus().unregister(this);
        // shouldStop is called only if start in onCreate has run.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
    }

    private AlertDialog createSignOutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.settings_logout_title));
        builder.setMessage(getString(R.string.settings_logout_msg));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The confirm button dismisses the dialog first and then signs out, which also
                // finishes the activity.
                signOutWithProgressDialog();
            }
        });
        // Cancel has no listener, so it only closes the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

    /**
     * The first call creates the dialog; later calls reuse it and swap the message, for example
     * from the update text to the sign-out text.
     */
    private void showProgressDialog(int resId) {
        if (mProgressDialog == null) {
            mProgressDialog = createProgressDialog(resId);
        } else {
            mProgressDialog.setMessage(getString(resId));
        }
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * signOut runs between show and hide within this one call, so the dialog is only up while it
     * runs; finish then closes settings.
     */
    private void signOutWithProgressDialog() {
        showProgressDialog(R.string.settings_sign_out_progress);
        mApp.signOut(true);
        eventTracker.trackSignout();
        hideProgressDialog();
        finish();
    }

    private ProgressDialog createProgressDialog(int resId) {
        ProgressDialog progressDialog = new ProgressDialog(SettingsActivity.this);
        // Not cancelable, so back cannot dismiss it; each request path must end in
        // hideProgressDialog.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(resId));
        return progressDialog;
    }

    public void openSupportEmail() {
        final String strToEmail = "support@company.example";

        // ACTION_SENDTO with a mailto URI addresses the message to the support inbox, and the body
        // carries the diagnostic block from prepareSupportText.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:" + strToEmail));
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback from an Android user!");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, prepareSupportText());

        try {
            startActivity(emailIntent);
        } catch (Throwable e) {
            showToast(R.string.error_cant_open_mail_app);
        }
    }

    private void resetPassword() {
        // Tracked before the request is built, so the click is logged whatever the outcome.
        eventTracker.trackForgotPasswordClicked("settings");

        //username/email/whatever
        String username = mainUserManager.getMainUser().getEmail();
        // The reset uses the email read just above as its identifier, so a stored main user must
        // exist before this point.
        showProgressDialog(R.string.loading);
        UsersApi usersApi = serviceProvider.getUserApi();
        PasswordResetRequest request = new PasswordResetRequest(usersApi, username);
        RequestListener<BaseResponse> requestListener = new RequestListener<BaseResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                hideProgressDialog();
                showError();
            }

            @Override
            public void onRequestSuccess(BaseResponse baseResponse) {
                hideProgressDialog();
                // A null body counts as success: only a non-null response that is not successful
                // shows its error message, and every other case opens the email-sent dialog.
                if (baseResponse != null && !baseResponse.isSuccessful()) {
                    showError(baseResponse.getErrorMessage());
                }
                else {
                    showPasswordResetSuccessDialog();
                }
            }
        };

        FenletixRequestListener<BaseResponse> fenletixRequestListener = new FenletixRequestListener<BaseResponse>(this, requestListener);
        getSpiceManager().execute(request, fenletixRequestListener);

    }

    private void showPasswordResetSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Email Sent!");
        builder.setMessage("Check your email in a few minutes for instructions to reset your password.");
        builder.setPositiveButton("Ok", null);
        // showDialog skips the dialog if the activity is finishing by the time the reply arrives.
        showDialog(builder.create());
    }

    private String prepareSupportText() {
        // The block starts with a newline so the user's own text goes above it, then puts dashed
        // rules around four lines: username, OS release, device name and app version name.
        String supportText = "";

        supportText += "\n----------------------";
        supportText += "\nuser   : " + mainUserManager.getMainUser().getUsername();
        supportText += "\nos     : " + Build.VERSION.RELEASE;
        supportText += "\ndevice : " + Utils.getDeviceName();
        supportText += "\nversion: " + Utils.getCurrentAppVersionName(this);
        supportText += "\n----------------------\n";

        return supportText;
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    protected void showDialog(Dialog dialog) {
        // Null dialogs and a finishing activity are both ignored, so late request replies open
        // nothing on a closing screen.
        if (dialog == null || isFinishing()) return;
        dialog.show();
    }

    public void showError(final String errorMsg) {
        final SettingsActivity activity = this;
        // Posting to the decor view runs the dialog code on the UI thread after the current work,
        // so callers need not be on that thread.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(SettingsActivity.this.getResources().getString(R.string.error_generic_title));
                builder.setMessage(errorMsg);
                builder.setPositiveButton(android.R.string.ok, null);
                showDialog(builder.create());
            }
        });
    }

    public void showError() {
        // Uses the generic error text.
        showError(getResources().getString(R.string.error_generic));
    }

    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    protected EventBus getEventBus() {
        // Registration and events use the process-wide default bus.
        return EventBus.getDefault();
    }


    public void showToast(int resourceId) {
        // Does nothing until onCreate has built the handler.
        if (errorDropDownHandler != null) {
            errorDropDownHandler.createToast(resourceId).show();
        }
    }

    @Override
    public FenletixApp getFenletixApp() {
        // Returns the application cast in onCreate; it is null before onCreate runs.
        return mApp;
    }

    @Override
    public void showUnknownNetworkError() {
        if (errorDropDownHandler != null) {
            errorDropDownHandler.showToast(R.string.error_network);
        }
    }

    @Override
    public void showNetworkError() {
        // Shows the same no-network banner as showConnectionError.
        if (errorDropDownHandler != null) {
            errorDropDownHandler.showDropDownError(R.string.error_no_network);
        }
    }

    @Override
    public void showConnectionError() {
        if (errorDropDownHandler != null) {
            errorDropDownHandler.showDropDownError(R.string.error_no_network);
        }
    }

    @Override
    public void hideConnectionError() {
        if (errorDropDownHandler != null) {
            errorDropDownHandler.hideError();
        }
    }

    /**
     * EventBus delivers each posted event to the onEvent method whose parameter matches its type,
     * while this activity is registered between onCreate and onDestroy.
     */
    public void onEvent(NetworkLostEvent event) {
        showConnectionError();
    }

    /**
     * Network restoration hides the banner that NetworkLostEvent showed.
     */
    public void onEvent(NetworkRestoredEvent event) {
        hideConnectionError();
    }

    public UserPreferences getUserPreferences() {
        // Null until onCreate injects the field.
        return userPreferences;
    }
}
