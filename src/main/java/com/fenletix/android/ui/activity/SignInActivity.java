/*
 * Collects credentials on one screen for either signing in or joining, then sends them as a
 * background request. Callers start it through startActivityForResult, which turns the request
 * code into the join flag and may attach prefill data. onCreate reads that flag into mIsShowJoin
 * once, and the watchers, the focus listener, the click handler and getPageName all branch on it
 * afterward. The login button checks every field, marks each failing one with an error and submits
 * only when none failed. A shared listener class receives the response and either stores the
 * session and finishes with RESULT_OK, or shows the error and leaves the form open.
 */
package com.fenletix.android.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.fenletix.android.R;
import com.fenletix.android.Utils;
import com.fenletix.android.model.command.SignUpData;
import com.fenletix.android.api.request.SignInRequest;
import com.fenletix.android.api.request.SignUpRequest;
import com.fenletix.android.api.response.SessionCreatedResponse;
import com.fenletix.android.config.Constants;
import com.fenletix.android.model.Gender;
import com.fenletix.android.tracker.BugReporter;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.util.EmailChecker;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.client.RestClientException;

/**
 * One screen serves both sign-in and join. EXTRA_IS_JOIN selects the mode once in onCreate. Join
 * mode also shows the email and gender fields and can be prefilled from SignUpData.
 */
public class SignInActivity extends BaseActivity {

    /**
     * Boolean extra read once in onCreate; when it is absent the screen opens in sign-in mode.
     */
    public static final String EXTRA_IS_JOIN = "extra_is_join";
    /**
     * Key for a parcelable SignUpData extra, read only in join mode to prefill the fields.
     */
    public static final String EXTRA_FB_JSON = "extra_fb_json";

    private TextView mTitleView;

    private EditText mEmailView;
    private EditText mUserNameView;
    private EditText mPasswordView;
    private Button mLoginView;
    private View passwordReset;
    /**
     * Defaults to false, so anything that reads it before onCreate sets it behaves as in sign-in
     * mode.
     */
    private boolean mIsShowJoin = false;

    // Gender view
    private RadioGroup lytGender;
    // Gender margin view;
    private View genderMarginView;

    /**
     * Stays null unless join mode received prefill data; submitJoin passes it to the join request
     * either way.
     */
    private SignUpData fbData;

    /**
     * Both listeners are the same class; the flag only decides whether a successful response also
     * marks the user as first-time.
     */
    private RequestListener<SessionCreatedResponse> signinRequestListener = new SignupRequestListener(true);
    private RequestListener<SessionCreatedResponse> signupRequestListener = new SignupRequestListener(false);

    /**
     * Handles the response of the request that either signs the user in or signs them up
     */
    private class SignupRequestListener implements RequestListener<SessionCreatedResponse> {

        private boolean forSignin = false;

        public SignupRequestListener(boolean forSignin) {
            this.forSignin = forSignin;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Dismisses the progress dialog that submitJoin or submitSignIn opened, before any
            // error is shown.
            hideProgressDialog();

            Log.e("Sign up/in error", spiceException.getMessage());
            BugReporter.notify(spiceException);

            // A RestClientException as the cause is reported as bad credentials; any other cause
            // gets the generic message.
            if (spiceException.getCause() instanceof RestClientException) {
                showError("Error with your login or password");
            } else {
                showError("There was an error with your request");
            }
        }

        @Override
        public void onRequestSuccess(SessionCreatedResponse sessionCreatedResponse) {
            hideProgressDialog();

            // A request can complete yet report failure in its body; then the server's message is
            // shown and the screen stays open.
            if (sessionCreatedResponse.isSuccessful()) {
                getMainUserManager().userLoggedIn(sessionCreatedResponse.getAuthToken(), sessionCreatedResponse.getMe());
                // Only the join listener sets the first-time flag, so a fresh account can be told
                // apart from a returning sign-in.
                if (!forSignin) {
                    getMainUserManager().setFirstTimeUser(true);
                }
                // RESULT_OK tells the activity that called startActivityForResult that a session
                // now exists.
                setResult(RESULT_OK);
                finish();

            } else {
                showError(sessionCreatedResponse.getErrorMessage());
            }
        }

    }

