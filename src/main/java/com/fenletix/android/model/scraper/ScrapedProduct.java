/*
 * Describes a product scraped from a web page: title, price, availability, shop, page URL, source,
 * external id and a list of ScrapedImage entries. It can be built from a URI whose query
 * parameters carry these values, including repeated images[] entries with a defaultImage fallback.
 * It also moves through a Parcel, with the images written as a typed list. isValid prunes unusable
 * images, then checks that a title and at least one image remain, and isValidForButtonPosting also
 * requires a price.
 */
package com.fenletix.android.model.scraper;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.tracker.CrashReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ScrapedProduct implements Parcelable {

    private String id;

    private String title;

    private String price;

    private String availability;

    private String shop;

    /**
     * This contains the actual page url
     */
    private String url;

    private String source;

    private String externalProductId;

    /**
     * Starts as a synchronized list; setImages and trimImagesToSingleImage can replace it with
     * another list.
     */
    private List<ScrapedImage> images = Collections.synchronizedList(new ArrayList<ScrapedImage>());

    public ScrapedProduct() {
    }

    /**
     * Each field comes from its own query parameter, and a missing parameter leaves the field
     * null. The id is never taken from the URI.
     */
    public ScrapedProduct(Uri productUri) {
        url = productUri.getQueryParameter("url");
        title = productUri.getQueryParameter("title");
        price = productUri.getQueryParameter("price");
        shop = productUri.getQueryParameter("shop");
        availability = productUri.getQueryParameter("availability");
        source = productUri.getQueryParameter("source");
        externalProductId = productUri.getQueryParameter("external_product_id");

        parseImagesFromUri(productUri);
    }

    private void parseImagesFromUri(final Uri uri) {
        final List<String> imageUrls = uri.getQueryParameters("images[]");
        final List<String> validImages = new ArrayList<String>();
        // Non-empty entries are collected only to choose between the images[] values and the
        // defaultImage fallback.
        if (imageUrls != null && imageUrls.size() > 0) {
            for (String potentialImageString : imageUrls) {
                if (StringUtils.isNotEmpty(potentialImageString)) {
                    validImages.add(potentialImageString);
                }
            }
        }

        if (validImages.size() > 0) {
            // Once any entry is non-empty, every entry of the parameter list is wrapped, so blank
            // ones can stay until isValid removes them.
            for (String image : imageUrls) {
                images.add(new ScrapedImage(image));
            }
        } else {
            // Used only when images[] gave no non-empty value; an empty or absent defaultImage
            // leaves the list empty.
            String image = uri.getQueryParameter("defaultImage");
            if (StringUtils.isNotEmpty(image)) {
                images.add(new ScrapedImage(image));
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    public String getAvailability() {
        return availability;
    }

    public String getExternalProductId() {
        return externalProductId;
    }

    public String getId() {
        return id;
    }

    public List<ScrapedImage> getImages() {
        return images;
    }

    public String getPrice() {
        return price;
    }

    public String getShop() {
        return shop;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isValid() {
        if (images != null && images.size() > 0) {
            // Iterates over a copy, so removing from images inside the loop does not disturb the
            // iteration. Blank sources and inline data: URIs are dropped, so this check changes
            // the list itself.
            final List<ScrapedImage> imagesCopy = new ArrayList<ScrapedImage>(images);
            for (ScrapedImage scrapedImage : imagesCopy) {
                if (StringUtils.isBlank(scrapedImage.getSrc())) {
                    images.remove(scrapedImage);
                } else if (scrapedImage.getSrc().startsWith("data:")) {
                    images.remove(scrapedImage);
                }
            }
        }
        boolean titleAvailable = StringUtils.isNotEmpty(title);
        boolean imageAvailable = images != null && images.size() > 0;

        // For example, a title with only a blank image and a data: image leaves no images and
        // returns false.
        return titleAvailable && imageAvailable;
    }

    public boolean isValidForButtonPosting() {
        // Also prunes images, through isValid. A product with a title and an image but an empty
        // price returns false.
        return isValid() && StringUtils.isNotEmpty(price);
    }

    public void readFromParcel(Parcel in) {
        try {
            id = in.readString();
            title = in.readString();
            price = in.readString();
            shop = in.readString();
            availability = in.readString();
            url = in.readString();
            source = in.readString();
            externalProductId = in.readString();
            // Fills the existing images list with entries built by ScrapedImage.CREATOR, in the
            // order writeTypedList wrote them.
            in.readTypedList(images, ScrapedImage.CREATOR);
        } catch (Throwable t) {
            ParcelReadException parcelReadException = new ParcelReadException("Cannot read " + ScrapedProduct.class.getSimpleName(), t);
            CrashReporter.logException(parcelReadException);
            throw parcelReadException;
        }
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public void setExternalProductId(String externalProductId) {
        this.externalProductId = externalProductId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(List<ScrapedImage> images) {
        this.images = images;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void trimImagesToSingleImage() {
        if (images != null && images.size() > 0) {
            // Replaces the list with a view of its first element, and changes to that view reach
            // the list it came from. A null or empty list is left unchanged.
            images = getImages().subList(0, 1);
        }
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(price);
        dest.writeString(shop);
        dest.writeString(availability);
        dest.writeString(url);
        dest.writeString(source);
        dest.writeString(externalProductId);
        // Written last, after the eight strings, matching the read order in readFromParcel.
        dest.writeTypedList(images);
    }

    public static final Creator<ScrapedProduct> CREATOR = new Creator<ScrapedProduct>() {

        public ScrapedProduct createFromParcel(Parcel source) {
            ScrapedProduct result = new ScrapedProduct();
            result.readFromParcel(source);
            return result;
        }

        public ScrapedProduct[] newArray(int size) {
            return new ScrapedProduct[size];
        }
    };
}
