/*
 * Models a placed order for display: addresses, payment data, cent amounts with their formatted
 * prices, order state, tracking, and one product with its variant and quantity. Data arrives
 * nested in sub-orders with line items. cleanup flattens it: it copies the first sub-order and its
 * first line item onto the order, keeps valid fulfillments, derives stateEnum from the state text,
 * formats prices and then empties subOrders. Display getters such as getImages, getTrackingNumber
 * and isReturnable read those flattened fields. readFromParcel and writeToParcel carry the fields
 * across an Android Parcel in one fixed order.
 */
package com.fenletix.android.model.order;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.BaseParcelable;
import com.fenletix.android.model.Images;
import com.fenletix.android.model.Store;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.view.product.PriceFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;


public class PlacedOrder extends BaseParcelable
{

    public static final transient Parcelable.Creator<PlacedOrder> CREATOR = new Parcelable.Creator<PlacedOrder>()
    {
        @Override
        public PlacedOrder createFromParcel(final Parcel source)
        {
            final PlacedOrder placedOrder = new PlacedOrder();
            placedOrder.readFromParcel(source);
            return placedOrder;
        }

        @Override
        public PlacedOrder[] newArray(final int size)
        {
            return new PlacedOrder[size];
        }
    };
    private AddressInfo billingAddress;
    private String contactEmail;
    private String contactUrl;
    private String costPrice;
    private Date createdAt;
    private String currency;
    private String estimatedDeliveryTime;
    /**
     * Starts empty, and cleanup appends valid fulfillments without clearing it first.
     * getTrackingNumber and getTrackingUrl look only at index 0.
     */
    private List<OrderFulfillment> fulfillments = new ArrayList<>();
    private String externalOrderId;
    private String id;
    private List<PaymentMethod> paymentMethods = new ArrayList<>();
    private PaymentProfile paymentProfile;
    private ProductDetail product;
    private int quantity;
    private AddressInfo shippingAddress;
    private long shippingCents;
    private String shippingPrice;
    private String state;
    private String stateDisplayName;
    /**
     * Stays UNKNOWN until cleanup derives it from state or a parcel read restores it by ordinal.
     * isComplete, isFulfilled, isErrorState and getStateColorRes all read it.
     */
    private PlacedOrderState stateEnum = PlacedOrderState.UNKNOWN;
    private StorePolicy storePolicies;
    private String subOrderId;
    /**
     * Raw nested data. cleanup reads the first entry and then clears the list, so the list is
     * empty afterwards.
     */
    private List<SubOrder> subOrders = new ArrayList<>();
    private long subTotalCents;
    private List<OrderSummaryItem> summaryItems = new ArrayList<>();
    private long taxCents;
    private String taxPrice;
    private long totalCents;
    private String totalPrice;
    private Variant variant;

    /**
     * Returns the first line item of the first sub-order, or null when there is no sub-order or
     * its line item list is null or empty.
     */
    private OrderLineItem getLineItem()
    {
        final SubOrder subOrder = getSubOrder();
        return subOrder != null && subOrder.getLineItems() != null && subOrder.getLineItems().size() > 0 ?
                subOrder.getLineItems().get(0) : null;
    }

    /**
     * Returns the first sub-order, or null for a null or empty list. It also returns null after
     * cleanup, which clears the list.
     */
    private SubOrder getSubOrder()
    {
        return subOrders == null || subOrders.size() <= 0 ? null : subOrders.get(0);
    }

    private boolean isComplete()
    {
        return stateEnum == PlacedOrderState.COMPLETED;
    }

    /**
     * PlacedOrderState decides which states count as errors.
     */
    private boolean isErrorState()
    {
        return stateEnum.isErrorState();
    }

    private boolean isFulfilled()
    {
        return stateEnum == PlacedOrderState.FULFILLED;
    }

