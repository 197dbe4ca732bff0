/*
 * Bundles everything the feed renderers need to bind a row: the context, image loader, time
 * formatter, main-user check and one click listener for each kind of target. The constructor
 * builds most listeners from the given context and click callback. The like, likers, reposters and
 * repost listeners stay null until their setters are called. Renderers in this package read the
 * package-private fields directly, while other code uses the getters and setters. Rows rendered
 * with the same instance share its listener objects, and each listener is bound to its product or
 * user per view through attachToView.
 */
package com.fenletix.android.ui.activity.feed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.fenletix.android.image.ImageLoaderProxy;
import com.fenletix.android.manager.MainUserManager;
import com.fenletix.android.tracker.TrackHelper;
import com.fenletix.android.ui.adapter.CommentRenderer;
import com.fenletix.android.ui.listener.LikeClickListener;
import com.fenletix.android.ui.listener.OpenCommentsClickListener;
import com.fenletix.android.ui.listener.OpenHashtagClickListener;
import com.fenletix.android.ui.listener.OpenProductClickListener;
import com.fenletix.android.ui.listener.OpenProductWithUserClickListener;
import com.fenletix.android.ui.listener.OpenStoreClickListener;
import com.fenletix.android.ui.listener.OpenStoryClickListener;
import com.fenletix.android.ui.listener.OpenUserClickListener;
import com.fenletix.android.ui.listener.RepostClickListener;
import com.fenletix.android.ui.listener.SaveProductClickListener;
import com.fenletix.android.ui.listener.ShareListener;
import com.fenletix.android.ui.widget.BaseClickListener;
import com.fenletix.android.util.NetworkTimeUtil;

import org.ocpsoft.pretty.time.PrettyTime;

public class FeedRendererContext {
    /**
     * Package-private: renderers in this package read these fields directly.
     */
    Context context;
    ImageLoaderProxy imageLoader;
    PrettyTime prettyTime;
    BaseClickListener.OnClickCallback callback;
    /**
     * Attached to every filled product cell in the grid when cells are clickable.
     */
    OpenProductClickListener productClickListener;
    CommentRenderer commentRenderer;
    ShareListener shareListener;
    LikeClickListener likeClickListener;
    /**
     * Used for the comment row's reply button, bound to the comment's product and subject.
     */
    OpenProductWithUserClickListener productOpenWithUserOnClickListener;
    /**
     * Both stay null unless set through their setters, because the constructor does not create
     * them.
     */
    View.OnClickListener likersClickListener, repostersClickListener;
    /**
     * Used by CommentFeedRowRenderer to hide the reply button on the main user's own comments.
     */
    MainUserManager mainUserManager;
    OpenUserClickListener userClickListener;
    OpenStoryClickListener storyClickListener;
    OpenStoreClickListener storeClickListener;
    OpenHashtagClickListener hashtagClickListener;
    OpenCommentsClickListener commentClickListener;
    RepostClickListener repostClickListener;
    /**
     * Attached to every filled grid cell together with productClickListener, with the feed item's
     * subject passed along.
     */
    SaveProductClickListener saveProductClickListener;
    NetworkTimeUtil networkTimeUtil;
    LayoutInflater layoutInflater;

