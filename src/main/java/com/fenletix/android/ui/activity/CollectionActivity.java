/*
 * Shows one collection as a header (name, description, owner picture, follower count, and follow,
 * share and overflow buttons) above an endlessly paging grid of its products. onCreate takes the
 * collection, its user and a follow-status flag from saved state or the launching intent, builds
 * the header and an EndlessAdapter around a ProductsForCollectionRequest, and refreshes when the
 * adapter holds no items. Page results come back through CollectionRefreshCallback, which rebinds
 * the header and, for viewers who are not the owner, records follow state; pull-to-refresh also
 * re-fetches the collection itself. Deletes and fetches run on the spice client with static
 * callbacks that touch the UI only while the activity is alive, and bus events keep the header in
 * step with follows and edits.
 */
package com.fenletix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.adapter.EndlessAdapter;
import com.fenletix.android.api.request.CollectionRequest;
import com.fenletix.android.api.request.DeleteCollectionRequest;
import com.fenletix.android.api.request.DeleteProductFromCollectionRequest;
import com.fenletix.android.api.request.ProductsForCollectionRequest;
import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.api.response.CollectionResponse;
import com.fenletix.android.api.response.CollectionWithProductsResponse;
import com.fenletix.android.api.response.ProductDeletionResponse;
import com.fenletix.android.datasource.OnboardingCollectionsDataSource;
import com.fenletix.android.events.CollectionDeletedEvent;
import com.fenletix.android.events.CollectionUpdatedEvent;
import com.fenletix.android.events.FollowEvent;
import com.fenletix.android.events.ProductDeletedEvent;
import com.fenletix.android.follow.FollowClickListener;
import com.fenletix.android.follow.FollowListType;
import com.fenletix.android.follow.SimpleFollowListener;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.CollectionWithUser;
import com.fenletix.android.model.User;
import com.fenletix.android.model.followable.IFollowable;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.adapter.ProductClickListener;
import com.fenletix.android.ui.adapter.ProductGridAdapter2;
import com.fenletix.android.ui.view.image.LoadableImageView;
import com.fenletix.android.ui.widget.FollowTextView;
import com.fenletix.android.ui.widget.list.FixedListView;
import com.fenletix.android.ui.widget.snow.SnowFall;
import com.fenletix.android.ui.widget.swiperefresh.SwipeRefreshView;

import org.greenrobot.eventbus.Subscribe;

/**
 * Fields are filled in onCreate before any binding or callback reads them; collection and user
 * must be non-null by then, as the header code dereferences both.
 */
public class CollectionActivity extends BaseActivity {

    private FixedListView collectionList;
    private SwipeRefreshView swipeRefresh;
    /**
     * Pages the collection's products into the list; its state is saved and restored across
     * recreation under "ENDLESS_ADAPTER_STATE".
     */
    private EndlessAdapter<ProductsForCollectionRequest, CollectionWithProductsResponse> productAdapter;
    private ViewGroup headerView;
    private User user;
    /**
     * May start partially loaded from the intent; replaced later by a fetched copy or by an
     * owner's update event.
     */
    private Collection collection;
    private TextView nameView;
    private TextView descriptionView;
    private LoadableImageView pictureView;
    private View followButton;
    private View shareButton;
    private View overflowButton;
    private SnowFall snowFall;
    private View followersView;
    /**
     * False until a page response gives a non-owner the follow state; until then the follow button
     * stays invisible. Saved in instance state so a recreated screen does not hide the button
     * again.
     */
    private boolean fetchedFollowStatus;

    /**
     * A single instance is reused each time the owner's header is rebound.
     */
    private final View.OnClickListener overflowClickListener = view -> showOverflowMenu(view);

    /**
     * Asks for confirmation before removing a product from this collection; only the positive
     * button starts the delete.
     */
    private final ProductClickListener productActionListener = new ProductClickListener() {
        @Override
        public void onProductClicked(Product product) {
            final Context context = getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.BaseDialogStyle);
            builder.setTitle("Remove this product?");
            builder.setPositiveButton("Delete", (dialog, which) -> deleteProduct(product, dialog, which));
            builder.setNegativeButton("Cancel", null);
            AlertDialog dialog = builder.create();
            showDialogSafely(dialog);
        }