    /**
     * The steps run in a fixed order. Line-item and sub-order fields are copied first, then
     * stateEnum is parsed from state, then initPrice formats the cent amounts. subOrders is
     * cleared only at the end, because getLineItem and getSubOrder read it. Without a line item or
     * sub-order, the matching fields keep their previous values. Example: fulfillments with
     * tracking numbers "1Z9" and "" add only the first, so getTrackingNumber returns "1Z9".
     */
    public void cleanup(final Context context)
    {
        final OrderLineItem lineItem = getLineItem();
        if (lineItem != null)
        {
            quantity = lineItem.getQuantity();
            product = lineItem.getProduct();
            variant = lineItem.getVariant();
        }
        final SubOrder subOrder = getSubOrder();
        if (subOrder != null)
        {
            contactEmail = subOrder.getContactEmail();
            contactUrl = subOrder.getContactUrl();
            externalOrderId = subOrder.getExternalOrderId();
            estimatedDeliveryTime = subOrder.getEstimatedDeliveryTime();
            stateDisplayName = subOrder.getStateDisplayName();
            // Only fulfillments passing isValid, meaning they have a non-empty tracking number,
            // are added, and entries already in fulfillments stay.
            for (final OrderFulfillment fulfillment : subOrder.getFulfillments())
            {
                if (fulfillment.isValid())
                {
                    fulfillments.add(fulfillment);
                }
            }
            subOrderId = subOrder.getId();
        }
        // Derived from the raw state text, not from the stateDisplayName copied above.
        stateEnum = PlacedOrderState.findByStateText(state);
        // Needs currency and the four cent fields already set, and it overwrites any formatted
        // prices stored earlier.
        initPrice(context);
        subOrders.clear();
    }

    public AddressInfo getBillingAddress()
    {
        return billingAddress;
    }

    public String getContactEmail()
    {
        return contactEmail;
    }

    public String getContactUrl()
    {
        return contactUrl;
    }

    public String getCostPrice()
    {
        return costPrice;
    }

    public Date getCreatedAt()
    {
        return createdAt;
    }

    public String getCurrency()
    {
        return currency;
    }

    public String getEstimatedDeliveryTime()
    {
        return estimatedDeliveryTime;
    }

    public String getExternalOrderId()
    {
        return externalOrderId;
    }

    public String getId()
    {
        return id;
    }

    /**
     * Prefers the variant's images, falls back to the product's, and returns null when neither has
     * any.
     */
    public Images getImages()
    {
        if (variant != null && variant.getImages() != null)
        {
            return variant.getImages();
        }
        if (product != null && product.getImages() != null)
        {
            return product.getImages();
        }
        return null;
    }

    public List<PaymentMethod> getPaymentMethods()
    {
        return paymentMethods;
    }

    public PaymentProfile getPaymentProfile()
    {
        return paymentProfile;
    }

    public ProductDetail getProduct()
    {
        return product;
    }

    public int getQuantity()
    {
        return quantity;
    }

    public AddressInfo getShippingAddress()
    {
        return shippingAddress;
    }

    public long getShippingCents()
    {
        return shippingCents;
    }

    public String getShippingPrice()
    {
        return shippingPrice;
    }

    public String getState()
    {
        return state;
    }

    /**
     * Delegates to stateEnum, so the color reflects the last cleanup or parcel read.
     */
    public int getStateColorRes()
    {
        return stateEnum.getStateColor();
    }

    public String getStateDisplayName()
    {
        return stateDisplayName;
    }

    /**
     * Uses stateDisplayName when it is non-null and non-empty, otherwise the raw state string,
     * which may itself be null.
     */
    public String getStateDisplayText()
    {
        return org.apache.commons.lang3.StringUtils.isNotEmpty(stateDisplayName) ? stateDisplayName : state;
    }

    /**
     * Store data comes only from product, which cleanup copies from the first line item. Without a
     * product, this method and the two store getters below return null.
     */
    public Store getStore()
    {
        return getProduct() != null ? getProduct().getStore() : null;
    }

    public Images getStoreImage()
    {
        return getStore() != null ? getStore().getImages() : null;
    }

    public String getStoreName()
    {
        return getStore() != null ? getStore().getDisplayName() : null;
    }

    public StorePolicy getStorePolicies()
    {
        return storePolicies;
    }

    public String getSubOrderId()
    {
        return subOrderId;
    }

    public List<SubOrder> getSubOrders()
    {
        return subOrders;
    }

    public long getSubTotalCents()
    {
        return subTotalCents;
    }

    public List<OrderSummaryItem> getSummaryItems()
    {
        return summaryItems;
    }

    public long getTaxCents()
    {
        return taxCents;
    }

    public String getTaxPrice()
    {
        return taxPrice;
    }

    public long getTotalCents()
    {
        return totalCents;
    }

    public String getTotalPrice()
    {
        return totalPrice;
    }

