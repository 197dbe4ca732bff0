/*
 * Runs a Facebook login that ends with read and publish permissions, exchanges the token with the
 * users API, and finishes with a result for the caller. onCreate restores or creates the active
 * session and opens it for read. When ReadStatusCallback sees OPENED, it checks the publish
 * permission; if that is missing, it requests it and swaps in PublishStatusCallback. Once the
 * permission is present, authFenletixWithFacebookToken calls the connect API.
 * onFacebookConnectResponse then returns the response with RESULT_OK, retries, or finishes with
 * RESULT_ERROR. User cancellation gives RESULT_CANCELED. Two counters allow at most one session
 * reopen and one API retry.
 */
package com.fenletix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.fenletix.android.R;
import com.fenletix.android.api.ApiEndpoint;
import com.fenletix.android.api.UsersApi;
import com.fenletix.android.model.command.SignUpData;
import com.fenletix.android.api.FenletixRequestListener;
import com.fenletix.android.api.request.ConnectWithFacebookRequest;
import com.fenletix.android.api.response.ConnectWithFacebookResponse;
import com.fenletix.android.tracker.BugReporter;
import com.fenletix.android.tracker.EventTracker;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.activity.base.BaseFragment;

import java.util.Arrays;
import java.util.List;

public class FacebookAuthorizeActivity extends BaseActivity {

    /**
     * Request code of the publish-permission dialog. Its result comes back through
     * onActivityResult into the session.
     */
    private static final int REAUTH_ACTIVITY_CODE = 1001;
    /**
     * Callers pass this as their request code; FragmentDiscover checks for it in onActivityResult.
     */
    public static final int REQUEST_FACEBOOK_CONNECT = 1002;
    /**
     * Custom result code for failure, used next to the standard RESULT_OK and RESULT_CANCELED.
     */
    public static final int RESULT_ERROR = 2001;
    public static final String EXTRA_FB_CONNECT_RESPONSE = "extra_fb_connect_response";

    /**
     * With a value of 1, each counter allows exactly one retry before giving up.
     */
    public static final int MAX_STATE_RETRY_COUNT = 1;
    public static final int MAX_API_RETRY_COUNT = 1;
    private static final String TAG = FacebookAuthorizeActivity.class.getSimpleName();

    public static final List<String> READ_PERMISSIONS =  Arrays.asList("email");
    private static final List<String> PUBLISH_PERMISSIONS =  Arrays.asList("publish_actions");

    /**
     * The callbacks are kept in fields so the same instances can later be removed from the
     * session.
     */
    private Session.StatusCallback statusCallback = new ReadStatusCallback();
    private Session.StatusCallback publishStatusCallback = new PublishStatusCallback();

    private int apiCallRetryCount = 0;
    private int stateRetryCount = 0;

    public FacebookAuthorizeActivity() {
        super();
        // Set in the constructor, so it is already in place when BaseActivity's onCreate runs.
        setCheckForAuthentication(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // start Facebook Login
        Session session = Session.getActiveSession();
        // A saved bundle is used only when there is no active session. If nothing is restored,
        // openSession receives null and creates a fresh session.
        if (session == null) {
            if (savedInstanceState != null) {
                session = Session.restoreSession(this, null, statusCallback, savedInstanceState);
                Session.setActiveSession(session);
            }
        }

        openSession(session);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // statusCallback is attached only while the activity is started. publishStatusCallback is
        // removed only in onDestroy.
        attachCallBacks();
    }

    @Override
    public void onStop() {
        super.onStop();
        detachCallBacks();
    }

    @Override
    public void onDestroy() {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.removeCallback(publishStatusCallback);
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result, including the login and permission dialogs, goes to the active
        // session, which then fires the status callbacks.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Session session = Session.getActiveSession();
        // Saves the session into the bundle so that onCreate can restore it after the activity is
        // recreated.
        Session.saveSession(session, outState);
    }


    private Session createSession() {
        // The app id comes from the endpoint config. Making the session active lets later
        // getActiveSession calls see it.
        Session session = new Session.Builder(this).setApplicationId(ApiEndpoint.getEndpointFromConfig().getFacebookKey()).build();
        Session.setActiveSession(session);
        return session;
    }

    private void openSession(Session session) {
        // A closed session cannot be reopened, so it is replaced by a new active session.
        if (session == null || session.isClosed()) {
            session = createSession();
        }

        // An already open session skips the login dialog and goes straight to the permission
        // check.
        if (!session.isOpened()) {
            Session.OpenRequest request = new Session.OpenRequest(this)
                    .setPermissions(READ_PERMISSIONS)
                    .setCallback(statusCallback);
            session.openForRead(request);
        } else {
            checkPublishPermissionAndAuthenticate(session);
        }
    }

    private void requestPublishPermissions(Session session) {
        if (session != null) {
            Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, PUBLISH_PERMISSIONS)
                    .setRequestCode(REAUTH_ACTIVITY_CODE);

            // Swapping the callbacks sends the state change after the permission grant to
            // PublishStatusCallback, which authenticates instead of checking permissions again.
            session.removeCallback(statusCallback);
            session.addCallback(publishStatusCallback);

            session.requestNewPublishPermissions(newPermissionsRequest);
        }
    }

