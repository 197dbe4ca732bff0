/*
 * Carries one payment used for an order: card type, last four digits, a payment type string, and
 * the amount charged as long cents with its currency code. Objects travel through an Android
 * Parcel. readFromParcel consumes card type, last4, type, currency and then the long, the same
 * sequence writeToParcel produces. isFenletixCredit picks out store-credit payments by the type
 * field.
 */
package com.fenletix.android.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.BaseParcelable;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

public class PaymentMethod extends BaseParcelable
{
    /**
     * Kept private, so callers test for credit through isFenletixCredit instead of comparing type
     * themselves.
     */
    private static final String FENLETIX_CREDIT = "user_credits";
    public static final transient Parcelable.Creator<PaymentMethod> CREATOR = new Parcelable.Creator<PaymentMethod>()
    {
        @Override
        public PaymentMethod createFromParcel(final Parcel source)
        {
            final PaymentMethod paymentMethod = new PaymentMethod();
            paymentMethod.readFromParcel(source);
            return paymentMethod;
        }

        @Override
        public PaymentMethod[] newArray(final int size)
        {
            return new PaymentMethod[size];
        }
    };
    private String ccType;
    private String last4;
    private long totalCents;
    private String totalCurrency;
    private String type;

    public String getCcType()
    {
        return ccType;
    }

    public String getLast4()
    {
        return last4;
    }

    public long getTotalCents()
    {
        return totalCents;
    }

    public String getTotalCurrency()
    {
        return totalCurrency;
    }

    public String getType()
    {
        return type;
    }

    /**
     * Returns true for "user_credits" in any letter case, e.g. "USER_CREDITS". A null type yields
     * false because the constant is the receiver of equalsIgnoreCase.
     */
    public boolean isFenletixCredit()
    {
        return FENLETIX_CREDIT.equalsIgnoreCase(type);
    }

    /**
     * totalCents is read last and as a long, matching writeLong at the end of writeToParcel, and
     * each earlier string read must keep its position too. A ParcelReadException passes straight
     * through. Any other failure is wrapped with this class's name, reported to CrashReporter and
     * rethrown.
     */
    public void readFromParcel(final Parcel source)
    {
        try
        {
            ccType = source.readString();
            last4 = source.readString();
            type = source.readString();
            totalCurrency = source.readString();
            totalCents = source.readLong();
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

    public void setCcType(final String ccType)
    {
        this.ccType = ccType;
    }

    public void setLast4(final String last4)
    {
        this.last4 = last4;
    }

    public void setTotalCents(final long totalCents)
    {
        this.totalCents = totalCents;
    }

    public void setTotalCurrency(final String totalCurrency)
    {
        this.totalCurrency = totalCurrency;
    }

    public void setType(final String type)
    {
        this.type = type;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeString(ccType);
        dest.writeString(last4);
        dest.writeString(type);
        dest.writeString(totalCurrency);
        dest.writeLong(totalCents);
    }
}
