/*
 * Holds a store's return policy, estimated delivery time, origin and sizing chart images, and
 * moves them through a Parcel. The three strings are written first and the image list last.
 * readFromParcel reads them back in the same order into a fresh instance created by CREATOR.
 * ProductOrder caches an instance of this type taken from its order response.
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

public class StorePolicy extends BaseParcelable {

    private String returnPolicy;
    private String estimatedDeliveryTime;
    private String shipsFrom;
    /**
     * Initialized to an empty list because readFromParcel fills the existing list in place.
     */
    private List<Images> sizingChartImages = new ArrayList<>();

    public String getEstimatedDeliveryTime() {
        return estimatedDeliveryTime;
    }

    public String getReturnPolicy() {
        return returnPolicy;
    }

    public String getShipsFrom() {
        return shipsFrom;
    }

    public List<Images> getSizingChartImages() {
        return sizingChartImages;
    }

    public final boolean hasSizingChartImage() {
        // Gives false both for a null list, which setSizingChartImages allows, and for an empty
        // one; one or more images gives true.
        return sizingChartImages != null && sizingChartImages.size() > 0;
    }

    public void readFromParcel(Parcel aIn) {
        try {
            returnPolicy = aIn.readString();
            estimatedDeliveryTime = aIn.readString();
            shipsFrom = aIn.readString();
            // Each image is rebuilt through Images.CREATOR, and the list must be non-null and
            // mutable because it is filled in place.
            aIn.readTypedList(sizingChartImages, Images.CREATOR);

        } catch (ParcelReadException rpe) {
            // An exception that is already a ParcelReadException passes through unchanged.
            // Anything else is wrapped, logged to CrashReporter and rethrown.
            throw rpe;
        } catch (Throwable throwable) {
            ParcelReadException parcelReadException = new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), throwable);
            CrashReporter.logException(parcelReadException);
            throw parcelReadException;
        }
    }

    public void setEstimatedDeliveryTime(String estimatedDeliveryTime) {
        this.estimatedDeliveryTime = estimatedDeliveryTime;
    }

    public void setReturnPolicy(String returnPolicy) {
        this.returnPolicy = returnPolicy;
    }

    public void setShipsFrom(String shipsFrom) {
        this.shipsFrom = shipsFrom;
    }

    public void setSizingChartImages(List<Images> sizingChartImages) {
        this.sizingChartImages = sizingChartImages;
    }

    @Override
    public void writeToParcel(Parcel aDest, int aFlags) {
        aDest.writeString(returnPolicy);
        aDest.writeString(estimatedDeliveryTime);
        aDest.writeString(shipsFrom);
        // Must stay last to match the read order in readFromParcel.
        aDest.writeTypedList(sizingChartImages);
    }


    public static final transient Parcelable.Creator<StorePolicy> CREATOR = new Parcelable.Creator<StorePolicy>() {
        @Override
        public StorePolicy createFromParcel(Parcel in) {
            StorePolicy storePolicy = new StorePolicy();
            storePolicy.readFromParcel(in);
            return storePolicy;
        }

        @Override
        public StorePolicy[] newArray(int size) {
            return new StorePolicy[size];
        }
    };
}