    private void checkPublishPermissionAndAuthenticate(Session session) {
        // The one required permission, "publish_actions", must be among those granted.
        if (session.getPermissions().containsAll(PUBLISH_PERMISSIONS)) {
            authFenletixWithFacebookToken(session);
        } else {
            requestPublishPermissions(session);
        }
    }

    private void authFenletixWithFacebookToken(Session session) {
        // Declared final so the anonymous listener can pass the token on to
        // onFacebookConnectResponse.
        final String accessToken = session.getAccessToken();
        // The dialog is hidden at the start of onFacebookConnectResponse, on both the success and
        // failure paths.
        showProgressDialog(R.string.connect_facebook_progress);

        UsersApi userApi = getServiceProvider().getUserApi();
        String lastView = getAppStateManager().getLastView();
        ConnectWithFacebookRequest request = new ConnectWithFacebookRequest(userApi, accessToken, lastView);
        RequestListener<ConnectWithFacebookResponse> requestListener = new RequestListener<ConnectWithFacebookResponse>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                onFacebookConnectResponse(null, e, accessToken);
            }

            @Override
            public void onRequestSuccess(ConnectWithFacebookResponse response) {
                onFacebookConnectResponse(response, null, accessToken);
            }
        };

        getSpiceManager().execute(request, new FenletixRequestListener<ConnectWithFacebookResponse>(this, requestListener));
    }

    private void onFacebookConnectResponse(ConnectWithFacebookResponse response, Throwable t, String accessToken) {
        hideProgressDialog();
        // A request failure or a null response ends at once with an error. Only a response that is
        // not successful gets a retry.
        if (t != null || response == null) {
            finishWithError();
            return;
        }

        if (response.isSuccessful()) {
            // When no app session was created, the access token is attached to the sign-up data,
            // which goes back inside the response in the result intent.
            if (!response.isSessionCreated()) {
                SignUpData fbSignupData = response.getFbSignupData();
                fbSignupData.setAccessToken(accessToken);
            } else {
                // The main user is marked as Facebook-connected and stored only when one already
                // exists.
                if (getMainUserManager().getMainUser() != null) {
                    response.getSessionCreatedResponse().getMe().setFbConnected(true);
                    getMainUserManager().updateMainUser(response.getSessionCreatedResponse().getMe());
                }
            }

            Intent intent = new Intent();
            // The caller reads the whole response from the result intent under
            // EXTRA_FB_CONNECT_RESPONSE.
            intent.putExtra(EXTRA_FB_CONNECT_RESPONSE, response);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // The first unsuccessful response finds the count at 0, so it becomes 1 and the
            // session is cleared and reopened. A second unsuccessful response goes to
            // finishWithError.
            if (apiCallRetryCount < MAX_API_RETRY_COUNT) {
                apiCallRetryCount++;
                Session session = Session.getActiveSession();
                // Clearing closes the session, so openSession sees isClosed() and builds a new
                // one, which shows the login again.
                clearFacebookSession(session);
                openSession(session);
            } else {
                finishWithError();
            }
        }
    }

    private void finishWithError() {
        showToast(R.string.connect_facebook_error);
        Intent intent = new Intent();
        setResult(RESULT_ERROR, intent);
        // Detaching before finish stops the read callback from acting on any later session
        // changes.
        detachCallBacks();
        finish();
    }

    private void finishWithCancel() {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        detachCallBacks();
        finish();
    }

    private void detachCallBacks() {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.removeCallback(statusCallback);
        }
    }

    private void attachCallBacks() {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.addCallback(statusCallback);
        }
    }

    private class PublishStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            // Callbacks can still arrive after finish() was called; these are ignored.
            if (isFinishing()) {
                return;
            }

            if (exception != null) {
                // A user cancel gives RESULT_CANCELED. Any other error gives RESULT_ERROR, and the
                // publish phase has no retry.
                if (exception instanceof FacebookOperationCanceledException) {
                    finishWithCancel();
                } else {
                    finishWithError();
                }
                return;
            }

            switch (state) {
                case OPENED:
                // After new permissions are granted, the session reports OPENED_TOKEN_UPDATED, so
                // both states lead to authentication.
                case OPENED_TOKEN_UPDATED:
                    authFenletixWithFacebookToken(session);
                    break;
                default:
                    break;
            }

        }
    }

    private class ReadStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (isFinishing()) {
                return;
            }

            if (exception != null) {
                if (exception instanceof FacebookOperationCanceledException) {
                    // On a read-phase cancel, the token is cleared so the next launch starts a
                    // fresh login.
                    clearFacebookSession(session);
                    finishWithCancel();
                    return;
                }

                // The first error finds stateRetryCount at 0, so it becomes 1 and a new session is
                // opened. A second error finishes with RESULT_ERROR.
                if (stateRetryCount >= MAX_STATE_RETRY_COUNT) {
                    finishWithError();
                    return;
                } else {
                    stateRetryCount++;
                    clearFacebookSession(session);
                    session = createSession();
                    openSession(session);
                }
            }

            // After a retry, this switch still runs with the failed call's state, while session
            // now refers to the new session. Only OPENED does anything.
            switch (state) {
                case OPENED:
                    checkPublishPermissionAndAuthenticate(session);
                    break;
                default:
                    break;
            }
        }
    }

    //----- external start activity; external (not from activity) logout facebook session ----

    public static void startActivityForResult(Activity activity, int requestCode, EventTracker eventTracker, String lastViewPage) {
        // The requestCode argument is the request code for the started activity.
        eventTracker.trackFacebookConnectClicked(lastViewPage);
        // The click is tracked before the activity is launched.
        Intent intent = new Intent(activity, FacebookAuthorizeActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(BaseActivity activity, int requestCode) {
        // Reads the tracker and the last view from the BaseActivity, then delegates to the general
        // overload.
        startActivityForResult(activity, requestCode, activity.getEventTracker(), activity.getAppStateManager().getLastView());
    }

    public static void startActivityForResult(BaseFragment fragment, int requestCode) {
        // The launch goes through the fragment's hosting activity, not the fragment itself.
        startActivityForResult(fragment.getFenletixActivity(), requestCode, fragment.getFenletixActivity().getEventTracker(), fragment.getAppStateManager().getLastView());
    }

    @Override
    public String getPageName() {
        return "Facebook Auth";
    }

    /**
     * A null session is ignored. Exceptions from closing are reported to BugReporter instead of
     * being thrown.
     */
    public static void clearFacebookSession(Session session) {
        try {
            if (session != null) {
                session.closeAndClearTokenInformation();
            }
        } catch (Exception t) {
            BugReporter.notify(t);
        }
    }

    /**
     * Static, so it can end the active Facebook session from outside this activity. Any Throwable
     * is reported, not thrown.
     */
    public static void logout(){
        try {
            Session session = Session.getActiveSession();
            clearFacebookSession(session);
        } catch (Throwable t){
            BugReporter.notify(t);
        }
    }
}
