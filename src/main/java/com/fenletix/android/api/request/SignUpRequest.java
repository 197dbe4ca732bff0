/*
 * Creates an account through the session API, sending every sign-up field plus the last view and
 * returning the new session. All fields are set once in the constructor and are final, so each
 * call to loadDataFromNetwork sends the same values.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.SessionCreatedResponse;
import com.fenletix.android.model.Gender;
import com.fenletix.android.model.command.SignUpData;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryListRequest;

public class SignUpRequest extends DefaultRetryListRequest<SessionCreatedResponse> {
    private final String username;
    private final String email;
    private final String password;
    private final Gender gender;
    /**
     * Boxed, so it may be null; it is handed to signUp as is.
     */
    private final Integer age;
    private final SignUpData signUpData;

    public SignUpRequest(ApiProvider provider, String username, String email, String password, Gender gender, Integer age,
                         SignUpData signUpData) {
        super(SessionCreatedResponse.class, provider);
        this.username = username;
        this.email = email;
        this.password = password;
        this.gender = gender;
        this.age = age;
        this.signUpData = signUpData;
    }

    @Override
    public SessionCreatedResponse loadDataFromNetwork() {
        // The argument order must match the parameter order of signUp, since several neighbouring
        // values share the String type.
        return getApiProvider().getSessionApi().signUp(username, email, password, gender, age, signUpData, getLastView());
    }
}
