/*
 * Runs the whole Facebook sign-in or connect flow inside FacebookActionActivity and returns the
 * outcome to whoever started it for a result. On creation it checks the current Facebook token.
 * Without a valid one it starts a Facebook login with the read permissions; a signed-out user
 * whose token lacks email is asked for email only; otherwise the token is sent to the server. The
 * server's connect response either finishes the flow directly or, when no session was created but
 * an email is known, leads to a sign-up request. Success returns RESULT_OK with the response in
 * extra_fb_connect_response, plus extra_fb_was_join after a sign-up.
 */
package com.fenletix.android.ui.activity.facebook.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.api.request.ConnectWithFacebookRequest;
import com.fenletix.android.api.request.SignUpRequest;
import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.api.response.ConnectWithSingleSignonResponse;
import com.fenletix.android.api.response.SessionCreatedResponse;
import com.fenletix.android.facebook.FacebookPermissionUtils;
import com.fenletix.android.model.Gender;
import com.fenletix.android.model.command.SignUpData;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.activity.base.BasePreferenceFragment;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FacebookAuthorizeFragment extends BaseFacebookFragment {

    /**
     * Created with the fragment, before BaseFacebookFragment.onCreate asks for it; the callback
     * holds only a weak reference back to the fragment.
     */
    private final FacebookCallback<LoginResult> loginCallback = new LoginCallback(this);

    private void connectWithFacebook() {
        // A missing current token makes getToken throw. The catch turns that, and any failure
        // while starting the request, into finishWithError.
        try {
            String token = AccessToken.getCurrentAccessToken().getToken();
            progressDialogFor(R.string.connect_facebook_progress);
            ConnectWithFacebookRequest request = new ConnectWithFacebookRequest(getApiProvider(), token);
            ConnectListener listener = new ConnectListener(this);
            getSpiceClient().execute(request, new ListenerAdapter<>(getBaseActivity(), listener));
        } catch (Throwable e) {
            finishWithError(e.getMessage());
        }
    }

    /**
     * extra_fb_was_join is added only when true, so callers should read it with a false default.
     */
    private void finishWithResponse(BaseResponse response, boolean wasJoin) {
        Intent data = new Intent();
        data.putExtra("extra_fb_connect_response", response);
        if (wasJoin) {
            data.putExtra("extra_fb_was_join", true);
        }
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    private static Intent createIntent(Activity activity) {
        return FacebookActionActivity.createIntent(activity, FacebookAuthorizeFragment.class.getName());
    }

    private void loginOrConnect() {
        AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
        // A null or expired token triggers a full Facebook login, whose result arrives later in
        // LoginCallback through onActivityResult.
        if (currentAccessToken == null || currentAccessToken.isExpired()) {
            ArrayList<String> permissions = new ArrayList<>(FacebookPermissionUtils.READ_PERMISSIONS);

            LoginManager.getInstance().logInWithReadPermissions(this, permissions);
        } else {
            // Without a signed-in user the email permission is requested before connecting
            if (getMainUserManager().getCurrentUser() == null && !FacebookPermissionUtils.hasEmailPermission()) {
                // Only email is requested here, for example from a signed-out user with a valid
                // token but no email grant. If they cancel, LoginCallback.onCancel still connects
                // because the token stays valid.
                List<String> permissions = Collections.singletonList("email");
                LoginManager.getInstance().logInWithReadPermissions(this, permissions);
            } else {
                connectWithFacebook();
            }
        }
    }

    private void signUp(SignUpData signUpData) {
        progressDialogFor(R.string.loading);
        SignUpListener listener = new SignUpListener(this);
        String suggestedUsername = signUpData.getSuggestedUsername();
        String email = signUpData.getEmail();
        Gender gender = Gender.getByValue(signUpData.getGender());
        // The whole SignUpData, now carrying the Facebook token set in onConnectResult, goes with
        // the request alongside the suggested username, email and gender taken from it.
        SignUpRequest request = new SignUpRequest(getApiProvider(), suggestedUsername, email, null, gender, null, signUpData);
        getSpiceClient().execute(request, listener);
    }

    /**
     * Each starter launches for a result and drops the open animation, so the caller gets the
     * outcome in its own onActivityResult under requestCode.
     */
    public static void startFromFragment(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(createIntent(fragment.getActivity()), requestCode);
        fragment.getActivity().overridePendingTransition(0, 0);
    }

    public static void startFromActivity(BaseActivity activity, int requestCode) {
        activity.startActivityForResult(createIntent(activity), requestCode);
        activity.overridePendingTransition(0, 0);
    }

    public static void startFromPreference(BasePreferenceFragment fragment, int requestCode) {
        fragment.startActivityForResult(createIntent(fragment.getActivity()), requestCode);
        fragment.getActivity().overridePendingTransition(0, 0);
    }

    @Override
    protected void onConnectResult(ConnectWithSingleSignonResponse response, Throwable e) {
        // super dismisses the progress dialog shown by connectWithFacebook before any branch below
        // runs.
        super.onConnectResult(response, e);

        // A failure or a null response ends with an error; for example, a null response with no
        // exception reports "response is NULL".
        if (e != null || response == null) {
            finishWithError(e != null ? e.getMessage() : "response is NULL");
        } else {
            if (response.isSuccessful()) {
                // When no session was created, the server's Facebook sign-up data is used instead,
                // and the current token is attached so the sign-up request carries it.
                if (!response.isSessionCreated()) {
                    SignUpData signUpData = response.getFbSignupData();
                    signUpData.setAccessToken(AccessToken.getCurrentAccessToken().getToken());

                    // Without an email, the response is returned as-is to the caller; with one,
                    // sign-up runs here and its result ends the flow instead.
                    if (TextUtils.isEmpty(signUpData.getEmail())) {
                        finishWithResponse(response, false);
                        return;
                    } else {
                        signUp(signUpData);
                        return;
                    }
                } else {
                    // When a user is already signed in, the returned user is marked as
                    // Facebook-connected and replaces the stored current user.
                    if (getMainUserManager().getCurrentUser() != null) {
                        response.getSessionCreatedResponse().getMe().setFbConnected(true);
                        getMainUserManager().setCurrentUser(response.getSessionCreatedResponse().getMe());
                    }
                }
                finishWithResponse(response, false);
            } else {
                finishWithError(response.getErrorMessage());
            }
        }
    }

    protected void onSignUpResult(SessionCreatedResponse response, Throwable e) {
        if (e != null || response == null) {
            finishWithError(e != null ? e.getMessage() : "response is NULL");
        } else {
            if (response.isSuccessful()) {
                // wasJoin true adds extra_fb_was_join, so the caller can tell a new account from a
                // connect.
                finishWithResponse(response, true);
            } else {
                finishWithError(response.getErrorMessage());
            }
        }
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flow starts as soon as the fragment is created; the host activity adds it only on
        // first creation and keeps it retained.
        loginOrConnect();
    }

    @Override
    protected FacebookCallback<LoginResult> createLoginCallback() {
        return loginCallback;
    }

    private static class SignUpListener extends ViewPresenter<SessionCreatedResponse, FacebookAuthorizeFragment> {
        @Override
        public void onFailure(SpiceException failure) {
            FacebookAuthorizeFragment fragment = getView();
            if (isViewAlive(fragment)) {
                fragment.onSignUpResult(null, failure);
            }
            // The failure is logged whether or not the fragment is still alive.
            CrashReporter.logException(failure);
        }

        @Override
        public void onSuccess(SessionCreatedResponse result) {
            // The session is started and flagged as just signed up before the fragment check, so a
            // successful sign-up is stored even if the screen is gone.
            if (result != null && result.isSuccessful()) {
                getMainUserManager().startSession(result.getAuthToken(), result.getMe());
                getMainUserManager().setJustSignedUp(true);
            }
            FacebookAuthorizeFragment fragment = getView();
            if (isViewAlive(fragment)) {
                fragment.onSignUpResult(result, null);
            }
        }

        private SignUpListener(FacebookAuthorizeFragment fragment) {
            super(fragment);
        }
    }

    private static class ConnectListener extends ViewPresenter<ConnectWithSingleSignonResponse, BaseFacebookFragment> {

        private ConnectListener(BaseFacebookFragment context) {
            super(context);
        }

        @Override
        public void onFailure(SpiceException failure) {
            BaseFacebookFragment fragment = getView();
            if (isViewAlive(fragment)) {
                fragment.onConnectResult(null, failure);
            }
        }

        @Override
        public void onSuccess(ConnectWithSingleSignonResponse response) {
            BaseFacebookFragment fragment = getView();
            if (isViewAlive(fragment)) {
                fragment.onConnectResult(response, null);
            }
        }
    }

    /**
     * Holds the fragment weakly and acts only while it is active, so a callback that arrives after
     * the fragment is gone does nothing.
     */
    private static class LoginCallback implements FacebookCallback<LoginResult> {
        private final Reference<FacebookAuthorizeFragment> fragmentRef;

        LoginCallback(FacebookAuthorizeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            FacebookAuthorizeFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isActive()) {
                fragment.connectWithFacebook();
            }
        }

        @Override
        public void onCancel() {
            FacebookAuthorizeFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isActive()) {
                AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
                // A cancel with a still-valid token, such as declining the extra email request,
                // goes on to connect; with no valid token, the flow ends as canceled.
                if (currentAccessToken == null || currentAccessToken.isExpired()) {
                    fragment.finishCanceled();
                } else {
                    fragment.connectWithFacebook();
                }
            }
        }

        @Override
        public void onError(FacebookException error) {
            FacebookAuthorizeFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isActive()) {
                // A canceled operation logs out and finishes as canceled. An authorization error
                // logs out and runs loginOrConnect again. Any other error finishes with its
                // message.
                if (error instanceof FacebookOperationCanceledException) {
                    FacebookPermissionUtils.logOut();
                    fragment.finishCanceled();
                } else if (error instanceof FacebookAuthorizationException) {
                    FacebookPermissionUtils.logOut();
                    fragment.loginOrConnect();
                } else {
                    fragment.finishWithError(error.getMessage());
                }
            }
        }
    }
}
