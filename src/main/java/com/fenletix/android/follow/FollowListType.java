/*
 * Lists the kinds of follow list screens. Each constant carries a plain label and a title string
 * resource. createController maps each constant to a new FollowListController subclass, which the
 * caller must still init. getTitle builds text from the label and an optional filter, while
 * getTitleRes returns the resource id, which is 0 for the types declared without one. Labels and
 * resources are not unique: the three onboarding types share a label, and four follower lists
 * share R.string.title_followers.
 */
package com.fenletix.android.follow;

import com.fenletix.android.R;
import com.fenletix.android.listing.CollectionFollowersList;
import com.fenletix.android.listing.FbFriendsList;
import com.fenletix.android.listing.HashTagFollowersList;
import com.fenletix.android.listing.OnboardingCollectionsList;
import com.fenletix.android.listing.OnboardingStoresList;
import com.fenletix.android.listing.OnboardingUsersList;
import com.fenletix.android.listing.SaveResaversList;
import com.fenletix.android.listing.ProductSaversList;
import com.fenletix.android.listing.StoreFollowersList;
import com.fenletix.android.listing.StoreSearchList;
import com.fenletix.android.listing.StoryLikersList;
import com.fenletix.android.listing.StoryRepostersList;
import com.fenletix.android.listing.TopStoresList;
import com.fenletix.android.listing.TopUsersList;
import com.fenletix.android.listing.UserFollowedStoresList;
import com.fenletix.android.listing.UserFollowersList;
import com.fenletix.android.listing.UserFollowedUsersList;
import com.fenletix.android.listing.UserSearchList;
import com.fenletix.android.model.followable.IFollowable;

public enum FollowListType {
    /**
     * A title resource of 0 marks a type with no resource title; the two top lists, the three
     * onboarding types, the two search types and the two story types use it.
     */
    TOP_STORES("Top Stores", 0),
    TOP_USERS("Top Users", 0),
    ONBOARDING_USERS("Onboarding", 0),
    ONBOARDING_STORES("Onboarding", 0),
    ONBOARDING_COLLECTIONS("Onboarding", 0),
    USER_FOLLOWING("Following", R.string.title_following),
    USER_FOLLOWING_STORES("User Followed Stores", R.string.title_following_stores),
    USER_FOLLOWERS("User Followers", R.string.title_followers),
    RESAVERS("Resavers", R.string.title_resavers),
    STORE_FOLLOWERS("Store Followers", R.string.title_followers),
    COLLECTION_FOLLOWERS("Collection Followers", R.string.title_followers),
    HASHTAG_FOLLOWERS("Hashtag Followers", R.string.title_followers),
    FACEBOOK_FRIENDS("Find FB Friends", R.string.title_friends),
    USER_SEARCH("User Search", 0),
    STORE_SEARCH("Store Search", 0),
    STORY_LIKERS("Story Likers", 0),
    STORY_REPOSTERS("Story Reposters", 0),
    SAVERS("Savers", R.string.title_savers);


    /**
     * Returns a fresh instance on each call, with no fields set until init. Each of the eighteen
     * constants has a case, so with these constants the method never returns null; a constant
     * without a case would get null through the default branch.
     */
    public FollowListController createController() {
        FollowListController controller = null;
        switch (this) {
            case TOP_STORES:
                controller = new TopStoresList();
                break;
            case TOP_USERS:
                controller = new TopUsersList();
                break;
            case ONBOARDING_USERS:
                controller = new OnboardingUsersList();
                break;
            case ONBOARDING_STORES:
                controller = new OnboardingStoresList();
                break;
            case ONBOARDING_COLLECTIONS:
                controller = new OnboardingCollectionsList();
                break;
            // Names do not line up one to one: USER_FOLLOWING builds the followed-users list,
            // RESAVERS builds SaveResaversList and SAVERS builds ProductSaversList.
            case USER_FOLLOWING:
                controller = new UserFollowedUsersList();
                break;
            case USER_FOLLOWERS:
                controller = new UserFollowersList();
                break;
            case USER_FOLLOWING_STORES:
                controller = new UserFollowedStoresList();
                break;
            case RESAVERS:
                controller = new SaveResaversList();
                break;
            case STORE_FOLLOWERS:
                controller = new StoreFollowersList();
                break;
            case COLLECTION_FOLLOWERS:
                controller = new CollectionFollowersList();
                break;
            case HASHTAG_FOLLOWERS:
                controller = new HashTagFollowersList();
                break;
            case FACEBOOK_FRIENDS:
                controller = new FbFriendsList();
                break;
            case USER_SEARCH:
                controller = new UserSearchList();
                break;
            case STORE_SEARCH:
                controller = new StoreSearchList();
                break;
            case STORY_LIKERS:
                controller = new StoryLikersList();
                break;
            case STORY_REPOSTERS:
                controller = new StoryRepostersList();
                break;
            case SAVERS:
                controller = new ProductSaversList();
                break;
            default:
                break;
        }
        return controller;
    }

    /**
     * Used only by getTitle, independently of titleRes.
     */
    private final String label;
    private final int titleRes;

    private FollowListType(String label, int titleRes) {
        this.label = label;
        this.titleRes = titleRes;
    }

    /**
     * A null filter gives the bare label; otherwise a space and the filter's title are appended.
     * Example: ONBOARDING_STORES with a filter titled "Stores" gives "Onboarding Stores", and a
     * filter whose getTitle returns null gives "Onboarding null".
     */
    public String getTitle(IFollowable.Filter filter) {
        if (filter == null) {
            return label;
        } else {
            return label + " " + filter.getTitle();
        }
    }

    public int getTitleRes() {
        return titleRes;
    }

}
