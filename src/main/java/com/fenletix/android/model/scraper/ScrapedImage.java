/*
 * Carries one scraped image: its source URL plus top, left, width and height, all kept as strings.
 * It travels through an Android Parcel. writeToParcel writes the five strings in a fixed order,
 * and readFromParcel, reached through CREATOR, reads them back in that same order.
 */
package com.fenletix.android.model.scraper;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.tracker.CrashReporter;

public class ScrapedImage implements Parcelable{

    private String src;

    private String top;

    private String left;

    private String width;

    private String height;

    public ScrapedImage() {
    }

    /**
     * Sets only the source; position and size stay null.
     */
    public ScrapedImage(String src) {
        this.src = src;
    }

    public int describeContents() {
        return 0;
    }

    public String getHeight() {
        return height;
    }

    public String getLeft() {
        return left;
    }

    public String getSrc() {
        return src;
    }

    public String getTop() {
        return top;
    }

    public String getWidth() {
        return width;
    }

    /**
     * Reads must follow the write order in writeToParcel. Any failure is wrapped in a
     * ParcelReadException naming this class, reported to CrashReporter and rethrown.
     */
    public void readFromParcel(Parcel in) {
        try {
            src = in.readString();
            top = in.readString();
            left = in.readString();
            width = in.readString();
            height = in.readString();
        } catch (Throwable t) {
            ParcelReadException parcelReadException = new ParcelReadException("Cannot read " + ScrapedImage.class.getSimpleName(), t);
            CrashReporter.logException(parcelReadException);
            throw parcelReadException;
        }
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(src);
        dest.writeString(top);
        dest.writeString(left);
        dest.writeString(width);
        dest.writeString(height);
    }

    public static final Creator<ScrapedImage> CREATOR = new Creator<ScrapedImage>() {

        public ScrapedImage createFromParcel(Parcel source) {
            // Starts from an empty image and fills it from the parcel.
            ScrapedImage result = new ScrapedImage();
            result.readFromParcel(source);
            return result;
        }

        public ScrapedImage[] newArray(int size) {
            return new ScrapedImage[size];
        }
    };
}
