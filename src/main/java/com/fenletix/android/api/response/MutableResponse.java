/*
 * Base for responses that carry one Parcelable object of type T after BaseResponse's fields. The
 * object is written with writeParcelable and read back with readParcelable at the same position.
 * Subclasses name T's class through getObjectClass.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class MutableResponse<T extends Parcelable> extends BaseResponse {

    private T object;

    public T getObject() {
        return object;
    }

    @Override public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // No failure is caught here, so a bad parcel throws out of the subclass's
        // createFromParcel.
        object = in.readParcelable(getClass().getClassLoader());
    }

    public void setObject(T object) {
        this.object = object;
    }

    @Override public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeParcelable(object, flags);
    }

    public abstract Class<T> getObjectClass();
}