    /**
     * Checks the email only in join mode and only when the field loses focus; blank text is left
     * without an error.
     */
    private View.OnFocusChangeListener emailFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (mIsShowJoin) {

                if (!hasFocus) {

                    final String mEmail = mEmailView.getText().toString();

                    if (!StringUtils.isBlank(mEmail)) {

                        if (isValidEmail(mEmail)) {

                            mEmailView.setError(null);
                            // EmailChecker.suggest returns null when it has no correction;
                            // otherwise a yes/no dialog offers it, and only the yes button
                            // replaces the field text, since the no button has no listener.
                            final String suggestion = EmailChecker.suggest(mEmailView.getText().toString());

                            if (suggestion != null) {
                                showYesNoDialog(null,
                                                "Did you mean " + suggestion + "?",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        mEmailView.setText(suggestion);
                                                    }
                                                }, null);

                            }
                        } else {
                            mEmailView.setError(getString(R.string.error_is_invalid));
                        }

                    }
                }

            }

        }
    };

    /**
     * Runs the same username check as the login button on every edit, so errors show while typing.
     */
    private TextWatcher mUsernameTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text skips the check, so a cleared field keeps whatever error it last had.
            if (s != null && s.toString() != null && s.toString().length() != 0) {

                if (!isUsernameOrEmailValid(s.toString())) {
                    mUserNameView.setError(getString(R.string.error_is_invalid));
                } else {
                    mUserNameView.setError(null);
                }
            }
        }
    };

    /**
     * Flags any non-ASCII character while typing; the length rule is checked only on submit, in
     * join mode.
     */
    private TextWatcher mPasswordTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null && s.toString() != null && s.toString().length() != 0) {
                if (Utils.isAsciiString(s.toString())) {
                    mPasswordView.setError(null);
                } else {
                    mPasswordView.setError(getString(R.string.error_is_invalid));
                }
            }
        }
    };

    /**
     * Turns off the base activity's authentication check, since this screen is opened before a
     * session exists.
     */
    public SignInActivity() {
        setCheckForAuthentication(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_in);

        // UI Widgets
        mTitleView = (TextView) findViewById(R.id.title);
        mEmailView = (EditText) findViewById(R.id.email);
        mEmailView.setOnFocusChangeListener(emailFocusChangeListener);
        mUserNameView = (EditText) findViewById(R.id.username);
        mUserNameView.addTextChangedListener(mUsernameTextWatcher);
        mPasswordView = (EditText) findViewById(R.id.password);
        mPasswordView.addTextChangedListener(mPasswordTextWatcher);
        lytGender = (RadioGroup) findViewById(R.id.lytGender);
        genderMarginView = findViewById(R.id.gender_top_margin);
        mLoginView = (Button) findViewById(R.id.login);
        mLoginView.setOnClickListener(mOnLoginClickListener);
        passwordReset = findViewById(R.id.password_reset);

        // Get parameters
        mIsShowJoin = getIntent().getBooleanExtra(EXTRA_IS_JOIN, false);
        passwordReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getEventTracker().trackForgotPasswordClicked("signin");
                FragmentHandlerActivity.showPasswordReset(SignInActivity.this);
            }
        });

        if (mIsShowJoin) {
            // Prefill runs after the watchers are attached, so setText here also makes the
            // username watcher check the prefilled first name against join rules.
            fbData = getIntent().getParcelableExtra(EXTRA_FB_JSON);
            if (fbData != null) {
                mUserNameView.setText(fbData.getFirstName());
                mEmailView.setText(fbData.getEmail());
                Gender gender = Gender.getByValue(fbData.getGender());
                // Checks whichever radio button the Gender value maps to.
                lytGender.check(gender.getButtonId());
            }
        }

        // Show join widgets
        if (mIsShowJoin) {

            mTitleView.setText(R.string.login_title_join);
            mLoginView.setText(R.string.login_join);
            mEmailView.setHint(R.string.login_join_hint_email);
            mUserNameView.setHint(R.string.login_join_hint_username);
            // Password reset is offered only in sign-in mode.
            passwordReset.setVisibility(View.GONE);

            // Show sign in widgets
        } else {
            mTitleView.setText(R.string.login_title_sign_in);
            mLoginView.setText(R.string.login_sign_in);
            // Sign-in hides email and gender, leaving one field that accepts either a username or
            // an email.
            mEmailView.setVisibility(View.GONE);
            lytGender.setVisibility(View.GONE);
            mUserNameView.setHint(R.string.login_sign_in_hint_username);
            // OR-ing in the email variation keeps the field's other input-type flags while
            // switching it to an email-style keyboard.
            int flags = mUserNameView.getInputType();
            flags = flags | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            mUserNameView.setInputType(flags);
        }

    }

    @Override
    public String getPageName() {
        // Follows the same mode flag as the rest of the screen.
        return mIsShowJoin ? "Join" : "Sign In";
    }

    /**
     * Opens the screen without prefill data; the request code alone decides the mode.
     */
    public static void startActivityForResult(Activity activity, int requestCode) {
        startActivityForResult(activity, requestCode, null);
    }

    public static void startActivityForResult(Activity activity, int requestCode, SignUpData fbSignUpData) {
        final Intent signInActivity = new Intent(activity, SignInActivity.class);
        // Request codes 1 and 2 open the join form
        boolean isJoin = (requestCode == 1) ||
                         (requestCode == 2);
        // Any other request code opens sign-in mode; the same code comes back to the caller with
        // the result.
        signInActivity.putExtra(SignInActivity.EXTRA_IS_JOIN, isJoin);
        if (fbSignUpData != null) {
            signInActivity.putExtra(SignInActivity.EXTRA_FB_JSON, fbSignUpData);
        }

        activity.startActivityForResult(signInActivity, requestCode);
    }

    /**
     * Return true, if text is a valid username (join mode), or either valid username or valid email
     * (sign in mode)
     */
    private boolean isUsernameOrEmailValid(String username) {
        // A username must match Constants.USERNAME_PATTERN and also contain only ASCII characters.
        boolean valid = Constants.USERNAME_PATTERN.matcher(username).matches() && Utils.isAsciiString(username);

        if (!mIsShowJoin) {
            // For sign in, consider invalid username as ok - maybe this is an
            // email
            valid = valid || Patterns.EMAIL_ADDRESS.matcher(username).matches();
        }

        return valid;
    }

    /**
     * Return true, if text is a valid email address
     */
    private boolean isValidEmail(String text) {
        // Uses the platform email pattern, the same one the login button applies in join mode.
        return Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * Listener for signin or joining buttons
     */
    private android.view.View.OnClickListener mOnLoginClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View p_v) {

            String mEmail = mEmailView.getText().toString();
            final String mUserName = mUserNameView.getText().toString();
            final String mPassword = mPasswordView.getText().toString();
            // Every field is checked even after one fails, so all errors show at once; mCancel
            // records whether any failed.
            boolean mCancel = false;

            if (TextUtils.isEmpty(mUserName)) {
                mUserNameView.setError(getString(R.string.error_cant_be_blank));
                mCancel = true;
            } else if (!isUsernameOrEmailValid(mUserName)) {
                mUserNameView.setError(getString(R.string.error_is_invalid));
                mCancel = true;
            } else {
                mUserNameView.setError(null);
            }

            if (TextUtils.isEmpty(mPassword)) {
                mPasswordView.setError(getString(R.string.error_cant_be_blank));
                mCancel = true;
            } else if (mIsShowJoin && mPassword.length() < 6) {
                mPasswordView.setError(getString(R.string.error_password_too_short));
                mCancel = true;
            } else {
                mPasswordView.setError(null);
            }

            if (mIsShowJoin) {
                // An empty email is rejected with the same message as a badly formed one.
                if (TextUtils.isEmpty(mEmail) || !Patterns.EMAIL_ADDRESS.matcher(mEmail).matches()) {
                    mEmailView.setError(getString(R.string.error_email));
                    mCancel = true;
                } else {
                    mEmailView.setError(null);
                }

                // Gender is not validated; whatever the checked button id maps to is sent with the
                // join request.
                Gender gender = Gender.getFromRadioButton(lytGender.getCheckedRadioButtonId());

                if (!mCancel) {
                    submitJoin(mUserName, mPassword, mEmail, gender);
                }

            } else {

                if (!mCancel) {
                    submitSignIn(mUserName, mPassword);
                }
            }
        }

    };

    private void submitJoin(String mUserName, String mPassword, String mEmail, Gender gender) {
        // Both submit paths show the same progress text, and the matching listener hides it on
        // success or failure.
        showProgressDialog(R.string.login_progress_sign_in);
        getSpiceManager().execute(new SignUpRequest(getServiceProvider().getUserApi(),
                                                    mUserName,
                                                    mEmail,
                                                    mPassword,
                                                    gender,
                                                    fbData),
                                  signupRequestListener);
    }

    private void submitSignIn(String v_Username, String mPassword) {
        showProgressDialog(R.string.login_progress_sign_in);
        // Goes to signinRequestListener, so a successful sign-in does not set the first-time flag.
        getSpiceManager().execute(new SignInRequest(getServiceProvider().getUserApi(), v_Username, mPassword),
                                  signinRequestListener);
    }
}
