/*
 * Names each kind of followable list screen and maps it to the FollowableAdapterCreator subclass
 * that builds its adapter. Each constant carries a page name and an optional title string
 * resource, where 0 means no title. Callers pick a constant, call getAdapterCreator to get a fresh
 * creator, and call getPageName with the current filter to form the page name.
 */
package com.fenletix.android.ui.activity.followable;

import com.fenletix.android.R;
import com.fenletix.android.model.followable.IFollowable;
import com.fenletix.android.ui.activity.followable.factory.adapter.CollectionFollowersAdapterCreator;
import com.fenletix.android.ui.activity.followable.factory.adapter.FbFriendsAdapterCreator;
import com.fenletix.android.ui.activity.followable.factory.adapter.HashtagFollowersAdapterCreator;
import com.fenletix.android.ui.activity.followable.factory.adapter.OnboardingCollectionsAdapterCreator;
import com.fenletix.android.ui.activity.followable.factory.adapter.OnboardingStoresAdapterCreator;
import com.fenletix.android.ui.activity.followable.factory.adapter.OnboardingUsersAdapterCreator;
import com.fenletix.android.ui.activity.followable.factory.adapter.ResaversAdapterCreator;
import com.fenletix.android.ui.activity.followable.factory.adapter.SaversAdapterCreator;
import com.fenletix.android.ui.activity.followable.factory.adapter.StoreFollowersAdapterCreator;
import com.fenletix.android.ui.activity.followable.factory.adapter.StoreSearchAdapterCreator;
import com.fenletix.android.ui.activity.followable.factory.adapter.StoryLikersAdapterCreator;
import com.fenletix.android.ui.activity.followable.factory.adapter.StoryRepostersAdapterCreator;
import com.fenletix.android.ui.activity.followable.factory.adapter.TopStoresAdapterCreator;
import com.fenletix.android.ui.activity.followable.factory.adapter.TopUsersAdapterCreator;
import com.fenletix.android.ui.activity.followable.factory.adapter.UserFollowedStoresAdapterCreator;
import com.fenletix.android.ui.activity.followable.factory.adapter.UserFollowersAdapterCreator;
import com.fenletix.android.ui.activity.followable.factory.adapter.UserFollowingAdapterCreator;
import com.fenletix.android.ui.activity.followable.factory.adapter.UserSearchAdapterCreator;

public enum FollowableListType {

    /**
     * The three onboarding constants share the name "Onboarding", so getPageName returns the same
     * string for them when given the same filter.
     */
    TOP_STORES("Top Stores"),
    TOP_USERS("Top Users"),
    ONBOARDING_USERS("Onboarding"),
    ONBOARDING_STORES("Onboarding"),
    ONBOARDING_COLLECTIONS("Onboarding"),

    USER_FOLLOWING("Following", R.string.title_following),
    USER_FOLLOWING_STORES("User Followed Stores", R.string.title_following_stores),
    USER_FOLLOWERS("User Followers", R.string.title_followers),
    RESAVERS("Resavers", R.string.title_resavers),
    STORE_FOLLOWERS("Store Followers", R.string.title_followers),
    COLLECTION_FOLLOWERS("Collection Followers", R.string.title_followers),
    HASHTAG_FOLLOWERS("Hashtag Followers", R.string.title_followers),
    FACEBOOK_FRIENDS("Find FB Friends", R.string.title_friends),
    /**
     * Like the top and onboarding lists, these use the one-argument constructor and so have title
     * id 0.
     */
    USER_SEARCH("User Search"),
    STORE_SEARCH("Store Search"),
    STORY_LIKERS("Story Likers"),
    STORY_REPOSTERS("Story Reposters"),
    SAVERS("Savers", R.string.title_savers);

    /**
     * 0 when the constant was built without a title. 0 is never a valid Android resource id, so
     * callers need to check for it before resolving a string.
     */
    private int titleResId;
    private String trackingPageName;

    /**
     * Delegates with titleId 0 to mark that there is no title.
     */
    FollowableListType(String trackingPageName) {
        this(trackingPageName, 0);
    }

    FollowableListType(String trackingPageName, int titleId) {
        this.trackingPageName = trackingPageName;
        this.titleResId = titleId;
    }

    /**
     * Returns a new creator on each call, so state set by init on one creator never carries over
     * to the next. Every current constant has a case. A constant added without one would fall
     * through and return null. The returned creator still needs init before create.
     */
    public FollowableAdapterCreator getAdapterCreator() {
        FollowableAdapterCreator fac = null;
        switch (this) {

            case TOP_STORES:
                fac = new TopStoresAdapterCreator();
                break;
            case TOP_USERS:
                fac = new TopUsersAdapterCreator();
                break;
            case USER_FOLLOWING:
                fac = new UserFollowingAdapterCreator();
                break;
            case USER_FOLLOWERS:
                fac = new UserFollowersAdapterCreator();
                break;
            case USER_FOLLOWING_STORES:
                fac = new UserFollowedStoresAdapterCreator();
                break;
            case RESAVERS:
                fac = new ResaversAdapterCreator();
                break;
            case STORE_FOLLOWERS:
                fac = new StoreFollowersAdapterCreator();
                break;
            case COLLECTION_FOLLOWERS:
                fac = new CollectionFollowersAdapterCreator();
                break;
            case HASHTAG_FOLLOWERS:
                fac = new HashtagFollowersAdapterCreator();
                break;
            case FACEBOOK_FRIENDS:
                fac = new FbFriendsAdapterCreator();
                break;
            case USER_SEARCH:
                fac = new UserSearchAdapterCreator();
                break;
            case STORE_SEARCH:
                fac = new StoreSearchAdapterCreator();
                break;
            case STORY_LIKERS:
                fac = new StoryLikersAdapterCreator();
                break;
            case STORY_REPOSTERS:
                fac = new StoryRepostersAdapterCreator();
                break;
            case ONBOARDING_USERS:
                fac = new OnboardingUsersAdapterCreator();
                break;
            case ONBOARDING_STORES:
                fac = new OnboardingStoresAdapterCreator();
                break;
            case ONBOARDING_COLLECTIONS:
                fac = new OnboardingCollectionsAdapterCreator();
                break;
            case SAVERS:
                fac = new SaversAdapterCreator();
                break;
        }
        return fac;
    }

    public String getPageName(IFollowable.Filter filter) {
        // A null filter gives the bare name. Otherwise the filter's title is appended after a
        // space, so USER_FOLLOWERS with a filter titled "Stores" gives "User Followers Stores".
        return (filter == null) ? trackingPageName : trackingPageName + " " + filter.getTitle();
    }

    public int getTitleResId() {
        return titleResId;
    }
}
