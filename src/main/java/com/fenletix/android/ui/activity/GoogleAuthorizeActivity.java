/*
 * Signs the user in with Google and then connects that Google account to the app's backend,
 * returning the outcome to the calling activity as an activity result. onCreate creates the
 * lifecycle delegate, requests sign-in and opens Google's sign-in screen. onActivityResult stores
 * the chosen account on the delegate and calls authorizeWithGoogleToken, which sends
 * ConnectWithGoogleRequest through the spice client. ConnectCallback passes the reply to
 * handleConnectResponse, which finishes with RESULT_OK and the response, or with the custom error
 * code. Play services failures finish the activity early, either as a cancel or as an error.
 */
package com.fenletix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.api.request.ConnectWithGoogleRequest;
import com.fenletix.android.api.response.ConnectWithSingleSignonResponse;
import com.fenletix.android.logging.ErrorReporter;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.ui.activity.base.BaseActivity;

public class GoogleAuthorizeActivity extends BaseActivity {

    /**
     * The flag is set in the constructor, so it is already in place when the base class's onCreate
     * runs.
     */
    public GoogleAuthorizeActivity() {
        setRequiresAuth(false);
    }

    private void handleConnectResponse(ConnectWithSingleSignonResponse data, Throwable error) {
        ErrorReporter.log("onGoogleConnectResponse");

        dismissProgress();
        if (error != null && data == null) {
            // The underlying cause is used when the error has one, and the error itself otherwise,
            // so handleAuthError and the error message see the original exception.
            Throwable cause = error.getCause() != null ? error.getCause() : error;
            // If the delegate handles the auth error, the activity is not finished here and no
            // result is set.
            if (!getLifecycleDelegate().handleAuthError(cause)) {
                finishWithError(cause.getMessage());
            }
            return;
        }
        if (data.isSuccessful()) {
            // The current user is replaced only when one already exists; otherwise the caller has
            // to take the session from the response extra.
            if (getMainUserManager().getCurrentUser() != null) {
                getMainUserManager().setCurrentUser(data.getSessionCreatedResponse().getMe());
            }
            Intent intent = new Intent();
            intent.putExtra("extra_google_signin_response", data);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finishWithError(data.getErrorMessage());
        }
    }

    /**
     * The caller gets back RESULT_OK, RESULT_CANCELED or 20001 in onActivityResult, together with
     * the requestCode it passed here.
     */
    public static void start(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(activity, GoogleAuthorizeActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    private void authorizeWithGoogleToken() {
        ErrorReporter.log("authFenletixWithGoogleToken");
        showProgress(R.string.connect_google_progress);
        ConnectWithGoogleRequest request = new ConnectWithGoogleRequest(getApplicationContext(),
                getApiProvider(),
                getLifecycleDelegate());

        // The callback holds the activity through ViewPresenter and checks isViewAlive before
        // dispatching, so a reply that arrives after the activity has been destroyed is dropped.
        ConnectCallback callback =
                new ConnectCallback(this);

        getSpiceClient().execute(request, new ListenerAdapter<>(this, callback));
    }

    private void finishWithCancel() {
        ErrorReporter.log("finishWithCancel");
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    private void finishWithError(String errorMessage) {
        ErrorReporter.log("finishWithError");
        showErrorToastRes(R.string.connect_google_error);
        Intent intent = new Intent();
        intent.putExtra("error_message", errorMessage);
        // 20001 is a custom result code distinct from RESULT_OK and RESULT_CANCELED, and the
        // caller reads the text from "error_message".
        setResult(20001, intent);
        finish();
    }

    @Override
    public void onPlayServicesError(ConnectionResult connectionResult) {
        ErrorReporter.log("onConnectToGoogleFailed");
        super.onPlayServicesError(connectionResult);
        // CANCELED and SIGN_IN_REQUIRED are reported to the caller as a cancel. Any other code, or
        // a null result, becomes error text such as "ErrorCode=N, message" or "result is NULL".
        if (connectionResult != null &&
                (connectionResult.getErrorCode() == ConnectionResult.CANCELED ||
                        connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED)) {
            finishWithCancel();
        } else {
            String error = (connectionResult == null) ? "result is NULL" : "ErrorCode="
                    + connectionResult.getErrorCode() + ", " + connectionResult.getErrorMessage();
            finishWithError(error);
        }
    }

    @Override
    protected void onGoogleConnected(Bundle connectionHint) {
        ErrorReporter.log("onConnectedToGoogle");
        super.onGoogleConnected(connectionHint);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // 12013 is the request code onCreate uses for the sign-in screen; 12016 is handled the
        // same way. Any result code other than RESULT_OK takes no further step here.
        if (requestCode == 12013
                || requestCode == 12016) {
            if (resultCode == RESULT_OK) {
                GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
                // A null sign-in result skips storing the account but still goes on to the backend
                // request.
                if (signInResult != null) {
                    GoogleSignInAccount account = signInResult.getSignInAccount();
                    getLifecycleDelegate().setAccount(account);
                }
                authorizeWithGoogleToken();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createLifecycleDelegate();
        // The delegate must exist and have sign-in requested before its API client is used below.
        requestGoogleSignIn();

        // The result of the sign-in screen comes back through onActivityResult with request code
        // 12013.
        startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(getLifecycleDelegate().getApiClient()), 12013);
    }

    @Override
    protected void initActivityComponents() {
        getApp().getAppComponent().inject(this);
    }

    /**
     * Failure calls handleConnectResponse(null, exception) and success calls it with (data, null),
     * which matches the two branches in that method.
     */
    private static class ConnectCallback extends ViewPresenter<ConnectWithSingleSignonResponse, GoogleAuthorizeActivity> {

        private ConnectCallback(GoogleAuthorizeActivity activity) {
            super(activity);
        }

        @Override
        public void onFailure(SpiceException exception) {
            GoogleAuthorizeActivity activity = getView();
            if (isViewAlive(activity)) activity.handleConnectResponse(null, exception);
        }

        @Override
        public void onSuccess(ConnectWithSingleSignonResponse data) {
            GoogleAuthorizeActivity activity = getView();
            if (isViewAlive(getView())) activity.handleConnectResponse(data, null);
        }

    }

    @Override
    public String getScreenName() {
        return "Google Auth";
    }

}
