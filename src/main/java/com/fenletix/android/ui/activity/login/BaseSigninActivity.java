/*
 * Shared base for sign-in screens that run without authentication. It supplies login-format checks
 * and the two handlers a subclass calls when its request fails or returns a session response. Both
 * handlers close the progress dialog first, and then either show an error or set the activity
 * result that the launching activity reads.
 */
package com.fenletix.android.ui.activity.login;

import android.content.Intent;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.api.response.SessionCreatedResponse;
import com.fenletix.android.device.Constants;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.util.StringUtils;

import org.springframework.web.client.RestClientException;

public abstract class BaseSigninActivity extends BaseActivity {

    public BaseSigninActivity() {
        setRequiresAuth(false);
    }

    static boolean isValidUsername(final String login) {
        // A username must match the name pattern and also be pure ASCII, so a pattern match alone
        // is not enough.
        return Constants.VALID_NAME_PATTERN.matcher(login).matches() && StringUtils.isAscii(login);
    }

    static boolean isValidEmail(final String login) {
        return StringUtils.isValidEmail(login);
    }

    void onLoginError(SpiceException e) {
        dismissProgress();
        // A RestClientException cause is reported as a credentials problem and any other failure
        // as a general request error. In both cases the activity stays open, and result code 20001
        // with the exception message is set for the caller to receive when this screen closes.
        if (e.getCause() instanceof RestClientException) {
            showError("Error with your login or password");
        } else {
            showError("There was an error with your request");
        }
        Intent data = new Intent();
        data.putExtra("error_message", e.getMessage());
        setResult(20001, data);
    }

    void onSessionResponse(final SessionCreatedResponse sessionCreatedResponse, boolean fromCache) {
        dismissProgress();
        String errorMessage = "";
        if (sessionCreatedResponse != null) {
            // Only a successful response ends the screen with RESULT_OK. A failed response shows
            // its error message and leaves the user on the form to retry.
            if (sessionCreatedResponse.isSuccessful()) {
                setResult(RESULT_OK);
                finish();
                return;
            } else {
                errorMessage = sessionCreatedResponse.getErrorMessage();
                sessionCreatedResponse.getFirstErrorMessage();
            }
        }
        showError(errorMessage);
    }
}
