/*
 * Gathers, once per feed list, the activity and the helpers that row renderers need. The
 * constructor pulls settings, tracker, user manager and image loader from the activity and builds
 * one instance of each click listener around that same activity. It also wires a follow listener
 * to a new feed data source. Renderers receive this object in createViewHolder, bindView and
 * unbind, and read it through getters or the package-private fields. The activity must already be
 * fully set up, because the constructor calls its component, tracker, event bus and spice client
 * getters at once.
 */
package com.fenletix.android.feedrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fenletix.android.clicklisteners.CollectionClickListener;
import com.fenletix.android.clicklisteners.CommentClickListener;
import com.fenletix.android.clicklisteners.HashtagClickListener;
import com.fenletix.android.clicklisteners.ProductActionHandler;
import com.fenletix.android.clicklisteners.ProductClickListener;
import com.fenletix.android.clicklisteners.ProductCommentClickListener;
import com.fenletix.android.clicklisteners.RepostToggleListener;
import com.fenletix.android.clicklisteners.StoreClickListener;
import com.fenletix.android.clicklisteners.StoryClickListener;
import com.fenletix.android.clicklisteners.StoryLikeClickListener;
import com.fenletix.android.clicklisteners.TrackingHelper;
import com.fenletix.android.clicklisteners.UserClickListener;
import com.fenletix.android.follow.FollowClickListener;
import com.fenletix.android.follow.FollowStateListener;
import com.fenletix.android.config.AppSettings;
import com.fenletix.android.datasource.FeedDataSource;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.manager.AppSessionTracker;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.tracker.AnalyticsTracker;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.widget.ContextHolder;

import org.ocpsoft.prettytime.PrettyTime;

/**
 * Shared objects for rendering one feed list. Renderers in this package read the package-private
 * fields directly. storyLikeClickListener, repostToggleListener, clickHandler and
 * longClickHandler stay null until their public setters are called. This constructor never
 * assigns feedListener.
 */
public class FeedRenderContext {
    /**
     * Returned by getContext and passed to every listener built in the constructor, so those
     * listeners all share one activity.
     */
    BaseActivity activity;
    /**
     * CommentRenderer hands this to getCommentText when building a comment's text.
     */
    ContextHolder.Callback feedListener;
    private View.OnClickListener clickHandler;
    private View.OnClickListener longClickHandler;
    /**
     * One PrettyTime per context; the base bindView formats each item's updated-at time with it
     * for the when view.
     */
    PrettyTime dateFormat;
    /**
     * CommentRenderer cancels and starts product image loads through this, and bindProducts passes
     * it to each ProductGridImage.
     */
    ImageLoader imageLoader;
    /**
     * CommentRenderer asks it whether a comment's subject is the current user, and that answer
     * decides the reply button's visibility.
     */
    UserManager sessionManager;
    private AppSettings appSettings;
    private FollowClickListener followClickListener;
    /**
     * bindProducts uses it to attach clicks to each grid image, together with the product's index
     * in the item's list.
     */
    ProductClickListener productActions;
    private StoryClickListener storyClickListener;
    private UserClickListener userClickListener;
    private CommentClickListener commentClickListener;
    private HashtagClickListener hashtagClickListener;
    private StoreClickListener storeClickListener;
    private StoryLikeClickListener storyLikeClickListener;
    private RepostToggleListener repostToggleListener;
    /**
     * Bound to a comment row's reply button with the product, the comment subject and a zero
     * argument.
     */
    ProductCommentClickListener productCommentClickListener;
    /**
     * Built with the originFlow passed to the constructor, so product actions bound by
     * bindProducts carry that value.
     */
    ProductActionHandler productActionHandler;
    private CollectionClickListener collectionClickListener;
    private LayoutInflater inflater;

    private TrackingHelper trackingHelper;

