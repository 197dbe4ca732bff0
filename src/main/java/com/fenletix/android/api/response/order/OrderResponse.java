/*
 * Models a placed order as a parcelable object with amounts, addresses, payment data, store
 * policies, variants, sub-orders and summary lines. Several getters read through the first
 * sub-order and its first line item, and return an empty string or null when those are absent.
 * readFromParcel and writeToParcel share one fixed field order, written after the base data. On a
 * read failure the error is wrapped, logged once and rethrown.
 */
package com.fenletix.android.api.response.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.order.AddressInfo;
import com.fenletix.android.model.order.OrderLineItem;
import com.fenletix.android.model.order.OrderSummaryItem;
import com.fenletix.android.model.order.PaymentMethod;
import com.fenletix.android.model.order.PaymentProfile;
import com.fenletix.android.model.order.StorePolicy;
import com.fenletix.android.model.order.SubOrder;
import com.fenletix.android.model.order.Variant;
import com.fenletix.android.model.order.VariantInfo;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderResponse extends BaseResponse {

    private String id;

    private String currency;

    private StorePolicy storePolicies;

    /**
     * Each of the four cent amounts is a plain long that the class stores and passes on without
     * checking or combining.
     */
    private long subTotalCents;

    private long totalCents;

    private long taxCents;

    private long shippingCents;

    private AddressInfo shippingAddress;

    private AddressInfo billingAddress;

    private VariantInfo variants;

    private PaymentProfile paymentProfile;

    private List<SubOrder> subOrders = new ArrayList<SubOrder>();

    private List<PaymentMethod> paymentMethods = new ArrayList<PaymentMethod>();

    private List<OrderSummaryItem> summaryItems = new ArrayList<OrderSummaryItem>();

    public static final transient Parcelable.Creator<OrderResponse> CREATOR = new Parcelable.Creator<OrderResponse>() {
        @Override
        public OrderResponse createFromParcel(Parcel source) {
            OrderResponse orderResponse = new OrderResponse();
            orderResponse.readFromParcel(source);
            return orderResponse;
        }

        @Override
        public OrderResponse[] newArray(int size) {
            return new OrderResponse[size];
        }
    };

    /**
     * Returns the first line item of the first sub-order. It gives null when there is no
     * sub-order, or when that sub-order's line-item list is null or empty.
     */
    private OrderLineItem getLineItem() {
        SubOrder subOrder = getSubOrder();

        if (subOrder != null && subOrder.getLineItems() != null && subOrder.getLineItems().size() > 0) {
            return subOrder.getLineItems().get(0);
        }

        return null;
    }

    /**
     * Takes only index 0. Any further sub-orders are ignored by every getter that goes through
     * this method.
     */
    private SubOrder getSubOrder() {
        SubOrder order = null;

        if ((subOrders != null) && (subOrders.size() > 0)) {
            order = subOrders.get(0);
        }

        return order;
    }

    public AddressInfo getBillingAddress() {
        return billingAddress;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Falls back to an empty string only when there is no sub-order. Otherwise it returns the
     * sub-order's value as given.
     */
    public String getEstimatedDeliveryTime() {

        String orderEstimatedTime = "";
        SubOrder subOrder = getSubOrder();

        if (subOrder != null) {
            orderEstimatedTime = subOrder.getEstimatedDeliveryTime();
        }

        return orderEstimatedTime;

    }

    public String getId() {
        return id;
    }

    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public PaymentProfile getPaymentProfile() {
        return paymentProfile;
    }

    public AddressInfo getShippingAddress() {
        return shippingAddress;
    }

    public long getShippingCents() {
        return shippingCents;
    }

    /**
     * Uses the same fallback as getEstimatedDeliveryTime: an empty string when subOrders is null
     * or empty.
     */
    public String getStateDisplayName() {
        String stateDisplayName = "";

        SubOrder subOrder = getSubOrder();

        if (subOrder != null) {
            stateDisplayName = subOrder.getStateDisplayName();
        }

        return stateDisplayName;
    }

    public StorePolicy getStorePolicies() {
        return storePolicies;
    }

    public long getSubTotalCents() {
        return subTotalCents;
    }

    public List<OrderSummaryItem> getSummaryItems() {
        return summaryItems;
    }

    /**
     * Builds a new list on each call and keeps the original order, leaving out every item that
     * reports isTotalItem. For items [subtotal, tax, total] it returns [subtotal, tax].
     * summaryItems must be non-null.
     */
    public List<OrderSummaryItem> getSummaryItemsWithoutTotal() {
        List<OrderSummaryItem> result = new ArrayList<>();
        for (OrderSummaryItem summaryItem : summaryItems) {
            if (!summaryItem.isTotalItem()) {
                result.add(summaryItem);
            }
        }
        return result;
    }

    public long getTaxCents() {
        return taxCents;
    }

    public long getTotalCents() {
        return totalCents;
    }

    /**
     * Returns the first total item in list order, or null if none is flagged. A second total item
     * is never reached.
     */
    public OrderSummaryItem getTotalSummaryItem() {
        for (OrderSummaryItem summaryItem : summaryItems) {
            if (summaryItem.isTotalItem()) {
                return summaryItem;
            }
        }
        return null;
    }

    /**
     * Follows the first sub-order to its first line item. The result is null if either step finds
     * nothing.
     */
    public final Variant getVariant() {
        OrderLineItem lineItem = getLineItem();
        if (lineItem != null) {
            return lineItem.getVariant();
        }
        return null;
    }

    public VariantInfo getVariants() {
        return variants;
    }

    /**
     * First payment method flagged as Fenletix credit, or null when there is none.
     */
    public PaymentMethod getFenletixCreditMethod() {
        // The size is read once before the loop, so the list must not change while the loop runs.
        for (int i = 0, count = paymentMethods.size(); i < count; i++) {
            PaymentMethod method = paymentMethods.get(i);
            if (method.isFenletixCredit()) {
                return method;
            }
        }
        return null;
    }

    /**
     * Each read must match the matching write in writeToParcel in type and position: two strings,
     * four longs, five parcelables, then three typed lists. The typed lists are filled in place
     * into the existing list fields.
     */
    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        try {
            id = source.readString();
            currency = source.readString();
            subTotalCents = source.readLong();
            totalCents = source.readLong();
            taxCents = source.readLong();
            shippingCents = source.readLong();
            shippingAddress = source.readParcelable(AddressInfo.class.getClassLoader());
            billingAddress = source.readParcelable(AddressInfo.class.getClassLoader());
            paymentProfile = source.readParcelable(PaymentProfile.class.getClassLoader());
            storePolicies = source.readParcelable(StorePolicy.class.getClassLoader());
            variants = source.readParcelable(VariantInfo.class.getClassLoader());
            source.readTypedList(subOrders, SubOrder.CREATOR);
            source.readTypedList(paymentMethods, PaymentMethod.CREATOR);
            source.readTypedList(summaryItems, OrderSummaryItem.CREATOR);
        } catch (ParcelReadException e) {
            throw e;
        } catch (Throwable e) {
            ParcelReadException exception = new ParcelReadException("Cannot read " + StringUtils
                    .simpleNameOfObject(this), e);
            CrashReporter.logException(exception);
            throw exception;
        }
    }

    public void setBillingAddress(AddressInfo billingAddress) {
        this.billingAddress = billingAddress;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPaymentMethods(List<PaymentMethod> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public void setPaymentProfile(PaymentProfile paymentProfile) {
        this.paymentProfile = paymentProfile;
    }

    public void setShippingAddress(AddressInfo shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public void setShippingCents(long shippingCents) {
        this.shippingCents = shippingCents;
    }

    public void setStorePolicies(StorePolicy storePolicies) {
        this.storePolicies = storePolicies;
    }

    public void setSubTotalCents(long subTotalCents) {
        this.subTotalCents = subTotalCents;
    }

    public void setSummaryItems(List<OrderSummaryItem> summaryItems) {
        this.summaryItems = summaryItems;
    }

    public void setTaxCents(long taxCents) {
        this.taxCents = taxCents;
    }

    public void setTotalCents(long totalCents) {
        this.totalCents = totalCents;
    }

    public void setVariants(VariantInfo variants) {
        this.variants = variants;
    }

    /**
     * Writing a field in a new position, or adding one, needs the same change in readFromParcel at
     * the same index.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(currency);
        dest.writeLong(subTotalCents);
        dest.writeLong(totalCents);
        dest.writeLong(taxCents);
        dest.writeLong(shippingCents);
        dest.writeParcelable(shippingAddress, flags);
        dest.writeParcelable(billingAddress, flags);
        dest.writeParcelable(paymentProfile, flags);
        dest.writeParcelable(storePolicies, flags);
        dest.writeParcelable(variants, flags);
        dest.writeTypedList(subOrders);
        dest.writeTypedList(paymentMethods);
        dest.writeTypedList(summaryItems);
    }
}