    /**
     * fragment may be null, and sharing is then built on the context instead. The other listeners
     * each get the same context and callback, and CommentRenderer is created with the image loader
     * and network time utility given here.
     */
    public FeedRendererContext(Context context, Fragment fragment, BaseClickListener.OnClickCallback callback, ImageLoaderProxy imageLoader, MainUserManager mainUserManager, TrackHelper trackHelper, NetworkTimeUtil networkTimeUtil) {
        setContext(context);
        setCallback(callback);
        setProductClickListener(new OpenProductClickListener(context, callback));
        setProductOpenWithUserOnClickListener(new OpenProductWithUserClickListener(context, callback));
        setCommentRenderer(new CommentRenderer(context, imageLoader, networkTimeUtil));
        setNetworkTimeUtil(networkTimeUtil);
        // A fresh PrettyTime for each context. BaseFeedRenderer.render uses it to format each
        // item's update time.
        setPrettyTime(new PrettyTime());
        setImageLoader(imageLoader);
        setMainUserManager(mainUserManager);
        setContext(context);
        setUserClickListener(new OpenUserClickListener(context, callback));
        setStoryClickListener(new OpenStoryClickListener(context, callback));
        setStoreClickListener(new OpenStoreClickListener(context, callback));
        setHashtagClickListener(new OpenHashtagClickListener(context, callback));
        setSaveProductClickListener(new SaveProductClickListener(context, callback));
        setCommentClickListener(new OpenCommentsClickListener(context, callback));

        // context must not be null, because the inflater is fetched from its system service.
        setLayoutInflater((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        if (fragment != null) {
            setShareListener(new ShareListener(fragment, trackHelper));
        } else {
            setShareListener(new ShareListener(context, trackHelper));
        }
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    public void setLayoutInflater(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }

    public OpenStoreClickListener getStoreClickListener() {
        return storeClickListener;
    }

    public void setStoreClickListener(OpenStoreClickListener storeClickListener) {
        this.storeClickListener = storeClickListener;
    }

    public OpenHashtagClickListener getHashtagClickListener() {
        return hashtagClickListener;
    }

    public void setHashtagClickListener(OpenHashtagClickListener hashtagClickListener) {
        this.hashtagClickListener = hashtagClickListener;
    }

    public void setStoryClickListener(OpenStoryClickListener storyClickListener) {
        this.storyClickListener = storyClickListener;
    }

    public void setUserClickListener(OpenUserClickListener userClickListener) {
        this.userClickListener = userClickListener;
    }

    public void setMainUserManager(MainUserManager mainUserManager) {
        this.mainUserManager = mainUserManager;
    }

    public void setLikersClickListener(View.OnClickListener likersClickListener) {
        this.likersClickListener = likersClickListener;
    }

    /**
     * Replacing the context does not rebuild the listeners, comment renderer or inflater that were
     * created from the earlier one.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * CommentRenderer was created with the constructor's image loader, and this setter does not
     * rebuild it.
     */
    public void setImageLoader(ImageLoaderProxy imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setPrettyTime(PrettyTime prettyTime) {
        this.prettyTime = prettyTime;
    }

    /**
     * The listeners built in the constructor were created with the original callback. This setter
     * does not rebuild them.
     */
    public void setCallback(BaseClickListener.OnClickCallback callback) {
        this.callback = callback;
    }

    public void setProductClickListener(OpenProductClickListener productClickListener) {
        this.productClickListener = productClickListener;
    }

    public void setCommentRenderer(CommentRenderer commentRenderer) {
        this.commentRenderer = commentRenderer;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setLikeClickListener(LikeClickListener likeClickListener) {
        this.likeClickListener = likeClickListener;
    }

    public void setProductOpenWithUserOnClickListener(OpenProductWithUserClickListener productOpenWithUserOnClickListener) {
        this.productOpenWithUserOnClickListener = productOpenWithUserOnClickListener;
    }

    public void setCommentClickListener(OpenCommentsClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }

    public Context getContext() {
        return context;
    }

    public ImageLoaderProxy getImageLoader() {
        return imageLoader;
    }

    public PrettyTime getPrettyTime() {
        return prettyTime;
    }

    public BaseClickListener.OnClickCallback getCallback() {
        return callback;
    }

    public OpenProductClickListener getProductClickListener() {
        return productClickListener;
    }

    public CommentRenderer getCommentRenderer() {
        return commentRenderer;
    }

    public ShareListener getShareListener() {
        return shareListener;
    }

    /**
     * Null unless setLikeClickListener has been called.
     */
    public LikeClickListener getLikeClickListener() {
        return likeClickListener;
    }

    public OpenProductWithUserClickListener getProductOpenWithUserOnClickListener() {
        return productOpenWithUserOnClickListener;
    }

    /**
     * Null unless setLikersClickListener has been called.
     */
    public View.OnClickListener getLikersClickListener() {
        return likersClickListener;
    }

    public MainUserManager getMainUserManager() {
        return mainUserManager;
    }

    public OpenUserClickListener getUserClickListener() {
        return userClickListener;
    }

    public OpenStoryClickListener getStoryClickListener() {
        return storyClickListener;
    }

    public OpenCommentsClickListener getCommentClickListener() {
        return commentClickListener;
    }

    /**
     * Null unless setRepostClickListener has been called.
     */
    public RepostClickListener getRepostClickListener() {
        return repostClickListener;
    }

    public void setRepostClickListener(RepostClickListener repostClickListener) {
        this.repostClickListener = repostClickListener;
    }

    /**
     * Null unless setRepostersClickListener has been called.
     */
    public View.OnClickListener getRepostersClickListener() {
        return repostersClickListener;
    }

    public void setRepostersClickListener(View.OnClickListener repostersClickListener) {
        this.repostersClickListener = repostersClickListener;
    }

    public void setSaveProductClickListener(SaveProductClickListener saveProductClickListener) {
        this.saveProductClickListener = saveProductClickListener;
    }

    public SaveProductClickListener getSaveProductClickListener() {
        return saveProductClickListener;
    }

    public NetworkTimeUtil getNetworkTimeUtil() {
        return networkTimeUtil;
    }

    /**
     * CommentRenderer was created with the constructor's argument, and this setter does not
     * rebuild it.
     */
    public void setNetworkTimeUtil(NetworkTimeUtil networkTimeUtil) {
        this.networkTimeUtil = networkTimeUtil;
    }
}
