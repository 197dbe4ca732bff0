/*
 * Holds a five-part address and turns it into display strings, request bodies and a parcel. The
 * display methods drop blank parts before joining with ", ", so missing fields leave no empty
 * gaps. Both request maps use the same server keys. The parcel order (recipient, street, zip,
 * city, state) differs from the display order, so readFromParcel and writeToParcel must be kept in
 * step with each other.
 */
package com.fenletix.android.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.BaseParcelable;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A shipping or billing address as the order API reads and writes it.
 */
public class AddressInfo extends BaseParcelable {

    public static final transient Parcelable.Creator<AddressInfo> CREATOR = new Parcelable.Creator<AddressInfo>() {
        @Override
        public AddressInfo createFromParcel(Parcel in) {
            final AddressInfo addressInfo = new AddressInfo();
            addressInfo.readFromParcel(in);
            return addressInfo;
        }

        @Override
        public AddressInfo[] newArray(int size) {
            return new AddressInfo[size];
        }
    };

    private String recipientName;
    private String address1;
    private String zipCode;
    private String city;
    private String stateCode;

    public String getAddress1() {
        return address1;
    }

    public String getCity() {
        return city;
    }

    /**
     * The filled parts joined with ", ", e.g. "Ann Lee, 1 Main St, Springfield, IL, 62701". Empty
     * when nothing is filled.
     */
    public String getFullAddress() {
        final List<String> parts = new ArrayList<String>();
        // The recipient comes before the postal part.
        addIfNotBlank(parts, recipientName);
        // The postal part counts as one entry, and when all its fields are blank it is an empty
        // string and is skipped. With only the recipient "Ann Lee" and the city "Springfield"
        // filled, the result is "Ann Lee, Springfield".
        addIfNotBlank(parts, toAddressString());
        return StringUtils.join(parts, ", ");
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getStateCode() {
        return stateCode;
    }

    /**
     * The recipient and the street line, e.g. "Ann Lee, 1 Main St".
     */
    public String getSummaryString() {
        final List<String> parts = new ArrayList<String>();
        addIfNotBlank(parts, recipientName);
        // City, state and zip are left out, so this is shorter than getFullAddress.
        addIfNotBlank(parts, address1);
        return StringUtils.join(parts, ", ");
    }

    public String getZipCode() {
        return zipCode;
    }

    public void readFromParcel(Parcel in) {
        try {
            // Order must match writeToParcel.
            recipientName = in.readString();
            address1 = in.readString();
            zipCode = in.readString();
            city = in.readString();
            stateCode = in.readString();
        } catch (Throwable e) {
            final ParcelReadException exception = new ParcelReadException("Cannot read "
                    + StringUtils.simpleNameOfObject(this), e);
            CrashReporter.logException(exception);
            throw exception;
        }
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * The postal part without the recipient, e.g. "1 Main St, Springfield, IL, 62701".
     */
    public String toAddressString() {
        final List<String> parts = new ArrayList<String>();
        // Display order is street, city, state, zip, which differs from the parcel order that puts
        // zip before city.
        addIfNotBlank(parts, address1);
        addIfNotBlank(parts, city);
        addIfNotBlank(parts, stateCode);
        addIfNotBlank(parts, zipCode);
        return StringUtils.join(parts, ", ");
    }

    /**
     * Body of the shipping address and billing info calls, keyed as the server names the fields.
     */
    public Map<String, Object> toRequestMap() {
        // Unset fields are still added as keys with null values, not left out.
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("recipient_name", recipientName);
        map.put("address1", address1);
        map.put("zip_code", zipCode);
        map.put("city", city);
        map.put("state_code", stateCode);
        return map;
    }

    /**
     * Body of addresses/verify: the same keys as toRequestMap.
     */
    public Map<String, Object> toVerifyRequestMap() {
        // A new map on each call, so changing one body does not change the other.
        return toRequestMap();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The zip code comes before the city here; readFromParcel reads in this same order.
        dest.writeString(recipientName);
        dest.writeString(address1);
        dest.writeString(zipCode);
        dest.writeString(city);
        dest.writeString(stateCode);
    }

    private static void addIfNotBlank(List<String> parts, String part) {
        // Keeps a part only when StringUtils.isNotBlank accepts it, so a rejected part adds no
        // separator.
        if (StringUtils.isNotBlank(part)) {
            parts.add(part);
        }
    }
}
