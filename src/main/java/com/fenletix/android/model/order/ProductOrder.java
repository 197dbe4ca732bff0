/*
 * Holds the order being placed for one product variant and carries it between Android components
 * as a Parcelable. The address, payment, delivery and summary getters delegate to the attached
 * OrderResponse. Until setOrderResponse supplies one, they return null, or an empty list for the
 * summary items. setOrderResponse also copies the response's id, variant and variant info into
 * this object's own fields, and validate checks the combined state. readFromParcel must read
 * fields in exactly the order writeToParcel writes them.
 */
package com.fenletix.android.model.order;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fenletix.android.api.response.order.OrderResponse;
import com.fenletix.android.collection.CollectionUtils;
import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.BaseParcelable;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductOrder extends BaseParcelable {
    private String id;
    private Variant variant;
    private StorePolicy storePolicies;
    private VariantInfo variants;
    private boolean useShippingAddress;

    /**
     * Source for most getters; it stays null until setOrderResponse or a parcel read fills it.
     */
    private OrderResponse orderResponse;

    public AddressInfo getBillingAddress() {
        return orderResponse != null ? orderResponse.getBillingAddress() : null;
    }

    public String getEstimatedDeliveryTime() {
        return orderResponse != null ? orderResponse.getEstimatedDeliveryTime() : null;
    }

    public String getId() {
        return id;
    }

    public OrderResponse getOrderResponse() {
        return orderResponse;
    }

    public List<PaymentMethod> getPaymentMethods() {
        return orderResponse == null ? null : orderResponse.getPaymentMethods();
    }

    public PaymentProfile getPaymentProfile() {
        return orderResponse != null ? orderResponse.getPaymentProfile() : null;
    }

    public AddressInfo getShippingAddress() {
        return orderResponse != null ? orderResponse.getShippingAddress() : null;
    }

    public StorePolicy getStorePolicies() {
        // Fetched from the response on the first call and then cached. A policy read from a parcel
        // therefore takes precedence, and once a value is cached, later changes to the response
        // are not picked up.
        if (storePolicies == null && orderResponse != null) {
            storePolicies = orderResponse.getStorePolicies();
        }

        return storePolicies;
    }

    public List<OrderSummaryItem> getSummaryItemsWithoutTotal() {
        // Returns a new empty list rather than null when no response is attached, so callers can
        // iterate without a null check.
        return orderResponse != null ? orderResponse.getSummaryItemsWithoutTotal() : new ArrayList<OrderSummaryItem>();
    }

    public OrderSummaryItem getTotalSummaryItem() {
        return orderResponse != null ? orderResponse.getTotalSummaryItem() : null;
    }

    public Variant getVariant() {
        return variant;
    }

    public VariantInfo getVariants() {
        return variants;
    }

    public boolean hasOrderResponse() {
        return orderResponse != null;
    }

    /**
     * A lone credit method with a zero total does not count as a payment method. For example, one
     * method with isFenletixCredit() true and 0 cents gives false, while two methods always give
     * true.
     */
    public boolean hasPaymentMethod() {
        if (orderResponse != null && !CollectionUtils.isNullOrEmpty(orderResponse.getPaymentMethods())) {
            List<PaymentMethod> paymentMethods = orderResponse.getPaymentMethods();
            if (paymentMethods.size() == 1) {
                PaymentMethod paymentMethod = paymentMethods.get(0);
                return !paymentMethod.isFenletixCredit() || paymentMethod.getTotalCents() != 0;
            } else {
                return true;
            }
        }
        return false;
    }

    public boolean hasShippingAddress() {
        AddressInfo addressInfo = getShippingAddress();
        // An address object whose full address text is null or empty counts as no shipping
        // address.
        return addressInfo != null && !TextUtils.isEmpty(addressInfo.getFullAddress());
    }

    public boolean isPaymentInformationAbsent() {
        // True when either the billing address or the payment profile is missing, including when
        // no response is attached.
        return getBillingAddress() == null || getPaymentProfile() == null;
    }

    public boolean isShippingInformationAbsent() {
        return getShippingAddress() == null;
    }

    public boolean isUseShippingAddress() {
        return useShippingAddress;
    }

    public void readFromParcel(Parcel aIn) {
        // Fields are read in the same order writeToParcel writes them, so changing either method
        // alone misaligns every later field.
        try {
            id = aIn.readString();
            useShippingAddress = readBoolean(aIn);
            variant = aIn.readParcelable(Variant.class.getClassLoader());
            orderResponse = aIn.readParcelable(OrderResponse.class.getClassLoader());
            variants = aIn.readParcelable(VariantInfo.class.getClassLoader());
            storePolicies = aIn.readParcelable(StorePolicy.class.getClassLoader());

        } catch (ParcelReadException rpe) {
            throw rpe;
        } catch (Throwable throwable) {
            ParcelReadException parcelReadException = new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), throwable);
            CrashReporter.logException(parcelReadException);
            throw parcelReadException;
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The response must not be null, because its getters are called directly. The id and the
     * variant are always overwritten, even with null, while the variant info is kept when the
     * response has none.
     */
    public void setOrderResponse(OrderResponse orderResponse) {
        this.orderResponse = orderResponse;
        setId(orderResponse.getId());
        if (orderResponse.getVariants() != null) {
            setVariants(orderResponse.getVariants());
        }
        setVariant(orderResponse.getVariant());
    }

    public void setUseShippingAddress(boolean useShippingAddress) {
        this.useShippingAddress = useShippingAddress;
    }

    public void setVariant(Variant variant) {
        this.variant = variant;
    }

    public void setVariants(VariantInfo variants) {
        this.variants = variants;
    }

    /**
     * Checks that the id and the variant id are filled in and that the shipping address, payment profile
     * and billing address are available.
     *
     * @return true if all fields are available, false otherwise.
     */
    public final boolean validate() {
        boolean valid = true;

        // With no response attached, the shipping address, payment profile and billing address
        // getters all return null, so an order without a response never validates.
        if (!org.apache.commons.lang3.StringUtils.isNotEmpty(this.id)
                || variant == null
                || !org.apache.commons.lang3.StringUtils.isNotEmpty(variant.getId()) ||
                getShippingAddress() == null || getPaymentProfile() == null || getBillingAddress() == null) {
            valid = false;
        }

        return valid;
    }

    @Override
    public void writeToParcel(Parcel aDest, int aFlags) {
        aDest.writeString(id);
        writeBoolean(aDest, useShippingAddress);
        aDest.writeParcelable(variant, aFlags);
        aDest.writeParcelable(orderResponse, aFlags);
        aDest.writeParcelable(variants, aFlags);
        aDest.writeParcelable(storePolicies, aFlags);
    }


    /**
     * Builds an empty order and fills it through readFromParcel, so the parcel must have been
     * written by writeToParcel.
     */
    public static final transient Parcelable.Creator<ProductOrder> CREATOR = new Parcelable.Creator<ProductOrder>() {
        @Override
        public ProductOrder createFromParcel(Parcel in) {
            ProductOrder productOrder = new ProductOrder();
            productOrder.readFromParcel(in);
            return productOrder;
        }

        @Override
        public ProductOrder[] newArray(int size) {
            return new ProductOrder[size];
        }
    };
}
