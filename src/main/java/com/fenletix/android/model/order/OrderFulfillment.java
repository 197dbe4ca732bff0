/*
 * Holds one shipment's tracking company, tracking number and tracking URL, and carries them across
 * an Android Parcel. CREATOR builds an empty instance and fills it through readFromParcel, which
 * must consume the three strings in the same order writeToParcel emits them: number, then URL,
 * then company. isValid decides whether a fulfillment counts as having tracking, and
 * PlacedOrder.cleanup keeps only fulfillments that pass it.
 */
package com.fenletix.android.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.BaseParcelable;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;


public class OrderFulfillment extends BaseParcelable
{
    public static final transient Parcelable.Creator<OrderFulfillment> CREATOR = new Parcelable.Creator<OrderFulfillment>()
    {
        @Override
        public OrderFulfillment createFromParcel(final Parcel source)
        {
            final OrderFulfillment orderFulfillment = new OrderFulfillment();
            orderFulfillment.readFromParcel(source);
            return orderFulfillment;
        }

        @Override
        public OrderFulfillment[] newArray(final int size)
        {
            return new OrderFulfillment[size];
        }
    };
    private String trackingCompany;
    private String trackingNumber;
    private String trackingUrl;

    public String getTrackingCompany()
    {
        return trackingCompany;
    }

    public String getTrackingNumber()
    {
        return trackingNumber;
    }

    public String getTrackingUrl()
    {
        return trackingUrl;
    }

    /**
     * True only for a non-null, non-empty tracking number, so a null or "" number yields false and
     * PlacedOrder.cleanup drops that fulfillment.
     */
    public boolean isValid()
    {
        return org.apache.commons.lang3.StringUtils.isNotEmpty(trackingNumber);
    }

    /**
     * Reads by position, so swapping any two reads would put the URL into trackingNumber, and so
     * on. A ParcelReadException from deeper code passes through untouched. Any other failure is
     * wrapped with this class's simple name, reported to CrashReporter once and rethrown.
     */
    public void readFromParcel(final Parcel source)
    {
        try
        {
            trackingNumber = source.readString();
            trackingUrl = source.readString();
            trackingCompany = source.readString();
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

    public void setTrackingCompany(final String trackingCompany)
    {
        this.trackingCompany = trackingCompany;
    }

    public void setTrackingNumber(final String trackingNumber)
    {
        this.trackingNumber = trackingNumber;
    }

    public void setTrackingUrl(final String trackingUrl)
    {
        this.trackingUrl = trackingUrl;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeString(trackingNumber);
        dest.writeString(trackingUrl);
        dest.writeString(trackingCompany);
    }
}
