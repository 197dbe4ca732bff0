/*
 * Describes one part of a placed order: its ids, contact details, state text and display name,
 * currency, money amounts, line items and fulfillments. Money amounts are stored as long counts of
 * cents. The object moves between Android components through a Parcel. writeToParcel and
 * readFromParcel agree on a fixed order: twelve scalar fields, then the two typed lists.
 */
package com.fenletix.android.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.BaseParcelable;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SubOrder extends BaseParcelable {

    private String id;
    private String contactEmail;
    private String contactUrl;
    private String externalOrderId;
    /**
     * Stored as plain text rather than as a PlacedOrderState, so any mapping to a state happens
     * outside this class.
     */
    private String state;
    private String stateDisplayName;
    private String currency;
    /**
     * Held as a long count of cents. This class never derives one amount from the others, so the
     * total, subtotal, tax and shipping are each only what was set or read.
     */
    private long subTotalCents;
    private long totalCents;
    private long taxCents;
    private long shippingCents;
    private String estimatedDeliveryTime;

    /**
     * Both lists start empty so readFromParcel can fill them in place on a fresh instance. The
     * setters replace them with the caller's own list objects.
     */
    private List<OrderLineItem> lineItems = new ArrayList<>();
    private List<OrderFulfillment> fulfillments = new ArrayList<>();

    public String getContactEmail() {
        return contactEmail;
    }

    public String getContactUrl() {
        return contactUrl;
    }

    public String getCurrency() {
        return currency;
    }

    public String getEstimatedDeliveryTime() {
        return estimatedDeliveryTime;
    }

    public String getExternalOrderId() {
        return externalOrderId;
    }

    public List<OrderFulfillment> getFulfillments() {
        return fulfillments;
    }

    public String getId() {
        return id;
    }

    public List<OrderLineItem> getLineItems() {
        return lineItems;
    }

    public long getShippingCents() {
        return shippingCents;
    }

    public String getState() {
        return state;
    }

    public String getStateDisplayName() {
        return stateDisplayName;
    }

    public long getSubTotalCents() {
        return subTotalCents;
    }

    public long getTaxCents() {
        return taxCents;
    }

    public long getTotalCents() {
        return totalCents;
    }

    public void readFromParcel(Parcel aIn) {
        // The read order mirrors writeToParcel field for field: twelve scalars, then the two
        // lists. Adding a field to one method and not the other shifts every value after it.
        try {
            id = aIn.readString();
            contactEmail = aIn.readString();
            contactUrl = aIn.readString();
            externalOrderId = aIn.readString();
            state = aIn.readString();
            stateDisplayName = aIn.readString();
            currency = aIn.readString();
            // Amounts come back in the order subtotal, total, tax, shipping. This differs from the
            // order of the getters, and it must match the writes below.
            subTotalCents = aIn.readLong();
            totalCents = aIn.readLong();
            taxCents = aIn.readLong();
            shippingCents = aIn.readLong();
            estimatedDeliveryTime = aIn.readString();
            // Line items and fulfillments are rebuilt through their CREATORs into the existing
            // lists, which must be non-null and mutable.
            aIn.readTypedList(lineItems, OrderLineItem.CREATOR);
            aIn.readTypedList(fulfillments, OrderFulfillment.CREATOR);

        } catch (ParcelReadException rpe) {
            // A ParcelReadException is passed on as it is. Other failures are wrapped with this
            // class's simple name, reported and rethrown.
            throw rpe;
        } catch (Throwable throwable) {
            ParcelReadException parcelReadException = new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), throwable);
            CrashReporter.logException(parcelReadException);
            throw parcelReadException;
        }
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public void setContactUrl(String contactUrl) {
        this.contactUrl = contactUrl;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setEstimatedDeliveryTime(String estimatedDeliveryTime) {
        this.estimatedDeliveryTime = estimatedDeliveryTime;
    }

    public void setExternalOrderId(String externalOrderId) {
        this.externalOrderId = externalOrderId;
    }

    public void setFulfillments(List<OrderFulfillment> fulfillments) {
        this.fulfillments = fulfillments;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLineItems(List<OrderLineItem> lineItems) {
        this.lineItems = lineItems;
    }

    public void setShippingCents(long shippingCents) {
        this.shippingCents = shippingCents;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStateDisplayName(String stateDisplayName) {
        this.stateDisplayName = stateDisplayName;
    }

    public void setSubTotalCents(long subTotalCents) {
        this.subTotalCents = subTotalCents;
    }

    public void setTaxCents(long taxCents) {
        this.taxCents = taxCents;
    }

    public void setTotalCents(long totalCents) {
        this.totalCents = totalCents;
    }

    @Override
    public void writeToParcel(Parcel aDest, int aFlags) {
        aDest.writeString(id);
        aDest.writeString(contactEmail);
        aDest.writeString(contactUrl);
        aDest.writeString(externalOrderId);
        aDest.writeString(state);
        aDest.writeString(stateDisplayName);
        aDest.writeString(currency);
        aDest.writeLong(subTotalCents);
        aDest.writeLong(totalCents);
        aDest.writeLong(taxCents);
        aDest.writeLong(shippingCents);
        aDest.writeString(estimatedDeliveryTime);
        // The typed lists go last, matching readFromParcel.
        aDest.writeTypedList(lineItems);
        aDest.writeTypedList(fulfillments);

    }


    /**
     * Always reads into a newly built SubOrder, so its initial empty lists are the ones filled.
     */
    public static final transient Parcelable.Creator<SubOrder> CREATOR = new Parcelable.Creator<SubOrder>() {
        @Override
        public SubOrder createFromParcel(Parcel in) {
            SubOrder subOrder = new SubOrder();
            subOrder.readFromParcel(in);
            return subOrder;
        }

        @Override
        public SubOrder[] newArray(int size) {
            return new SubOrder[size];
        }
    };
}
