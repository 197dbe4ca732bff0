/*
 * Shows the detail screen for one story taken from the fragment arguments. A header (publisher
 * image, message, time, body with mentions and links, like, share and repost controls, product
 * thumbnails) and a comment summary are added as header views of a list whose adapter is otherwise
 * empty. onCreate reads the story, registers an event-bus subscriber and builds the product
 * listeners. onCreateView finds the views, creates the like, repost and tracking helpers, calls
 * bindStory, and then either restores saved comments or requests them from the server. The owner
 * of the story gets an overflow menu for deleting it, and onResume can start a one-time Instagram
 * share of a product collage.
 */
package com.fenletix.android.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.PopupMenu;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.api.request.DeleteStoryRequest;
import com.fenletix.android.api.request.comment.CommentsForStoryRequest;
import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.api.response.comment.CommentsResponse;
import com.fenletix.android.clicklisteners.ProductActionHandler;
import com.fenletix.android.clicklisteners.ProductClickListener;
import com.fenletix.android.clicklisteners.RepostToggleListener;
import com.fenletix.android.clicklisteners.StoryLikeClickListener;
import com.fenletix.android.clicklisteners.TrackingHelper;
import com.fenletix.android.events.LikeEvent;
import com.fenletix.android.events.CommentCreateSuccessEvent;
import com.fenletix.android.events.SyncEvent;
import com.fenletix.android.follow.FollowListType;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.Comment;
import com.fenletix.android.model.Images;
import com.fenletix.android.model.Store;
import com.fenletix.android.model.Story;
import com.fenletix.android.model.User;
import com.fenletix.android.model.feed.StoryFeedItem;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.view.CommentSummaryView;
import com.fenletix.android.ui.view.image.LoadableImageView;
import com.fenletix.android.ui.widget.StoryProductsView;
import com.fenletix.android.ui.widget.image.RadioImage;
import com.fenletix.android.ui.widget.list.FixedListView;
import com.fenletix.android.ui.widget.text.CommentTextFormatter;
import com.fenletix.android.util.CollageBuilder;
import com.fenletix.android.util.InstagramSharer;
import com.fenletix.android.util.StringUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.ocpsoft.prettytime.PrettyTime;

public class FragmentStory extends BaseFragment {
    /**
     * Argument keys written by newArguments; ARG_STORY is read in onCreate and
     * ARG_PUBLISH_INSTAGRAM in onResume.
     */
    private static final String ARG_STORY = "arg_story";
    private static final String ARG_PUBLISH_INSTAGRAM = "arg_publish_instagram";
    /**
     * Instance-state key for the comment list, written in onSaveInstanceState and read in
     * onCreateView.
     */
    private static final String EXTRA_COMMENTS = "comment";

    private Story story;
    private FixedListView listView;
    private TextView likeCountView;
    private ToggleButton likeButton;
    private ImageButton shareButton;
    private TextView feedTextView;
    private TextView timeView;
    private TextView bodyView;
    private LoadableImageView imageView;
    private StoryProductsView productsView;
    private TextView repostedTextView;
    private RadioImage repostButton;
    private TextView reposterCountView;
    private View reposterCountDot;
    private View overflowMenu;

    private CommentSummaryView commentSummary;
    private View commentSummaryContainer;

    private StoryEventSubscriber eventSubscriber;
    private StoryLikeClickListener likeClickListener;
    private ProductClickListener productClickListener;
    private ProductActionHandler productActionHandler;
    private RepostToggleListener repostToggleListener;
    private TrackingHelper trackingHelper;

    /**
     * The listeners are kept in fields so every call to bindStory attaches the same instances.
     */
    private final View.OnClickListener overflowClickListener = this::showOverflowMenu;
    /**
     * Opens the likers list for the story held in the field at click time, not for the view tag
     * set in bindStory.
     */
    private final View.OnClickListener likersClickListener = v -> {
        FollowableListActivity.startWithParcelable(getActivity(), FollowListType.STORY_LIKERS, story);
    };

    private final View.OnClickListener repostersClickListener = this::showReposters;
    private final View.OnClickListener commentClickListener = this::openCommentFromButton;

    /**
     * Chooses between R.string.like and R.string.like_plural from the story's like count through
     * StringUtils.getPluralString.
     */
    private String likesText(final Story story) {
        return StringUtils.getPluralString(getBaseActivity(), story.getLikesCount(), R.string.like,
                R.string.like_plural);
    }

    private void showOverflowMenu(View v) {
        PopupMenu menu = new PopupMenu(getActivity(), v);
        menu.inflate(R.menu.story);
        menu.setOnMenuItemClickListener(this::onOverflowItemSelected);
        menu.show();
    }

