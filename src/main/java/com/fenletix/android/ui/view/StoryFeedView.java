/*
 * Renders one story as a feed row: a reposted-by line, message, image, time, body, product
 * thumbnails, like, comment, repost and share controls, and a short comment summary. Each
 * constructor inflates the layout and caches the child views. setFeedContext must run before
 * bindStory, because bindStory reads the image loader, listeners, session manager and date format
 * from that context and throws a NullPointerException while it is unset. Each branch in bindStory
 * sets visibility, listeners and tags for both outcomes, so a view bound again shows the new
 * story's state. recycleImages clears the main image, the product images and the comment rows.
 */
package com.fenletix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenletix.android.R;
import com.fenletix.android.feedrow.FeedRenderContext;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.Comment;
import com.fenletix.android.model.Story;
import com.fenletix.android.model.User;
import com.fenletix.android.model.feed.StoryFeedItem;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.ui.actionbar.Tooltip;
import com.fenletix.android.ui.view.image.LoadableImageView;
import com.fenletix.android.ui.widget.StoryProductsView;
import com.fenletix.android.ui.widget.image.RadioImage;
import com.fenletix.android.ui.widget.tint.TintableButton;
import com.fenletix.android.ui.widget.tint.TintableImageButton;
import com.fenletix.android.ui.widget.tint.TintableLinearLayout;
import com.fenletix.android.ui.widget.tint.TintableToggleButton;

import java.util.List;


public class StoryFeedView extends TintableLinearLayout {
    private TextView repostedText;
    private TextView feedText;
    private LoadableImageView imageView;
    private TextView timeText;
    private TextView bodyText;
    private TextView likeCount;
    private TintableToggleButton likeButton;
    private CommentSummaryView commentSummary;
    private View commentsContainer;
    private TintableButton commentButton;
    private TintableImageButton shareButton;
    private TextView seeCommentsLink;
    private View seeCommentsDot;
    private StoryProductsView productsContainer;
    /**
     * Null until setFeedContext is called; bindStory dereferences it on its first line.
     */
    private FeedRenderContext feedContext;
    private TextView reposterCount;
    private View reposterCountDot;
    private RadioImage repostButton;

