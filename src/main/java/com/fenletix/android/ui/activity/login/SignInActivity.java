/*
 * Email-or-username sign-in form. Text watchers flag invalid input as the user types, and
 * attemptSignIn checks both fields again before sending a SignInRequest through the spice client.
 * SignInCallback receives the result. On success it stores the session and hands the response to
 * the base handlers, which set the activity result read by LoginActivity. Each user action first
 * records in analyticsElement which control triggered it, so the single tracked "Sign In Action"
 * event can report its source.
 */
package com.fenletix.android.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.fenletix.android.R;
import com.fenletix.android.api.request.SignInRequest;
import com.fenletix.android.api.response.SessionCreatedResponse;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.activity.FragmentHandlerActivity;
import com.fenletix.android.ui.view.SigninEditText;
import com.fenletix.android.util.ProductProperties;
import com.fenletix.android.util.StringUtils;

public class SignInActivity extends BaseSigninActivity {

    private SigninEditText usernameField;
    private SigninEditText passwordField;
    /**
     * These fields are set by each click, key or back handler just before trackSignInAction or
     * attemptSignIn runs. The event therefore carries the control that started it, including when
     * the network result arrives later.
     */
    private String analyticsElement;
    private String analyticsElementVersion;

    private final TextWatcher usernameWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A blank field is not flagged while typing. attemptSignIn reports blank fields
            // separately when the user submits.
            if (org.apache.commons.lang3.StringUtils.isBlank(s)) {
                return;
            }