    /**
     * Reads the story from the view tag set in bindStory; that tag is set only when the repost
     * count is above zero, so a missing tag does nothing.
     */
    private void showReposters(View v) {
        Story story = (Story) v.getTag(R.id.repost_object_tag);
        if (story != null) {
            FollowableListActivity.startWithParcelable(getActivity(), FollowListType.STORY_REPOSTERS, story);
        }
    }

    /**
     * Opens comments without the keyboard, unlike openCommentList, which passes true.
     */
    private void openCommentFromButton(View v) {
        openComments(false);
    }

    /**
     * Separate object registered on the event bus; it holds the fragment weakly, so the bus
     * registration does not keep the fragment alive, and it is unregistered in onDestroy.
     */
    public static class StoryEventSubscriber {
        final WeakReference<FragmentStory> storyRef;

        private StoryEventSubscriber(final FragmentStory fragmentStory) {
            storyRef = new WeakReference<>(fragmentStory);
        }

        @Subscribe
        public void onEvent(final CommentCreateSuccessEvent event) {
            // Events that arrive after the fragment has been collected are dropped.
            FragmentStory story = storyRef.get();
            if (story != null) {
                story.onCommentEvent(event);
            }
        }

        @Subscribe
        public void onEvent(final LikeEvent event) {
            FragmentStory story = storyRef.get();
            if (story != null) {
                story.onLikeEvent(event);
            }
        }

    }

