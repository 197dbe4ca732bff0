/*
 * Describes one purchasable variant of a product: its id, size, color, availability, images,
 * attribute values and prices. Price, sale price, cost, shipping, tax and total are stored
 * separately as long counts of cents, and nothing here computes one from another. ProductOrder
 * holds a Variant. The class travels through a Parcel, with writeToParcel and readFromParcel
 * agreeing on a fixed field order.
 */
package com.fenletix.android.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.BaseParcelable;
import com.fenletix.android.model.Images;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class Variant extends BaseParcelable {

    private String id;
    private String size;
    private String color;
    private long priceCents;
    private long salePriceCents;
    private long costCents;
    private long shippingCents;
    private long taxCents;
    private long totalCents;
    private String currency;
    /**
     * Read by both isAvailability and isAvailable, which return the same value.
     */
    private boolean availability;
    private Images images;
    /**
     * Starts empty so readFromParcel has a list to fill in place on an instance made by CREATOR.
     */
    private List<VariantAttributeValue> variantAttributeValues = new ArrayList<>();

    public final String getColor() {
        return color;
    }

    public final long getCostCents() {
        return costCents;
    }

    public final String getCurrency() {
        return currency;
    }

    public final String getId() {
        return id;
    }

    public final Images getImages() {
        return images;
    }

    public final long getPriceCents() {
        return priceCents;
    }

    public final long getSalePriceCents() {
        return salePriceCents;
    }

    public final long getShippingCents() {
        return shippingCents;
    }

    public final String getSize() {
        return size;
    }

    public final long getTaxCents() {
        return taxCents;
    }

    public final long getTotalCents() {
        return totalCents;
    }

    public List<VariantAttributeValue> getVariantAttributeValues() {
        return variantAttributeValues;
    }

    public final boolean isAvailability() {
        return availability;
    }

    public boolean isAvailable() {
        return availability;
    }

    /**
     * Fields are read in write order: three strings, six long amounts, the currency, the
     * availability flag, the images and then the attribute list.
     */
    public void readFromParcel(Parcel aIn) {
        try {
            id = aIn.readString();
            size = aIn.readString();
            color = aIn.readString();
            priceCents = aIn.readLong();
            salePriceCents = aIn.readLong();
            costCents = aIn.readLong();
            shippingCents = aIn.readLong();
            taxCents = aIn.readLong();
            totalCents = aIn.readLong();
            currency = aIn.readString();
            // Paired with writeBoolean in writeToParcel; the two must stay in the same position.
            availability = readBoolean(aIn);
            // The images are read as a nullable Parcelable and may come back null. The class
            // loader passed is the one that loaded Variant.
            images = aIn.readParcelable(Variant.class.getClassLoader());
            // Attribute values are rebuilt through VariantAttributeValue.CREATOR into the existing
            // list, which must be non-null.
            aIn.readTypedList(variantAttributeValues, VariantAttributeValue.CREATOR);

        } catch (ParcelReadException rpe) {
            // A nested ParcelReadException passes through, and any other error is wrapped with
            // this class's name, logged and rethrown. A bad parcel therefore always surfaces as a
            // ParcelReadException.
            throw rpe;
        } catch (Throwable throwable) {
            ParcelReadException parcelReadException = new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), throwable);
            CrashReporter.logException(parcelReadException);
            throw parcelReadException;
        }
    }

    public final void setAvailability(boolean availability) {
        this.availability = availability;
    }

    public final void setColor(String color) {
        this.color = color;
    }

    public final void setCostCents(long costCents) {
        this.costCents = costCents;
    }

    public final void setCurrency(String currency) {
        this.currency = currency;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setImages(Images images) {
        this.images = images;
    }

    public final void setPriceCents(long priceCents) {
        this.priceCents = priceCents;
    }

    public final void setSalePriceCents(long salePriceCents) {
        this.salePriceCents = salePriceCents;
    }

    public final void setShippingCents(long shippingCents) {
        this.shippingCents = shippingCents;
    }

    public final void setSize(String size) {
        this.size = size;
    }

    public final void setTaxCents(long taxCents) {
        this.taxCents = taxCents;
    }

    public final void setTotalCents(long totalCents) {
        this.totalCents = totalCents;
    }

    /**
     * Keeps the caller's list object, which a later writeToParcel then writes out as it stands.
     */
    public void setVariantAttributeValues(List<VariantAttributeValue> variantAttributeValues) {
        this.variantAttributeValues = variantAttributeValues;
    }

    @Override
    public void writeToParcel(Parcel aDest, int aFlags) {
        aDest.writeString(id);
        aDest.writeString(size);
        aDest.writeString(color);
        aDest.writeLong(priceCents);
        aDest.writeLong(salePriceCents);
        aDest.writeLong(costCents);
        aDest.writeLong(shippingCents);
        aDest.writeLong(taxCents);
        aDest.writeLong(totalCents);
        aDest.writeString(currency);
        writeBoolean(aDest, availability);
        aDest.writeParcelable(images, aFlags);
        aDest.writeTypedList(variantAttributeValues);
    }

    /**
     * Returns 0, declaring that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Builds a blank Variant and fills it through readFromParcel. Parcel.readParcelable locates
     * this public static CREATOR field by name when ProductOrder reads its variant.
     */
    public static final Parcelable.Creator<Variant> CREATOR = new Parcelable.Creator<Variant>() {
        @Override
        public Variant createFromParcel(Parcel in) {
            Variant variant = new Variant();
            variant.readFromParcel(in);
            return variant;
        }

        @Override
        public Variant[] newArray(int size) {
            return new Variant[size];
        }
    };
}