    /**
     * A null fragment is allowed and makes tracking bind to the activity instead. stateListener is
     * handed to FollowClickListener without a check. The local lookups run first so that every
     * helper below is built from the same settings, user manager and image loader.
     */
    public FeedRenderContext(BaseActivity activity, Fragment fragment, FollowStateListener stateListener, final String originFlow) {
        AppSettings appSettings = activity.getAppComponent().getSettings();
        AnalyticsTracker tracker = activity.getActivityTracker();
        UserManager userManager = activity.getMainUserManager();
        ImageLoader imageLoader = activity.getImageLoader();

        setActivity(activity);
        setProductActions(new ProductClickListener(activity));
        setProductCommentClickListener(new ProductCommentClickListener(activity));
        setAppSettings(appSettings);
        setDateFormat(new PrettyTime());
        setImageLoader(imageLoader);
        setSessionManager(userManager);
        setUserClickListener(new UserClickListener(activity));
        setStoryClickListener(new StoryClickListener(activity));
        setStoreClickListener(new StoreClickListener(activity));
        setHashtagClickListener(new HashtagClickListener(activity));

        setProductActionHandler(new ProductActionHandler(activity, originFlow));
        setCommentClickListener(new CommentClickListener(activity));
        setCollectionClickListener(new CollectionClickListener(activity));

        // Taken from the activity's system service and cast, relying on Android activities
        // returning a LayoutInflater for this name.
        setInflater((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // Tracking is scoped to the fragment when one is given; otherwise it is scoped to the
        // activity.
        if(fragment!=null){
            setTrackingHelper(new TrackingHelper(fragment, tracker));
        } else {
            setTrackingHelper(new TrackingHelper(activity, tracker));
        }

        AppSessionTracker appSessionTracker = activity.getAppStateManager();
        // A fresh FeedDataSource for each context, used only by the follow listener built next.
        FeedDataSource feedDataSource = new FeedDataSource(activity.getAppComponent());
        // Assigned directly because no setter exists, so the follow listener cannot be replaced
        // after construction.
        followClickListener = new FollowClickListener(activity, stateListener, feedDataSource, activity.getEventBus(),
            activity.getSpiceClient(), appSessionTracker, userManager);
    }

    /**
     * Exposes the activity as a plain Context for callers that need only that.
     */
    public Context getContext() {
        return activity;
    }

    private void setDateFormat(PrettyTime dateFormat) {
        this.dateFormat = dateFormat;
    }

    private void setProductActions(ProductClickListener productActions) {
        this.productActions = productActions;
    }

    private void setProductCommentClickListener(ProductCommentClickListener productCommentClickListener) {
        this.productCommentClickListener = productCommentClickListener;
    }

    private void setProductActionHandler(ProductActionHandler productActionHandler) {
        this.productActionHandler = productActionHandler;
    }

    private void setTrackingHelper(TrackingHelper trackingHelper) {
        this.trackingHelper = trackingHelper;
    }

    private void setStoreClickListener(StoreClickListener storeClickListener) {
        this.storeClickListener = storeClickListener;
    }

    private void setStoryClickListener(StoryClickListener storyClickListener) {
        this.storyClickListener = storyClickListener;
    }

    private void setUserClickListener(UserClickListener userClickListener) {
        this.userClickListener = userClickListener;
    }

    private void setCollectionClickListener(CollectionClickListener collectionClickListener) {
        this.collectionClickListener = collectionClickListener;
    }

    private void setCommentClickListener(CommentClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }

    private void setHashtagClickListener(HashtagClickListener hashtagClickListener) {
        this.hashtagClickListener = hashtagClickListener;
    }

    /**
     * These public setters let the owner replace or add helpers after construction. Renderers read
     * the fields when they bind, so a change shows on the next bind of each row.
     */
    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setStoryLikeClickListener(StoryLikeClickListener storyLikeClickListener) {
        this.storyLikeClickListener = storyLikeClickListener;
    }

    public void setClickHandler(View.OnClickListener clickHandler) {
        this.clickHandler = clickHandler;
    }

    public void setSessionManager(UserManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    public void setAppSettings(AppSettings appSettings) {
        this.appSettings = appSettings;
    }

    public void setRepostToggleListener(RepostToggleListener repostToggleListener) {
        this.repostToggleListener = repostToggleListener;
    }

    public void setLongClickHandler(View.OnClickListener longClickHandler) {
        this.longClickHandler = longClickHandler;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public ContextHolder.Callback getFeedListener() {
        return feedListener;
    }

    public CollectionClickListener getCollectionClickListener() {
        return collectionClickListener;
    }

    public CommentClickListener getCommentClickListener() {
        return commentClickListener;
    }

    public FollowClickListener getFollowClickListener() {
        return followClickListener;
    }

    public HashtagClickListener getHashtagClickListener() {
        return hashtagClickListener;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public StoryLikeClickListener getStoryLikeClickListener() {
        return storyLikeClickListener;
    }

    public View.OnClickListener getClickHandler() {
        return clickHandler;
    }

    public UserManager getSessionManager() {
        return sessionManager;
    }

    public AppSettings getAppSettings() {
        return appSettings;
    }

    public PrettyTime getDateFormat() {
        return dateFormat;
    }

    public ProductClickListener getProductActions() {
        return productActions;
    }

    public RepostToggleListener getRepostToggleListener() {
        return repostToggleListener;
    }

    public View.OnClickListener getLongClickHandler() {
        return longClickHandler;
    }

    public ProductActionHandler getProductActionHandler() {
        return productActionHandler;
    }

    public TrackingHelper getTrackingHelper() {
        return trackingHelper;
    }

    public StoreClickListener getStoreClickListener() {
        return storeClickListener;
    }

    public StoryClickListener getStoryClickListener() {
        return storyClickListener;
    }

    public UserClickListener getUserClickListener() {
        return userClickListener;
    }
}
