/*
 * Builds a user profile screen: a shared header (photo, names, bio, follow counts, tab strip) sits
 * above three swipe-refreshable lists of collections, saved products and stories. onCreate takes
 * the user from saved state or the arguments and decides whether it is the signed-in user's own
 * profile. It then registers an event-bus subscriber and builds every paging adapter in a paused
 * state. onCreateView and onViewCreated inflate the views, attach one header view to all three
 * lists, and wire buttons that differ between own and other profiles. Selecting a tab loads that
 * list only if it is still empty, and pull-to-refresh reloads one tab plus the user. Bus events
 * and request callbacks then update lists and counts, mostly on the own profile, and list changes
 * are posted to a view so they run on the UI thread.
 */
package com.fenletix.android.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.adapter.CollectionsAdapter;
import com.fenletix.android.adapter.EndlessAdapter;
import com.fenletix.android.adapter.StoriesAdapter;
import com.fenletix.android.api.request.AmIFollowingUserRequest;
import com.fenletix.android.api.request.DeleteProductRequest;
import com.fenletix.android.api.request.PagedCollectionRequest;
import com.fenletix.android.api.request.ProductsForUserRequest;
import com.fenletix.android.api.request.StoriesRequest;
import com.fenletix.android.api.request.UserRequest;
import com.fenletix.android.api.response.AmIFollowingUserResponse;
import com.fenletix.android.api.response.CollectionsPagedResponse;
import com.fenletix.android.api.response.ProductDeletionResponse;
import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.api.response.StoriesResponse;
import com.fenletix.android.api.response.UserResponse;
import com.fenletix.android.clicklisteners.PostMenuPopup;
import com.fenletix.android.clicklisteners.RepostToggleListener;
import com.fenletix.android.clicklisteners.StoryLikeClickListener;
import com.fenletix.android.datasource.OnboardingCollectionsDataSource;
import com.fenletix.android.datasource.UsersDataSource;
import com.fenletix.android.events.AdapterChangedEvent;
import com.fenletix.android.events.CollectionCreatedEvent;
import com.fenletix.android.events.CollectionDeletedEvent;
import com.fenletix.android.events.CollectionUpdatedEvent;
import com.fenletix.android.events.CollectionCreationSource;
import com.fenletix.android.events.FeedUpdateEvent;
import com.fenletix.android.events.ProductDeletedEvent;
import com.fenletix.android.events.CommentCreateSuccessEvent;
import com.fenletix.android.events.ProductSavedEvent;
import com.fenletix.android.events.ProductPostedEvent;
import com.fenletix.android.events.StoryPublishedEvent;
import com.fenletix.android.events.SyncEvent;
import com.fenletix.android.events.FollowEvent;
import com.fenletix.android.events.UserEvent;
import com.fenletix.android.follow.FollowClickListener;
import com.fenletix.android.follow.FollowListType;
import com.fenletix.android.follow.SimpleFollowListener;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.manager.CollectionManager;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.Comment;
import com.fenletix.android.model.Story;
import com.fenletix.android.model.User;
import com.fenletix.android.model.followable.IFollowable;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.activity.discover.DiscoverActivity;
import com.fenletix.android.ui.activity.settings.FragmentSettings;
import com.fenletix.android.ui.activity.settings.SettingsActivity;
import com.fenletix.android.ui.activity.swipe.ActivitySwipeToSave;
import com.fenletix.android.ui.adapter.CollectionCardAdapter;
import com.fenletix.android.ui.adapter.ProductClickListener;
import com.fenletix.android.ui.adapter.ProductGridAdapter;
import com.fenletix.android.ui.adapter.ProductGridAdapter2;
import com.fenletix.android.ui.adapter.StoryFeedAdapter;
import com.fenletix.android.ui.adapter.base.ActivityPageListener;
import com.fenletix.android.ui.adapter.base.GridRowAdapter;
import com.fenletix.android.ui.view.BigImageView;
import com.fenletix.android.ui.view.ProfileTabView;
import com.fenletix.android.ui.view.image.LoadableImageView;
import com.fenletix.android.ui.widget.AutoScaleGridRow;
import com.fenletix.android.ui.widget.list.ActivityRefreshListener;
import com.fenletix.android.ui.widget.list.FixedListView;
import com.fenletix.android.ui.widget.swiperefresh.SwipeRefreshView;
import com.fenletix.android.util.DeviceInfo;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.util.ViewUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as a tab hosted by MainActivity and as the selection listener for the header's
 * ProfileTabView, so tab changes, title taps and back presses from the host all arrive here.
 */
public class FragmentProfile extends BaseFragment implements MainActivity.TabFragment, ProfileTabView.OnTabSelectedListener {
    /**
     * One key serves both the creation arguments and the saved instance state, so onCreate can
     * look in either place for the profile user.
     */
    private static final String USER_TAG = "user";
    private static final String PRODUCT_ADAPTER_STATE_TAG = "ENDLESS_ADAPTER_STATE";
    private static final String COLLECTION_ADAPTER_STATE_TAG = "collectionAdapterStateKey";
    private static final String STORY_ADAPTER_STATE_TAG = "storyAdapterStateKey";
    /**
     * Holds bigPhotoView's visibility so a full-size photo left open is open again after
     * recreation; onViewCreated reads it back.
     */
    private static final String VISIBILITY_OF_ZOOMABLE_IMAGE = "zoomableImage";
    /**
     * The user whose profile is shown. loadProfileUser replaces it on the own profile, and follow
     * and story-count events change its fields in place.
     */
    private User profileUser;

    /**
     * Fixed in onCreate by comparing profileUser with the signed-in user. It decides which
     * adapters are built and which header buttons appear, and most event handlers return early
     * unless it is true.
     */
    private boolean isOwnProfile;
    /**
     * True when the fragment sits in the main tab bar. It shows the action-bar spacer and is one
     * condition for choosing ProductGridAdapter; the add tile only opens swipe-to-save when it is
     * set.
     */
    private boolean shownInTabBar;
    private BigImageView bigPhotoView;
    /**
     * Dismissed in onStop and checked first by handleBackPress, so a showing popup takes the back
     * press before the photo does.
     */
    private PostMenuPopup postMenuPopup;
    private ProfileEventSubscriber eventSubscriber;
    private ImageLoader imageLoader;
    private LoadableImageView pictureImage;
    private TextView usernameText;
    private TextView displayNameText;
    private TextView bioText;
    private TextView followingButton;
    private TextView followingStoresButton;
    private TextView followersButton;
    private TextView websiteText;

    /**
     * The adapter actually set on the product list. It wraps productsAdapter, requests pages with
     * ProductsForUserRequest and reports them to ProductsResponseCallback.
     */
    private EndlessAdapter<ProductsForUserRequest, ProductsResponse> productsPager;
    /**
     * Collection cards. On the own profile the list shows these directly and CollectionManager
     * fills them; on other profiles collectionsPager wraps them.
     */
    private CollectionCardAdapter collectionsAdapter;
    private StoriesAdapter storiesPager;
    /**
     * Built only for other profiles, so it stays null on the own profile; reloadCollections and
     * onTabSelected choose their path by isOwnProfile before touching it.
     */
    private CollectionsAdapter collectionsPager;
    /**
     * Either a ProductGridAdapter or a ProductGridAdapter2, chosen in onCreate by
     * isProductGridEnabled; it also serves as the product list's recycler listener.
     */
    private GridRowAdapter<List<Product>, Product> productsAdapter;

    /**
     * A single header view instance added to all three lists, so the profile header scrolls with
     * whichever list is showing.
     */
    private View headerView;

    private StoryFeedAdapter storiesAdapter;
    private SwipeRefreshView storiesRefresh;
    /**
     * Loading footer for the own collections list. It is added only when there is no
     * collectionsPager, shown by loadCollections and hidden by onCollectionsLoaded.
     */
    private View loadingView;
    private SwipeRefreshView productsRefresh;
    private FixedListView productsList;
    private SwipeRefreshView collectionsRefresh;
    private FixedListView collectionsList;
    private FixedListView storiesList;
    private ToggleButton followButton;
    private Button ordersButton;
    private TextView followsYouLabel;
    private ViewGroup emptyCollectionHeader;
    private ProfileTabView tabView;
    private final View.OnClickListener moreMenuClickListener = v -> showMoreMenu(v);

