package com.fenletix.android.model.command;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.BaseParcelable;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-up data a Facebook or Google connect returns for a new account ("fb_signup_data"). It
 * pre-fills the sign-up form and, with the provider's access token, goes back in the sign-up call.
 */
public class SignUpData extends BaseParcelable {

    public static final transient Parcelable.Creator<SignUpData> CREATOR = new Parcelable.Creator<SignUpData>() {
        @Override
        public SignUpData createFromParcel(Parcel in) {
            final SignUpData data = new SignUpData();
            data.readFromParcel(in);
            return data;
        }

        @Override
        public SignUpData[] newArray(int size) {
            return new SignUpData[size];
        }
    };

    private String email;
    private String gender;
    private String firstName;
    private String suggestedUsername;
    private String accessToken;
    /**
     * The provider name the connect call set ("fb" or "google"). Not sent: the sign-up body always
     * uses the "fb" key.
     */
    private transient String jsonParameterName;

    /**
     * The "fb" object of the sign-up body, keyed as the server names the fields.
     */
    public Map<String, Object> generateRequestMap() {
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("access_token", accessToken);
        map.put("email", email);
        map.put("gender", gender);
        map.put("first_name", firstName);
        map.put("suggested_username", suggestedUsername);
        return map;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public String getSuggestedUsername() {
        return suggestedUsername;
    }

    public void readFromParcel(Parcel in) {
        try {
            // Order must match writeToParcel.
            email = in.readString();
            gender = in.readString();
            firstName = in.readString();
            suggestedUsername = in.readString();
            accessToken = in.readString();
        } catch (Throwable e) {
            final ParcelReadException exception = new ParcelReadException("Cannot read "
                    + StringUtils.simpleNameOfObject(this), e);
            CrashReporter.logException(exception);
            throw exception;
        }
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setJsonParameterName(String jsonParameterName) {
        this.jsonParameterName = jsonParameterName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(gender);
        dest.writeString(firstName);
        dest.writeString(suggestedUsername);
        dest.writeString(accessToken);
    }
}
