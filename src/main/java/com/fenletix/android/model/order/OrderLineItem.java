/*
 * Describes one purchased line: an image string, a quantity, and nested Variant and ProductDetail
 * objects, all carried through an Android Parcel. createFromParcel starts from an empty item and
 * calls readFromParcel. That method must read image, quantity, variant and product in exactly the
 * order writeToParcel writes them. PlacedOrder.cleanup copies the quantity, product and variant of
 * the first line item of its first sub-order onto the order itself.
 */
package com.fenletix.android.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.BaseParcelable;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

public class OrderLineItem extends BaseParcelable
{
    public static final transient Parcelable.Creator<OrderLineItem> CREATOR = new Parcelable.Creator<OrderLineItem>()
    {
        @Override
        public OrderLineItem createFromParcel(final Parcel source)
        {
            final OrderLineItem orderLineItem = new OrderLineItem();
            orderLineItem.readFromParcel(source);
            return orderLineItem;
        }

        @Override
        public OrderLineItem[] newArray(final int size)
        {
            return new OrderLineItem[size];
        }
    };
    private String image;
    private ProductDetail product;
    private int quantity;
    private Variant variant;

    public String getImage()
    {
        return image;
    }

    public ProductDetail getProduct()
    {
        return product;
    }

    public int getQuantity()
    {
        return quantity;
    }

    public Variant getVariant()
    {
        return variant;
    }

    /**
     * Each nested object is read with its own class's loader so its CREATOR can be resolved, and
     * either comes back null if null was written. A ParcelReadException from a nested read is
     * rethrown as is, so it is reported only once. Any other failure is wrapped, reported to
     * CrashReporter and rethrown.
     */
    public void readFromParcel(final Parcel source)
    {
        try
        {
            image = source.readString();
            quantity = source.readInt();
            variant = source.readParcelable(Variant.class.getClassLoader());
            product = source.readParcelable(ProductDetail.class.getClassLoader());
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

    public void setImage(final String image)
    {
        this.image = image;
    }

    public void setProduct(final ProductDetail product)
    {
        this.product = product;
    }

    public void setQuantity(final int quantity)
    {
        this.quantity = quantity;
    }

    public void setVariant(final Variant variant)
    {
        this.variant = variant;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeString(image);
        dest.writeInt(quantity);
        // The incoming flags are passed on unchanged to both nested parcelables, written variant
        // first to match the read order.
        dest.writeParcelable(variant, flags);
        dest.writeParcelable(product, flags);
    }
}