    /**
     * Puts the user under USER_TAG and the tab-bar flag under a literal key; onCreate reads both
     * back, so the key strings here and there must stay identical.
     */
    public static Bundle createArguments(User user, boolean shownInTabBar) {
        final Bundle arguments = new Bundle();
        arguments.putParcelable(USER_TAG, user);
        arguments.putBoolean("isShownInTabBar", shownInTabBar);

        return arguments;
    }

    private void onCollectionRemoved(Collection collection) {
        collectionsAdapter.removeCollection(collection);
    }

    /**
     * Own-profile collection path. It shows the loading footer and asks CollectionManager for
     * collections, with forceRefresh passed through. The reply comes back through
     * CollectionsLoadListener to onCollectionsLoaded, which hides the footer again.
     */
    private void loadCollections(boolean forceRefresh) {
        loadingView.setVisibility(View.VISIBLE);

        // The listener holds the fragment weakly and checks isActive, so a reply that arrives
        // after the fragment has gone is dropped.
        CollectionsLoadListener collectionsCallback = new CollectionsLoadListener(this);
        getCollectionManager().refreshCollections(forceRefresh, collectionsCallback);
    }

    /**
     * Returns true only when the full-size photo is visible; it then animates back to the header
     * thumbnail and the back press counts as handled. False lets the host handle back normally.
     */
    private boolean closeOpenLayout() {
        if (bigPhotoView == null || bigPhotoView.getVisibility() != View.VISIBLE) {
            return false;
        }
        bigPhotoView.animateToThumb();
        return true;
    }

    /**
     * The prompt header exists only when an own profile had no saves when its view was built.
     * Saving, posting, or a products page with items calls this to drop it.
     */
    private void removeEmptyCollectionHeader() {
        if (emptyCollectionHeader != null) {
            collectionsList.removeHeaderView(emptyCollectionHeader);
        }
    }

    /**
     * isResult becomes the followed flag. The follows-you label is shown only when the other user
     * follows back, and INVISIBLE rather than GONE keeps its space in the layout. setFollowState
     * then makes the follow button visible again after checkIfFollowing hid it.
     */
    private void applyFollowingResponse(AmIFollowingUserResponse response) {
        profileUser.setFollowed(response.isResult());
        if (response.isFollowsYou()) {
            followsYouLabel.setVisibility(View.VISIBLE);
        } else {
            followsYouLabel.setVisibility(View.INVISIBLE);
        }
        setFollowState(profileUser.isFollowed());
    }

    public static FragmentProfile newInstance(User user, boolean shownInTabBar) {
        FragmentProfile fragment = new FragmentProfile();
        fragment.setArguments(createArguments(user, shownInTabBar));

        return fragment;
    }

    /**
     * Returns without doing anything when nobody is signed in. A null user falls back to the
     * signed-in user from UserManager, which is how ProductsResponseCallback reloads the own
     * header. The field is updated even when the activity is not ready, but the header is only
     * bound when it is.
     */
    private void loadProfileUser(User user) {
        if (!getMainUserManager().isLoggedIn()) {
            return;
        }

        if (user != null) {
            profileUser = user;
        } else {
            profileUser = getMainUserManager().getUser();
        }

        if (!isActivityReady()) {
            return;
        }

        bindUser(profileUser);
    }

    /**
     * Stops the pull-to-refresh spinner and hides the loading footer in every case. A null list,
     * which is what the error path sends, leaves the cards already shown untouched.
     */
    private void onCollectionsLoaded(List<Collection> response) {
        collectionsRefresh.setRefreshing(false);
        loadingView.setVisibility(View.GONE);

        if (response == null) return;

        collectionsAdapter.setCollections(response);
    }

    /**
     * Fetches the profile user again. UserResponseCallback stores an own-profile result in
     * UserManager and binds another user's result straight to the header. The request and
     * callbacks are built first, but nothing is sent unless the activity is ready.
     */
    private void refreshUser() {
        UserRequest userRequest = new UserRequest(getApiProvider(), profileUser.getId());
        UserResponseCallback userResponseCallback = new UserResponseCallback(this, isOwnProfile);
        ListenerAdapter<UserResponse> listener = new ListenerAdapter<>(getBaseActivity(), userResponseCallback);

        if (isActivityReady()) {
            getSpiceClient().execute(userRequest, listener);
        }
    }

    /**
     * The list refresh is queued on the list's UI thread, while the user request is sent at once
     * when refreshUser is true; pull-to-refresh passes true, and tab selection passes false.
     */
    private void refreshProducts(boolean refreshUser) {
        productsList.post(() -> refreshProductsList());

        if (refreshUser) {
            refreshUser();
        }
    }

    /**
     * Clears any list selection before the pager refreshes. It runs from the runnable posted by
     * refreshProducts.
     */
    private void refreshProductsList() {
        productsList.clearSelection();

        productsPager.refresh();
    }

    private void refreshStoriesList() {
        storiesList.clearSelection();

        storiesPager.refresh();
    }

    /**
     * Same pattern as refreshProducts: the stories pager refresh is posted to the list, and the
     * user is fetched only when asked.
     */
    private void refreshStories(boolean refreshUser) {
        storiesList.post(() -> refreshStoriesList());

        if (refreshUser) {
            refreshUser();
        }
    }

    /**
     * ProductGridAdapter is used only on the own profile in the tab bar, with a signed-in user for
     * whom ProductGridAdapter.hasFewSaves is true. Every other case builds ProductGridAdapter2 in
     * onCreate.
     */
    private boolean isProductGridEnabled() {
        UserManager userManager = getMainUserManager();

        return isOwnProfile &&
                shownInTabBar &&
                userManager.getUser() != null &&
                ProductGridAdapter.hasFewSaves(userManager.getUser());
    }

    /**
     * The own profile (showPostButton true) gets a visible post-story button and the own-user
     * empty text. Other profiles hide the button and get the other-user text. Both strings take
     * profileUser's username as their format argument.
     */
    private View createEmptyStoriesView(LayoutInflater inflater, boolean showPostButton) {
        LinearLayout emptyView = (LinearLayout) inflater.inflate(R.layout.list_empty_view_story, null);

        TextView tv = (TextView) emptyView.findViewById(android.R.id.empty);
        View postButton = emptyView.findViewById(R.id.post_story_button);

        postButton.setVisibility(showPostButton ? View.VISIBLE : View.GONE);
        postButton.setOnClickListener(v -> onPostStoryClick(v));

        int emptyResourceId = showPostButton ?
                R.string.empty_main_user_stories :
                R.string.empty_user_stories;

        String emptyText = getResources().getString(emptyResourceId, profileUser.getUsername());
        tv.setText(emptyText);

        return emptyView;
    }

    private void onPostStoryClick(View clickedView) {
        StoryPostActivity.start(getActivity());
    }

    private void onSwipeToSaveClick(View clickedView) {
        ActivitySwipeToSave.start(getActivity(), false);
    }

    private void onNewCollectionClick(View clickedView) {
        CollectionEditActivity.start(getActivity(), null);
    }

    /**
     * Reselecting the profile tab and tapping the title or logo all call scrollCurrentTabToTop.
     */
    public void onTabReselected() {
        scrollCurrentTabToTop();
    }

    @Override
    public String getActiveViewName() {
        return getScreenName();
    }

    /**
     * The own profile returns a fixed key string, which setUserVisibleHint passes to the app state
     * as the title. Other profiles keep the base class title.
     */
    @Override
    public String getDefaultTitle() {
        if (isOwnProfile) {
            return "time_spent_own_profile";
        } else {
            return super.getDefaultTitle();
        }
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getAppComponent().inject(this);
    }

    @Override
    public boolean isTrackingEnabled() {
        return false;
    }

    /**
     * Returns what tabView reports about whether the current tab's list is already at its top.
     */
    private boolean scrollCurrentTabToTop() {
        return tabView.isCurrentTabAtTop();
    }