    /**
     * Only the delete item is consumed; any other item returns false.
     */
    private boolean onOverflowItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete:
                deleteStory();
                return true;
            default:
                return false;
        }
    }

    /**
     * Used by the summary's add-comment control, so the comment screen opens with the keyboard
     * shown.
     */
    private void openCommentList(View v) {
        openComments(true);
    }

    /**
     * Loads the images of the story's products and passes the resulting bitmap to
     * {@link #shareBitmap(Bitmap)}.
     */
    private void publishToInstagram() {
        // The progress shown here is dismissed in shareBitmap once the collage callback delivers.
        getBaseActivity().showProgress(R.string.publish_progress);

        new CollageBuilder(getFenletixApp(), getBaseActivity().getImageLoader(),
                story.getProducts(), new BitmapCallback(this)).loadImages();
    }

    /**
     * Collage callback that holds the fragment weakly and shares only while it is still active.
     */
    private static class BitmapCallback implements CollageBuilder.CollageCallback {

        private final Reference<FragmentStory> storyRef;

        BitmapCallback(FragmentStory story) {
            this.storyRef = new WeakReference<>(story);
        }

        @Override
        public void onCollageReady(Bitmap bitmap) {
            FragmentStory story = storyRef.get();
            if (story != null && story.isActive()) {
                story.shareBitmap(bitmap);
            }
        }

    }

    private void openStore(final Store store, View v) {
        StoreActivity.start(getBaseActivity(), store);
    }

    private void openProfile(final User user, View v) {
        ProfileActivity.start(getBaseActivity(), user);
    }

    /**
     * A null bitmap means no collage was produced, so an error message is shown instead of
     * sharing; the story body goes along as the share text.
     */
    private void shareBitmap(Bitmap bitmap) {
        getBaseActivity().dismissProgress();
        if (bitmap != null) {
            InstagramSharer.shareToInstagram(getBaseActivity(), bitmap, story.getBody());
        } else {
            showErrorMessage(getResources().getString(R.string.error_share_bitmap));
        }
    }

    /**
     * On success a SyncEvent carrying the story is posted to the event bus before the host
     * activity finishes; on failure the screen stays open with an error.
     */
    private void onStoryDeleted(boolean success) {
        getBaseActivity().dismissProgress();
        if (success) {
            getEventBus().post(new SyncEvent(story));
            getBaseActivity().finish();
        } else {
            showErrorMessage(getString(R.string.error_delete_story));
        }
    }

    private void openComments(boolean showKeyboard) {
        CommentActivity.startStoryComments(getBaseActivity(), story, showKeyboard);
    }

    /**
     * The story field is set first because the likes text, listeners and tags below read the field
     * rather than the parameter.
     */
    private void bindStory(final Story s) {
        story = s;
        final User repostedBy = s.getRepostedBy();
        // Without a reposter, the text is cleared and the view is collapsed with GONE so it takes
        // no space.
        if (repostedBy != null) {
            final String repostText = getString(R.string.reposted_by, s.getRepostedBy().getUsername());
            repostedTextView.setText(repostText);
            repostedTextView.setVisibility(View.VISIBLE);
        } else {
            repostedTextView.setText("");
            repostedTextView.setVisibility(View.GONE);
        }
        // A store publisher opens the store when its image is tapped and a user publisher opens
        // the profile; a publisher that is neither leaves the image and its click listener
        // unchanged.
        Base publisher = s.getPublisher();
        if (publisher != null) {
            if (publisher.isStore()) {
                final Store store = (Store) publisher;
                Images images = store.getImages();
                ImageSize size = ImageSize.STORE_THUMB;
                // Prepare and start loading image
                getBaseActivity().getImageLoader().showStorePlaceholder(imageView);
                imageView.setOnClickListener(v -> openStore(store, v));
                getBaseActivity().getImageLoader().loadImage(images, imageView, size);
            } else if (publisher.isUser()) {
                final User user = (User) publisher;
                Images images = user.getImages();
                ImageSize size = ImageSize.USER_THUMB;
                // Prepare and start loading image
                getBaseActivity().getImageLoader().showUserPlaceholder(imageView);
                imageView.setOnClickListener(v -> openProfile(user, v));
                getBaseActivity().getImageLoader().loadImage(images, imageView, size);
            }
        } else {
            getBaseActivity().getImageLoader().showDefaultPlaceholder(imageView);
            imageView.setOnClickListener(null);
        }

        // The message is built by StoryFeedItem.getMessageString, with null passed as its third
        // argument.
        final CharSequence storyString = StoryFeedItem.getMessageString(getBaseActivity(), s, null);
        feedTextView.setText(storyString);

        // PrettyTime renders the update time as a relative phrase such as "3 minutes ago".
        PrettyTime prettyTime = new PrettyTime();
        timeView.setText(prettyTime.format(s.getUpdatedAt()));

        // A null or empty body hides the body view.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(s.getBody())) {
            Spannable storyBody = CommentTextFormatter.applyMentions(
                    getActivity(), s.getBody(), s.getUserMentions(), s.getHashtags(), null, 0);
            // Web links are added on top of the mention and hashtag spans from applyMentions.
            Linkify.addLinks(storyBody, Linkify.WEB_URLS);
            bodyView.setText(storyBody);
            bodyView.setVisibility(View.VISIBLE);
            bodyView.setFocusable(false);
        } else {
            bodyView.setVisibility(View.GONE);
        }

        likeCountView.setText(likesText(story));
        likeButton.setChecked(story.isLiked());

        trackingHelper.bindShare(shareButton, s);
        likeClickListener.bindLikeButton(likeButton, s);

        // A story counts as the viewer's own only when its publisher is a user and that user is
        // the main user.
        final boolean mine = s.getPublisher() != null && s.getPublisher().isUser()
                && getMainUserManager().isMainUser((User) s.getPublisher());

        // For the viewer's own story the repost button is hidden and the share button's weight
        // goes from 1 to 2 so that it fills the freed space; the overflow menu for deleting is
        // shown only in this case.
        if (mine) {
            final LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) shareButton.getLayoutParams();
            layoutParams.weight = 2.0f;

            repostButton.setVisibility(View.GONE);
            // The repost listener is unbound so the hidden button keeps no binding from an earlier
            // call.
            repostToggleListener.unbindRepost(repostButton);

            overflowMenu.setOnClickListener(overflowClickListener);
            overflowMenu.setVisibility(View.VISIBLE);
        } else {
            final LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) shareButton.getLayoutParams();
            layoutParams.weight = 1.0f;

            repostButton.setVisibility(View.VISIBLE);
            repostButton.setChecked(story.isReposted());
            repostToggleListener.bindRepost(repostButton, story);

            overflowMenu.setVisibility(View.GONE);
        }

        // The likers list is clickable only when there is at least one like; at zero the listener
        // and tag are removed.
        if (story.getLikesCount() > 0) {
            likeCountView.setOnClickListener(likersClickListener);
            likeCountView.setTag(R.id.like_object_tag, story);
        } else {
            likeCountView.setOnClickListener(null);
            likeCountView.setTag(R.id.like_object_tag, null);
        }

        // With a positive count the text, click target and tag are set; with zero these views are
        // left as the layout inflated them.
        if (story.getRepublishesCount() > 0) {
            final String reposterText = StringUtils.getPluralString(getActivity(),
                    story.getRepublishesCount(), R.string.repost, R.string.repost_plural);
            reposterCountView.setText(reposterText);
            reposterCountView.setOnClickListener(repostersClickListener);
            reposterCountView.setTag(R.id.repost_object_tag, story);
            reposterCountView.setVisibility(View.VISIBLE);
            reposterCountDot.setVisibility(View.VISIBLE);
        }

        final List<Product> products = story.getProducts();
        // The loop is bounded by both the product count and the container's child count, so a
        // mismatch cannot index past either one.
        productsView.setChildCount(products.size());
        for (int i = 0; i < products.size() && i < productsView.getChildCount(); i++) {
            LoadableImageView childView = (LoadableImageView) productsView.getChildAt(i);
            Product product = products.get(i);
            getBaseActivity().getImageLoader().loadProductImage(product, childView, ImageSize.PRODUCT_THUMB);
            productClickListener.bindProduct(childView, product, i);
            // If the story was published by a user, attach the product action handler.
            if (story.getPublisher() != null && story.getPublisher().isUser()) {
                productActionHandler.bind(childView, product,
                        (User) story.getPublisher(), i);
            }
        }
    }

    /**
     * Sets the newly created comment as the latest one and invalidates the view so it redraws.
     */
    private void addComment(Comment comment) {
        commentSummary.setLatestComment(comment);
        commentSummary.invalidate();
    }

    /**
     * Builds the arguments this fragment expects; the story must be non-null because bindStory
     * dereferences it.
     */
    public static Bundle newArguments(final Story story, boolean publishToInstagram) {
        final Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_STORY, story);
        arguments.putBoolean(ARG_PUBLISH_INSTAGRAM, publishToInstagram);
        return arguments;
    }

    /**
     * Shows a progress dialog that onStoryDeleted dismisses once DeleteStoryCallback reports.
     */
    private void deleteStory() {
        DeleteStoryRequest request = new DeleteStoryRequest(getApiProvider(), story);
        DeleteStoryCallback callback = new DeleteStoryCallback(this);
        ListenerAdapter listener =
                new ListenerAdapter<>(getBaseActivity(), callback, false);
        getBaseActivity().showProgress(R.string.delete_story);
        getSpiceClient().execute(request, listener);
    }

    /**
     * Results go to setComments through CommentsCallback.
     */
    private void loadComments() {
        CommentsForStoryRequest request = new CommentsForStoryRequest(getApiProvider(), story, null);
        CommentsCallback callback = new CommentsCallback(this);
        ListenerAdapter listener =
                new ListenerAdapter<>(getBaseActivity(), callback, false);
        getSpiceClient().execute(request, listener);
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getAppComponent().inject(this);
    }

    /**
     * Only comments on a Story whose id equals the shown story's id are added; comments on other
     * objects are ignored.
     */
    public void onCommentEvent(CommentCreateSuccessEvent event) {
        // Add the comment for the current story.
        if (event != null && event.getComment() != null) {
            if (event.getObject() != null &&
                    event.getObject() instanceof Story &&
                    story != null &&
                    event.getObject().getId().equals(story.getId())) {
                addComment(event.getComment());
            }
        }
    }

    /**
     * The count is recomputed from the story field; the event's contents are not read.
     */
    public void onLikeEvent(LikeEvent event) {
        // Update the number of likes in the header.
        likeCountView.setText(likesText(story));
    }

    /**
     * A null list changes nothing, so on failure the summary keeps whatever it showed before.
     */
    public void setComments(List<Comment> comments) {
        if (comments != null) {
            commentSummaryContainer.setVisibility(View.VISIBLE);
            commentSummary.setComments(comments);
            commentSummary.getAddComment().setOnClickListener(this::openCommentList);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments on every creation; bindStory later relies on it being non-null.
        story = getArguments().getParcelable(ARG_STORY);
        eventSubscriber = new StoryEventSubscriber(this);
        // Registered here and unregistered in onDestroy, so the registration spans the whole
        // fragment lifetime.
        getEventBus().register(eventSubscriber);
        productClickListener = new ProductClickListener(getBaseActivity());
        productActionHandler = new ProductActionHandler(getBaseActivity());
        productActionHandler.setTrackingSource("Story Details Photo Product Long Tap");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View root = inflater.inflate(R.layout.fragment_story, container, false);
        final View headerView = getActivity().getLayoutInflater().inflate(R.layout.story_header, null, false);
        final View footerView = getActivity().getLayoutInflater().inflate(R.layout.list_footer, null, false);
        final View commentSummaryView = getActivity().getLayoutInflater().inflate(
                R.layout.story_comment_summary, null, false);

        listView = (FixedListView) root.findViewById(R.id.listView);
        likeCountView = (TextView) headerView.findViewById(R.id.like_count);
        likeButton = (ToggleButton) headerView.findViewById(R.id.btn_like);
        bodyView = (TextView) headerView.findViewById(R.id.story_body);
        shareButton = (ImageButton) headerView.findViewById(R.id.btn_share);
        feedTextView = (TextView) headerView.findViewById(R.id.feed_text);
        imageView = (LoadableImageView) headerView.findViewById(R.id.image);
        productsView = (StoryProductsView) headerView.findViewById(R.id.story_products_container);
        timeView = (TextView) headerView.findViewById(R.id.when);
        repostedTextView = (TextView) headerView.findViewById(R.id.reposted_text);
        repostButton = (RadioImage) headerView.findViewById(R.id.btn_repost);
        reposterCountView = (TextView) headerView.findViewById(R.id.reposter_count);
        reposterCountDot = headerView.findViewById(R.id.reposter_count_dot);
        overflowMenu = root.findViewById(R.id.overflow_menu);
        commentSummary = (CommentSummaryView) commentSummaryView.findViewById(R.id.comment_summary);
        commentSummaryContainer = commentSummaryView.findViewById(R.id.comment_summary_container);

        trackingHelper = new TrackingHelper(this, getPageTracker());
        likeClickListener =
                new StoryLikeClickListener(getBaseActivity(), getApiProvider(), getEventBus(), getSpiceClient());
        repostToggleListener = new RepostToggleListener(
                getBaseActivity(), getApiProvider(), getEventBus(), getSpiceClient(), getEventTracker(), getAppStateManager());

        // The header views are added before setAdapter; the empty ArrayAdapter means the list
        // shows only the headers and the footer.
        listView.addHeaderView(headerView, null, true);
        listView.addHeaderView(commentSummaryView, null, true);
        listView.addFooterView(footerView, null, false);
        listView.setAdapter(new ArrayAdapter<>(getBaseActivity(), R.layout.empty_text_view));

        // bindStory must run after trackingHelper, likeClickListener and repostToggleListener are
        // created, because it binds through them.
        bindStory(story);
        commentSummary.bindActions(
                getBaseActivity().getImageLoader(),
                getApiProvider().getAppSettings(),
                commentClickListener);

        // After recreation the saved comments are reused instead of being requested again.
        if (savedInstanceState != null) {
            setComments(savedInstanceState.getParcelableArrayList(EXTRA_COMMENTS));
        } else {
            loadComments();
        }

        return root;
    }

    @Override
    public void onDestroy() {
        getEventBus().unregister(eventSubscriber);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is read and then removed from the arguments, so a later resume or a recreation
        // does not share a second time.
        boolean publishInstagram = getArguments().getBoolean(ARG_PUBLISH_INSTAGRAM);

        // Publish only once.
        getArguments().remove(ARG_PUBLISH_INSTAGRAM);

        if (publishInstagram) {
            // The share starts 500 ms later through the list view's message queue.
            listView.postDelayed(this::publishToInstagram, 500);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the summary's current comments so onCreateView can restore them without a request.
        outState.putParcelableArrayList(EXTRA_COMMENTS, commentSummary.getCurrentComments());
    }

    @Override
    public String getScreenName() {
        return "Story";
    }

    /**
     * A failure or an unsuccessful response both pass null to setComments, which leaves the
     * summary unchanged.
     */
    private static class CommentsCallback extends ViewPresenter<CommentsResponse, FragmentStory> {

        private CommentsCallback(FragmentStory activity) {
            super(activity);
        }

        @Override
        public void onFailure(SpiceException e) {
            FragmentStory activity = getView();
            if (isViewAlive(activity)) {
                activity.setComments(null);
            }
        }

        @Override
        public void onSuccess(CommentsResponse response) {
            FragmentStory activity = getView();
            if (isViewAlive(activity)) {
                if (response != null && response.isSuccessful()) {
                    activity.setComments(response.getComments());
                } else {
                    activity.setComments(null);
                }
            }
        }

    }

    /**
     * Reports the delete outcome to onStoryDeleted while the fragment is still alive.
     */
    private static class DeleteStoryCallback extends ViewPresenter<BaseResponse, FragmentStory> {

        DeleteStoryCallback(FragmentStory activity) {
            super(activity);
        }

        @Override
        public void onFailure(SpiceException e) {
            FragmentStory activity = getView();
            if (isViewAlive(activity)) {
                activity.onStoryDeleted(false);
            }
        }

        @Override
        public void onSuccess(BaseResponse response) {
            FragmentStory activity = getView();
            if (isViewAlive(activity)) {
                // A null response counts as success; otherwise the response's own success flag
                // decides.
                activity.onStoryDeleted(response == null || response.isSuccessful());
            }
        }

    }

}
