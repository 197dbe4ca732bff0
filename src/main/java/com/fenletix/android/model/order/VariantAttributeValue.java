package com.fenletix.android.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.model.BaseParcelable;

/**
 * One entry of a variant's "variant_attribute_values". The app keeps the list but reads no field
 * of an entry, so nothing is held or parcelled.
 */
public class VariantAttributeValue extends BaseParcelable {

    public static final transient Parcelable.Creator<VariantAttributeValue> CREATOR = new Parcelable.Creator<VariantAttributeValue>() {
        @Override
        public VariantAttributeValue createFromParcel(Parcel in) {
            return new VariantAttributeValue();
        }

        @Override
        public VariantAttributeValue[] newArray(int size) {
            return new VariantAttributeValue[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