    /**
     * Pull-to-refresh entry point. Each known tab forces its own reload and also refetches the
     * user, so the header counts match the refreshed list. An id that is none of the three does
     * nothing.
     */
    private void refreshTab(int tabId) {
        switch (tabId) {
            case R.id.collections_tab:
                refreshCollections(true);
                break;
            case R.id.products_tab:
                refreshProducts(true);
                break;
            case R.id.stories_tab:
                refreshStories(true);
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        return closeOpenLayout();
    }

    @Override
    public void onTitleClick() {
        scrollCurrentTabToTop();
    }

    /**
     * Fills the header from user and sets its click targets. On the own profile the picture opens
     * photo upload and the bio opens settings. On other profiles with images, the picture opens
     * the full photo. Names are cleared when user is null. From the follow counts onward, though,
     * user is read without a check, so it must be non-null by then.
     */
    public void bindUser(User user) {
        final BaseActivity activity = getBaseActivity();
        if (isOwnProfile) {
            // The click handler captures the activity found at bind time, not whatever
            // getBaseActivity returns when the tap happens.
            pictureImage.setOnClickListener(v -> PhotoUploadActivity.start(activity));
        } else if (user != null && user.getImages() != null) {
            // Giving bigPhotoView the header picture as its thumb lets its open and close
            // animations start from and return to that view; the full-size image is loaded ahead
            // of the tap.
            bigPhotoView.setThumbView(pictureImage);
            bigPhotoView.loadImage(user.getImages(), ImageSize.USER_FULL);

            pictureImage.setOnClickListener(v -> onPictureClick(activity, user, v));
        }

        if (user != null && !TextUtils.isEmpty(user.getBio())) {
            bioText.setVisibility(View.VISIBLE);
            bioText.setText(user.getBio());
            if (isOwnProfile) {
                // A bio tap opens settings only on the own profile. Other profiles clear the
                // listener, so a rebind cannot leave an earlier handler in place.
                bioText.setOnClickListener(v -> SettingsActivity.start(activity, FragmentSettings.class));
            } else {
                bioText.setOnClickListener(null);
            }
        } else {
            bioText.setVisibility(View.GONE);
        }

        if (user != null && user.getImages() != null && getFenletixApp() != null) {
            imageLoader.display(user.getImages(), pictureImage, ImageSize.USER_THUMB);
        }

        // Names are set only while the app object is available; otherwise, as for a null user, the
        // else branch blanks them.
        if (user != null && getFenletixApp() != null) {
            // The handle is shown with an at sign, e.g. username jane is displayed as @jane.
            usernameText.setText("@" + user.getUsername());

            if (org.apache.commons.lang3.StringUtils.isNotEmpty(user.getFullName())) {
                displayNameText.setText(user.getFullName());
                displayNameText.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the display-name row's space, so the header
                // layout does not shift when there is no full name.
                displayNameText.setVisibility(View.INVISIBLE);
            }

        } else {
            usernameText.setText(null);
            bioText.setText(null);

            displayNameText.setText(null);
            displayNameText.setVisibility(View.INVISIBLE);
        }

        // Each count goes through formatNumber before being put into its format string.
        followingButton.setText(getString(R.string.profile_following, formatNumber(user.getFollowingCount())));
        // One shared listener serves all three count buttons and tells them apart by view id.
        followingButton.setOnClickListener(followListClickListener);

        followingStoresButton.setText(getString(R.string.profile_stores_following, formatNumber(user.getStoresIFollowCount())));
        followingStoresButton.setOnClickListener(followListClickListener);

        followersButton.setText(getString(R.string.profile_followers, formatNumber(user.getFollowersCount())));
        followersButton.setOnClickListener(followListClickListener);

        // The tab strip counts come from the same user, so they are refreshed each time the header
        // is rebound.
        tabView.setProductCount(user.getSavesCount());
        tabView.setCollectionCount(user.getCollectionsCount());
        tabView.setStoryCount(user.getStoriesCount());

        // buildLinkedText combines the user's url, object url and location into one text; a null
        // result hides the line entirely.
        CharSequence webAndLocationText = StringUtils.buildLinkedText(getBaseActivity(),
                user.getUrl(),
                user.getObjectUrl(),
                user.getLocation());
        if (webAndLocationText != null) {
            websiteText.setVisibility(View.VISIBLE);
            websiteText.setText(webAndLocationText);
        } else {
            websiteText.setVisibility(View.GONE);
        }

        // Keeps the card adapter's notion of the user in step with the header whenever a refreshed
        // user is bound.
        collectionsAdapter.setCurrentUser(user);
    }

    /**
     * Maps the clicked button id to a follow list type and opens that list for profileUser. An id
     * outside the three leaves followListType null, and it is passed on unchanged.
     */
    private final View.OnClickListener followListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FollowListType followListType = null;
            if (v.getId() == R.id.following) {
                followListType = FollowListType.USER_FOLLOWING;
            } else if (v.getId() == R.id.followers) {
                followListType = FollowListType.USER_FOLLOWERS;
            } else if (v.getId() == R.id.following_stores) {
                followListType = FollowListType.USER_FOLLOWING_STORES;
            }

            FollowableListActivity.startWithParcelable(getActivity(), followListType, profileUser);
        }
    };

    /**
     * Loads a tab lazily, the first time it is shown while empty. Own collections refresh without
     * forcing when there are no cards, and other profiles resume their paused pager. Products take
     * the refresh path when ProductGridAdapter is in use, judged by its raw count, and otherwise
     * resume the pager. Stories always use the pager. isTop is not consulted.
     */
    @Override
    public void onTabSelected(int tabId, boolean isTop) {
        switch (tabId) {
            case R.id.collections_tab:
                if (isOwnProfile) {
                    if (collectionsAdapter.getCount() < 1) {
                        refreshCollections(false);
                    }
                } else if (!collectionsPager.hasItems()) {
                    collectionsPager.resume();
                }
                break;
            case R.id.products_tab:
                if (productsPager.getAdapter() instanceof ProductGridAdapter) {
                    if (((ProductGridAdapter) productsPager.getAdapter()).getRawCount() < 1) {
                        refreshProducts(false);
                    }
                } else if (!productsPager.hasItems()) {
                    productsPager.resume();
                }
                break;
            case R.id.stories_tab:
                if (!storiesPager.hasItems()) {
                    storiesPager.resume();
                }
                break;
        }
    }

    /**
     * Showing the button here undoes the INVISIBLE that checkIfFollowing set while the follow
     * state was still unknown.
     */
    private void setFollowState(boolean isFollowing) {
        followButton.setVisibility(View.VISIBLE);
        followButton.setChecked(isFollowing);
    }

    @Override
    public boolean handleBackPress() {
        // Short-circuit order: a showing post-menu popup is dismissed and takes the press, and
        // only when there was none does the full-size photo get closed.
        return (postMenuPopup != null && postMenuPopup.dismissIfShowing()) || closeOpenLayout();
    }

    /**
     * Bus subscriber kept apart from the fragment and holding it weakly; each handler forwards
     * only while the fragment still exists. Handlers without a thread mode run on the posting
     * thread, which is why the fragment posts list changes to a view. UserEvent and
     * AdapterChangedEvent are delivered on the main thread.
     */
    public static class ProfileEventSubscriber {
        final WeakReference<FragmentProfile> profileRef;

        /**
         * Created and registered in onCreate and unregistered in onDestroy, so events reach the
         * fragment for its whole lifetime, including while its view is being rebuilt.
         */
        private ProfileEventSubscriber(FragmentProfile profile) {
            this.profileRef = new WeakReference<>(profile);
        }

        @Subscribe
        public void onEvent(CollectionCreatedEvent event) {
            FragmentProfile profile = profileRef.get();
            if (profile != null) {
                profile.onCollectionCreated(event);
            }
        }

        @Subscribe
        public void onEvent(CollectionDeletedEvent event) {
            FragmentProfile profile = profileRef.get();
            if (profile != null) {
                profile.onCollectionDeleted(event);
            }
        }

        @Subscribe
        public void onEvent(CollectionUpdatedEvent event) {
            FragmentProfile profile = profileRef.get();
            if (profile != null) {
                profile.onCollectionUpdated(event);
            }
        }

        @Subscribe
        public void onEvent(ProductPostedEvent event) {
            FragmentProfile profile = profileRef.get();
            if (profile != null) {
                profile.onProductPosted(event);
            }
        }

        @Subscribe
        public void onEvent(ProductSavedEvent event) {
            FragmentProfile profile = profileRef.get();
            if (profile != null) {
                profile.onProductSaved(event);
            }
        }

        @Subscribe
        public void onEvent(StoryPublishedEvent event) {
            FragmentProfile profile = profileRef.get();
            if (profile != null) {
                profile.onStoryPublished(event);
            }
        }

        @Subscribe
        public void onEvent(FeedUpdateEvent event) {
            FragmentProfile profile = profileRef.get();
            if (profile != null) {
                // A FeedUpdateEvent covers both reposting and removing a repost; onStoryReposted
                // tells them apart.
                profile.onStoryReposted(event);
            }
        }

        @Subscribe
        public void onEvent(SyncEvent event) {
            FragmentProfile profile = profileRef.get();
            if (profile != null) {
                // A SyncEvent's story is treated as an unrepost on the own profile.
                profile.onStoryUpdated(event);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(UserEvent event) {
            FragmentProfile profile = profileRef.get();
            if (profile != null) {
                profile.onUserUpdated(event);
            }
        }

        @Subscribe
        public void onEvent(ProductDeletedEvent event) {
            FragmentProfile profile = profileRef.get();
            if (profile != null) {
                profile.onProductDeleted(event);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(AdapterChangedEvent event) {
            FragmentProfile profile = profileRef.get();
            if (profile != null) {
                profile.onProductsChanged(event);
            }
        }

        @Subscribe
        public void onEvent(FollowEvent event) {
            FragmentProfile profile = profileRef.get();
            if (profile != null) {
                profile.onFollowChanged(event);
            }
        }

        @Subscribe
        public void onEvent(CommentCreateSuccessEvent event) {
            FragmentProfile profile = profileRef.get();
            if (profile != null) {
                profile.onCommentAdded(event);
            }
        }
    }

    /**
     * Order matters here. profileUser must be resolved before isOwnProfile, and isOwnProfile
     * before the adapters, because it decides which adapters are built and how they behave.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is read first, so a user refreshed during the session survives recreation
        // instead of reverting to the one in the arguments.
        if (savedInstanceState != null) {
            profileUser = savedInstanceState.getParcelable(USER_TAG);
        }

        if (profileUser == null) {
            profileUser = getArguments().getParcelable(USER_TAG);
        }
        // Always read from the arguments, since onSaveInstanceState does not save this flag.
        shownInTabBar = getArguments().getBoolean("isShownInTabBar");

        isOwnProfile = getMainUserManager().isCurrentUser(profileUser);
        eventSubscriber = new ProfileEventSubscriber(this);
        // Registering here pairs with the unregister in onDestroy; the subscriber must exist
        // before any event that touches the adapters below can arrive.
        getEventBus().register(eventSubscriber);
        imageLoader = getBaseActivity().getImageLoader();

        //
        // Setup collections
        //

        OnboardingCollectionsDataSource collectionFollowableSource = new OnboardingCollectionsDataSource(getApiProvider(), profileUser);
        // The tracking label tells follows made from collection cards apart from those made from
        // the story list or the header button.
        SimpleFollowListener followListener = new SimpleFollowListener("profile_collection_list");
        FollowClickListener followClickListener = new FollowClickListener(getBaseActivity(), followListener, collectionFollowableSource, getEventBus(), getSpiceClient(),
                getAppStateManager(), getMainUserManager());
        // isOwnProfile is supplied for two separate constructor flags of the card adapter.
        collectionsAdapter = new CollectionCardAdapter(getBaseActivity(), imageLoader, followClickListener, getEventTracker(), profileUser, isOwnProfile, isOwnProfile);
        // Paired with unregisterBus in onDestroy; the fragment's own subscriber is registered
        // separately.
        collectionsAdapter.registerBus(getEventBus());

        // Other profiles page their collections from the server through collectionsPager. The own
        // profile leaves it null and loads through CollectionManager instead.
        if (!isOwnProfile) {
            CollectionsResponseCallback collectionCallback = new CollectionsResponseCallback(this);
            PagedCollectionRequest request = new PagedCollectionRequest(getApiProvider(), profileUser, null);
            collectionsPager = new CollectionsAdapter(getActivity(), getConfigurationManager().getConfig(), getMainUserManager(), collectionsAdapter, getSpiceClient(), request, collectionCallback);

            // Each pager starts paused, so no page is requested until onTabSelected resumes it or
            // a refresh runs.
            collectionsPager.pause();
        }

        //
        // Setup saves
        //
        if (isProductGridEnabled()) {
            // Grid path: the column count comes from the device, product clicks go to the delete
            // confirmation, and the add tile goes to addClickListener.
            productsAdapter = new ProductGridAdapter(getActivity(), imageLoader,
                    StringUtils.getProductColumnCount(getActivity()),
                    getMainUserManager(), productDeleteListener, addClickListener, isOwnProfile);
        } else {
            // Builder path: the same delete confirmation is the click listener for every profile,
            // while long press and product details are enabled only on the own profile.
            ProductGridAdapter2.Builder builder = new ProductGridAdapter2.Builder(getActivity());
            builder.setImageLoader(imageLoader);
            builder.setClickListener(productDeleteListener);
            builder.setLongPressEnabled(isOwnProfile);
            builder.setUser(profileUser);
            builder.setTrackingSource("Products Tab Long Tap");
            builder.setShowDetails(isOwnProfile);

            productsAdapter = builder.build();
        }
        ProductsForUserRequest request = new ProductsForUserRequest(getApiProvider(), profileUser, null);
        ProductsResponseCallback callback = new ProductsResponseCallback(this);
        // This pager is what the product list shows; productsAdapter only renders rows inside it
        // and listens for recycled views.
        productsPager = new EndlessAdapter<>(getBaseActivity(), getConfigurationManager().getConfig(), getMainUserManager(), productsAdapter, getSpiceClient(), request, imageLoader, callback);
        productsPager.pause();

        //
        // Setup stories
        //
        StoryLikeClickListener likeClickListener = new StoryLikeClickListener(getBaseActivity(), getApiProvider(), getEventBus(), getSpiceClient());
        RepostToggleListener repostToggleListener = new RepostToggleListener(getBaseActivity(), getApiProvider(), getEventBus(), getSpiceClient(), getEventTracker(),
                getAppStateManager());
        // followListener is reassigned so the story list reports follows under its own label.
        followListener = new SimpleFollowListener("profile_story_list");
        storiesAdapter = new StoryFeedAdapter(getBaseActivity(), this, likeClickListener, repostToggleListener, followListener);

        StoriesRequest storiesRequest = new StoriesRequest(getApiProvider(), profileUser, null);
        StoriesResponseCallback storiesCallback = new StoriesResponseCallback(this);
        // The stories pager requests pages with StoriesRequest and reports to
        // StoriesResponseCallback; its inner StoryFeedAdapter is what addStory, removeStory and
        // addComment later reach through getAdapter.
        storiesPager = new StoriesAdapter<>(getActivity(), getConfigurationManager().getConfig(), getMainUserManager(), storiesAdapter, getSpiceClient(), storiesRequest, storiesCallback);

        storiesPager.pause();
    }

    /**
     * Finds the header views and binds the user before building any list. Headers and footers are
     * added to each list before setAdapter, which ListView requires on older platform versions.
     * Saved adapter state is restored only after every adapter is attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);

        //
        // Profile header
        //
        headerView = inflater.inflate(R.layout.item_list_profile_header, null);

        pictureImage = (LoadableImageView) headerView.findViewById(R.id.picture);
        usernameText = (TextView) headerView.findViewById(R.id.name);
        displayNameText = (TextView) headerView.findViewById(R.id.display_name);
        bioText = (TextView) headerView.findViewById(R.id.description);
        followingButton = (Button) headerView.findViewById(R.id.following);
        followingStoresButton = (Button) headerView.findViewById(R.id.following_stores);
        followersButton = (Button) headerView.findViewById(R.id.followers);
        tabView = (ProfileTabView) headerView.findViewById(R.id.tab_view);
        websiteText = (TextView) headerView.findViewById(R.id.website_and_location);

        bigPhotoView = (BigImageView) v.findViewById(R.id.big_photo_view);

        // bindUser runs as soon as the header fields exist. The follow button and follows-you
        // label are found further down, and bindUser does not touch them.
        bindUser(profileUser);

        //
        // Collections
        //
        collectionsRefresh = (SwipeRefreshView) v.findViewById(R.id.collection_list_swipe_refresh);
        SwipeRefreshLayout.OnRefreshListener collectionsOnRefreshListener = new CollectionRefreshListener(this, collectionsRefresh,
                R.id.collections_tab, getScreenName());
        collectionsRefresh.setOnRefreshListener(collectionsOnRefreshListener);
        collectionsList = (FixedListView) v.findViewById(R.id.collection_list);
        // The same headerView instance is given to each of the three lists.
        collectionsList.addHeaderView(headerView, null, true);
        if (isOwnProfile) {

            // Only an own profile with no saves gets the swipe-to-save prompt, and
            // removeEmptyCollectionHeader removes it once a save, a post or a products page with
            // items arrives.
            if (profileUser.getSavesCount() < 1) {
                emptyCollectionHeader = (ViewGroup) inflater.inflate(R.layout.item_list_profile_empty_collection_header, null);
                emptyCollectionHeader.findViewById(R.id.btn_swipe_to_save)
                        .setOnClickListener(v1 -> onSwipeToSaveClick(v1));
                collectionsList.addHeaderView(emptyCollectionHeader, null, true);
            }

            // Adds a new-collection tile as a non-selectable footer. Its row has the device column
            // count, and its children are disabled so the tap goes to the tile's own click
            // listener.
            View newCollectionView = getActivity().getLayoutInflater().inflate(R.layout.item_list_collection_new, null, false);
            ViewUtils.removePadding(getActivity(), newCollectionView);

            AutoScaleGridRow row1 = (AutoScaleGridRow) newCollectionView.findViewById(R.id.row1);
            row1.setColumnCount(StringUtils.getProductColumnCount(getActivity()));
            row1.setChildrenEnabled(false);
            collectionsList.addFooterView(newCollectionView, null, false);

            newCollectionView.setOnClickListener(v1 -> onNewCollectionClick(v1));
        }

        // This same footer view is also added to storiesList below.
        View listFooter = getActivity().getLayoutInflater().inflate(R.layout.list_footer, null, false);
        collectionsList.addFooterView(listFooter, null, false);

        loadingView = getActivity().getLayoutInflater().inflate(R.layout.loading_with_no_items, null, false);
        loadingView.setVisibility(View.GONE);

        collectionsList.setHeaderDividersEnabled(false);
        // Other profiles show the pager. The own profile shows the cards directly, with the
        // loading footer that loadCollections toggles. Either way the card adapter listens for
        // recycled views.
        if (collectionsPager != null) {
            collectionsList.setAdapter(collectionsPager);
            collectionsList.setRecyclerListener(collectionsAdapter);
        } else {
            collectionsList.addFooterView(loadingView, null, false);
            collectionsList.setAdapter(collectionsAdapter);
            collectionsList.setRecyclerListener(collectionsAdapter);
        }

        //
        // Saves
        //
        productsRefresh = (SwipeRefreshView) v.findViewById(R.id.product_list_swipe_refresh);
        SwipeRefreshLayout.OnRefreshListener productsOnRefreshListener = new CollectionRefreshListener(this, productsRefresh,
                R.id.products_tab, getScreenName());
        productsRefresh.setOnRefreshListener(productsOnRefreshListener);

        productsList = (FixedListView) v.findViewById(R.id.product_list);
        productsList.addHeaderView(headerView, null, true);
        View productFooter = inflater.inflate(R.layout.product_list_footer, null);

        productsList.addFooterView(productFooter, null, false);
        // In landscape the pager uses white-background loading views.
        if (DeviceInfo.isLandscape(getActivity())) {
            productsPager.setLoadingView(R.layout.view_loading_white_bg);
            productsPager.setLoadingLayoutId(R.layout.loading_with_no_items_white_bg);
        }

        productsList.setAdapter(productsPager);
        // The inner adapter, not the pager, receives recycled views.
        productsList.setRecyclerListener(productsAdapter);

        //
        // Stories
        //
        storiesRefresh = (SwipeRefreshView) v.findViewById(R.id.story_list_swipe_refresh);
        SwipeRefreshLayout.OnRefreshListener storiesOnRefreshListener = new CollectionRefreshListener(this, storiesRefresh,
                R.id.stories_tab, getScreenName());
        storiesRefresh.setOnRefreshListener(storiesOnRefreshListener);

        storiesList = (FixedListView) v.findViewById(R.id.story_list);
        storiesList.addHeaderView(headerView, null, true);

        storiesList.addFooterView(listFooter, null, false);

        storiesList.setAdapter(storiesPager);
        storiesList.setRecyclerListener(storiesAdapter);

        storiesList.setHeaderDividersEnabled(false);

        ViewUtils.applyTabletPadding(getFenletixApp(), collectionsList);
        ViewUtils.applyTabletPadding(getFenletixApp(), productsList);
        ViewUtils.applyTabletPadding(getFenletixApp(), storiesList);

        // The saved-state keys must match those written in onSaveInstanceState. Collection state
        // goes to the card adapter, not to collectionsPager, which exists only on other profiles.
        if (savedInstanceState != null) {
            productsPager.restoreState(savedInstanceState.getParcelable(PRODUCT_ADAPTER_STATE_TAG));

            collectionsAdapter.restoreState(savedInstanceState.getParcelable(COLLECTION_ADAPTER_STATE_TAG));
            storiesPager.restoreState(savedInstanceState.getParcelable(STORY_ADAPTER_STATE_TAG));
        }

        // The own profile's empty view invites posting a story; other profiles only describe the
        // empty list.
        View emptyStoryView = createEmptyStoriesView(inflater, isOwnProfile);
        storiesPager.setEmptyView(emptyStoryView);

        // The tab strip receives the three refresh containers it switches between and is told to
        // reorder its tabs after they are set.
        tabView.setTabListenerAndContents(this, productsRefresh, collectionsRefresh, storiesRefresh);
        tabView.reorderTabs();

        followButton = (ToggleButton) v.findViewById(R.id.follow_button);
        ordersButton = (Button) v.findViewById(R.id.your_orders_button);
        followsYouLabel = (TextView) v.findViewById(R.id.follows_you);

        //We need to adjust the size of the profile picture in case the append fields need more room
        final View userInfoSummary = v.findViewById(R.id.user_info_summary);
        // Runs once, after the first layout. If the summary column is taller than the picture, the
        // picture becomes a square of the summary's height; for example, a 96-pixel picture beside
        // a 120-pixel summary becomes 120 by 120. The listener then removes itself so later
        // layouts do not resize again.
        userInfoSummary.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int profileHeight = pictureImage.getHeight();
                int summaryHeight = userInfoSummary.getHeight();
                if (summaryHeight > profileHeight) {
                    ViewGroup.LayoutParams layoutParams = pictureImage.getLayoutParams();
                    layoutParams.height = summaryHeight;
                    layoutParams.width = summaryHeight;
                    pictureImage.setLayoutParams(layoutParams);
                }

                DeviceInfo.removeLayoutListener(userInfoSummary.getViewTreeObserver(), this);
            }
        });

        // Follow state is queried only for other profiles; the own profile never shows the follow
        // button.
        if (!isOwnProfile) {
            checkIfFollowing();
        }

        return v;
    }

    /**
     * Asks the server whether the signed-in user follows profileUser. The reply goes through
     * FollowingResponseCallback to applyFollowingResponse. setUserVisibleHint also calls this each
     * time another user's page becomes visible.
     */
    private void checkIfFollowing() {
        followButton.setVisibility(View.INVISIBLE); //Hide button until we know its follow state

        FollowingResponseCallback callback = new FollowingResponseCallback(this);
        ListenerAdapter<AmIFollowingUserResponse> listener = new ListenerAdapter<>(getBaseActivity(), callback);

        getSpiceClient().execute(new AmIFollowingUserRequest(getApiProvider(), profileUser), listener);
    }

    @Override
    public void onDestroy() {
        // Unregisters the subscriber registered in onCreate, then the card adapter's bus
        // registration made there.
        getEventBus().unregister(eventSubscriber);
        if (collectionsAdapter != null) {
            collectionsAdapter.unregisterBus(getEventBus());
        }
        super.onDestroy();
    }

    /**
     * Writes the user and the three adapter states under the keys that onCreate and onCreateView
     * read. bigPhotoView is read directly, so the view must have been created by then.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(USER_TAG, profileUser);
        outState.putParcelable(PRODUCT_ADAPTER_STATE_TAG, productsPager.saveState());
        outState.putParcelable(COLLECTION_ADAPTER_STATE_TAG, collectionsAdapter.saveState());
        outState.putParcelable(STORY_ADAPTER_STATE_TAG, storiesPager.saveState());
        outState.putInt(VISIBILITY_OF_ZOOMABLE_IMAGE, bigPhotoView.getVisibility());
    }

    @Override
    public void onStart() {
        super.onStart();

        // Other profiles are tracked on start, while the own profile is tracked in
        // setUserVisibleHint when its tab becomes visible.
        if (!isOwnProfile) {
            getPageTracker().trackScreen(getScreenName());
            getAppStateManager().setScreenName(getScreenName());
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // A popup still showing when the fragment stops is dismissed.
        if (postMenuPopup != null) {
            postMenuPopup.dismiss();
        }
    }

    /**
     * Sets up the action-bar area, which differs between own and other profiles and depends on
     * whether MainActivity is the host.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        View actionBarDummy = v.findViewById(R.id.action_bar_dummy);
        actionBarDummy.setVisibility(shownInTabBar ? View.VISIBLE : View.GONE);

        View moreButton = v.findViewById(R.id.settings);
        View discoverButton = v.findViewById(R.id.discover_btn);
        View postButton = v.findViewById(R.id.post_btn);
        View searchButton = v.findViewById(R.id.search_btn);

        // The four extra buttons appear only on the own profile inside MainActivity; any other
        // host or profile hides them all.
        if (!(getBaseActivity() instanceof MainActivity) || !isOwnProfile) {
            moreButton.setVisibility(View.GONE);
            discoverButton.setVisibility(View.GONE);
            postButton.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
        } else {
            searchButton.setOnClickListener(v1 -> onSearchClick(v1));
            discoverButton.setVisibility(View.VISIBLE);
            discoverButton.setOnClickListener(v1 -> onDiscoverClick(v1));

            postButton.setVisibility(View.VISIBLE);

            // The post-menu popup is shown only in the MainActivity own-profile case. That is why
            // postMenuPopup can be null elsewhere, and onStop and handleBackPress check it.
            postMenuPopup = new PostMenuPopup();
            postMenuPopup.show(getBaseActivity(), getScreenName(), v);

            moreButton.setOnClickListener(moreMenuClickListener);
        }

        if (isOwnProfile) {
            // Outside MainActivity the own profile has an action bar, so the up button stays;
            // inside MainActivity it is hidden.
            final boolean hasActionBar = !(getBaseActivity() instanceof MainActivity);

            followButton.setVisibility(View.INVISIBLE);
            ordersButton.setVisibility(View.VISIBLE);
            ordersButton.setOnClickListener(v1 -> onOrdersClick(v1));

            View upButton = v.findViewById(R.id.up);
            if (upButton != null && !hasActionBar) {
                upButton.setVisibility(View.GONE);
            }

            View logo = v.findViewById(R.id.logo);
            if (logo != null) {
                logo.setOnClickListener(v1 -> onLogoClick(v1));
            }

            v.findViewById(R.id.action_bar_empty_view).setVisibility(View.GONE);
            View titleView = v.findViewById(R.id.title);

            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
        } else {
            // Other profiles get a follow listener bound to profileUser and a title showing the
            // username, and the orders button is hidden.
            followButton.setVisibility(View.VISIBLE);
            ordersButton.setVisibility(View.INVISIBLE);
            UsersDataSource followableSource = new UsersDataSource(getApiProvider());
            SimpleFollowListener followListener = new SimpleFollowListener("profile");
            FollowClickListener followClickListener = new FollowClickListener(getBaseActivity(), followListener, followableSource,
                    profileUser, getEventBus(), getSpiceClient(), getAppStateManager(), getMainUserManager());
            followButton.setOnClickListener(followClickListener);

            View logo = v.findViewById(R.id.logo);
            if (logo != null) {
                logo.setVisibility(View.GONE);
            }

            v.findViewById(R.id.action_bar_empty_view).setVisibility(View.VISIBLE);
            TextView titleView = ((TextView) v.findViewById(R.id.title));

            if (titleView != null) {
                titleView.setText(profileUser.getUsername());
                titleView.setVisibility(View.VISIBLE);
            }
        }

        // Restores whether the full-size photo was open, using the visibility saved in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            bigPhotoView.setVisibility(savedInstanceState.getInt(VISIBILITY_OF_ZOOMABLE_IMAGE));
        }
    }

    private void showMoreMenu(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v);
        popup.inflate(R.menu.profile);

        popup.setOnMenuItemClickListener(item -> onMoreMenuItemClick(item));
        popup.show();
    }

    /**
     * Returns true for both menu items it knows and false otherwise. Logout shows a dialog only
     * inside MainActivity but still counts as handled in any host.
     */
    private boolean onMoreMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.settings:
                SettingsActivity.start(getBaseActivity(), FragmentSettings.class);

                return true;
            case R.id.logout:
                if (getBaseActivity() instanceof MainActivity) {
                    ((MainActivity) getBaseActivity()).showLogoutDialog();
                }

                return true;
        }

        return false;
    }

    /**
     * Adds the story to the inner feed adapter, then raises the count by one and shows it on the
     * tab; for example, 4 stories becomes 5. It runs from a runnable posted by publishStory.
     */
    private void addStoryToProfile(Story story) {
        ((StoryFeedAdapter) storiesPager.getAdapter()).addStory(story);
        profileUser.setStoriesCount(profileUser.getStoriesCount() + 1);
        tabView.setStoryCount(profileUser.getStoriesCount());
    }

    /**
     * Mirror of addStoryToProfile: it removes the story and lowers the tab count by one, e.g. 5
     * becomes 4.
     */
    private void removeStoryFromProfile(Story story) {
        ((StoryFeedAdapter) storiesPager.getAdapter()).removeStory(story);
        profileUser.setStoriesCount(profileUser.getStoriesCount() - 1);
        tabView.setStoryCount(profileUser.getStoriesCount());
    }

    /**
     * On the own profile a synced story is handled as an unrepost and removed from the list.
     */
    public void onStoryUpdated(SyncEvent event) {
        Story story = event.getStory();

        if (isOwnProfile && story != null) {
            onStoryUnreposted(story);
        }
    }

    private void onLogoClick(View v) {
        scrollCurrentTabToTop();
    }

    private void onDiscoverClick(View view) {
        DiscoverActivity.start(getBaseActivity());
    }

    private void onOrdersClick(View v) {
        FragmentHandlerActivity.startPlacedOrders(getActivity());
    }

    /**
     * Opening search goes through MainActivity; in other hosts the tap does nothing.
     */
    private void onSearchClick(View v) {
        if (getBaseActivity() instanceof MainActivity) {
            // The popup is dismissed before search opens. This method is only wired up in the case
            // where postMenuPopup was created.
            if (postMenuPopup.isShowing()) {
                postMenuPopup.dismissIfShowing();
            }

            ((MainActivity) getBaseActivity()).openSearch();
        }
    }

    /**
     * The isCreated guard skips work when the hint arrives before onCreate has set isOwnProfile
     * and the adapters. When another user's page becomes visible the follow state is rechecked;
     * when the own page does, screen tracking and the title are updated.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isCreated()) {
            return;
        }

        if (isVisibleToUser && !isOwnProfile && getActivity() != null) {
            checkIfFollowing();
        }

        if (isVisibleToUser && isOwnProfile) {
            getPageTracker().trackScreen(getScreenName());
            getAppStateManager().setScreenName(getScreenName());
            getAppStateManager().setTitle(getDefaultTitle());
        }
    }

    /**
     * Doubles as the tracking screen name and the value passed to each refresh listener.
     */
    @Override
    public String getScreenName() {
        return isOwnProfile ?
                "Self Profile" :
                "Other Profile";
    }

    @Override
    public void onTabClick(View tabButton) {
        scrollCurrentTabToTop();
    }

    /**
     * Only the own profile adds the new collection to its cards.
     */
    public void onCollectionCreated(CollectionCreatedEvent event) {
        if (isOwnProfile) {
            collectionsAdapter.addCollection(event.getCollection());

            // Scrolls to the new collection only when it was created from the profile.
            if (event.getSource() == CollectionCreationSource.Profile) {
                collectionsList.scrollToTop();
            }
        }
    }

    /**
     * Only the own profile drops the deleted collection from its cards.
     */
    public void onCollectionDeleted(CollectionDeletedEvent event) {
        if (isOwnProfile) {
            onCollectionRemoved(event.getCollection());
        }
    }

    /**
     * A null product is passed, so the card adapter receives the updated collection without a new
     * product.
     */
    public void onCollectionUpdated(CollectionUpdatedEvent event) {
        if (isOwnProfile) {
            addProductToCollection(event.getCollection(), null);
        }
    }

    /**
     * A posted product refreshes the products tab, adds the product to its collection card and
     * removes the no-saves prompt.
     */
    public void onProductPosted(ProductPostedEvent event) {
        if (isOwnProfile) {
            refreshProductsView();

            addProductToCollection(event.getCollection(), event.getProduct());
            removeEmptyCollectionHeader();
        }
    }

    /**
     * The products list is refreshed only for deletions made from a collection. The product is
     * removed from a card only when the event names both the collection and the product.
     */
    public void onProductDeleted(ProductDeletedEvent event) {
        if (isOwnProfile) {
            if (event.isDeletionFromCollection()) {
                refreshProductsView();
            }

            if (event.getCollection() != null && event.getProduct() != null) {
                collectionsAdapter.removeProductFrom(event.getCollection(), event.getProduct());
            }
        }
    }

    /**
     * Lets the products pager finish a load it held back. If there are still no collection cards,
     * it also loads them without forcing.
     */
    public void onProductsChanged(AdapterChangedEvent event) {
        if (isOwnProfile && productsPager != null && isActivityReady()) {
            productsPager.completePendingLoad();

            if (!collectionsAdapter.hasItems()) {
                refreshCollections(false);
            }
        }
    }

    /**
     * The own profile rebinds the header from the event's user, or from the signed-in user when
     * the event carries none.
     */
    public void onUserUpdated(UserEvent event) {
        if (isOwnProfile) {
            loadProfileUser(event.getUser());
        }
    }

    /**
     * Same steps as onProductPosted, for a product saved into a collection.
     */
    public void onProductSaved(ProductSavedEvent event) {
        if (isOwnProfile) {
            refreshProductsView();
            addProductToCollection(event.getCollection(), event.getProduct());
            removeEmptyCollectionHeader();
        }
    }

    /**
     * Ignored on other profiles and when the event has no story. A repost is added as a new Story
     * built from the event's story, marked reposted and credited to profileUser; the event's own
     * story object is not marked.
     */
    public void onStoryReposted(FeedUpdateEvent event) {
        Story story = event.getStory();

        if (!isOwnProfile || story == null) {
            return;
        }
        if (event.isReposted()) {
            Story reposted = new Story(story);
            reposted.setRepostedBy(profileUser);
            reposted.setReposted(true);

            publishStory(reposted);
        } else {
            onStoryUnreposted(story);
        }
    }

    /**
     * Nothing happens when the stories pager has no items or this is not the own profile. The
     * removal is posted through productsList so the adapter change runs on the UI thread.
     */
    public void onStoryUnreposted(Story story) {
        if (!storiesPager.hasItems() || !isOwnProfile) {
            return;
        }

        productsList.post(() -> removeStoryFromProfile(story));
    }

    public void onStoryPublished(StoryPublishedEvent event) {
        if (isOwnProfile) {
            publishStory(event.getStory());
        }
    }

    /**
     * Only other profiles react, and only when the event's followable has the same id as
     * profileUser. equals is called on the event's id, so that id must be non-null. Both the model
     * flag and the button are updated.
     */
    public void onFollowChanged(FollowEvent event) {
        IFollowable followable = event.getFollowable();
        boolean isFollowed = event.isFollowed();

        if (isOwnProfile || followable == null || !followable.getId().equals(profileUser.getId())) {
            return;
        }

        profileUser.setFollowed(isFollowed);
        setFollowState(isFollowed);
    }

    public void onCommentAdded(CommentCreateSuccessEvent event) {
        if (event == null || event.getComment() == null || event.getObject() == null || !(event.getObject() instanceof Story)) {
            return;
        }
        final Story story = (Story) event.getObject();
        final Comment comment = event.getComment();
        // Posted so the adapter change runs on the UI thread, because the CommentCreateSuccessEvent handler is
        // not bound to the main thread.
        productsList.post(() -> addCommentToStory(story, comment));
    }

    /**
     * Adds the new comment to its story in the inner feed adapter; it runs from the runnable
     * posted in onCommentAdded.
     */
    private void addCommentToStory(Story story, Comment comment) {
        StoryFeedAdapter adapter = (StoryFeedAdapter) storiesPager.getAdapter();
        adapter.addComment(story, comment);
    }

    /**
     * A null product is allowed; onCollectionUpdated passes one.
     */
    private void addProductToCollection(Collection collection, Product product) {
        collectionsAdapter.addProductTo(collection, product);
    }

    /**
     * Posted through productsList so the feed adapter changes on the UI thread, since
     * StoryPublishedEvent and FeedUpdateEvent arrive on the posting thread.
     */
    public void publishStory(Story story) {
        productsList.post(() -> addStoryToProfile(story));
    }

    /**
     * The reload is posted to the collection list. A forced refresh also refetches the user so the
     * header counts match.
     */
    public void refreshCollections(boolean forceRefresh) {
        collectionsList.post(() -> reloadCollections(forceRefresh));

        if (forceRefresh) {
            refreshUser();
        }
    }

    public void refreshProductsView() {
        productsList.post(() -> refreshProductsAdapter());
    }

    /**
     * Clears the selection even when the activity is not ready, but only loads when it is. The own
     * profile loads through CollectionManager, other profiles through their pager.
     */
    private void reloadCollections(boolean forceRefresh) {
        collectionsList.clearSelection();

        if (!isActivityReady()) {
            return;
        }

        if (isOwnProfile) {
            loadCollections(forceRefresh);
        } else {
            collectionsPager.refresh();
        }
    }

    private void refreshProductsAdapter() {
        productsPager.refresh();

    }

    private void showFullImage(User user) {
        bigPhotoView.animateFromThumb(user.getImages(), ImageSize.USER_FULL);
    }

    /**
     * Tablets open the image in a separate activity. Phones post the zoom on bigPhotoView so it
     * runs on the UI thread after the tap has been handled.
     */
    private void onPictureClick(BaseActivity activity, User user, View view) {
        if (DeviceInfo.isTablet(getActivity())) {
            BigImageActivity.start(activity, user.getImages());
        } else {
            bigPhotoView.post(() -> showFullImage(user));
        }
    }

    /**
     * Product click handler for both grid adapters. It shows a confirmation dialog, and only the
     * positive button starts the deletion; cancel just closes the dialog.
     */
    private final ProductClickListener productDeleteListener = new ProductClickListener() {
        @Override
        public void onProductClicked(final Product product) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.BaseDialogStyle);

            builder.setTitle(R.string.product_delete_confirmation_title);
            builder.setPositiveButton(R.string.product_delete_button, (dialog, which) -> deleteProduct(product, dialog, which));
            builder.setNegativeButton(R.string.product_delete_cancel, null);

            showDialogSafely(builder.create());
        }

        // Shows a progress dialog that ProductDeleteCallback dismisses on success or failure, then
        // sends the delete request for the product's id.
        private void deleteProduct(Product product, DialogInterface dialog, int which) {
            progressDialogFor(R.string.product_delete_progress);

            ProductDeleteCallback callback = new ProductDeleteCallback(FragmentProfile.this, profileUser, product);
            DeleteProductRequest request = new DeleteProductRequest(getApiProvider(), product.getId());

            getSpiceClient().execute(request, new ListenerAdapter<>(getBaseActivity(), callback));
        }

    };

    /**
     * The add tile opens swipe-to-save only when the profile is shown in the tab bar; otherwise
     * the tap does nothing.
     */
    private final ProductGridAdapter.OnAddClickListener addClickListener = new ProductGridAdapter.OnAddClickListener() {
        @Override
        public void onAddClicked() {
            if (shownInTabBar) {
                ActivitySwipeToSave.start(getActivity(), false);
            }
        }
    };

    /**
     * Handles the delete reply. If the view is alive, it dismisses progress and either shows the
     * server's error or removes the product from the pager. The deletion event is posted whether
     * or not the view is alive. A null response counts as success: the product is removed and the
     * event posted. A response with isSuccessful false shows the error and posts no event.
     */
    private static class ProductDeleteCallback extends ViewPresenter<ProductDeletionResponse, FragmentProfile> {
        private final Product product;

        private ProductDeleteCallback(FragmentProfile view, User user, Product product) {
            super(view);
            this.product = product;
        }

        @Override
        public void onSuccess(ProductDeletionResponse response) {
            FragmentProfile profile = getView();

            if (isViewAlive(profile)) {
                profile.dismissProgress();

                if (response != null && !response.isSuccessful()) {
                    profile.showErrorMessage(response.getErrorMessage());
                } else {
                    profile.productsPager.removeProduct(product);
                }
            }

            // The event is posted even when the fragment has gone, so that other listeners on the
            // bus still hear about the deletion.
            if (response == null || response.isSuccessful()) {
                getEventBus().post(new ProductDeletedEvent(product, null));
            }
        }

        /**
         * On a request failure only the progress dialog is dismissed; no message is shown and no
         * event is posted.
         */
        @Override
        public void onFailure(SpiceException spiceException) {
            FragmentProfile profile = getView();

            if (isViewAlive(profile)) {
                profile.dismissProgress();
            }
        }
    }

    /**
     * Holds the fragment weakly and forwards only while it is active. An error is passed on as a
     * null list, which onCollectionsLoaded takes as keeping the current cards.
     */
    private static class CollectionsLoadListener implements CollectionManager.CollectionsCallback {
        private final Reference<FragmentProfile> profileRef;

        private CollectionsLoadListener(FragmentProfile profile) {
            profileRef = new WeakReference<>(profile);
        }

        @Override
        public void onLoaded(List<Collection> collections) {
            FragmentProfile profile = profileRef.get();
            if (profile != null && profile.isActive()) {
                profile.onCollectionsLoaded(collections);
            }
        }

        @Override
        public void onError(String message) {
            FragmentProfile profile = profileRef.get();
            if (profile != null && profile.isActive()) {
                profile.onCollectionsLoaded(null);
            }
        }
    }

    /**
     * After each products page on the own profile, it reloads the header from UserManager and
     * drops the no-saves prompt once any products arrived. The refresh spinner is stopped after
     * each page for any profile, as it is on error.
     */
    private static class ProductsResponseCallback extends ActivityPageListener<ProductsResponse, FragmentProfile> {
        public ProductsResponseCallback(FragmentProfile activity) {
            super(activity);
        }

        @Override
        public void onSuccess(ProductsResponse response, boolean newResults) {
            FragmentProfile activity = getActivity();

            if (!isActivityAlive(activity)) {
                return;
            }

            if (activity.isOwnProfile) {
                activity.loadProfileUser(null);

                if (response != null && response.getProducts() != null && response.getProducts().size() > 0) {
                    activity.removeEmptyCollectionHeader();
                }
            }

            activity.productsRefresh.setRefreshing(false);
        }

        @Override
        public void onError(SpiceException spiceException, boolean newResults) {
            FragmentProfile activity = getActivity();

            if (isActivityAlive(activity)) {
                activity.productsRefresh.setRefreshing(false);
            }
        }
    }

    /**
     * Only stops the stories refresh spinner, on success or error, while the fragment is still
     * alive.
     */
    private static class StoriesResponseCallback extends ActivityPageListener<StoriesResponse, FragmentProfile> {
        StoriesResponseCallback(FragmentProfile activity) {
            super(activity);
        }

        @Override
        public void onSuccess(StoriesResponse response, boolean newResults) {
            FragmentProfile activity = getActivity();

            if (!isActivityAlive(activity)) {
                return;
            }

            activity.storiesRefresh.setRefreshing(false);
        }

        @Override
        public void onError(SpiceException spiceException, boolean newResults) {
            FragmentProfile activity = getActivity();

            if (!isActivityAlive(activity)) {
                return;
            }
            activity.storiesRefresh.setRefreshing(false);
        }
    }

    /**
     * Own-profile results go to UserManager even when the fragment is gone, and the header is not
     * bound here. Other users' results are bound to the header only while the view is alive.
     * Failures are ignored.
     */
    private static class UserResponseCallback extends ViewPresenter<UserResponse, FragmentProfile> {
        private final boolean ownProfile;

        UserResponseCallback(FragmentProfile view, boolean ownProfile) {
            super(view);
            this.ownProfile = ownProfile;
        }

        @Override
        public void onSuccess(UserResponse response) {
            if (response != null && response.isSuccessful() && ownProfile) {
                UserManager userManager = getMainUserManager();
                userManager.updateUser(response.getUser());
            }

            FragmentProfile activity = getView();
            if (!isViewAlive(activity)) {
                return;
            }

            if (response != null && response.isSuccessful() && !ownProfile) {
                activity.bindUser(response.getUser());
            }
        }

        @Override
        public void onFailure(SpiceException spiceException) {
        }
    }

    /**
     * Only stops the collections refresh spinner, on success or error, for the other-profile
     * pager.
     */
    private static class CollectionsResponseCallback extends ActivityPageListener<CollectionsPagedResponse, FragmentProfile> {
        CollectionsResponseCallback(FragmentProfile activity) {
            super(activity);
        }

        @Override
        public void onSuccess(CollectionsPagedResponse response, boolean newResults) {
            FragmentProfile activity = getActivity();

            if (!isActivityAlive(activity)) {
                return;
            }

            activity.collectionsRefresh.setRefreshing(false);
        }

        @Override
        public void onError(SpiceException spiceException, boolean newResults) {
            FragmentProfile activity = getActivity();

            if (!isActivityAlive(activity)) {
                return;
            }

            activity.collectionsRefresh.setRefreshing(false);
        }
    }

    /**
     * On success the reply is applied while the view is alive. onFailure does nothing, so the
     * follow button keeps whatever visibility it had.
     */
    private static class FollowingResponseCallback extends ViewPresenter<AmIFollowingUserResponse, FragmentProfile> {

        private FollowingResponseCallback(FragmentProfile view) {
            super(view);
        }

        @Override
        public void onSuccess(AmIFollowingUserResponse response) {
            FragmentProfile activity = getView();

            if (isViewAlive(activity)) {
                activity.applyFollowingResponse(response);
            }
        }

        @Override
        public void onFailure(SpiceException spiceException) {
        }
    }

    /**
     * One class serves all three swipe containers, told apart by the tab id stored here and handed
     * to refreshTab.
     */
    private static class CollectionRefreshListener extends ActivityRefreshListener<FragmentProfile> {

        private final int tabId;

        public CollectionRefreshListener(FragmentProfile activity, SwipeRefreshLayout refreshLayout, int tabId, String screenName) {
            super(activity);

            this.tabId = tabId;
        }

        @Override
        public void onRefresh() {
            // The base refresh runs first; the tab is reloaded only while the fragment is still
            // active.
            super.onRefresh();

            FragmentProfile activity = getActivity();
            if (activity == null || !activity.isActive()) {
                return;
            }

            activity.refreshTab(tabId);
        }
    }
}
