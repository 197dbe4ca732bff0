package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;

/**
 * What Facebook's login hands back to the screen that started it (FacebookActivity's result): the
 * request it was started with and the access token of the person's Facebook login. Facebook's
 * login service can't be reached here, so a test hands that token in where the SDK delivers it.
 */
public final class FacebookLoginAnswer {

    private FacebookLoginAnswer() {
    }

    public static Intent withToken(Intent loginIntent, AccessToken token) {
        LoginClient.Request request = loginIntent.getBundleExtra(LoginFragment.REQUEST_KEY)
                .getParcelable(LoginFragment.EXTRA_REQUEST);
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
    }
}
