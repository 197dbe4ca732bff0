/*
 * Base for screens that run a Facebook login inside FacebookActionActivity and then close it with
 * a result. On creation it registers a login callback, supplied by the subclass, with a
 * CallbackManager. onActivityResult forwards the login activity's result to that manager so the
 * callback fires. Subclasses then either push the current Facebook token to the server through
 * updateFacebookToken or handle their own connect result. They end via finishCanceled,
 * finishWithError or the success path, each of which sets the host activity's result with an
 * error_message extra and finishes it.
 */
package com.fenletix.android.ui.activity.facebook.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.api.request.UpdateFacebookTokenRequest;
import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.api.response.ConnectWithSingleSignonResponse;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.ui.activity.base.BaseFragment;

public abstract class BaseFacebookFragment extends BaseFragment {

    /**
     * Created in onCreate; it delivers the login results that arrive through onActivityResult.
     */
    private CallbackManager callbackManager;
    private boolean activityResultReceived;

    /**
     * Reached from both outcomes of the token update, so the host always finishes with RESULT_OK
     * once that request completes.
     */
    private void onSessionUpdated() {
        dismissProgress();
        finishWithSuccess();
    }

    private void finishWithResult(int resultCode, String errorMessage) {
        Intent data = new Intent();
        data.putExtra("error_message", errorMessage);
        // Acts on the host activity, so getActivity() must still be attached when this runs.
        getActivity().setResult(resultCode, data);
        getActivity().finish();
    }

    private void finishWithSuccess() {
        finishWithResult(Activity.RESULT_OK, null);
    }

    /**
     * The default only closes the progress dialog; overrides should call super so the dialog is
     * dismissed.
     */
    protected void onConnectResult(ConnectWithSingleSignonResponse response, Throwable error) {
        dismissProgress();
    }

    protected void updateFacebookToken(boolean withProgress) {
        if (withProgress) {
            progressDialogFor(R.string.loading);
        }

        // Requires a current Facebook access token; with none, getToken throws here.
        String token = AccessToken.getCurrentAccessToken().getToken();
        UpdateFacebookTokenRequest request = new UpdateFacebookTokenRequest(getApiProvider(), token);
        UpdateTokenListener listener = new UpdateTokenListener(this);
        getSpiceClient().execute(request, new ListenerAdapter<>(getBaseActivity(), listener));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is set before forwarding, so subclasses can see through
        // wasActivityResultReceived that the login activity has returned.
        activityResultReceived = true;
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
        // createLoginCallback is called during onCreate, so the subclass must have its callback
        // ready by then, for example as a field initialized at construction.
        LoginManager.getInstance().registerCallback(callbackManager, createLoginCallback());
    }

    void finishCanceled() {
        finishWithResult(Activity.RESULT_CANCELED, null);
    }

    void finishWithError(String errorMessage) {
        showToastResource(R.string.connect_facebook_error);
        // Shows a toast and finishes with the custom result code 20001, passing the message in
        // error_message to the caller.
        finishWithResult(20001, errorMessage);
    }

    protected final boolean wasActivityResultReceived() {
        return activityResultReceived;
    }

    @Override
    public boolean isTrackingEnabled() {
        return false;
    }

    protected abstract FacebookCallback<LoginResult> createLoginCallback();

    @Override
    public String getScreenName() {
        return "Facebook Auth";
    }

    /**
     * Holds the fragment through ViewPresenter and skips the callback once the view is no longer
     * alive.
     */
    private static class UpdateTokenListener extends ViewPresenter<BaseResponse, BaseFacebookFragment> {

        private UpdateTokenListener(BaseFacebookFragment fragment) {
            super(fragment);
        }

        @Override
        public void onFailure(SpiceException exception) {
            BaseFacebookFragment fragment = getView();
            if (isViewAlive(fragment)) {
                fragment.onSessionUpdated();
            }
        }

        @Override
        public void onSuccess(BaseResponse response) {
            BaseFacebookFragment fragment = getView();
            if (isViewAlive(fragment)) {
                fragment.onSessionUpdated();
            }
        }
    }
}
