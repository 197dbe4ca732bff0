/*
 * Sends the account requests: social sign-on with a Facebook or Google token, username lookup,
 * sign-in, sign-up and refreshing the Facebook token. Each method starts from the map that
 * buildLastViewParams returns for its sourceView and adds any path or query values to it. Where
 * the call sends a body, it builds a separate body map, then hands both maps to the client from
 * getRestClient. Responses are returned as received, except that social signup data is tagged and
 * a failed token update is reported.
 */
package com.fenletix.android.service;

import android.text.TextUtils;

import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.api.response.ConnectWithSingleSignonResponse;
import com.fenletix.android.api.response.LookupResponse;
import com.fenletix.android.api.response.SessionCreatedResponse;
import com.fenletix.android.model.Gender;
import com.fenletix.android.model.command.SignUpData;
import com.fenletix.android.logging.ErrorReporter;
import com.fenletix.android.request.ApiClient;
import com.fenletix.android.request.ApiEndpoints;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AuthService extends ApiEndpoints {


    @Inject
    public AuthService(ApiClient client) {
        super(client);
    }

    public ConnectWithSingleSignonResponse connectWithFacebook(String accessToken, String sourceView) {
        Map<String, Object> params = buildLastViewParams(sourceView);

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("access_token", accessToken);

        String url = "users/connect_with_fb";

        ConnectWithSingleSignonResponse response = getRestClient().post(url, body, ConnectWithSingleSignonResponse.class,
                params, true);
        // The response and its signup data can each be null, so both are checked before tagging
        // with "fb". The Google call tags the same kind of object with "google" instead.
        if (response != null && response.getFbSignupData() != null) {
            response.getFbSignupData().setJsonParameterName("fb");
        }
        return response;
    }

    public ConnectWithSingleSignonResponse connectWithGoogle(String accessToken, String email, String sourceView) {
        Map<String, Object> params = buildLastViewParams(sourceView);

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("access_token", accessToken);
        // Unlike the Facebook call, the email goes in the body next to the token.
        body.put("email", email);

        String url = "users/connect_with_google";

        ConnectWithSingleSignonResponse response = getRestClient().post(url, body, ConnectWithSingleSignonResponse.class,
                params, true);
        if (response != null && response.getFbSignupData() != null) {
            response.getFbSignupData().setJsonParameterName("google");
        }
        return response;
    }


    public LookupResponse lookup(String username, String sourceView) {
        Map<String, Object> params = buildLastViewParams(sourceView);
        // The username goes into params, not a body, because a get sends none. The key matches the
        // {username} placeholder in the query string, so the two names must change together.
        params.put("username", username);

        String url = "registration/lookup?username={username}";

        return getRestClient().get(url, LookupResponse.class, params, false);
    }

    public SessionCreatedResponse signIn(String emailOrUsername, String password, String sourceView) {
        Map<String, Object> params = buildLastViewParams(sourceView);

        Map<String, Object> body = new HashMap<String, Object>();
        Map<String, String> userLogin = new HashMap<String, String>();
        // The credentials are nested, so the body is user_login holding username_or_email and
        // password rather than flat fields.
        userLogin.put("username_or_email", emailOrUsername);
        userLogin.put("password", password);

        body.put("user_login", userLogin);

        String url = "users/sign_in";

        return getRestClient().post(url, body, SessionCreatedResponse.class, params, true);
    }

    public SessionCreatedResponse signUp(String username, String email, String password, Gender gender, Integer age,
                                         SignUpData signUpData, String sourceView) {

        Map<String, Object> params = buildLastViewParams(sourceView);

        Map<String, Object> body = new HashMap<String, Object>();

        Map<String, Object> user = new HashMap<String, Object>();

        user.put("username", username);
        user.put("email", email);

        // TextUtils.isEmpty is true for both null and "", so in either case the password key is
        // left out of the user map.
        if (!TextUtils.isEmpty(password)) {
            user.put("password", password);
        }

        Map<String, Object> profileAttributes = new HashMap<String, Object>();

        // Example: gender null and age 25 give profile_attributes {age: 25}. With both null, the
        // empty map is still sent under profile_attributes.
        if (gender != null) {
            profileAttributes.put("gender", gender.getValue());
        }
        if (age != null) {
            profileAttributes.put("age", age);
        }

        user.put("profile_attributes", profileAttributes);

        // When signup data from a social connect is given, its generateRequestMap result goes
        // under "fb", next to "user" in the body.
        if (signUpData != null) {
            body.put("fb", signUpData.generateRequestMap());
        }
        body.put("user", user);

        String url = "users";

        params.put("type", "new_buyers_experience");

        return getRestClient().post(url, body, SessionCreatedResponse.class, params, true);
    }


    public BaseResponse updateFacebookToken(String accessToken, String sourceView) {
        Map<String, Object> params = buildLastViewParams(sourceView);

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("fb_access_token", accessToken);

        String url = "users/me/fb_access_token";

        BaseResponse oResponse = getRestClient().put(url, body, BaseResponse.class, params, false);
        // A null response is returned without a report. A non-null response that is not successful
        // has its error message sent to ErrorReporter, and is still returned.
        if (oResponse != null && !oResponse.isSuccessful()) {
            ErrorReporter.report("Cannot update fb token " + oResponse.getErrorMessage());
        }

        return oResponse;
    }
}
