/*
 * Reply to a single-sign-on connect attempt. It holds a SessionCreatedResponse and SignUpData, and
 * isSessionCreated is true exactly when the session response is non-null. When parcelling, the
 * sign-up data is written first, then the session response, both after BaseResponse's status and
 * errors. The constructor taking a BaseResponse copies only those base fields.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.command.SignUpData;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

public class ConnectWithSingleSignonResponse extends BaseResponse {

    /**
     * Null means no session was created, and isSessionCreated depends on exactly that.
     */
    private SessionCreatedResponse sessionCreatedResponse;
    /**
     * Independent of the session field. The code does not require either one to be set.
     */
    private SignUpData fbSignupData;

    public ConnectWithSingleSignonResponse() {
    }

    /**
     * Keeps status and errors, and leaves both fields null, so isSessionCreated is false until
     * setSessionCreatedResponse is called.
     */
    public ConnectWithSingleSignonResponse(BaseResponse response) {
        super(response);
    }

    public SignUpData getFbSignupData() {
        return fbSignupData;
    }

    public SessionCreatedResponse getSessionCreatedResponse() {
        return sessionCreatedResponse;
    }

    public boolean isSessionCreated() {
        return sessionCreatedResponse != null;
    }

    @Override
    public void readFromParcel(Parcel source) {
        // The sign-up data is read before the session response, as writeToParcel writes them.
        // Swapping only one side would misread both.
        super.readFromParcel(source);
        try {
            fbSignupData = source.readParcelable(SignUpData.class.getClassLoader());
            sessionCreatedResponse = source.readParcelable(SessionCreatedResponse.class.getClassLoader());
        } catch (Throwable e) {
            // On failure the error is logged, and fields not yet read stay as they were.
            CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), e));
        }
    }

    public void setFbSignupData(SignUpData fbSignupData) {
        this.fbSignupData = fbSignupData;
    }

    public void setSessionCreatedResponse(SessionCreatedResponse sessionCreatedResponse) {
        this.sessionCreatedResponse = sessionCreatedResponse;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(fbSignupData, flags);
        dest.writeParcelable(sessionCreatedResponse, flags);
    }

    /**
     * Builds an empty response, then reads base fields, sign-up data and session in order.
     */
    public static final transient Parcelable.Creator<ConnectWithSingleSignonResponse> CREATOR = new Creator<ConnectWithSingleSignonResponse>() {
        @Override
        public ConnectWithSingleSignonResponse createFromParcel(Parcel source) {
            ConnectWithSingleSignonResponse r = new ConnectWithSingleSignonResponse();
            r.readFromParcel(source);
            return r;
        }

        @Override
        public ConnectWithSingleSignonResponse[] newArray(int size) {
            return new ConnectWithSingleSignonResponse[size];
        }
    };
}
