/*
 * Asks Facebook for the "publish_actions" permission. The static entry points requestFromActivity
 * and requestFromFragment run a chain of checks first. If the permission is already granted they
 * report that; otherwise they record in user preferences that it was asked for and start
 * FacebookActionActivity for a result with this class as its fragment. The hosted fragment sends
 * the publish login request on first creation. The weakly held PublishLoginCallback then refreshes
 * the token, or finishes as canceled or with an error.
 */
package com.fenletix.android.ui.activity.facebook.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fenletix.android.facebook.FacebookPermissionUtils;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.activity.base.BaseFragment;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class FacebookPublishPermissionFragment extends BaseFacebookFragment {

    /**
     * Tells the caller whether a request could not start, was not needed, or was launched and will
     * answer through the activity result.
     */
    public enum PublishPermissionResult {
        CANT_START,
        HAS_PERMISSIONS,
        REQUESTING_PERMISSIONS

    }

    /**
     * One callback per fragment instance, returned unchanged by createLoginCallback.
     */
    private FacebookCallback<LoginResult> callback = new PublishLoginCallback(this);

    /**
     * The checks run in this order: a connected user manager, then a non-null and unexpired
     * current token, then no block on publish requests. Example: with a connected user and a
     * valid, unblocked token, if the preference says the permission was already requested, the
     * method returns false when force is false and true when force is true.
     */
    private static boolean canStartPermissionRequest(BaseActivity activity, boolean force) {
        final UserManager userManager = activity.getMainUserManager();
        if (userManager == null || !userManager.isFacebookConnected()) {
            return false;
        }

        final AccessToken currentToken = AccessToken.getCurrentAccessToken();
        if (currentToken == null || currentToken.isExpired()) {
            return false;
        }

        if (FacebookPermissionUtils.isPublishRequestBlocked(currentToken)) {
            return false;
        }

        // force skips only the "already requested" preference. Every earlier check still applies.
        return (force || !activity.getUserPreferences().hasRequestedPublishPermission());
    }

    private static Intent createActionIntent(BaseActivity activity) {
        return FacebookActionActivity.createIntent(activity, FacebookPublishPermissionFragment.class.getName());
    }

    /**
     * Holds the fragment weakly for the same reason as the friends callback. Nothing happens once
     * the fragment is gone or inactive.
     */
    private static class PublishLoginCallback implements FacebookCallback<LoginResult> {
        private final Reference<FacebookPublishPermissionFragment> fragmentRef;

        PublishLoginCallback(FacebookPublishPermissionFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            final FacebookPublishPermissionFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isActive()) {
                // With publish permissions granted, the token is refreshed only if the activity
                // result arrived; otherwise this finishes as canceled. Without them, this also
                // finishes as canceled.
                if (FacebookPermissionUtils.hasPublishPermission()) {
                    if (fragment.wasActivityResultReceived()) {
                        fragment.updateFacebookToken(true);
                    } else {
                        fragment.finishCanceled();
                    }
                } else {
                    fragment.finishCanceled();
                }
            }
        }

        @Override
        public void onCancel() {
            final FacebookPublishPermissionFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isActive()) {
                fragment.finishCanceled();
            }
        }

        @Override
        public void onError(FacebookException exception) {
            final FacebookPublishPermissionFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isActive()) {
                // A cancel reported as an exception finishes as canceled rather than as an error.
                if (exception instanceof FacebookOperationCanceledException) {
                    fragment.finishCanceled();
                } else {
                    fragment.finishWithError(exception.getMessage());
                }
            }
        }
    }

    private void requestPublishPermission() {
        // Publish permissions go through logInWithPublishPermissions, not the read-permission
        // login call.
        final List<String> permissions = Collections.singletonList("publish_actions");
        LoginManager.getInstance().logInWithPublishPermissions(this, permissions);
    }

    /**
     * fromProfile is passed on as the force flag, so calls from the profile may ask again after an
     * earlier request. screenName is accepted but not read here.
     */
    public static PublishPermissionResult requestFromActivity(BaseActivity activity, boolean fromProfile, int requestCode, String screenName) {
        if (!canStartPermissionRequest(activity, fromProfile)) {
            return PublishPermissionResult.CANT_START;
        }

        // check if we already have the requested permissions
        if (FacebookPermissionUtils.hasPublishPermission()) {
            return PublishPermissionResult.HAS_PERMISSIONS;
        } else {
            // The preference is marked before the activity starts. A later non-forced call
            // therefore returns CANT_START, even if the user canceled this request.
            activity.getUserPreferences().markPublishPermissionRequested();
            activity.startActivityForResult(createActionIntent(activity), requestCode);
            activity.overridePendingTransition(0, 0);
            return PublishPermissionResult.REQUESTING_PERMISSIONS;
        }
    }

    public static FacebookPublishPermissionFragment.PublishPermissionResult requestFromFragment(BaseFragment fragment, boolean fromProfile, int requestCode, String screenName) {
        final BaseActivity activity = fragment.getBaseActivity();
        // A fragment with no attached activity yields CANT_START. Like requestFromActivity, this
        // path marks the publish permission as requested.
        if (activity != null) {
            if (!canStartPermissionRequest(activity, fromProfile)) {
                return PublishPermissionResult.CANT_START;
            }

            // check if we already have the requested permissions
            if (FacebookPermissionUtils.hasPublishPermission()) {
                return PublishPermissionResult.HAS_PERMISSIONS;
            } else {
                activity.getUserPreferences().markPublishPermissionRequested();
                // Starting from the fragment sends the result to the fragment's onActivityResult,
                // not to the activity's.
                fragment.startActivityForResult(createActionIntent(activity), requestCode);
                fragment.getActivity().overridePendingTransition(0, 0);
                return PublishPermissionResult.REQUESTING_PERMISSIONS;
            }
        }

        return PublishPermissionResult.CANT_START;
    }

    @Override protected void setupContent() {
        getFenletixApp().getAppComponent().injectFacebookPublishPermissionFragment(this);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is sent only on first creation, so recreating the fragment does not start a
        // second login flow.
        if (savedInstanceState == null) {
            requestPublishPermission();
        }
    }

    @Override protected FacebookCallback<LoginResult> createLoginCallback() {
        return callback;
    }

    /**
     * Every instance reports the same fixed screen name.
     */
    @Override public String getScreenName() {
        return "Facebook Auth";
    }
}
