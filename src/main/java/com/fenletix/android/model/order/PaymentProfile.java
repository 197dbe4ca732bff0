/*
 * Holds a stored card's type and last four digits and copies them to and from an Android Parcel.
 * CREATOR creates an empty profile and readFromParcel fills it, reading card type then last4, the
 * same order writeToParcel writes them.
 */
package com.fenletix.android.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.BaseParcelable;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

public class PaymentProfile extends BaseParcelable
{
    public static final transient Parcelable.Creator<PaymentProfile> CREATOR = new Parcelable.Creator<PaymentProfile>()
    {
        @Override
        public PaymentProfile createFromParcel(final Parcel source)
        {
            final PaymentProfile paymentProfile = new PaymentProfile();
            paymentProfile.readFromParcel(source);
            return paymentProfile;
        }

        @Override
        public PaymentProfile[] newArray(final int size)
        {
            return new PaymentProfile[size];
        }
    };
    private String ccType;
    private String last4;

    public String getCcType()
    {
        return ccType;
    }

    public String getLast4()
    {
        return last4;
    }

    /**
     * Swapping the two reads would silently exchange card type and last4, since both are strings.
     * A ParcelReadException is rethrown unchanged. Any other failure is wrapped, reported to
     * CrashReporter and rethrown.
     */
    public void readFromParcel(final Parcel source)
    {
        try
        {
            ccType = source.readString();
            last4 = source.readString();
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

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        // Either string may be null, since Parcel.writeString records null and readString gives it
        // back.
        dest.writeString(ccType);
        dest.writeString(last4);
    }
}
