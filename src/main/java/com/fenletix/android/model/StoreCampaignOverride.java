/*
 * Carries one campaign name and value for a named store, serialized both through Kryo and through
 * Android parcels with the fields in the same order in each. Settings indexes these objects by
 * getStoreName for its per-store lookups.
 */
package com.fenletix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.KryoSerializable;
import com.fenletix.android.exception.ParcelReadException;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

public class StoreCampaignOverride implements Parcelable, KryoSerializable {

    private static final int CLASS_VERSION = 0;

    private String storeName;
    private String campaignName;
    private String campaignValue;

    @Override
    public boolean equals(Object o) {
        // Lets an override compare equal to a plain String holding its store name, e.g. storeName
        // "main" equals "main"; any other argument, or a null storeName, falls back to identity.
        if (o instanceof String && storeName != null) {
            return storeName.equals(o);
        }
        return super.equals(o);
    }

    public String getCampaignName() {
        return campaignName;
    }

    public String getCampaignValue() {
        return campaignValue;
    }

    public String getStoreName() {
        return storeName;
    }

    @Override
    public void read(Kryo kryo, Input input) {
        // The version int is read and discarded so that the three strings line up, since write
        // puts CLASS_VERSION first.
        input.readInt();
        storeName = input.readString();
        campaignName = input.readString();
        campaignValue = input.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The strings must be read in the order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        try {
            storeName = in.readString();
            campaignName = in.readString();
            campaignValue = in.readString();
        } catch (ParcelReadException any) {
            throw (any);
        } catch (Throwable any) {
            String className = StringUtils.simpleNameOfObject(this);
            ParcelReadException exception = new ParcelReadException("Cannot read " + className, any);
            CrashReporter.logException(exception);
            throw (exception);
        }
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public void setCampaignValue(String campaignValue) {
        this.campaignValue = campaignValue;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    @Override
    public void write(Kryo kryo, Output output) {
        output.writeInt(CLASS_VERSION);
        output.writeString(storeName);
        output.writeString(campaignName);
        output.writeString(campaignValue);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(storeName);
        dest.writeString(campaignName);
        dest.writeString(campaignValue);
    }

    /**
     * Builds an empty instance and fills it through readFromParcel.
     */
    public static final Parcelable.Creator<StoreCampaignOverride> CREATOR = new Parcelable.Creator<StoreCampaignOverride>() {
        @Override
        public StoreCampaignOverride createFromParcel(Parcel source) {
            StoreCampaignOverride model = new StoreCampaignOverride();
            model.readFromParcel(source);
            return model;
        }

        @Override
        public StoreCampaignOverride[] newArray(int size) {
            return new StoreCampaignOverride[size];
        }
    };
}
