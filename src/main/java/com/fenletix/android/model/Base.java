/*
 * Common identity for model objects: an id, a type string and a url, written in a fixed order to
 * an Android Parcel and, after a leading version int, to a Kryo stream. Subclasses call
 * super.readFromParcel and super.writeToParcel first and then append their own fields, so these
 * three strings always come first in a parcel. idEquals and idHashCode give subclasses equality
 * keyed on a non-blank id, and the is-methods return false here for subclasses to override.
 */
package com.fenletix.android.model;

import android.os.Parcel;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.KryoSerializable;
import com.fenletix.android.exception.ParcelReadException;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.fenletix.android.tracker.CrashReporter;

import com.fenletix.android.util.StringUtils;

public abstract class Base extends BaseParcelable implements KryoSerializable {
    /**
     * Written ahead of the fields by write; read skips it, so it is never checked against
     * anything.
     */
    private static final int CLASS_VERSION = 0;

    private String id;

    private String objectType;
    private String objectUrl;

    @Override
    public int describeContents (){
        // Returns the content flags from BaseParcelable whether or not objectType matches a type,
        // since the value is read as a bitmask of content flags.
        PolymorphicBaseObject type = PolymorphicBaseObject.getByJsonType(objectType);

        if (type != null) {
            return super.describeContents();
        }
        return super.describeContents();
    }

    public String getId() {
        return id;
    }

    public String getObjectType() {
        return objectType;
    }

    public String getObjectUrl() {
        return objectUrl;
    }

    /**
     * Runs objectType through PolymorphicBaseObject.getByJsonType on every call; nothing is
     * cached.
     */
    public PolymorphicBaseObject getPolymorphicType() {
        return PolymorphicBaseObject.getByJsonType(objectType);
    }

    /**
     * Compares ids only when o is this object's class or a subclass and both ids are non-blank, so
     * two instances with id "7" match; if either id is blank it falls back to identity through
     * Object.equals.
     */
    public boolean idEquals(Object o) {
        if (o != null && getClass().isAssignableFrom(o.getClass())) {
            final Base b = (Base) o;

            if (StringUtils.isNotBlank(getId()) && StringUtils.isNotBlank(b.getId())) {
                return getId().equals(b.getId());
            }
        }

        return super.equals(o);
    }

    /**
     * Mirrors idEquals: the id's hash when the id is non-blank, else the identity hash, so objects
     * that idEquals treats as equal hash alike.
     */
    public int idHashCode() {
        if (StringUtils.isNotBlank(getId())) {
            return getId().hashCode();
        }

        return super.hashCode();
    }

    public boolean isValid() {
        return StringUtils.isNotBlank(getId());
    }

    @Override
    public void read(Kryo kryo, Input input) {
        // class version, not used when reading
        input.readInt();
        // Must read in the same order write writes: id, objectType, objectUrl.
        id = input.readString();
        objectType = input.readString();
        objectUrl = input.readString();
    }

    /**
     * Any failure is wrapped, reported to CrashReporter and rethrown, so callers see a
     * ParcelReadException rather than the raw error. The field order must match writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        try {
            id = in.readString();
            objectType = in.readString();
            objectUrl = in.readString();
        } catch (Throwable e) {
            final ParcelReadException exception = new ParcelReadException("Cannot read "
                    + StringUtils.simpleNameOfObject(this), e);
            CrashReporter.logException(exception);
            throw exception;
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public void setObjectUrl(String objectUrl) {
        this.objectUrl = objectUrl;
    }

    @Override
    public void write(Kryo kryo, Output output) {
        output.writeInt(CLASS_VERSION);

        output.writeString(id);
        output.writeString(objectType);
        output.writeString(objectUrl);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(objectType);
        dest.writeString(objectUrl);
    }

    public Base() {
    }

    /**
     * Copies only the three identity fields.
     */
    public Base(final Base base) {
        id = base.id;
        objectType = base.objectType;
        objectUrl = base.objectUrl;
    }

    public boolean isCollection() {
        return false;
    }
    public boolean isUser() {
        return false;
    }
    public boolean isStore() {
        return false;
    }
    public boolean isProduct() {
        return false;
    }
    public boolean isStory() {
        return false;
    }
    public boolean isHashtag() {
        return false;
    }
}
