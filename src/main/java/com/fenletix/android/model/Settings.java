/*
 * Holds app-wide configuration: update-prompt texts and version strings, feature flags kept as
 * strings, and lists of product categories, report types and per-store campaign overrides.
 * createWithDefaults gives a local fallback that is marked as not loaded from remote, while other
 * instances are filled by the Kryo read or by readFromParcel. String flags become booleans and
 * ints only when the is- and get-Int accessors are called, so a malformed value falls back to a
 * default instead of failing. Store overrides are looked up through a map that is built from the
 * list on the first query.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Settings extends BaseParcelable implements KryoSerializable {

    /**
     * Written first by write and compared in read, where a stored 0 means the older layout with
     * two extra strings after popupType.
     */
    private static int CLASS_VERSION = 1;

    /**
     * Builds the fallback used when no remote data exists; both version strings here are "1", so
     * getCurrentVersionInt and getMinSupportedVersionInt both return 1.
     */
    public static Settings createWithDefaults() {
        final Settings settings = new Settings();

        settings.setClient("android");
        settings.setMinSupportedVersion("1");

        settings.setForceUpdateMessageTitle("New Fenletix is here!");
        settings.setForceUpdateMessageBody("We no longer support this version. Please update to get your fix.");

        settings.setUpdateMessageTitle("New Fenletix is here!");
        settings.setUpdateMessageBody("Update now to get more goodies.");

        settings.setCurrentVersion("1");

        settings.setPopupType("twitter");

        // Marks these values as local, whereas a plain new Settings() starts with loadedFromRemote
        // true.
        settings.setLoadedFromRemote(false);

        return settings;
    }

    /**
     * The feature flags below stay as the strings received; parseBoolean and parseInt interpret
     * them on each call.
     */
    private boolean loadedFromRemote = true;
    private String useCdnForStoreProducts = "true";
    private String useCdnForComments = "true";
    private String prefillBitmapPool = "true";
    private String profileDefaultTab = "collections";
    private String reuseProductProcessingImages = "false";
    private String sendSkipEvents = "true";
    private String sendSkipEventsBufferSize = "0";
    private String branchEnabled = "true";

    private String currentVersion;
    private String client;
    private String minSupportedVersion;
    private String updateMessageTitle;
    private String updateMessageBody;
    private String forceUpdateMessageTitle;
    private String forceUpdateMessageBody;
    private String popupType = "twitter";
    /**
     * Lists start empty rather than null so readTypedList in readFromParcel has a list to fill.
     */
    private List<ProductCategory> categories = new ArrayList<ProductCategory>();
    private List<ReportType> productReportTypes = new ArrayList<ReportType>();
    private List<ReportType> commentReportTypes = new ArrayList<ReportType>();
    private List<StoreCampaignOverride> storeCampaignOverrides = new ArrayList<StoreCampaignOverride>();
    /**
     * Stores campaign override for store.
     */
    private Map<String, StoreCampaignOverride> storeCampaignOverrideMap;

    /**
     * Builds the store-name lookup once, under the instance lock, so concurrent first calls build
     * it only once; later calls see a non-null map and return at once. If two overrides share a
     * store name, the later one in the list wins because put replaces the earlier entry.
     */
    private void ensureCampaignOverrideMap() {
        synchronized (this) {
            if (storeCampaignOverrideMap == null) {
                storeCampaignOverrideMap = new HashMap<String, StoreCampaignOverride>();
                int len = storeCampaignOverrides.size();
                for (int i = 0; i < len; i++) {
                    StoreCampaignOverride storeCampaignOverride = storeCampaignOverrides.get(i);
                    storeCampaignOverrideMap.put(storeCampaignOverride.getStoreName(), storeCampaignOverride);
                }
            }
        }
    }

    private boolean parseBoolean(final String str) {
        return parseBoolean(str, false);
    }

    /**
     * Only "true" or "false", in any letter case, are parsed; null, empty or other text yields
     * defaultValue, so "TRUE" gives true while "yes" or "1" give the default.
     */
    private boolean parseBoolean(final String str, final boolean defaultValue) {
        boolean result = defaultValue;
        try {
            if ("true".equalsIgnoreCase(str) || "false".equalsIgnoreCase(str)) {
                result = Boolean.parseBoolean(str);
            }
        } catch (Throwable any) {
            CrashReporter.logException(any);
        }
        return result;
    }

    /**
     * Returns null instead of throwing for null or non-numeric text, e.g. "12" gives 12 and "1.2"
     * gives null, so each caller picks its own fallback.
     */
    private Integer parseInt(String str) {
        try {
            return Integer.parseInt(str);
        } catch (Exception any) {
            return null;
        }
    }

    private void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    private void setForceUpdateMessageBody(String forceUpdateMessageBody) {
        this.forceUpdateMessageBody = forceUpdateMessageBody;
    }

    private void setForceUpdateMessageTitle(String forceUpdateMessageTitle) {
        this.forceUpdateMessageTitle = forceUpdateMessageTitle;
    }

    private void setLoadedFromRemote(boolean loadedFromRemote) {
        this.loadedFromRemote = loadedFromRemote;
    }

    private void setMinSupportedVersion(String minSupportedVersion) {
        this.minSupportedVersion = minSupportedVersion;
    }

    private void setPopupType(String popupType) {
        this.popupType = popupType;
    }

    private void setUpdateMessageBody(String updateMessageBody) {
        this.updateMessageBody = updateMessageBody;
    }

    private void setUpdateMessageTitle(String updateMessageTitle) {
        this.updateMessageTitle = updateMessageTitle;
    }

    public List<ProductCategory> getCategories() {
        return categories;
    }

    public String getClient() {
        return client;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    /**
     * Null when currentVersion is null or not a plain integer.
     */
    public Integer getCurrentVersionInt() {
        return parseInt(getCurrentVersion());
    }

    public String getForceUpdateMessageBody() {
        return forceUpdateMessageBody;
    }

    public String getForceUpdateMessageTitle() {
        return forceUpdateMessageTitle;
    }

    public String getMinSupportedVersion() {
        return minSupportedVersion;
    }

    public Integer getMinSupportedVersionInt() {
        return parseInt(getMinSupportedVersion());
    }

    public String getProfileDefaultTab() {
        return profileDefaultTab;
    }

    /**
     * A value such as "abc" or null maps to 0, the same as the field's initial "0".
     */
    public int getSendSkipEventsBufferSizeInt() {
        Integer parsed = parseInt(sendSkipEventsBufferSize);
        if (parsed == null) {
            parsed = 0;
        }
        return parsed;
    }

    /**
     * Return settings specific for the particular store or null if it doesn't exist
     *
     * @param storeName store for which settings should be returned
     * @return settings for the particular store or null
     */
    public StoreCampaignOverride getStoreCampaignOverride(String storeName) {
        // The map is built on the first lookup; an unknown store gives null.
        ensureCampaignOverrideMap();
        return storeCampaignOverrideMap.get(storeName);
    }

    public String getUpdateMessageBody() {
        return updateMessageBody;
    }

    public String getUpdateMessageTitle() {
        return updateMessageTitle;
    }

    /**
     * Defaults to true on malformed text, unlike the CDN flags, which default to false.
     */
    public boolean isBranchEnabled() {
        return parseBoolean(branchEnabled, true);
    }

    public boolean isSendSkipEvents() {
        return parseBoolean(sendSkipEvents, false);
    }

    public boolean isUseCdnForComments() {
        return parseBoolean(useCdnForComments);
    }

    public boolean isUseCdnForStoreProducts() {
        return parseBoolean(useCdnForStoreProducts);
    }

    @Override
    public void read(Kryo kryo, Input input) {
        // The version read first decides whether the legacy strings must be skipped further down.
        int readVersion = input.readInt();
        // Field order here must mirror write exactly, because Kryo strings carry no names;
        // swapping two reads silently swaps their values.
        currentVersion = input.readString();
        client = input.readString();
        minSupportedVersion = input.readString();
        updateMessageTitle = input.readString();
        updateMessageBody = input.readString();
        forceUpdateMessageTitle = input.readString();
        forceUpdateMessageBody = input.readString();
        useCdnForStoreProducts = input.readString();
        useCdnForComments = input.readString();
        prefillBitmapPool = input.readString();
        profileDefaultTab = input.readString();
        reuseProductProcessingImages = input.readString();
        sendSkipEvents = input.readString();
        sendSkipEventsBufferSize = input.readString();
        branchEnabled = input.readString();
        popupType = input.readString();

        // version 0 carried two more string fields that are skipped now
        if (readVersion == 0) {
            input.readString();
            input.readString();
        }

        // The lists follow the strings, each read as an ArrayList to match the kryo.writeObject
        // calls in write.
        categories = kryo.readObject(input, ArrayList.class);
        productReportTypes = kryo.readObject(input, ArrayList.class);
        commentReportTypes = kryo.readObject(input, ArrayList.class);
        storeCampaignOverrides = kryo.readObject(input, ArrayList.class);
    }

    /**
     * Reads in the same order that writeToParcel writes, with loadedFromRemote first as a boolean
     * through the inherited helper.
     */
    public void readFromParcel(Parcel in) {
        try {
            loadedFromRemote = readBoolean(in);
            currentVersion = in.readString();
            client = in.readString();
            minSupportedVersion = in.readString();
            updateMessageTitle = in.readString();
            updateMessageBody = in.readString();
            forceUpdateMessageTitle = in.readString();
            forceUpdateMessageBody = in.readString();
            useCdnForComments = in.readString();
            useCdnForStoreProducts = in.readString();
            prefillBitmapPool = in.readString();
            profileDefaultTab = in.readString();
            branchEnabled = in.readString();
            popupType = in.readString();
            reuseProductProcessingImages = in.readString();
            // readTypedList fills the existing list instance from the parcel, using each element
            // type's CREATOR.
            in.readTypedList(categories, ProductCategory.CREATOR);
            in.readTypedList(productReportTypes, ReportType.CREATOR);
            in.readTypedList(commentReportTypes, ReportType.CREATOR);
            in.readTypedList(storeCampaignOverrides, StoreCampaignOverride.CREATOR);
        } catch (ParcelReadException any) {
            throw (any);
        } catch (Throwable any) {
            String className = Settings.class.getSimpleName();
            ParcelReadException exception = new ParcelReadException("Cannot read " + className, any);
            CrashReporter.logException(exception);
            throw (exception);
        }
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setCommentReportTypes(List<ReportType> commentReportTypes) {
        this.commentReportTypes = commentReportTypes;
    }

    public void setProductReportTypes(List<ReportType> reportTypes) {
        this.productReportTypes = reportTypes;
    }

    /**
     * Writes the version tag, then every string field, then the four lists; read consumes them in
     * exactly this order.
     */
    public void write(Kryo kryo, Output output) {
        output.writeInt(CLASS_VERSION);
        output.writeString(currentVersion);
        output.writeString(client);
        output.writeString(minSupportedVersion);
        output.writeString(updateMessageTitle);
        output.writeString(updateMessageBody);
        output.writeString(forceUpdateMessageTitle);
        output.writeString(forceUpdateMessageBody);
        output.writeString(useCdnForStoreProducts);
        output.writeString(useCdnForComments);
        output.writeString(prefillBitmapPool);
        output.writeString(profileDefaultTab);
        output.writeString(reuseProductProcessingImages);
        output.writeString(sendSkipEvents);
        output.writeString(sendSkipEventsBufferSize);
        output.writeString(branchEnabled);
        output.writeString(popupType);

        // When the version is 0, two extra strings are written so the stream has the shape that
        // read skips for that version.
        if (CLASS_VERSION == 0) {
            output.writeString("false");
            output.writeString("0");
        }

        kryo.writeObject(output, categories);
        kryo.writeObject(output, productReportTypes);
        kryo.writeObject(output, commentReportTypes);
        kryo.writeObject(output, storeCampaignOverrides);
    }

    /**
     * Field order must match readFromParcel; useCdnForComments comes before useCdnForStoreProducts
     * both here and there.
     */
    public void writeToParcel(Parcel dest, int flags) {
        writeBoolean(dest, loadedFromRemote);
        dest.writeString(currentVersion);
        dest.writeString(client);
        dest.writeString(minSupportedVersion);
        dest.writeString(updateMessageTitle);
        dest.writeString(updateMessageBody);
        dest.writeString(forceUpdateMessageTitle);
        dest.writeString(forceUpdateMessageBody);
        dest.writeString(useCdnForComments);
        dest.writeString(useCdnForStoreProducts);
        dest.writeString(prefillBitmapPool);
        dest.writeString(profileDefaultTab);
        dest.writeString(branchEnabled);
        dest.writeString(popupType);
        dest.writeString(reuseProductProcessingImages);
        dest.writeTypedList(categories);
        dest.writeTypedList(productReportTypes);
        dest.writeTypedList(commentReportTypes);
        dest.writeTypedList(storeCampaignOverrides);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creates an empty instance and lets readFromParcel overwrite its defaults.
     */
    public static final Parcelable.Creator<Settings> CREATOR = new Parcelable.Creator<Settings>() {
        @Override
        public Settings createFromParcel(Parcel source) {
            Settings model = new Settings();
            model.readFromParcel(source);
            return model;
        }

        @Override
        public Settings[] newArray(int size) {
            return new Settings[size];
        }
    };
}
