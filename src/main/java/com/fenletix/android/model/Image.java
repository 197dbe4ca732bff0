/*
 * Describes one image variant by label, URL, width and height, and serializes it in two formats:
 * as a Parcelable and through Kryo. Both formats keep the order width, height, label, url. The
 * Kryo form adds a leading version int, which read discards without checking.
 */
package com.fenletix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.KryoSerializable;
import com.fenletix.android.exception.ParcelReadException;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.fenletix.android.tracker.CrashReporter;

public class Image extends BaseParcelable implements KryoSerializable {

    private String label;
    private String url;
    private int height;
    private int width;

    /**
     * This is private and never assigned in this class, so it keeps the int default 0 and every
     * Kryo write emits 0 as the version.
     */
    private static int CLASS_VERSION;

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            Image image = new Image();
            image.readFromParcel(in);
            return image;
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    /**
     * CREATOR needs this no-arg constructor, and Kryo's default instantiation also relies on a
     * no-arg constructor before read fills the fields.
     */
    public Image() {
    }

    public Image(String url) {
        this.url = url;
    }

    public int getHeight() {
        return height;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * The read order must mirror writeToParcel exactly: width, height, label, url. One misplaced
     * read shifts every later value.
     */
    public void readFromParcel(Parcel in) {
        try {
            this.width = in.readInt();
            this.height = in.readInt();
            this.label = in.readString();
            this.url = in.readString();
        } catch (ParcelReadException pre) {
            throw pre;
        } catch (Throwable t) {
            ParcelReadException ex = new ParcelReadException("Cannot read " + HashTag.class.getSimpleName(), t);
            CrashReporter.logException(ex);
            throw ex;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.label);
        dest.writeString(this.url);
    }

    @Override
    public void write(Kryo kryo, Output output) {
        output.writeInt(CLASS_VERSION);
        output.writeInt(width);
        output.writeInt(height);
        output.writeString(label);
        output.writeString(url);
    }

    @Override
    public void read(Kryo kryo, Input input) {
        // Discards the version int written by write. Its value does not change how the remaining
        // fields are read.
        input.readInt();
        width = input.readInt();
        height = input.readInt();
        label = input.readString();
        url = input.readString();
    }
}
