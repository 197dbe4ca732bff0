/*
 * Wraps EasyTracker analytics calls for a single activity. Methods named after lifecycle steps
 * forward to EasyTracker. onCreate also sets the tracker context and, from the launching intent's
 * data URI, records campaign or referrer information. Every call catches any Throwable and only
 * logs it, so analytics failures do not reach the activity. The public constants give page names
 * and time-spent metric keys as plain strings.
 */
package com.fenletix.android.tracker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;

public class TrackHelper {
    public final static String TAG = TrackHelper.class.getSimpleName();

    /**
     * Human-readable page names, such as values that can be passed to sendView; no code in this
     * class reads them.
     */
    public static final String PAGE_COLLECTION = "Collection";
    public static final String PAGE_FEED_GRID = "Feed Grid";
    public static final String PAGE_FEED_LIST = "Feed List";
    public static final String PAGE_HASHTAG_FOLLOWERS = "Hashtag Followers";
    public static final String PAGE_HOLIDAY_STORIES = "Fenletix Holidays";
    public static final String PAGE_JOIN = "Join";
    public static final String PAGE_STORE = "Store";
    public static final String PAGE_STORY = "Story";
    public static final String PAGE_STORY_POST = "Story Post";
    public static final String PAGE_TOP_USERS = "Top Users";
    public static final String PAGE_FOLLOWED_STORES = "User Followed Stores";
    public static final String PAGE_SAVE = "Save";
    public static final String PAGE_SHARE = "Share";
    public static final String PAGE_SIGN_IN = "Sign In";
    public static final String PAGE_TOP_STORES = "Top Stores";
    public static final String PAGE_TRENDING = "Trending";
    public static final String PAGE_THEME_PRODUCTS = "Theme Products";

    public static final String PAGE_FOLLOWING = "Following";
    public static final String PAGE_RELATED_PRODUCTS = "Related Products";
    public static final String PAGE_SEARCH = "Search";
    public static final String PAGE_PROFILE_USER = "Other Profile";
    public static final String PAGE_PROFILE_ME = "Self Profile";
    public static final String PAGE_COLLECTION_EDIT = "Edit Collection";
    public static final String PAGE_ALERTS = "Alerts";
    public static final String PAGE_SETTINGS = "Settings";
    public static final String PAGE_PRODUCTS = "Products";
    public static final String PAGE_COLLECTION_FOLLOWERS = "Collection Followers";
    public static final String PAGE_STORE_FOLLOWERS = "Store Followers";
    public static final String PAGE_USER_FOLLOWERS = "User Followers";
    public static final String PAGE_FACEBOOK_FRIENDS = "Find FB Friends";
    public static final String PAGE_FACEBOOK_AUTH = "Facebook Auth";
    public static final String PAGE_PRODUCT = "Product Details";
    public static final String PAGE_POST_PRODUCT = "Post Product";
    public static final String PAGE_PRODUCT_SAVERS = "Savers";
    public static final String PAGE_PRODUCT_RESAVERS = "Resavers";
    public static final String PAGE_STORE_SEARCH = "Store Search";
    public static final String PAGE_USER_SEARCH = "User Search";
    public static final String PAGE_COMMENT = "Comment";
    public static final String PAGE_BIG_IMAGE = "Full sized image";
    public static final String PAGE_WEBVIEW = "webview";
    public static final String PAGE_GENERAL_WEBVIEW = "General Webview";
    public static final String PAGE_LANDING = "Landing";
    public static final String PAGE_UNKNOWN = "Unknown";
    public static final String PAGE_ONBOARDING = "Onboarding";

    /**
     * These two lack the PAGE_ prefix but hold page-style names like the rest.
     */
    public static final String STORY_LIKERS = "Story Likers";
    public static final String STORY_REPOSTERS = "Story Reposters";
    public static final String PAGE_JUST_POSTED = "Just Posted";

    public static final String PAGE_DISCOVER = "Discover";
    public static final String PAGE_HASHTAG = "Hashtag";


    /**
     * Snake-case metric keys, a different format from the page names above.
     */
    public static final String TIME_SPENT_ALERTS = "time_spent_alerts";
    public static final String TIME_SPENT_SEARCH = "time_spent_search";
    public static final String TIME_SPENT_MY_FEED = "time_spent_my_feed";
    public static final String TIME_SPENT_OWN_PROFILE = "time_spent_own_profile";
    public static final String TIME_SPENT_POST_STORY = "time_spent_post_story";
    public static final String TIME_SPENT_TRENDING = "time_spent_trending";
    /**
     * The activity whose intent, context and lifecycle are reported; it is set once in the
     * constructor.
     */
    private Activity mActivity;

    public TrackHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * Wrapped in a catch-all, so a missing intent or tracker error is logged instead of breaking
     * activity creation.
     */
    public void onCreate() {
        try {
            EasyTracker.getInstance().setContext(mActivity);
            Intent intent = mActivity.getIntent();
            // Null when the activity was launched without data, in which case neither campaign nor
            // referrer is recorded.
            Uri uri = intent.getData();

            EasyTracker.getInstance().setContext(mActivity);

            if (uri != null) {
                // utm_source takes precedence: when both parameters are present, the referrer is
                // ignored. The campaign is built from the full URI, not from the parameter value.
                if (uri.getQueryParameter("utm_source") != null) {
                    // we got campaign tracking
                    EasyTracker.getTracker().setCampaign(uri.toString());
                } else if (uri.getQueryParameter("referrer") != null) {
                    EasyTracker.getTracker().setReferrer(uri.getQueryParameter("referrer"));
                }
            }
        } catch (Throwable t) {
            // Logs with an empty message; the stack trace carries the detail.
            Log.e(TAG, "", t);
        }
    }

    /**
     * Reports the activity as started to EasyTracker; it pairs with onStop for the same activity.
     */
    public void onStart() {
        try {
            EasyTracker.getInstance().activityStart(mActivity);
        } catch (Throwable t) {
            Log.e(TAG, "", t);
        }
    }

    /**
     * Reports the activity as stopped; any failure is logged, not rethrown.
     */
    public void onStop() {
        try {
            EasyTracker.getInstance().activityStop(mActivity);
        } catch (Throwable t) {
            Log.e(TAG, "", t);
        }
    }

    /**
     * Does nothing; nothing is released on destroy.
     */
    public void onDestroy() {
    }

    /**
     * Sends a screen view under the given name, such as one of the PAGE_ constants; a failure is
     * only logged.
     */
    public void sendView(String viewName) {
        try {
            EasyTracker.getTracker().sendView(viewName);
        } catch (Throwable t) {
            Log.e(TAG, "", t);
        }
    }
}
