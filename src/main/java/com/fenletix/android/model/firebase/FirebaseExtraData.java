/*
 * Holds the extra fields delivered with a Firebase message and answers what kind of campaign it
 * belongs to. createWithBundle fills only the url and campaign from a Bundle, and setters supply
 * the rest. The isCrush, isFollow, isMention and isStory checks all test the campaign string. The
 * object moves between components as a Parcelable of six strings, written and read back in one
 * fixed order, and any read failure is reported to CrashReporter and rethrown as
 * ParcelReadException.
 */
package com.fenletix.android.model.firebase;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.tracker.CrashReporter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class FirebaseExtraData implements Parcelable {

    /**
     * These four campaign values make isStory true whatever the story id is.
     */
    private static final String[] STORY_CAMPAIGN_TYPES = new String[] { "story_mention", "story_like",
            "story_comment", "story_repost"};

    /**
     * A HashSet copy of STORY_CAMPAIGN_TYPES used for lookups; contains(null) returns false, so a
     * null campaign never matches here.
     */
    private static final Set<String> STORY_CAMPAIGN_TYPES_LIST = new HashSet<>(Arrays.asList(STORY_CAMPAIGN_TYPES));

    private String userId;
    private String campaign;
    private String productId;
    private String saveId;
    private String storyId;
    private String url;

    /**
     * Only the "url" and "campaign" keys are read, so the other four fields stay null until their
     * setters run. A missing key gives null from getString, and bundle itself must not be null.
     */
    public static FirebaseExtraData createWithBundle(Bundle bundle) {
        FirebaseExtraData firebaseExtraData = new FirebaseExtraData();
        String url = bundle.getString("url");
        String campaign = bundle.getString("campaign");

        firebaseExtraData.setUrl(url);
        firebaseExtraData.setCampaign(campaign);

        return firebaseExtraData;
    }

    public String getCampaign() {
        return campaign;
    }

    public String getProductId() {
        return productId;
    }

    public String getSaveId() {
        return saveId;
    }

    public String getStoryId() {
        return storyId;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Calling equals on the constant means a null campaign gives false rather than throwing;
     * isFollow and isMention do the same.
     */
    public boolean isCrush() {
        return "crush_saved_product".equals(getCampaign());
    }

    public boolean isFollow() {
        return "follow".equals(getCampaign());
    }

    public boolean isMention() {
        return "mention".equals(getCampaign());
    }

    /**
     * True for any of the four listed story campaigns. Otherwise it is also true for a campaign
     * containing "story", but only when the StringUtils.isNotEmpty check on the story id passes.
     */
    public boolean isStory() {
        // For example, "story_like" is true from the set alone. "new_story" with storyId "42" is
        // true, but the same campaign with a null or empty storyId is false. StringUtils.contains
        // returns false for a null campaign.
        return STORY_CAMPAIGN_TYPES_LIST.contains(getCampaign()) || (StringUtils.isNotEmpty(getStoryId()) && StringUtils.contains(getCampaign(), "story"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is userId, campaign, productId, saveId, storyId, url, and readFromParcel
        // must read in exactly this order.
        dest.writeString(userId);
        dest.writeString(campaign);
        dest.writeString(productId);
        dest.writeString(saveId);
        dest.writeString(storyId);
        dest.writeString(url);
    }

    /**
     * Strings are read in the same order writeToParcel wrote them; swapping two reads would
     * silently put values in the wrong fields.
     */
    public void readFromParcel(Parcel in) {
        try {
            userId = in.readString();
            campaign = in.readString();
            productId = in.readString();
            saveId = in.readString();
            storyId = in.readString();
            url = in.readString();
        } catch (ParcelReadException pre) {
            throw pre;
        } catch (Throwable e) {
            // Any other failure is wrapped with its cause, reported to CrashReporter, and rethrown
            // so the caller still sees the read fail.
            ParcelReadException pre = new ParcelReadException("Cannot read FirebaseExtraData", e);
            CrashReporter.logException(pre);
            throw pre;
        }
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSaveId(String saveId) {
        this.saveId = saveId;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Builds an empty instance and fills it through readFromParcel, mirroring writeToParcel.
     */
    public static final Parcelable.Creator<FirebaseExtraData> CREATOR = new Parcelable.Creator<FirebaseExtraData>() {
        public FirebaseExtraData createFromParcel(Parcel in) {
            FirebaseExtraData firebaseExtraData = new FirebaseExtraData();
            firebaseExtraData.readFromParcel(in);
            return firebaseExtraData;
        }

        public FirebaseExtraData[] newArray(int size) {
            return new FirebaseExtraData[size];
        }
    };
}
