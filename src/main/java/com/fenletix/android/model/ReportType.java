package com.fenletix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the settings' "reports" lists. The app keeps the lists but reads no field of an
 * entry, so nothing is held or parcelled.
 */
public class ReportType extends BaseParcelable {

    public static final transient Parcelable.Creator<ReportType> CREATOR = new Parcelable.Creator<ReportType>() {
        @Override
        public ReportType createFromParcel(Parcel in) {
            return new ReportType();
        }

        @Override
        public ReportType[] newArray(int size) {
            return new ReportType[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
