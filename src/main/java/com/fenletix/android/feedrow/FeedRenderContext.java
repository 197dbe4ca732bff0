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
 * fields directly. menuActions, likeActions, clickHandler and longClickHandler stay null until
 * their public setters are called. This constructor never assigns feedListener.
 */
public class FeedRenderContext {
    BaseActivity activity;
    ContextHolder.Callback feedListener;
    private View.OnClickListener clickHandler;
    private View.OnClickListener longClickHandler;
    PrettyTime dateFormat;
    ImageLoader imageLoader;
    UserManager sessionManager;
    private AppSettings feedSource;
    private FollowClickListener feedBinder;
    ProductClickListener productActions;
    private StoryClickListener mediaActions;
    private UserClickListener pageActions;
    private CommentClickListener brandActions;
    private HashtagClickListener photoActions;
    private StoreClickListener dialogActions;
    private StoryLikeClickListener menuActions;
    private RepostToggleListener likeActions;
    ProductCommentClickListener shareActions;
    ProductActionHandler userActions;
    private CollectionClickListener linkActions;
    private LayoutInflater inflater;

    private TrackingHelper trackingHelper;

    /**
     * Everything is built from the activity's components. The fragment may be null, and originFlow
     * is passed only to ProductActionHandler.
     */
    public FeedRenderContext(BaseActivity activity, Fragment fragment, FollowStateListener stateListener, final String originFlow) {
        AppSettings appSettings = activity.getAppComponent().getSettings();
        AnalyticsTracker tracker = activity.getActivityTracker();
        UserManager userManager = activity.getMainUserManager();
        ImageLoader imageLoader = activity.getAppGraph();

        setActivity(activity);
        setProductActions(new ProductClickListener(activity));
        setShareActions(new ProductCommentClickListener(activity));
        setFeedSource(appSettings);
        setDateFormat(new PrettyTime());
        setImageLoader(imageLoader);
        setSessionManager(userManager);
        setPageActions(new UserClickListener(activity));
        setMediaActions(new StoryClickListener(activity));
        setDialogActions(new StoreClickListener(activity));
        setPhotoActions(new HashtagClickListener(activity));

        setUserActions(new ProductActionHandler(activity, originFlow));
        setBrandActions(new CommentClickListener(activity));
        setLinkActions(new CollectionClickListener(activity));

        setInflater((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // Tracking is scoped to the fragment when one is given, and otherwise to the activity.
        if(fragment!=null){
            setTrackingHelper(new TrackingHelper(fragment, tracker));
        } else {
            setTrackingHelper(new TrackingHelper(activity, tracker));
        }

        AppSessionTracker appSessionTracker = activity.getAppStateManager();
        FeedDataSource followers = new FeedDataSource(activity.getAppComponent());
        // The follow listener gets its own FeedDataSource, built from the activity's app
        // component.
        feedBinder = new FollowClickListener(activity, stateListener, followers, activity.getEventBus(),
            activity.getSpiceClient(), appSessionTracker, userManager);
    }

    /**
     * Returns the same BaseActivity that the renderers reach through the activity field.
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

    private void setShareActions(ProductCommentClickListener shareActions) {
        this.shareActions = shareActions;
    }

    private void setUserActions(ProductActionHandler userActions) {
        this.userActions = userActions;
    }

    private void setTrackingHelper(TrackingHelper trackingHelper) {
        this.trackingHelper = trackingHelper;
    }

    private void setDialogActions(StoreClickListener dialogActions) {
        this.dialogActions = dialogActions;
    }

    private void setMediaActions(StoryClickListener mediaActions) {
        this.mediaActions = mediaActions;
    }

    private void setPageActions(UserClickListener pageActions) {
        this.pageActions = pageActions;
    }

    private void setLinkActions(CollectionClickListener linkActions) {
        this.linkActions = linkActions;
    }

    private void setBrandActions(CommentClickListener brandActions) {
        this.brandActions = brandActions;
    }

    private void setPhotoActions(HashtagClickListener photoActions) {
        this.photoActions = photoActions;
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setMenuActions(StoryLikeClickListener menuActions) {
        this.menuActions = menuActions;
    }

    public void setClickHandler(View.OnClickListener clickHandler) {
        this.clickHandler = clickHandler;
    }

    public void setSessionManager(UserManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    public void setFeedSource(AppSettings feedSource) {
        this.feedSource = feedSource;
    }

    public void setLikeActions(RepostToggleListener likeActions) {
        this.likeActions = likeActions;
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

    public CollectionClickListener getLinkActions() {
        return linkActions;
    }

    public CommentClickListener getBrandActions() {
        return brandActions;
    }

    public FollowClickListener getFeedBinder() {
        return feedBinder;
    }

    public HashtagClickListener getPhotoActions() {
        return photoActions;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public StoryLikeClickListener getMenuActions() {
        return menuActions;
    }

    public View.OnClickListener getClickHandler() {
        return clickHandler;
    }

    public UserManager getSessionManager() {
        return sessionManager;
    }

    public AppSettings getFeedSource() {
        return feedSource;
    }

    public PrettyTime getDateFormat() {
        return dateFormat;
    }

    public ProductClickListener getProductActions() {
        return productActions;
    }

    public RepostToggleListener getLikeActions() {
        return likeActions;
    }

    public View.OnClickListener getLongClickHandler() {
        return longClickHandler;
    }

    public ProductActionHandler getUserActions() {
        return userActions;
    }

    public TrackingHelper getTrackingHelper() {
        return trackingHelper;
    }

    public StoreClickListener getDialogActions() {
        return dialogActions;
    }

    public StoryClickListener getMediaActions() {
        return mediaActions;
    }

    public UserClickListener getPageActions() {
        return pageActions;
    }
}
