/*
 * Wraps a GoogleApiClient set up for Google sign-in with email and routes its connection events
 * back to the owning activity when that activity is a BaseActivity. The constructor builds the
 * client only when Play services report SUCCESS; otherwise apiClient stays null, which connect,
 * disconnect and clearToken guard against. Sign-in runs as a small state machine. requestSignIn
 * sets signInRequested and resolves the stored ConnectionResult, and onConnectionFailed stores new
 * resolvable results. onActivityResult clears resolving and reconnects, and onConnected reports
 * either signed-in or plain connected depending on the flag. The activity is held weakly, so code
 * that reaches it first checks that it still exists.
 */
package com.fenletix.android.ui.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.fenletix.android.logging.ErrorReporter;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class GoogleSignInHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * getAccessToken joins these scopes with spaces after the oauth2: prefix to build the token
     * scope string.
     */
    private static final String[] SCOPES = new String[]{"https://www.googleapis.com/auth/plus.me",
            "https://www.googleapis.com/auth/plus.login"};

    /**
     * Held weakly so this helper does not keep the activity alive; every get() may return null.
     */
    private final WeakReference<FragmentActivity> activityRef;
    private final boolean playServicesAvailable;
    /**
     * The client and the token calls use the application context so they do not depend on the
     * activity's lifetime.
     */
    private final Context appContext;
    /**
     * Set by requestSignIn and cleared by the next onConnected or by a resolution that ends
     * without RESULT_OK; it decides whether a connection counts as a sign-in.
     */
    private boolean signInRequested;
    /**
     * True while a resolution activity is running, so that onConnectionFailed neither replaces
     * connectionResult nor starts a second resolution.
     */
    private boolean resolving;
    /**
     * Holds the last resolvable failure seen while no resolution was running; startResolution acts
     * on it.
     */
    private ConnectionResult connectionResult;

    private GoogleSignInAccount account;

    private GoogleApiClient apiClient;

    GoogleSignInHelper(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
        appContext = activity.getApplicationContext();

        // Checked once, so this instance does not notice Play services being installed or updated
        // later.
        playServicesAvailable = (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appContext) == ConnectionResult.SUCCESS);
        if (playServicesAvailable) {

            GoogleSignInOptions googleOptions = new GoogleSignInOptions.Builder(
                    GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();

            // enableAutoManage ties the client to the activity's lifecycle, so the library
            // connects and disconnects it along with the activity.
            apiClient = new GoogleApiClient.Builder(appContext)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .enableAutoManage(activityRef.get(), this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, googleOptions)
                    .build();
        }
    }

    /**
     * Only an active BaseActivity is told about the connection; in every other case the event is
     * dropped.
     */
    private void dispatchConnected(Activity activity, Bundle bundle) {
        if (activity instanceof BaseActivity && ((BaseActivity) activity).isActive()) {
            ((BaseActivity) activity).onGoogleConnected(bundle);
        }
    }

    private void dispatchSignedIn(Activity activity) {
        if (activity instanceof BaseActivity) {
            if (((BaseActivity) activity).isActive()) {
                ((BaseActivity) activity).onGoogleSignedIn();
            }
        }
    }

    /**
     * Unlike the other dispatchers, this one does not check isActive, so the error reaches a
     * BaseActivity even when it is inactive.
     */
    private void dispatchConnectionError(ConnectionResult connectionResult, DialogInterface dialog) {
        Activity activity = activityRef.get();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).onPlayServicesError(connectionResult);
        }
    }

    /**
     * Does nothing without a live activity and a stored resolvable result, so requestSignIn
     * depends on an earlier onConnectionFailed having stored one.
     */
    private void startResolution() {
        Activity a = activityRef.get();
        if (a != null && connectionResult != null && connectionResult.hasResolution()) {
            try {
                resolving = true;
                // 12013: request code of the sign-in resolution
                connectionResult.startResolutionForResult(a, 12013);
            } catch (IntentSender.SendIntentException e) {
                // If the resolution intent cannot be sent, resolving is cleared and the client
                // connects again, which may trigger a fresh onConnectionFailed.
                resolving = false;
                apiClient.connect();
            }
        }
    }

    /**
     * GoogleAuthUtil.getToken blocks on the network and must not run on the main thread. The email
     * is null until setAccount has supplied an account.
     */
    public String getAccessToken() throws GoogleAuthException, IOException {

        String scope = "oauth2:" + TextUtils.join(" ", SCOPES);
        return GoogleAuthUtil.getToken(appContext, getAccountEmail(), scope);
    }

    public String getAccountEmail() {
        if(account != null) {
            return account.getEmail();
        }

        return null;
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    boolean isPlayServicesAvailable() {
        return playServicesAvailable;
    }

    /**
     * Must be forwarded from the activity's onActivityResult. Request codes other than the two
     * handled here pass through untouched.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 12016: request code of the auth recovery flow
        if (requestCode == 12016) {
            Activity a = activityRef.get();
            if (a != null) {
                // On success the sign-in is reported directly, with no isActive check. A
                // cancellation finishes the activity, and any other result code falls through.
                if (resultCode == Activity.RESULT_OK) {
                    if (a instanceof BaseActivity) {
                        ((BaseActivity) a).onGoogleSignedIn();
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    a.setResult(Activity.RESULT_CANCELED, new Intent());
                    a.finish();
                    return;
                }
            }
        }

        // A cancelled sign-in resolution finishes the activity and passes the returned data on.
        // Any other result clears resolving and reconnects.
        if (requestCode == 12013) {
            if (resultCode == Activity.RESULT_CANCELED) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    activity.setResult(Activity.RESULT_CANCELED, data);
                    activity.finish();
                    return;
                }
            }

            if (apiClient != null) {
                // A result other than RESULT_OK ends the sign-in request, so the next onConnected
                // is reported as a plain connection rather than a sign-in.
                if (resultCode != Activity.RESULT_OK) {
                    signInRequested = false;
                }
                resolving = false;
                // Skips connect when a connection attempt is already under way.
                if (!apiClient.isConnecting()) {
                    apiClient.connect();
                }
            }
        }
    }

    /**
     * Returns true only when it has started a recovery UI, either the Play services dialog or the
     * recovery activity, both under the recovery request code. Every other error returns false,
     * leaving it to the caller.
     */
    public boolean handleAuthError(Throwable e) {
        Activity a = activityRef.get();
        if (a != null && e != null) {
            if (e instanceof GooglePlayServicesAvailabilityException) {
                int statusCode = ((GooglePlayServicesAvailabilityException) e).getConnectionStatusCode();
                Dialog alert = GoogleApiAvailability.getInstance().getErrorDialog(a, statusCode, 12016);
                alert.show();
                return true;
            } else if (e instanceof UserRecoverableAuthException) {
                UserRecoverableAuthException recover = (UserRecoverableAuthException) e;
                Intent intent = recover.getIntent();
                a.startActivityForResult(intent, 12016);
                return true;
            } else if (e instanceof GoogleAuthException) return false;
            else if (e instanceof IOException) return false;
            else return false;
        }

        return false;
    }

    public void connect() {
        if (apiClient != null) {
            apiClient.connect();
        }
    }

    /**
     * Only a connected client is disconnected; a client that is still connecting is left alone.
     */
    public void disconnect() {
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }

    public void setAccount(GoogleSignInAccount account) {
        this.account = account;
    }

    /**
     * Dereferences apiClient, so it requires Play services to have been available at construction.
     * The call is ignored while a connection is in progress.
     */
    void requestSignIn() {
        if (!apiClient.isConnecting()) {
            signInRequested = true;
            startResolution();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

        // The flag is read and cleared before dispatch, so a later reconnection is reported as a
        // plain connection.
        boolean wasSignedIn = signInRequested;
        signInRequested = false;
        Activity activity = activityRef.get();
        if (activity != null) {

            if (wasSignedIn) {
                dispatchSignedIn(activity);
            } else {
                dispatchConnected(activity, bundle);
            }
        }
    }

    @Override
    public void onConnectionFailed(final ConnectionResult connectionResult) {
        Activity activity = activityRef.get();
        // Skips all handling once the activity is gone or finishing.
        if (activity != null && !activity.isFinishing()) {

            // An error without a resolution shows the Play services dialog. It reaches the
            // activity when that dialog is dismissed, or at once if no dialog is available.
            if (!connectionResult.hasResolution()) {
                // This dialog's result is not routed through onActivityResult; the dismiss
                // listener below is what forwards the error.
                Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(activity,
                        connectionResult.getErrorCode(),
                        0);
                if (dialog == null) {
                    dispatchConnectionError(connectionResult, null);
                } else {
                    dialog.setOnDismissListener(dismissedDialog -> dispatchConnectionError(connectionResult, dismissedDialog));

                    dialog.show();
                }
            } else {

                boolean dispatched = false;

                // While a resolution is running, a new failure is neither stored nor resolved and
                // goes to the activity as an error. Otherwise it is stored for a later
                // requestSignIn, and it is resolved at once only if sign-in was already requested.
                if (!resolving) {
                    this.connectionResult = connectionResult;
                    if (signInRequested) {
                        startResolution();
                        dispatched = true;
                    }
                }

                if (!dispatched) {
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).onPlayServicesError(connectionResult);
                    }
                }
            }
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        apiClient.connect();
    }

    /**
     * Clears the current token and disconnects, and only when the client is connected. It goes
     * through getAccessToken, so it blocks on the network too. A failure while fetching or
     * clearing the token is reported but does not stop the disconnect.
     */
    public void clearToken() {
        if (apiClient != null && apiClient.isConnected()) {
            try {
                GoogleAuthUtil.clearToken(appContext, getAccessToken());
            } catch (Exception e) {
                ErrorReporter.report(e);
            }

            apiClient.disconnect();
        }
    }
}
