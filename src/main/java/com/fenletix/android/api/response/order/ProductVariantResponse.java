/*
 * Describes a product's variant options for display: an availability flag, a shared description,
 * images and a tree of variants rooted at the variants field. preProcess prepares the data after
 * it arrives. It keeps valid images, rebuilds optionList from the variant tree for a given variant
 * id and tidies blank lines in the description. The fields travel through a Parcel in one fixed
 * order after the base data, and read failures are logged and rethrown.
 */
package com.fenletix.android.api.response.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.Images;
import com.fenletix.android.model.order.VariantInfo;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductVariantResponse extends BaseResponse {

    private boolean hasAvailableVariant;

    private String commonDescription;

    private List<Images> images = new ArrayList<Images>();

    private VariantInfo variants;

    /**
     * Filled by findTreeDepth from the variant tree, and also carried through the parcel as its
     * own list.
     */
    private List<VariantInfo> optionList = new ArrayList<VariantInfo>();

    public static final transient Parcelable.Creator<ProductVariantResponse> CREATOR = new Parcelable.Creator<ProductVariantResponse>() {
        @Override
        public ProductVariantResponse createFromParcel(Parcel source) {
            ProductVariantResponse response = new ProductVariantResponse();
            response.readFromParcel(source);
            return response;
        }

        @Override
        public ProductVariantResponse[] newArray(int size) {
            return new ProductVariantResponse[size];
        }
    };

    /**
     * Clears optionList, lets the tree fill it for variantId, then drops the first entry. If the
     * tree call reports 3, the method removes index 0 and returns 2. A report of 0 is returned
     * unchanged and the list is left as filled. variants must be non-null here.
     */
    private int findTreeDepth(String variantId) {
        optionList.clear();

        int optionListSize = variants.findTreeDepth(optionList, variantId);

        if (optionListSize > 0) {
            optionListSize--;
            optionList.remove(0);
        }

        return optionListSize;
    }

    public String getCommonDescription() {
        return commonDescription;
    }

    public final List<Images> getImages() {
        return images;
    }

    public List<VariantInfo> getOptionList() {
        return optionList;
    }

    public VariantInfo getVariants() {
        return variants;
    }

    public boolean hasAvailableVariant() {
        return hasAvailableVariant;
    }

    private void traverseNodes() {
        variants.traverseNode();
    }

    /**
     * Builds a new image list with only the entries whose isValid is true and swaps it in. It then
     * reruns updateOptions on the current variants, which does nothing when variants is null.
     */
    public final void preProcess(String variantId) {
        List<Images> processedImages = new ArrayList<>();
        for (Images image : this.images) {
            if (image.isValid()) {
                processedImages.add(image);
            }
        }
        this.images = processedImages;
        updateOptions(variants, variantId);

        // Any run of two or more carriage returns or line feeds becomes exactly one blank line.
        // For example, "a\r\n\r\n\r\nb" becomes "a\n\nb". A single CRLF is also two characters, so
        // "a\r\nb" becomes "a\n\nb" as well.
        commonDescription = (commonDescription != null) ? commonDescription.replaceAll("[\r\n]{2,}", "\n\n") : null;
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        try {
            // Reads fields in the order writeToParcel writes them: flag, description, variant
            // tree, images, option list. Both lists are filled in place.
            hasAvailableVariant = readBoolean(source);
            commonDescription = source.readString();
            variants = source.readParcelable(VariantInfo.class.getClassLoader());
            source.readTypedList(images, Images.CREATOR);
            source.readTypedList(optionList, VariantInfo.CREATOR);
        } catch (ParcelReadException e) {
            throw e;
        } catch (Throwable e) {
            ParcelReadException exception = new ParcelReadException("Cannot read " + StringUtils
                    .simpleNameOfObject(this), e);
            CrashReporter.logException(exception);
            throw exception;
        }
    }

    public void setCommonDescription(String commonDescription) {
        this.commonDescription = commonDescription;
    }

    public void setHasAvailableVariant(boolean hasAvailableVariant) {
        this.hasAvailableVariant = hasAvailableVariant;
    }

    public final void setImages(List<Images> images) {
        this.images = images;
    }

    public void setOptionList(List<VariantInfo> optionList) {
        this.optionList = optionList;
    }

    public void setVariants(VariantInfo variants) {
        this.variants = variants;
    }

    /**
     * A null root leaves both variants and optionList unchanged. Otherwise the tree is stored,
     * traversed, and then optionList is rebuilt for variantId, always in that order.
     */
    public final void updateOptions(VariantInfo treeRoot, String variantId) {
        if (treeRoot != null) {
            variants = treeRoot;
            traverseNodes();
            findTreeDepth(variantId);
        }
    }

    /**
     * The write order must match readFromParcel exactly, because the two sides share no field
     * tags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        writeBoolean(dest, hasAvailableVariant);
        dest.writeString(commonDescription);
        dest.writeParcelable(variants, flags);
        dest.writeTypedList(images);
        dest.writeTypedList(optionList);
    }
}
