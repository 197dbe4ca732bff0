/*
 * Represents one labelled row of an order summary, such as a total or a credit row. Each row has
 * an id, a display name, a formatted display value and an amount in integer cents. The constructor
 * is private, so in this code new instances come only from CREATOR, which reads id, name, cents
 * and value in the order writeToParcel writes them. isTotalItem and isFenletixCredit classify a
 * row by a case-insensitive comparison of its id.
 */
package com.fenletix.android.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.BaseParcelable;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

public class OrderSummaryItem extends BaseParcelable
{
    public static final transient Parcelable.Creator<OrderSummaryItem> CREATOR = new Parcelable.Creator<OrderSummaryItem>()
    {
        @Override
        public OrderSummaryItem createFromParcel(final Parcel source)
        {
            final OrderSummaryItem orderSummaryItem = new OrderSummaryItem();
            orderSummaryItem.readFromParcel(source);
            return orderSummaryItem;
        }

        @Override
        public OrderSummaryItem[] newArray(final int size)
        {
            return new OrderSummaryItem[size];
        }
    };
    private String displayName;
    private String displayValue;
    private String id;
    private int valueCents;

    /**
     * Private, yet the nested anonymous CREATOR can still call it to make the empty instance it
     * then fills.
     */
    private OrderSummaryItem()
    {
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public String getDisplayValue()
    {
        return displayValue;
    }

    public String getId()
    {
        return id;
    }

    public int getValueCents()
    {
        return valueCents;
    }

    /**
     * Case-insensitive, so an id of "TOTAL" or "Total" also matches. A null id gives false because
     * the literal is the receiver and equalsIgnoreCase(null) returns false.
     */
    public boolean isTotalItem()
    {
        return "total".equalsIgnoreCase(id);
    }

    /**
     * Matches "user_credit" (singular). PaymentMethod.isFenletixCredit matches "user_credits"; each
     * compares against its own field.
     */
    public boolean isFenletixCredit()
    {
        return "user_credit".equalsIgnoreCase(id);
    }

    /**
     * The int read for valueCents sits between string reads, so its position must match
     * writeToParcel exactly or every later value shifts. A ParcelReadException passes straight
     * through. Any other failure is wrapped with this class's name, sent to CrashReporter and
     * rethrown.
     */
    public void readFromParcel(final Parcel source)
    {
        try
        {
            id = source.readString();
            displayName = source.readString();
            valueCents = source.readInt();
            displayValue = source.readString();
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

    public void setDisplayName(final String displayName)
    {
        this.displayName = displayName;
    }

    public void setDisplayValue(final String displayValue)
    {
        this.displayValue = displayValue;
    }

    public void setId(final String id)
    {
        this.id = id;
    }

    public void setValueCents(final int valueCents)
    {
        this.valueCents = valueCents;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeString(id);
        dest.writeString(displayName);
        dest.writeInt(valueCents);
        dest.writeString(displayValue);
    }
}