    /**
     * Only the first fulfillment counts, and the result is null when the list is empty.
     */
    public String getTrackingNumber()
    {
        if (fulfillments.size() > 0)
        {
            return fulfillments.get(0).getTrackingNumber();
        }
        return null;
    }

    public String getTrackingUrl()
    {
        if (fulfillments.size() > 0)
        {
            return fulfillments.get(0).getTrackingUrl();
        }
        return null;
    }

    public Variant getVariant()
    {
        return variant;
    }

    public boolean hasShippingAddress()
    {
        return shippingAddress != null;
    }

    /**
     * False when there is no fulfillment, and also when the first fulfillment's number is null or
     * empty.
     */
    public boolean hasTrackingNumber()
    {
        return org.apache.commons.lang3.StringUtils.isNotEmpty(getTrackingNumber());
    }

    /**
     * Subtotal, tax and total go through formatCents with the same flag, while shipping uses the
     * Context-based formatter. Each result is trimmed of surrounding whitespace before it is
     * stored in the matching price field.
     */
    final void initPrice(final Context context)
    {
        costPrice = PriceFormatter.formatCents(subTotalCents, currency, false).trim();
        shippingPrice = PriceFormatter.formatCentsWithContext(context, shippingCents, currency).trim();
        taxPrice = PriceFormatter.formatCents(taxCents, currency, false).trim();
        totalPrice = PriceFormatter.formatCents(totalCents, currency, false).trim();
    }

    /**
     * True only when stateEnum is COMPLETED or FULFILLED and the first fulfillment has a non-empty
     * tracking number. An order in any other state is not returnable, tracking or not.
     */
    public boolean isReturnable()
    {
        return (isComplete() || isFulfilled()) && hasTrackingNumber();
    }

