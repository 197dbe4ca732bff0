/*
 * Holds the push and the email notification settings as two lists and moves them through a Parcel
 * after the BaseResponse data. writeToParcel writes push before email, and readFromParcel reads
 * them in that order; swapping either side would put each list's entries into the other. Unlike
 * the other list responses here, a read failure is thrown to the caller, so
 * CREATOR.createFromParcel fails instead of returning a partly filled object.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.NotificationSetting;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

import java.util.ArrayList;
import java.util.List;

/***
 * Contains a list of push and email notifications. Currently inherits from {@link BaseResponse}.
 */
public class NotificationSettingsResponse extends BaseResponse {

    public static final transient Parcelable.Creator<NotificationSettingsResponse> CREATOR = new Parcelable.Creator<NotificationSettingsResponse>() {
        @Override
        public NotificationSettingsResponse createFromParcel(Parcel in) {
            NotificationSettingsResponse response = new NotificationSettingsResponse();
            response.readFromParcel(in);
            return response;
        }

        @Override
        public NotificationSettingsResponse[] newArray(int size) {
            return new NotificationSettingsResponse[size];
        }
    };

    /**
     * Both lists start non-null because readTypedList fills the given list in place and does not
     * create one.
     */
    private List<NotificationSetting> pushNotifications = new ArrayList<NotificationSetting>();
    private List<NotificationSetting> emailNotifications = new ArrayList<NotificationSetting>();

    public List<NotificationSetting> getEmailNotifications() {
        return emailNotifications;
    }

    public List<NotificationSetting> getPushNotifications() {
        return pushNotifications;
    }

    @Override public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        try {
            in.readTypedList(pushNotifications, NotificationSetting.CREATOR);
            in.readTypedList(emailNotifications, NotificationSetting.CREATOR);
        } catch (ParcelReadException e) {
            // A ParcelReadException is passed on unchanged, without being wrapped or reported
            // here.
            throw e;
        } catch (Throwable t) {
            // Any other failure is wrapped with the class's simple name, reported, and then thrown
            // so the caller still sees it.
            ParcelReadException trackError = new ParcelReadException(
                    "Cannot read " + StringUtils.simpleNameOfObject(this), t);
            CrashReporter.logException(trackError);
            throw trackError;
        }
    }

    public void setEmailNotifications(List<NotificationSetting> emailNotifications) {
        this.emailNotifications = emailNotifications;
    }

    public void setPushNotifications(List<NotificationSetting> pushNotifications) {
        this.pushNotifications = pushNotifications;
    }

    @Override public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeTypedList(pushNotifications);
        out.writeTypedList(emailNotifications);
    }
}
