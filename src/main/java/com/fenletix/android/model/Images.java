/*
 * Holds the image variants of one item twice: as an ordered list and as a map keyed by label. It
 * resolves a URL for a requested size by trying the exact label first. Failing that, it picks the
 * stored variant whose configured size is nearest to the number parsed from the request. Only the
 * list is serialized, for both Parcel and Kryo. The map is rebuilt from the list after each read
 * and in setImages, so changes should go through add or setImages to keep the two in step.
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
import com.fenletix.android.image.AppInjector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;

import com.fenletix.android.util.StringUtils;

public class Images implements Parcelable, KryoSerializable {

    private final static int CLASS_VERSION = 1;
    private List<Image> images;
    private HashMap<String, Image> map;

    public static final Creator<Images> CREATOR = new Creator<Images>() {
        @Override
        public Images createFromParcel(Parcel in) {
            Images images = new Images();
            images.readFromParcel(in);
            return images;
        }

        @Override
        public Images[] newArray(int size) {
            return new Images[size];
        }
    };

    public Images() {
        this.images = new ArrayList<Image>();
        this.map = new HashMap<String, Image>();
    }

    /**
     * Puts each image under its own label. A later image with the same label replaces an earlier
     * one, and the map is not cleared here.
     */
    private void constructMapFromList() {
        int size = images.size();

        for (int x = 0; x < size; x++) {
            Image image = images.get(x);
            map.put(image.getLabel(), image);
        }
    }

    /**
     * Parses the number from the first group of NAME_PATTERN, then walks IMAGE_SIZES and keeps the
     * present label with the smallest size difference. Ties keep the earlier spec because the
     * comparison is strict. For example, with specs of 200 and 400 both present, a request parsing
     * to 300 returns the 200 image. A non-matching name, or no present label, yields null.
     */
    private Image findClosestImage(String imageSize) {
        Matcher m = AppInjector.NAME_PATTERN.matcher(imageSize);
        if (!m.matches()) {
            return null;
        }

        Integer inputImageSize = Integer.valueOf(m.group(1));
        Image result = null;
        int minimalDiff = Integer.MAX_VALUE;
        for (AppInjector.ImageSizeSpec entry : AppInjector.IMAGE_SIZES) {
            int diff = Math.abs(inputImageSize - entry.getSize());
            Image candidate = map.get(entry.getLabel());
            if (diff < minimalDiff && candidate != null) {
                minimalDiff = diff;
                result = candidate;
            }
        }

        return result;
    }

    /**
     * Skips null images and blank URLs. The map key is the label argument, which may differ from
     * image.getLabel(), and getLabel() is the key used when the map is rebuilt.
     */
    public void add(String label, Image image) {
        if (image != null && !StringUtils.isBlank(image.getUrl())) {
            this.images.add(image);
            this.map.put(label, image);
        }
    }

    /**
     * An exact label match comes first. The nearest-size fallback runs only when
     * StringUtils.isNotBlank(name) holds and the map is not empty.
     */
    public String getImageUrlByName(String name) {
        Image image = map.get(name);
        if (StringUtils.isNotBlank(name) && image == null) {
            if (map.size() > 0) {
                image = findClosestImage(name);
            }
        }

        return image != null ? image.getUrl() : null;
    }

    public List<Image> getImages() {
        return images;
    }

    public HashMap<String, Image> getMap() {
        return map;
    }

    public String getUrl(String size) {
        return getImageUrlByName(size);
    }

    /**
     * This is null-safe because setImages may store a null list.
     */
    public boolean isEmpty() {
        return this.images == null || this.images.isEmpty();
    }

    public boolean isValid() {
        return !isEmpty();
    }

    /**
     * Keeps the caller's list by reference and rebuilds the map from it. A null list leaves the
     * map empty, and size then reports 0.
     */
    public void setImages(List<Image> images) {
        this.images = images;
        this.map.clear();
        if (images != null) {
            constructMapFromList();
        }
    }

    public int size() {
        return images != null ? images.size() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        try {
            // Fills the existing list in place from the parcel, then rebuilds the map so label
            // lookups see the new entries.
            in.readTypedList(images, Image.CREATOR);
            constructMapFromList();
        } catch (ParcelReadException pre) {
            throw pre;
        } catch (Throwable t) {
            ParcelReadException ex = new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), t);
            CrashReporter.logException(ex);
            throw ex;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(images);
    }

    @Override
    public void write(Kryo kryo, Output output) {
        output.writeInt(CLASS_VERSION);
        // writeObject stores no class name, so read has to name ArrayList as the type to build.
        kryo.writeObject(output, images);
    }

    @Override
    public void read(Kryo kryo, Input input) {
        int version = input.readInt();
        // Version 0 stored a map; it is read past and dropped.
        if (version == 0) {
            kryo.readObject(input, HashMap.class);
        } else {
            // Any version other than 0 reads the list written by write and then rebuilds the map
            // from it.
            images = kryo.readObject(input, ArrayList.class);
            constructMapFromList();
        }
    }
}
