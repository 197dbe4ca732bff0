/*
 * Models a tree of variant choices: each node has a type, a label, a value and an availability
 * flag, plus either a leaf Variant or child nodes. traverseNode sets the flags bottom-up from the
 * variants. findTreeDepth only reads those flags, so it follows the variants' availability once
 * traverseNode has run on the root; it walks the first available child at each level and collects
 * one header node per level. Parcel reads mirror the write order field for field.
 */
package com.fenletix.android.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.BaseParcelable;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VariantInfo extends BaseParcelable {

    private String type;
    private String typeHuman;
    private String value;
    private boolean available;
    private boolean isHeader;
    private Variant variant;
    /**
     * Starts as an empty list so that nodes made by CREATOR have a list for readTypedList to fill.
     */
    private List<VariantInfo> options = new ArrayList<VariantInfo>();

    /**
     * Builds a detached header node that copies this node's type and label. Its value is
     * identObject followed by the label, with a null identObject counting as empty, so "A" and
     * "Size" give "ASize"; a null label leaves the value null.
     */
    public VariantInfo createHeader(String identObject) {
        VariantInfo result = new VariantInfo();
        result.setType(getType());
        result.setTypeHuman(getTypeHuman());
        if (getTypeHuman() != null) {
            result.setValue((identObject == null ? "" : identObject) + getTypeHuman());
        }
        result.setHeader(true);
        return result;
    }

    /**
     * Adds this node's header before any check, so each visited level adds one header even when it
     * counts 0. A node with a variant counts 1 and stops. Otherwise the result is 1 plus the depth
     * of the first available child, or 0 when there is no such child. Example: a root, its
     * available child and that child's variant leaf return 3 and add three headers.
     */
    public final int findTreeDepth(List<VariantInfo> list, String identObject) {
        list.add(createHeader(identObject));
        VariantInfo currentProcessed = this;

        if (currentProcessed.variant != null) {
            return 1;
        }

        // follow the first available child down the tree
        if (currentProcessed.hasChildren()) {
            for (VariantInfo child : currentProcessed.getOptions()) {
                if (child.isAvailable()) {
                    return 1 + child.findTreeDepth(list, identObject);
                }
            }
        }
        return 0;
    }

    /**
     * Uses the label's String hash, else the type's hash, else 0, so nodes with the same label
     * share an id. The int hash is widened to long and may be negative.
     */
    public final long getId() {
        if (getTypeHuman() != null) {
            return getTypeHuman().hashCode();
        }

        if (getType() != null) {
            return getType().hashCode();
        }
        return 0;
    }

    public List<VariantInfo> getOptions() {
        return options;
    }

    public String getType() {
        return type;
    }

    public String getTypeHuman() {
        return typeHuman;
    }

    public String getValue() {
        return value;
    }

    public Variant getVariant() {
        return variant;
    }

    /**
     * Checks for null as well as emptiness because setOptions can replace the list with any value.
     */
    public final boolean hasChildren() {
        return getOptions() != null && getOptions().size() > 0;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public static final Parcelable.Creator<VariantInfo> CREATOR = new Parcelable.Creator<VariantInfo>() {
        @Override
        public VariantInfo createFromParcel(Parcel in) {
            VariantInfo result = new VariantInfo();
            result.readFromParcel(in);
            return result;
        }

        @Override
        public VariantInfo[] newArray(int size) {
            return new VariantInfo[size];
        }
    };

    /**
     * Must read in the order writeToParcel writes, or every later field shifts. Children are
     * rebuilt recursively through CREATOR into the existing options list.
     */
    public void readFromParcel(Parcel in) {
        try {
            type = in.readString();
            typeHuman = in.readString();
            value = in.readString();
            available = readBoolean(in);
            isHeader = readBoolean(in);
            variant = in.readParcelable(Variant.class.getClassLoader());
            in.readTypedList(options, CREATOR);
        } catch (ParcelReadException ex) {
            throw ex;
        } catch (Throwable throwable) {
            ParcelReadException ex = new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), throwable);
            CrashReporter.logException(ex);
            throw (ex);
        }
    }

    public void setAvailable(boolean val) {
        available = val;
    }

    public void setHeader(boolean val) {
        isHeader = val;
    }

    public void setOptions(List<VariantInfo> options) {
        this.options = options;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeHuman(String typeHuman) {
        this.typeHuman = typeHuman;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setVariant(Variant variant) {
        this.variant = variant;
    }

    /**
     * Resets available to false. A leaf then copies its variant's flag, and an inner node becomes
     * true if any child is available after all children have been recomputed. A node with neither
     * a variant nor children stays false; two leaf children reporting false and true make their
     * parent true.
     */
    public final void traverseNode() {
        VariantInfo item = this;
        item.available = false;
        if (item.variant != null) {
            item.available = item.variant.isAvailable();
        } else if (item.hasChildren()) {
            // apply recursively to children
            for (VariantInfo child : item.getOptions()) {
                child.traverseNode();
            }

            // available if at least one child is available
            for (VariantInfo child : item.getOptions()) {
                if (child.isAvailable()) {
                    item.available = true;
                    break;
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(typeHuman);
        dest.writeString(value);
        writeBoolean(dest, available);
        writeBoolean(dest, isHeader);
        dest.writeParcelable(variant, flags);
        dest.writeTypedList(options);
    }
}