    public StoryFeedView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Shared by all three constructors: inflates feed_story_view as this layout's own children and
     * looks up and casts each child by id, so the layout must provide these ids with matching view
     * types or a ClassCastException or NullPointerException follows.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.feed_story_view, this, true);

        setOrientation(VERTICAL);

        repostedText = (TextView) findViewById(R.id.reposted_text);
        feedText = (TextView) findViewById(R.id.feed_text);
        feedText.setFocusable(false);
        imageView = (LoadableImageView) findViewById(R.id.image);
        timeText = (TextView) findViewById(R.id.when);
        bodyText = (TextView) findViewById(R.id.story_body);
        likeCount = (TextView) findViewById(R.id.like_count);
        likeButton = (TintableToggleButton) findViewById(R.id.btn_like);
        commentButton = (TintableButton) findViewById(R.id.btn_comment);
        shareButton = (TintableImageButton) findViewById(R.id.btn_share);
        seeCommentsLink = (TextView) findViewById(R.id.see_comments);
        seeCommentsDot = findViewById(R.id.see_comments_dot);
        repostButton = (RadioImage) findViewById(R.id.btn_repost);
        reposterCount = (TextView) findViewById(R.id.reposter_count);
        reposterCountDot = findViewById(R.id.reposter_count_dot);
        productsContainer = (StoryProductsView) findViewById(R.id.story_products_container);
        commentsContainer = findViewById(R.id.comments);
        commentSummary = (CommentSummaryView) findViewById(R.id.comment_summary);

        bodyText.setFocusable(false);

        // The summary hides its own add-comment and see-comments controls; this row shows a
        // separate see-comments link and dot instead.
        commentSummary.setShowAddComment(false);
        commentSummary.setShowSeeComments(false);

        Tooltip.attachTooltip(repostButton);
        Tooltip.attachTooltip(shareButton);
    }

    public void recycleImages() {
        imageView.clearImage();
        // Assumes every child of the products container is a LoadableImageView, as bindStory fills
        // it; any other child type fails the cast.
        for (int i = 0; i < productsContainer.getChildCount(); i++) {
            LoadableImageView image = (LoadableImageView) productsContainer.getChildAt(i);
            image.clearImage();
        }
        commentSummary.clearRows();
    }

    public void bindStory(Story story, View parent) {

        feedText.setText(story.getRenderedMessage(feedContext));

        StoryFeedItem.setFeedImage(feedContext, imageView, story);
        timeText.setText(feedContext.getDateFormat().format(story.getUpdatedAt()));

        // The story click listener is bound to both the parent and this view.
        feedContext.getStoryClickListener().bindStory(parent, story);

        feedContext.getStoryClickListener().bindStory(this, story);

        // A non-null reposter shows the reposted-by line with the reposter's username; otherwise
        // the line is removed from layout with GONE.
        User repostedBy = story.getRepostedBy();
        if (repostedBy != null) {
            String fullReposterTxt = getContext().getString(R.string.reposted_by, story.getRepostedBy().getUsername());
            repostedText.setText(fullReposterTxt);
            repostedText.setVisibility(View.VISIBLE);
        } else {
            repostedText.setVisibility(View.GONE);
        }

        // A null or empty body hides the body view. If setText throws, the view stays visible and
        // keeps whatever text it held before.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(story.getBody())) {
            bodyText.setVisibility(View.VISIBLE);
            CharSequence body = story.getRenderedBody(feedContext);
            try {
                bodyText.setText(body);
            } catch (Throwable e) {
                // failures while setting the body are ignored
            }
        } else {
            bodyText.setVisibility(View.GONE);
        }

        // The container is resized to one child per product before the loop, and the loop also
        // stops at the container's child count; three products give three thumbnails, with product
        // i loaded into child i at PRODUCT_THUMB size and bound with index i.
        productsContainer.setChildCount(story.getProducts().size());
        final List<Product> products = story.getProducts();
        for (int i = 0; i < products.size() && i < productsContainer.getChildCount(); i++) {
            LoadableImageView image = (LoadableImageView) productsContainer.getChildAt(i);
            Product p = products.get(i);
            feedContext.getImageLoader().loadProductImage(p, image, ImageSize.PRODUCT_THUMB);

            Base publisher = story.getPublisher();
            feedContext.getProductActions().bindProduct(image, p, i);
            // The publisher goes to the action handler only when it is a user; any other
            // publisher, or none, passes null.
            feedContext.getProductActionHandler().bind(image, p, publisher != null && publisher.isUser() ? (User) publisher : null, i);
        }
        String likes = StringUtils.getPluralString(getContext(), story.getLikesCount(), R.string.like, R.string.like_plural);
        likeCount.setText(likes);

        likeButton.setChecked(story.isLiked());
        // The like button is enabled again on every bind, whatever state it was left in.
        likeButton.setEnabled(true);

        feedContext.getTrackingHelper().bindShare(shareButton, story);

        feedContext.getStoryLikeClickListener().bindLikeButton(likeButton, story);

        // The like count is clickable and tagged with the story only when there is at least one
        // like; with zero likes the listener and tag are cleared so no earlier story stays
        // attached.
        if (story.getLikesCount() > 0) {
            likeCount.setOnClickListener(feedContext.getClickHandler());
            likeCount.setTag(R.id.like_object_tag, story);
        } else {
            likeCount.setOnClickListener(null);
            likeCount.setTag(R.id.like_object_tag, null);
        }

        // Reposts follow the same pattern, with the click listener taken from getLongClickHandler;
        // with zero reposts the text is cleared and the count and its separator dot are hidden.
        if (story.getRepublishesCount() > 0) {
            String reposters = StringUtils.getPluralString(getContext(), story.getRepublishesCount(), R.string.repost, R.string.repost_plural);
            reposterCount.setText(reposters);
            reposterCount.setOnClickListener(feedContext.getLongClickHandler());
            reposterCount.setTag(R.id.repost_object_tag, story);
            reposterCount.setVisibility(View.VISIBLE);
            reposterCountDot.setVisibility(View.VISIBLE);
        } else {
            reposterCount.setText("");
            reposterCount.setOnClickListener(null);
            reposterCount.setTag(R.id.repost_object_tag, null);
            reposterCount.setVisibility(View.GONE);
            reposterCountDot.setVisibility(View.GONE);
        }

        feedContext.getCommentClickListener().bindObject(commentButton, story, true);

        // The repost button is hidden when the publisher is a user whom the session manager
        // reports as the current user.
        boolean hideRepostBtn = story.getPublisher() != null && story.getPublisher().isUser()
                && feedContext.getSessionManager().isCurrentUser((User)story.getPublisher());

        LinearLayout.LayoutParams shareButtonParams = (LinearLayout.LayoutParams) shareButton.getLayoutParams();

        // Share weight is 2 when the repost button is hidden and 1 when it is shown, and the
        // repost toggle listener is unbound or bound to match.
        if (hideRepostBtn) {
            repostButton.setVisibility(View.GONE);
            shareButtonParams.weight = 2;
            feedContext.getRepostToggleListener().unbindRepost(repostButton);
        } else {
            repostButton.setVisibility(View.VISIBLE);
            repostButton.setChecked(story.isReposted());
            shareButtonParams.weight = 1;
            feedContext.getRepostToggleListener().bindRepost(repostButton, story);
        }

        final List<Comment> comments = story.getComments();

        // A null or empty comment list hides the summary container, the see-comments link and its
        // dot; otherwise the link and the summary are bound to the comment listener with false,
        // while the comment button is bound with true.
        if (comments != null && comments.size() > 0) {
            seeCommentsLink.setVisibility(VISIBLE);
            feedContext.getCommentClickListener().bindObject(seeCommentsLink, story, false);
            seeCommentsDot.setVisibility(VISIBLE);
            commentSummary.setComments(comments);
            feedContext.getCommentClickListener().bindObject(commentSummary, story, false);
            commentsContainer.setVisibility(View.VISIBLE);
        } else {
            commentsContainer.setVisibility(View.GONE);
            seeCommentsLink.setVisibility(GONE);
            seeCommentsDot.setVisibility(GONE);
        }
    }

    /**
     * Stores the context for later binds and wires the comment summary to its image loader, app
     * settings and story click listener; must be called before bindStory.
     */
    public void setFeedContext(FeedRenderContext feedContext) {
        this.feedContext = feedContext;
        commentSummary.bindActions(feedContext.getImageLoader(), feedContext.getAppSettings(),
                feedContext.getStoryClickListener());
    }

    public StoryFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public StoryFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
}