    /**
     * Must mirror writeToParcel value for value, because a Parcel is read strictly by position.
     * The three typed lists are filled into the list objects the fields already hold.
     */
    public void readFromParcel(final Parcel source)
    {
        try
        {
            id = source.readString();
            state = source.readString();
            stateDisplayName = source.readString();
            // Example: a stored ordinal of 2 restores PlacedOrderState.values()[2]. An
            // out-of-range number throws, and the catch below turns that into a
            // ParcelReadException.
            stateEnum = PlacedOrderState.values()[source.readInt()];
            currency = source.readString();
            totalCents = source.readLong();
            taxCents = source.readLong();
            shippingCents = source.readLong();
            subTotalCents = source.readLong();
            quantity = source.readInt();
            costPrice = source.readString();
            shippingPrice = source.readString();
            taxPrice = source.readString();
            totalPrice = source.readString();
            contactEmail = source.readString();
            contactUrl = source.readString();
            externalOrderId = source.readString();
            estimatedDeliveryTime = source.readString();
            costPrice = source.readString();
            taxPrice = source.readString();
            shippingPrice = source.readString();
            totalPrice = source.readString();
            subOrderId = source.readString();
            createdAt = readDate(source);
            shippingAddress = source.readParcelable(AddressInfo.class.getClassLoader());
            billingAddress = source.readParcelable(AddressInfo.class.getClassLoader());
            paymentProfile = source.readParcelable(PaymentProfile.class.getClassLoader());
            product = source.readParcelable(Product.class.getClassLoader());
            variant = source.readParcelable(Variant.class.getClassLoader());
            storePolicies = source.readParcelable(StorePolicy.class.getClassLoader());
            // readTypedList fills the existing list instances, relying on the non-null lists the
            // field initializers give a fresh instance made by CREATOR.
            source.readTypedList(subOrders, SubOrder.CREATOR);
            source.readTypedList(fulfillments, OrderFulfillment.CREATOR);
            source.readTypedList(summaryItems, OrderSummaryItem.CREATOR);
        }
        catch (final ParcelReadException e)
        {
            throw e;
        }
        catch (final Throwable e)
        {
            final ParcelReadException exception = new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), e);
            CrashReporter.logException(exception);
            throw exception;
        }
    }

    public void setBillingAddress(final AddressInfo billingAddress)
    {
        this.billingAddress = billingAddress;
    }

    public void setContactEmail(final String contactEmail)
    {
        this.contactEmail = contactEmail;
    }

    public void setContactUrl(final String contactUrl)
    {
        this.contactUrl = contactUrl;
    }

    public void setCostPrice(final String costPrice)
    {
        this.costPrice = costPrice;
    }

    public void setCreatedAt(final Date createdAt)
    {
        this.createdAt = createdAt;
    }

    public void setCurrency(final String currency)
    {
        this.currency = currency;
    }

    public void setEstimatedDeliveryTime(final String estimatedDeliveryTime)
    {
        this.estimatedDeliveryTime = estimatedDeliveryTime;
    }

    public void setExternalOrderId(final String externalOrderId)
    {
        this.externalOrderId = externalOrderId;
    }

    public void setId(final String id)
    {
        this.id = id;
    }

    public void setPaymentMethods(final List<PaymentMethod> paymentMethods)
    {
        this.paymentMethods = paymentMethods;
    }

    public void setPaymentProfile(final PaymentProfile paymentProfile)
    {
        this.paymentProfile = paymentProfile;
    }

    public void setProduct(final ProductDetail product)
    {
        this.product = product;
    }

    public void setQuantity(final int quantity)
    {
        this.quantity = quantity;
    }

    public void setShippingAddress(final AddressInfo shippingAddress)
    {
        this.shippingAddress = shippingAddress;
    }

    public void setShippingCents(final long shippingCents)
    {
        this.shippingCents = shippingCents;
    }

    public void setShippingPrice(final String shippingPrice)
    {
        this.shippingPrice = shippingPrice;
    }

    /**
     * Does not update stateEnum, so state-based checks see the new text only after cleanup runs
     * again.
     */
    public void setState(final String state)
    {
        this.state = state;
    }

    public void setStateDisplayName(final String stateDisplayName)
    {
        this.stateDisplayName = stateDisplayName;
    }

    public void setStorePolicies(final StorePolicy storePolicies)
    {
        this.storePolicies = storePolicies;
    }

    public void setSubOrders(final List<SubOrder> subOrders)
    {
        this.subOrders = subOrders;
    }

    public void setSubTotalCents(final long subTotalCents)
    {
        this.subTotalCents = subTotalCents;
    }

    public void setSummaryItems(final List<OrderSummaryItem> summaryItems)
    {
        this.summaryItems = summaryItems;
    }

    public void setTaxCents(final long taxCents)
    {
        this.taxCents = taxCents;
    }

    public void setTaxPrice(final String taxPrice)
    {
        this.taxPrice = taxPrice;
    }

    public void setTotalCents(final long totalCents)
    {
        this.totalCents = totalCents;
    }

    public void setTotalPrice(final String totalPrice)
    {
        this.totalPrice = totalPrice;
    }

    public void setVariant(final Variant variant)
    {
        this.variant = variant;
    }

    /**
     * Hidden when the estimate is null or empty, and also when stateEnum reports an error state
     * even if an estimate exists.
     */
    public boolean shouldShowEstimatedDeliveryDate()
    {
        return org.apache.commons.lang3.StringUtils.isNotEmpty(estimatedDeliveryTime) && !isErrorState();
    }

    /**
     * Writes in the exact order readFromParcel reads. stateEnum is stored as its ordinal, so
     * reordering the PlacedOrderState constants changes what a stored number means.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeString(id);
        dest.writeString(state);
        dest.writeString(stateDisplayName);
        dest.writeInt(stateEnum.ordinal());
        dest.writeString(currency);
        dest.writeLong(totalCents);
        dest.writeLong(taxCents);
        dest.writeLong(shippingCents);
        dest.writeLong(subTotalCents);
        dest.writeInt(quantity);
        dest.writeString(costPrice);
        dest.writeString(shippingPrice);
        dest.writeString(taxPrice);
        dest.writeString(totalPrice);
        dest.writeString(contactEmail);
        dest.writeString(contactUrl);
        dest.writeString(externalOrderId);
        dest.writeString(estimatedDeliveryTime);
        dest.writeString(costPrice);
        dest.writeString(taxPrice);
        dest.writeString(shippingPrice);
        dest.writeString(totalPrice);
        dest.writeString(subOrderId);
        writeDate(dest, createdAt);
        dest.writeParcelable(shippingAddress, flags);
        dest.writeParcelable(billingAddress, flags);
        dest.writeParcelable(paymentProfile, flags);
        dest.writeParcelable(product, flags);
        dest.writeParcelable(variant, flags);
        dest.writeParcelable(storePolicies, flags);
        // Sub-orders are written even though cleanup empties the list, so a parcel taken after
        // cleanup carries an empty list.
        dest.writeTypedList(subOrders);
        dest.writeTypedList(fulfillments);
        dest.writeTypedList(summaryItems);
    }

}
