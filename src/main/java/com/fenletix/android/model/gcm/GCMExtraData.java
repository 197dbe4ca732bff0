/*
 * Holds the extra fields carried with a push message and classifies the message by its campaign
 * string. Callers fill the fields through the setters, then use the is... checks and hasSave to
 * decide how to handle it; those checks read only campaign, storyId and saveId.
 */
package com.fenletix.android.model.gcm;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class GCMExtraData {

    /**
     * The four campaign values treated as story events; the index constants below point into this
     * array, so its order must stay mention, like, comment, repost.
     */
    private static final String[] STORY_CAMPAIGN_TYPES = new String[]{
            "story_mention", "story_like", "story_comment", "story_repost"
    };

    private static final int STORY_MENTION = 0;
    private static final int STORY_LIKE = 1;
    private static final int STORY_COMMENT = 2;
    private static final int STORY_REPOST = 3;

    /**
     * Set form of the same array, used by isStory for exact, case-sensitive membership tests.
     */
    private static final Set<String> STORY_CAMPAIGN_TYPES_LIST = new HashSet<String>(Arrays.asList(STORY_CAMPAIGN_TYPES));

    private String userId;
    private String campaign;
    private String productId;
    private String saveId;
    private String storyId;
    private String url;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSaveId() {
        return saveId;
    }

    public void setSaveId(String saveId) {
        this.saveId = saveId;
    }

    public String getStoryId() {
        return storyId;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Exact, case-sensitive comparison called on the campaign itself, so campaign must be set
     * before this or isMention is used.
     */
    public boolean isFollow() {
        return getCampaign().equals("follow");
    }

    public boolean isMention() {
        return getCampaign().equals("mention");
    }

    /**
     * True for an exact story campaign, or for any campaign containing "story" when a non-blank
     * story id is present; "story_share" with story id "42" counts, but without the id it does
     * not.
     */
    public boolean isStory() {
        return STORY_CAMPAIGN_TYPES_LIST.contains(getCampaign()) || (StringUtils.isNotBlank(getStoryId()) && getCampaign().contains("story"));
    }

    /**
     * The constant is compared against the campaign ignoring case, so a null campaign gives false
     * and "STORY_LIKE" matches.
     */
    public boolean isStoryLike() {
        return STORY_CAMPAIGN_TYPES[STORY_LIKE].equalsIgnoreCase(getCampaign());
    }

    public boolean isStoryRepost() {
        return STORY_CAMPAIGN_TYPES[STORY_REPOST].equalsIgnoreCase(getCampaign());
    }

    public boolean isStoryMention() {
        return STORY_CAMPAIGN_TYPES[STORY_MENTION].equalsIgnoreCase(getCampaign());
    }

    public boolean hasSave() {
        return StringUtils.isNotBlank(getSaveId());
    }
}