        // Shows a progress indicator that DeleteProductCallback dismisses on success or failure;
        // the callback, not this method, updates the list.
        private void deleteProduct(Product product, DialogInterface dialog, int which) {
            showProgress(R.string.product_delete_progress);
            DeleteProductFromCollectionRequest request = new DeleteProductFromCollectionRequest(getApiProvider(), product.getId(), collection);
            DeleteProductCallback callback = new DeleteProductCallback(CollectionActivity.this, user, collection, product);
            getSpiceClient().execute(request, new ListenerAdapter<>(CollectionActivity.this, callback));
        }
    };

    /**
     * The "user" and "collection" keys must match the ones onCreate reads.
     */
    public static Intent createIntent(Context context, User user, Collection collection) {
        Intent intent = new Intent(context, CollectionActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("collection", collection);
        return intent;
    }

    /**
     * Progress is dismissed by DeleteCollectionCallback, which also finishes the screen on
     * success.
     */
    private void deleteCollection() {
        showProgress(R.string.delete_progress);

        // The last view is captured when the request is made and carried in CollectionDeletedEvent.
        String lastView = getAppStateManager().getLastView();
        DeleteCollectionRequest request = new DeleteCollectionRequest(getApiProvider(), collection.getId());
        DeleteCollectionCallback presenter = new DeleteCollectionCallback(this, lastView, collection);
        getSpiceClient().execute(request, new ListenerAdapter<>(this, presenter));
    }

    /**
     * Reached only from the overflow menu's delete item; deletion waits for the positive button.
     */
    private void confirmDeleteCollection() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BaseDialogStyle);
        builder.setTitle("Delete this collection?");
        builder.setPositiveButton("Delete", (dialog, which) -> onDeleteConfirmed(dialog, which));
        builder.setNegativeButton("Cancel", null);
        AlertDialog dialog = builder.create();
        showDialogSafely(dialog);
    }

    private void openEditor() {
        CollectionEditActivity.start(this, collection);
    }

    /**
     * Compares the collection's user with the main user; it reads the user field each call, so it
     * is valid only after onCreate has set that field.
     */
    private boolean isOwner() {
        return getMainUserManager().isMainUser(getCollectionUser());
    }

    /**
     * On pull-to-refresh, refreshes only if the activity is still present and active, and passes
     * true so the collection's details are re-fetched along with the product list.
     */
    private static class RefreshListener extends com.fenletix.android.ui.widget.list.ActivityRefreshListener<CollectionActivity> {
        public RefreshListener(CollectionActivity collectionActivity, SwipeRefreshLayout swipeRefreshLayout, String analyticsEntityType) {
            super(collectionActivity);
        }

        @Override
        public void onRefresh() {
            super.onRefresh();
            CollectionActivity activity = getActivity();
            if (activity != null && activity.isActive()) {
                activity.refreshCollection(true);
            }
        }
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        deleteCollection();
    }

    /**
     * Inflates the collection menu on each tap, so the popup is anchored to whichever view was
     * clicked.
     */
    private void showOverflowMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.inflate(R.menu.collection);
        popup.setOnMenuItemClickListener(item -> onMenuItemClick(item));
        popup.show();
    }

    /**
     * Returns true for delete and edit so the click counts as handled; any other item returns
     * false.
     */
    private boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete:
                confirmDeleteCollection();
                return true;

            case R.id.edit:
                openEditor();
                return true;

        }
        return false;
    }

    private void openProfile(Activity activity, View view) {
        ProfileActivity.start(activity, user);
    }

    /**
     * Each tap drops one flake; snowFall is assigned only for gifts collections, and this listener
     * is attached only in that same branch.
     */
    private void toggleSnow(View view) {
        snowFall.dropFlake();
    }

    /**
     * Clears the list selection before the adapter reloads its products.
     */
    private void refreshList() {
        collectionList.clearSelection();
        productAdapter.refresh();
    }

    /**
     * Builds plain-text share content from the collection's name and object URL, opens a chooser
     * for the result, then records a "Share" event.
     */
    private void shareCollection(Collection collection, View v) {
        final String shareText = "Check out my " + collection.getName() + " collection on Shopnest. \n" + collection.getObjectUrl();
        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(sendIntent, "Share with"), 12010);
        getActivityTracker().trackEvent("Share");
    }

    //
    // Getters and setter methods
    //

    public Collection getCollection() {
        return collection;
    }

    public void setCollection(Collection collection) {
        this.collection = collection;
    }

    public User getCollectionUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public boolean isFetchedFollowStatus() {
        return fetchedFollowStatus;
    }

    public void setFetchedFollowStatus(boolean fetchedFollowStatus) {
        this.fetchedFollowStatus = fetchedFollowStatus;
    }

    /**
     * Pairs the collection with its user so the followers list can be opened for this collection.
     */
    private void showFollowers(Collection collection, View v) {
        CollectionWithUser cw = new CollectionWithUser(collection, user);
        FollowableListActivity.startWithParcelable(this, FollowListType.COLLECTION_FOLLOWERS, cw);
    }

    //
    // Activity lifecycle
    //

    @Override
    protected void initActivityComponents() {
        getApp().component().inject(this);
    }

    /**
     * Order matters: the content view and the collection/user fields must exist before the owner
     * check, the view lookups and bindCollection.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class has already finished the activity, stop before reading extras or
        // touching views.
        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.collection_activity);

        // Saved state takes priority over the intent, so a collection updated after launch and the
        // fetched follow status survive recreation.
        if (savedInstanceState != null) {
            setFetchedFollowStatus(savedInstanceState.getBoolean("fetchedFollowStatus"));
            setCollection((Collection) savedInstanceState.getParcelable("collection"));
            setUser((User) savedInstanceState.getParcelable("user"));
        } else {
            setCollection(getIntent().getParcelableExtra("collection"));
            setUser(getIntent().getParcelableExtra("user"));
        }

        // Computed once here for the adapter options and the empty text; later binds call isOwner
        // again.
        final boolean mainUserIsOwner = isOwner();

        followButton = findViewById(R.id.follow);
        shareButton = findViewById(R.id.share);
        overflowButton = findViewById(R.id.overflow_menu);

        collectionList = (FixedListView) findViewById(R.id.collection_list);
        swipeRefresh = (SwipeRefreshView) findViewById(R.id.collection_list_swipe_refresh);

        // Inflated without a parent because the list attaches it as a header below.
        headerView = (ViewGroup) getLayoutInflater().inflate(R.layout.item_list_collection_header, null);
        followersView = headerView.findViewById(R.id.followers);
        nameView = (TextView) headerView.findViewById(R.id.collection_name);
        descriptionView = (TextView) headerView.findViewById(R.id.description);
        pictureView = (LoadableImageView) headerView.findViewById(R.id.picture);

        // A partially loaded collection is not bound yet; the header is filled when the first page
        // response calls bindCollection.
        if (!collection.isPartiallyLoaded()) {
            bindCollection(collection);
        }

        ProductsForCollectionRequest request = new ProductsForCollectionRequest(getApiProvider(), user, collection, null);

        ProductGridAdapter2.Builder builder = new ProductGridAdapter2.Builder(this);

        builder.setImageLoader(getImageLoader());
        // Long press and product details are given only to the owner.
        builder.setLongPressEnabled(mainUserIsOwner);
        builder.setUser(user);
        builder.setShowDetails(mainUserIsOwner);
        builder.setClickListener(productActionListener);
        builder.setTrackingSource("Collection Details Long Tap");

        // The grid adapter is wrapped by the endless adapter for paging and is also registered as
        // the list's recycler listener.
        com.fenletix.android.ui.adapter.base.GridRowAdapter adapter = builder.build();
        com.fenletix.android.ui.adapter.base.ActivityPageListener<CollectionWithProductsResponse, CollectionActivity> collectionRefreshCallback = new CollectionRefreshCallback(this);
        productAdapter = new EndlessAdapter<>(
                this,
                getConfigurationManager().getConfig(),
                getMainUserManager(),
                adapter,
                getSpiceClient(),
                request,
                getImageLoader(),
                collectionRefreshCallback
        );

        // Header and footer are attached before the adapter is set; the header is selectable and
        // the footer is not.
        collectionList.addHeaderView(headerView, null, true);

        View footer = getLayoutInflater().inflate(R.layout.product_list_footer, null);
        collectionList.addFooterView(footer, null, false);

        collectionList.setAdapter(productAdapter);
        collectionList.setRecyclerListener(adapter);

        swipeRefresh.setOnRefreshListener(
                new RefreshListener(this, swipeRefresh, getScreenName()));

        productAdapter.resume();

        LinearLayout emptyView = (LinearLayout) getLayoutInflater().inflate(R.layout.list_empty_view, null);
        TextView emptyTextView = (TextView) emptyView.findViewById(android.R.id.empty);

        // Picks one of four texts from owner and gifts flags; for example, a visitor viewing an
        // empty gifts collection gets empty_collection_text_for_gifts_collection, formatted with
        // the owner's username.
        int emptyTextResId;
        if (mainUserIsOwner) {
            if (collection.isGiftsCollection()) {
                emptyTextResId = R.string.empty_collection_text_for_gifts_collection_for_main_user;
            } else {
                emptyTextResId = R.string.empty_collection_text_for_main_user;
            }
        } else {
            if (collection.isGiftsCollection()) {
                emptyTextResId = R.string.empty_collection_text_for_gifts_collection;
            } else {
                emptyTextResId = R.string.empty_collection_text;
            }
        }

        emptyTextView.setText(getResources().getString(emptyTextResId, user.getUsername()));

        productAdapter.setEmptyView(emptyView);

        // Restores previously loaded pages, so the hasItems check at the end of onCreate skips a
        // reload after rotation.
        if (savedInstanceState != null) {
            final Parcelable savedState = savedInstanceState.getParcelable("ENDLESS_ADAPTER_STATE");
            productAdapter.restoreState(savedState);
        }

        // The header picture is the collection user's thumbnail, and tapping it opens that user's
        // profile.
        getImageLoader().loadImage(user.getImages(), pictureView, ImageSize.USER_THUMB);

        final Activity activity = this;
        pictureView.setOnClickListener(v -> openProfile(activity, v));

        View collectionInfo = headerView.findViewById(R.id.collection_info_container);

        // Snow is shown only for gifts collections, where taps on the info area or the name drop
        // flakes.
        if (!collection.isGiftsCollection()) {
            headerView.findViewById(R.id.snow_fall).setVisibility(View.GONE);
        } else {
            snowFall = (SnowFall) headerView.findViewById(R.id.snow_fall);
            View.OnClickListener listener = this::toggleSnow;
            collectionInfo.setOnClickListener(listener);
            nameView.setOnClickListener(listener);
        }

        // Reloads only when nothing was restored; false reloads the products without a separate
        // collection fetch.
        if (!productAdapter.hasItems()) {
            refreshCollection(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("fetchedFollowStatus", isFetchedFollowStatus());
        outState.putParcelable("collection", getCollection());
        outState.putParcelable("user", getCollectionUser());
        outState.putParcelable("ENDLESS_ADAPTER_STATE", productAdapter.saveState());
    }

    @Override
    protected void onEmptyActionClick() {
        // Scrolls the list back to the top when the empty view's action is tapped.
        collectionList.scrollToTop();
    }

    @Override
    protected BaseActivity.ActivityEventSubscriber createEventSubscriber() {
        return new EventSubscriber(this);
    }

    // Returns this activity as the context for dialogs built by inner listeners
    private Context getActivity() {
        return this;
    }

    @Override
    public String getScreenName() {
        return "Collection";
    }

    /**
     * Builds the intent with createIntent and starts the screen from the given context.
     */
    public static void start(Context context, User user, final Collection collection) {
        Intent intent = createIntent(context, user, collection);
        intent.putExtra("user", user);
        intent.putExtra("collection", collection);
        context.startActivity(intent);
    }

    //
    // Event subscriber
    //
    public static class EventSubscriber extends BaseActivity.ActivityEventSubscriber {
        EventSubscriber(CollectionActivity activity) {
            super(activity);
        }

        @Subscribe
        public void onEvent(CollectionUpdatedEvent e) {
            CollectionActivity activity = (CollectionActivity) getActivity();
            if (activity != null) {
                activity.onCollectionEvent(e);
            }
        }

        @Subscribe
        public void onEvent(FollowEvent e) {
            CollectionActivity activity = (CollectionActivity) getActivity();
            if (activity != null) {
                activity.onFollowEvent(e);
            }
        }
    }

    /**
     * Replaces the held collection and rebinds the header; used after a successful fetch.
     */
    private void updateCollection(Collection collection) {
        this.collection = collection;
        bindCollection(collection);
    }

    /**
     * Matches on id, so follow events for other users or collections are ignored. The model is
     * updated too, so later binds show the same state.
     */
    public void onFollowEvent(FollowEvent followEvent) {
        IFollowable followedObject = followEvent.getFollowable();
        boolean followed = followEvent.isFollowed();

        if (followedObject != null && followedObject.getId().equals(collection.getId())) {
            getCollection().setFollowed(followed);
            bindFollowButton(followed);
        }
    }

    /**
     * Only the owner applies update events, and only for an equal collection; the event's instance
     * replaces the local one so its new name and description are bound.
     */
    public void onCollectionEvent(CollectionUpdatedEvent collectionEvent) {
        if (isOwner() && collection != null && collectionEvent.getCollection() != null && collection.equals(collectionEvent.getCollection())) {
            collection = collectionEvent.getCollection();
            bindCollection(collection);
        }
    }

    /**
     * Posting to the list defers the reload to a later message on the UI thread; true also
     * re-fetches the collection's details.
     */
    private void refreshCollection(boolean fromPullToRefresh) {
        collectionList.post(this::refreshList);

        if (fromPullToRefresh) {
            fetchCollection();
        }
    }

    /**
     * Fetches by the user's username and the collection id; the result reaches updateCollection
     * through CollectionFetchCallback.
     */
    private void fetchCollection() {
        CollectionRequest request = new CollectionRequest(getApiProvider(), user.getUsername(), collection.getId());
        final CollectionFetchCallback presenter = new CollectionFetchCallback(this);
        getSpiceClient().execute(request, new ListenerAdapter<>(this, presenter));
    }

    /**
     * Receives each page result from the endless adapter and stops the refresh spinner on success
     * or error while the activity is alive.
     */
    private static class CollectionRefreshCallback extends com.fenletix.android.ui.adapter.base.ActivityPageListener<CollectionWithProductsResponse, CollectionActivity> {
        public CollectionRefreshCallback(CollectionActivity activity) {
            super(activity);
        }

        @Override
        public void onError(SpiceException error, boolean isReload) {
            CollectionActivity activity = getActivity();
            if (isActivityAlive(activity)) {
                activity.swipeRefresh.setRefreshing(false);
            }
        }

        @Override
        public void onSuccess(CollectionWithProductsResponse response, boolean isReload) {
            CollectionActivity activity = getActivity();
            if (isActivityAlive(activity)) {
                // Follow state comes only from these responses, so non-owners see the follow
                // button once the first page arrives.
                if (!activity.isOwner()) {
                    activity.applyResponseState(response);
                }
                activity.swipeRefresh.setRefreshing(false);
                // Name and description come from the response's collection, while the follower
                // count is read from the activity's field inside bindCollection.
                activity.bindCollection(response.getCollection());
            }
        }
    }

    /**
     * Owners get share, plus the overflow menu unless it is a gifts collection. For example, an
     * owner's gifts collection shows only share, and a visitor sees only follow, which stays
     * INVISIBLE (keeping its space) until follow status is fetched.
     */
    private void bindCollection(Collection collection) {
        if (!isOwner()) {
            if (isFetchedFollowStatus()) {
                bindFollowButton(getCollection().isFollowed());
            } else {
                followButton.setVisibility(View.INVISIBLE);
            }
            shareButton.setVisibility(View.GONE);
            overflowButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(v -> shareCollection(collection, v));
            if (collection.isGiftsCollection()) {
                overflowButton.setVisibility(View.GONE);
            } else {
                overflowButton.setOnClickListener(overflowClickListener);
                overflowButton.setVisibility(View.VISIBLE);
            }
        }

        nameView.setText(collection.getName());

        showFollowerCount(headerView, getCollection().getFollowersCount());

        followersView.setOnClickListener(v -> showFollowers(collection, v));
        // Null, empty or whitespace-only descriptions hide the view.
        if (org.apache.commons.lang3.StringUtils.isBlank(collection.getDescription())) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(collection.getDescription());
        }
    }

    /**
     * Makes the button visible and installs a new FollowClickListener built from the current
     * collection and user on each call.
     */
    private void bindFollowButton(boolean isFollowing) {
        followButton.setVisibility(View.VISIBLE);
        FollowTextView followTextView = (FollowTextView) findViewById(R.id.follow_text);
        followTextView.setFollowed(isFollowing);
        OnboardingCollectionsDataSource dataSource = new OnboardingCollectionsDataSource(getApiProvider(), user);
        SimpleFollowListener listener = new SimpleFollowListener("collection");
        FollowClickListener clickListener = new FollowClickListener(this, listener, dataSource,
                collection, getEventBus(), getSpiceClient(), getAppStateManager(), getMainUserManager());
        followButton.setOnClickListener(clickListener);
    }

    /**
     * Copies the followed flag from the page response into the held collection, marks status as
     * fetched and shows the button.
     */
    private void applyResponseState(CollectionWithProductsResponse collectionWithProductsResponse) {
        collection.setFollowed(collectionWithProductsResponse.getCollection().isFollowed());
        setFetchedFollowStatus(true);
        bindFollowButton(getCollection().isFollowed());
    }

    /**
     * Formats the count with formatInteger into the profile_followers string.
     */
    private void showFollowerCount(View header, int followerCount) {
        TextView followers = (TextView) header.findViewById(R.id.followers);
        followers.setText(getString(R.string.profile_followers, formatInteger(followerCount)));
    }

    //
    // Delete collection callbacks
    //
    private static class DeleteCollectionCallback extends ViewPresenter<BaseResponse, CollectionActivity> {
        private final String lastView;
        private final Collection collection;

        private DeleteCollectionCallback(CollectionActivity activity, String lastView, Collection collection) {
            super(activity);
            this.lastView = lastView;
            this.collection = collection;
        }

        @Override
        public void onSuccess(BaseResponse baseResponse) {
            // A null response counts as success. The event is posted before the alive check, so
            // other screens learn of the deletion even if this one is gone.
            if (baseResponse == null || baseResponse.isSuccessful()) {
                getEventBus().post(new CollectionDeletedEvent(collection, lastView));
            }

            BaseActivity activity = getView();
            if (isViewAlive(activity)) {
                activity.dismissProgress();
                // A failed response shows its error message when one is present, otherwise the
                // generic error; success closes the screen.
                if (baseResponse != null && !baseResponse.isSuccessful()) {
                    if (org.apache.commons.lang3.StringUtils.isNotEmpty(baseResponse.getErrorMessage())) {
                        activity.showError(baseResponse.getErrorMessage());
                    } else {
                        activity.showGenericError();
                    }
                } else {
                    activity.finish();
                }
            }
        }

        @Override
        public void onFailure(SpiceException error) {
            BaseActivity activity = getView();
            if (isViewAlive(activity)) {
                activity.dismissProgress();
                activity.showGenericError();
            }
        }
    }

    /**
     * Mirrors the collection delete: a null or successful response removes the product and posts
     * ProductDeletedEvent.
     */
    private static class DeleteProductCallback extends ViewPresenter<ProductDeletionResponse, CollectionActivity> {

        private final Collection collection;
        private final Product product;

        private DeleteProductCallback(CollectionActivity activity, User user, Collection collection, Product product) {
            super(activity);
            this.collection = collection;
            this.product = product;
        }

        @Override
        public void onSuccess(ProductDeletionResponse baseResponse) {
            CollectionActivity activity = getView();
            if (isViewAlive(activity)) {
                activity.dismissProgress();

                // An unsuccessful response shows the response's error message and leaves the
                // product in the list.
                if (baseResponse != null && !baseResponse.isSuccessful()) {
                    activity.showError(baseResponse.getErrorMessage());
                } else {
                    activity.productAdapter.removeProduct(product);
                }
            }

            // Posted whether or not the activity is still alive.
            if (baseResponse == null || baseResponse.isSuccessful()) {
                getEventBus().post(new ProductDeletedEvent(product, collection));
            }
        }

        @Override
        public void onFailure(SpiceException error) {
            CollectionActivity activity = getView();
            if (isViewAlive(activity)) {
                activity.dismissProgress();
                activity.showGenericError();
            }
        }

    }

    /**
     * Applies the fetched collection only when the response and its collection are non-null; a
     * failed fetch leaves the current header unchanged.
     */
    private static class CollectionFetchCallback extends ViewPresenter<CollectionResponse, CollectionActivity> {

        private CollectionFetchCallback(CollectionActivity collectionActivity) {
            super(collectionActivity);
        }

        @Override
        public void onSuccess(CollectionResponse collectionResponse) {
            CollectionActivity activity = getView();
            if (isViewAlive(activity)) {
                if (collectionResponse != null && collectionResponse.getCollection() != null) {
                    activity.updateCollection(collectionResponse.getCollection());
                }
            }
        }

        @Override
        public void onFailure(SpiceException error) {
        }
    }
}