            if (isValidLogin(s.toString())) {
                usernameField.showError(null);
            } else {
                usernameField.showError(getString(R.string.error_is_invalid));
            }
        }
    };

    private boolean isValidLogin(String login) {
        // A login is accepted if it is either a valid username or a valid email address.
        return BaseSigninActivity.isValidUsername(login) || BaseSigninActivity.isValidEmail(login);
    }

    private final TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (org.apache.commons.lang3.StringUtils.isBlank(s)) {
                return;
            }

            // Typing only checks the password for non-ASCII characters. On submit, attemptSignIn
            // only checks that the password is not empty.
            if (StringUtils.isAscii(s.toString())) {
                passwordField.showError(null);
            } else {
                passwordField.showError(getString(R.string.error_is_invalid));
            }
        }
    };

    private final View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            analyticsElement = "Sign In Button";
            analyticsElementVersion = "1.0";
            attemptSignIn();
        }
    };

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's done action submits the form the same way as the button, but is tracked
        // as the keyboard element.
        if (StringUtils.isDoneAction(actionId, event)) {
            analyticsElement = "Next Button on Keyboard";
            analyticsElementVersion = "1.0";
            attemptSignIn();
            return true;
        }
        return false;
    }

    private void onForgotPasswordClick(View view) {
        analyticsElement = "Forgot Password Link";
        analyticsElementVersion = "1.0";
        // The tracked validity is null here because no sign-in was attempted.
        trackSignInAction(null);
        FragmentHandlerActivity.startPasswordReset(SignInActivity.this);
    }

    private void trackSignInAction(String isValid) {
        Properties properties = ProductProperties.baseEventProperties("Sign In Flow - Single Screen Sign In Action");
        properties.put("is_valid", isValid);
        properties.put("element", analyticsElement);
        properties.put("element_version", analyticsElementVersion);
        properties.put("screen", "Single Screen Sign In");
        properties.put("version", "1.0");
        Analytics.with(this).track("Sign In Flow - Single Screen Sign In Action", properties);
    }

    /**
     * Both fields are checked before deciding, so a single submit shows errors on the username and
     * the password together. Any error records "False - Error" and sends no request.
     */
    private void attemptSignIn() {
        String login = usernameField.getText().toString();
        String password = passwordField.getText().toString();
        boolean cancel = false;

        if (org.apache.commons.lang3.StringUtils.isBlank(login)) {
            usernameField.showError(getString(R.string.error_cant_be_blank));
            cancel = true;
        } else if (!isValidLogin(login)) {
            usernameField.showError(getString(R.string.error_is_invalid));
            cancel = true;
        } else {
            usernameField.showError(null);
        }

        if (TextUtils.isEmpty(password)) {
            passwordField.showError(getString(R.string.error_cant_be_blank));
            cancel = true;
        } else {
            passwordField.showError(null);
        }

        if (cancel) {
            trackSignInAction("False - Error");
        } else {
            performSignIn(login, password);
        }
    }

    public static void start(Activity activity, int resultCode) {
        Intent sigInIntent = new Intent(activity, SignInActivity.class);
        // The parameter is passed as the request code, so the caller's onActivityResult receives
        // this value back.
        activity.startActivityForResult(sigInIntent, resultCode);
    }

    private void performSignIn(String username, String password) {
        showProgress(R.string.login_progress_sign_in);

        // The callback holds the activity and checks isViewAlive before calling back, so a result
        // that arrives after the screen is gone is not delivered to it.
        SignInCallback resultListener = new SignInCallback(this);
        SignInRequest req = new SignInRequest(getApiProvider(), username, password);
        getSpiceClient().execute(req, resultListener);
    }

    @Override
    public void onBackPressed() {
        analyticsElement = "Back Button";
        analyticsElementVersion = "1.0";
        trackSignInAction(null);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        usernameField = (SigninEditText) findViewById(R.id.username);
        usernameField.addTextChangedListener(usernameWatcher);

        passwordField = ((SigninEditText) findViewById(R.id.password));
        passwordField.addTextChangedListener(passwordWatcher);
        passwordField.setOnEditorActionListener(this::onEditorAction);

        ((Button) findViewById(R.id.login)).setOnClickListener(loginClickListener);
        findViewById(R.id.password_reset).setOnClickListener(this::onForgotPasswordClick);
    }

    @Override
    protected void initActivityComponents() {
        getApp().getAppComponent().inject(this);
    }

    @Override
    void onLoginError(SpiceException e) {
        // The failure is tracked as an email sign-in error before the base class shows the message
        // and sets the error result.
        Properties properties = ProductProperties.baseEventProperties("Authentication Error Shown");
        properties.put("event_type", "Sign in");
        properties.put("auth_type", "Email");
        properties.put("error_message", e.getMessage());
        Analytics.with(this).track("Authentication Error Shown", properties);
        super.onLoginError(e);
    }

    @Override
    void onSessionResponse(SessionCreatedResponse sessionCreatedResponse, boolean fromCache) {
        // A status string is built for analytics from three outcomes: no response, a failed
        // response with its message, or success. The base handler then finishes the screen or
        // shows the error.
        String status;
        if (sessionCreatedResponse == null) {
            status = "False - Empty response from server";
        } else if (!sessionCreatedResponse.isSuccessful()) {
            status = "False - " + sessionCreatedResponse.getErrorMessage();
        } else {
            status = "True - Proceed to Next Step";
        }
        trackSignInAction(status);
        super.onSessionResponse(sessionCreatedResponse, fromCache);
    }

    @Override
    public String getScreenName() {
        return "Sign In";
    }

    private static class SignInCallback extends ViewPresenter<SessionCreatedResponse, SignInActivity> {

        SignInCallback(SignInActivity view) {
            super(view);
        }

        @Override
        public void onFailure(SpiceException spiceException) {
            SignInActivity view = getView();
            if (isViewAlive(view)) {
                view.onLoginError(spiceException);
            }
            CrashReporter.logException(spiceException);
        }

        @Override
        public void onSuccess(final SessionCreatedResponse sessionCreatedResponse) {
            if (sessionCreatedResponse != null && sessionCreatedResponse.isSuccessful()) {
                // The session is stored before the activity is checked. A successful sign-in is
                // therefore kept even if the screen has already been destroyed.
                getMainUserManager().setSession(sessionCreatedResponse.getAuthToken(), sessionCreatedResponse.getMe());
            }
            SignInActivity view = getView();
            if (isViewAlive(view)) {
                // The response is always passed on with fromCache set to true, whatever its
                // source.
                view.onSessionResponse(sessionCreatedResponse, true);
            }
        }
    }
}
