/*
 * Asks Facebook for the "user_friends" read permission from a fragment hosted by
 * FacebookActionActivity, which is started for a result from another fragment.
 * startFriendsPermission launches that host activity and names this class in its intent. onCreate
 * sends the permission request only on first creation. The SDK's answer reaches
 * FriendsLoginCallback, which the base class gets through createLoginCallback. Depending on the
 * outcome, the callback refreshes the Facebook token or finishes the fragment as canceled or with
 * an error.
 */
package com.fenletix.android.ui.activity.facebook.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fenletix.android.ui.activity.base.BaseFragment;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class FacebookFriendsPermissionFragment extends BaseFacebookFragment {

    /**
     * Built once per fragment instance, so every call to createLoginCallback hands back the same
     * callback object.
     */
    private final FacebookCallback<LoginResult> callback = new FriendsLoginCallback(this);

    private static Intent createActionIntent(Activity activity) {
        return FacebookActionActivity.createIntent(activity, FacebookFriendsPermissionFragment.class.getName());
    }

    /**
     * Static and holding only a weak reference, so a pending SDK callback does not keep the
     * fragment reachable. Each handler does nothing once the reference is cleared or the fragment
     * is no longer active.
     */
    private static class FriendsLoginCallback implements FacebookCallback<LoginResult> {
        private final Reference<FacebookFriendsPermissionFragment> fragmentRef;

        FriendsLoginCallback(FacebookFriendsPermissionFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            final FacebookFriendsPermissionFragment fragment = fragmentRef.get();
            // A success refreshes the token only after the activity result has arrived. Without
            // that result, this handler does nothing.
            if (fragment != null && fragment.isActive() && fragment.wasActivityResultReceived()) {
                fragment.updateFacebookToken(true);
            }
        }

        @Override
        public void onCancel() {
            final FacebookFriendsPermissionFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isActive()) {
                fragment.finishCanceled();
            }
        }

        @Override
        public void onError(FacebookException exception) {
            final FacebookFriendsPermissionFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isActive()) {
                // A cancel that arrives as an exception ends the same way as onCancel. Any other
                // error passes its message to finishWithError.
                if (exception instanceof FacebookOperationCanceledException) {
                    fragment.finishCanceled();
                } else {
                    fragment.finishWithError(exception.getMessage());
                }
            }
        }
    }

    private void requestFriendsPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // With no current access token, no login request is sent from here.
        if (accessToken != null) {
            List<String> permissions = Collections.singletonList("user_friends");
            LoginManager.getInstance().logInWithReadPermissions(this, permissions);
        }
    }

    @Override protected void setupContent() {
        getFenletixApp().getAppComponent().injectFacebookFriendsPermissionFragment(this);
    }

    public static void startFriendsPermission(BaseFragment from, int requestCode) {
        from.startActivityForResult(createActionIntent(from.getActivity()), requestCode);
        // Passing zero for both animations makes the host activity appear without a transition.
        from.getActivity().overridePendingTransition(0, 0);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the fragment is being recreated after an earlier request was
        // already sent. Skipping the call here avoids starting a second login flow.
        if (savedInstanceState == null) {
            requestFriendsPermission();
        }
    }

    @Override protected FacebookCallback<LoginResult> createLoginCallback() {
        return callback;
    }
}
