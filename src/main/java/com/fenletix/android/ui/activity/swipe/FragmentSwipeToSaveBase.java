/*
 * Base fragment for a swipe-to-save card stack, in which a SwipeViewPager shows products from a
 * PagedEndlessAdapter. A like swipe or tap saves the visible product into a quick-saves
 * collection, and a dislike swipe or tap calls onItemSkipped, which subclasses extend. Swiping and
 * the buttons stay disabled until the user's collections load. If no quick-saves collection was
 * found, the first save creates one, falling back to things-I-like or gifts when creation fails.
 * Drag progress fades the buttons, and drags, raw touch moves and the Done tap are forwarded to
 * the SwipeListener host.
 */
package com.fenletix.android.ui.activity.swipe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.fenletix.android.R;
import com.fenletix.android.api.request.CreateCollectionRequest;
import com.fenletix.android.api.response.CollectionResponse;
import com.fenletix.android.events.CollectionCreatedEvent;
import com.fenletix.android.events.CollectionCreationSource;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.manager.CollectionManager;
import com.fenletix.android.manager.ProductSaveManager;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.User;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;
import com.fenletix.android.ui.view.SwipableImageView;
import com.fenletix.android.ui.view.SwipeViewPager;
import com.fenletix.android.util.ProductProperties;
import com.fenletix.android.util.DeviceInfo;

import java.util.List;

import javax.inject.Inject;

public abstract class FragmentSwipeToSaveBase extends BaseFragment {
    @Inject
    ProductSaveManager postManager;
    @Inject
    CollectionManager collectionManager;

    /**
     * Fixed image size, shared with subclasses through getImageSize for their paged adapters.
     */
    private final ImageSize imageSize = ImageSize.PRODUCT_MEDIUM;
    private TextView largeTitleView;
    private SwipeViewPager swipePager;
    private View placeholderView;
    private ImageView likeButton;
    private ImageView dislikeButton;
    /**
     * swipeAdapter holds the loaded ProductDetail items read by position; endlessAdapter receives
     * it in the subclass constructors and is the adapter set on the pager.
     */
    private SwipeToSaveAdapter swipeAdapter;
    private PagedEndlessAdapter endlessAdapter;
    /**
     * Filled from the loaded collections; quickSavesCollection is the save target and may later be
     * replaced by a created or fallback collection.
     */
    private Collection quickSavesCollection;
    private Collection thingsILikeCollection;
    private Collection giftsCollection;
    /**
     * Stays null until onLoaded delivers a list; onAdapterExhausted re-enables swiping only when
     * it is set.
     */
    private List<Collection> collections;
    /**
     * True once the user has liked or skipped an item since the last onResume.
     */
    private boolean saved;

    private SwipeListener listener;

    private View.OnClickListener onLikeClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses direction 1, the same value that onPageChanged treats as a like.
            swipePager.animateSwipeOut(1);
            saveItemAt(swipePager.getVisiblePosition());
        }
    };

    private View.OnClickListener onDislikeClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses direction -1, the value that onPageChanged treats as a skip.
            swipePager.animateSwipeOut(-1);
            onItemSkipped(swipePager.getVisiblePosition());
        }
    };

    private View.OnClickListener onDoneClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            notifyDismissed();
        }
    };

    private void notifyDismissed() {
        if (listener != null) {
            listener.onSwipeDismissed();
        }
    }

    private void notifyMoved(float rawX, float rawY, MotionEvent event) {
        if (listener != null) {
            listener.onSwipeMoved(rawX, rawY, event);
        }
    }

    public final void setListener(SwipeListener listener) {
        this.listener = listener;
    }

    public final SwipeToSaveAdapter getAdapter() {
        return swipeAdapter;
    }

    public final ImageSize getImageSize() {
        return imageSize;
    }

    public TextView getTitleView() {
        return largeTitleView;
    }

    public boolean isSaved() {
        return saved;
    }

    /**
     * Subclasses call this when paging ends; it hides the progress shown on the pager's last
     * child.
     */
    public void onNoMorePages() {
        resetLastChild();
    }

    public void setListAdapter(PagedEndlessAdapter adapter) {
        endlessAdapter = adapter;
        // Before onCreateView the pager does not exist, so the adapter is only stored and attached
        // there later; after that, it is swapped onto the pager at once.
        if (swipePager != null) {
            swipePager.setAdapter(endlessAdapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here so that subclasses can pass it to their endless adapter after
        // super.onCreate returns.
        swipeAdapter = new SwipeToSaveAdapter(getBaseActivity(), getImageLoader(), imageSize, swipePager, R.layout.swipe_to_save_item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_swipe_to_save_base, container, false);

        likeButton = (ImageView) root.findViewById(R.id.btn_like_swipe);
        dislikeButton = (ImageView) root.findViewById(R.id.btn_dislike_swipe);
        swipePager = (SwipeViewPager) root.findViewById(R.id.swipe_image);
        placeholderView = root.findViewById(R.id.placeholder);
        largeTitleView = (TextView) root.findViewById(R.id.swipe_large_title);
        View swipeActionContainer = root.findViewById(R.id.swipe_action_container);

        // On small screens in landscape, the like/dislike button container is hidden.
        if (!DeviceInfo.isLargeScreen(getActivity()) && DeviceInfo.isLandscape(getActivity())) {
            swipeActionContainer.setVisibility(View.GONE);
        }

        likeButton.setOnClickListener(onLikeClicked);
        dislikeButton.setOnClickListener(onDislikeClicked);

        // Swiping and the buttons start disabled and are enabled only when collections load, so
        // nothing can be saved before a target collection is known.
        disableSwipeButtons();
        swipePager.setEnabled(false);

        // The anchor is set after the first layout pass, once the placeholder has its size and
        // position; the listener then removes itself so it runs only once.
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                swipePager.setAnchorView(placeholderView);
                DeviceInfo.removeLayoutListener(placeholderView.getViewTreeObserver(), this);
            }
        };
        placeholderView.getViewTreeObserver().addOnGlobalLayoutListener(listener);

        swipePager.setListener(new SwipeViewPagerListener());

        Button doneBtn = (Button) root.findViewById(R.id.swipe_btn_done);
        doneBtn.setOnClickListener(onDoneClicked);

        // With saved state, the adapter resumes its earlier pages; on a fresh start, the last
        // child shows progress until onNoMorePages hides it.
        if (savedInstanceState != null) {
            endlessAdapter.restoreState(savedInstanceState.getParcelable("ENDLESS_ADAPTER_STATE"));
        } else {
            prepareLastChild();
        }

        swipePager.setAdapter(endlessAdapter);

        // Collections are requested on every view creation, and CollectionsLoadListener enables
        // the UI when they arrive.
        collectionManager.loadCollections(getSpiceClient(), new CollectionsLoadListener());

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the flag for each visible session; the subclass reads it in onPause.
        saved = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreateView under the same key.
        outState.putParcelable("ENDLESS_ADAPTER_STATE", endlessAdapter.saveState());
    }

    private void saveItemAt(int visiblePosition) {
        // Positions beyond the loaded items are ignored.
        if (visiblePosition < swipeAdapter.getCount()) {
            ProductDetail detail = swipeAdapter.getItem(visiblePosition);
            // With no quick-saves collection, the product is carried through the create callback
            // to saveToCollection.
            if (quickSavesCollection == null) {
                createQuickSave(detail);
            } else {
                saveProduct(detail, quickSavesCollection);
            }
        }
    }

    private void prepareLastChild() {
        ((SwipableImageView) swipePager.getLastChild()).showProgress();
    }

    private void resetLastChild() {
        ((SwipableImageView) swipePager.getLastChild()).hideProgress();
    }

    private void saveProduct(ProductDetail detail, Collection collection) {
        // The flag is set even when no user is logged in, in which case nothing is saved or
        // tracked.
        saved = true;

        if (getMainUserManager().isLoggedIn()) {
            postManager.saveProduct(getBaseActivity(), detail, null, null, collection, null, getScreenName());
            Properties properties = ProductProperties.baseEventProperties("Saved a Product");
            properties.put("save_source", "Swipe to Save");
            Analytics.with(getContext()).track("Saved a Product", properties);
        }
    }

    /**
     * The base version only records that the user acted; subclasses override it to handle the
     * skipped product and call super.
     */
    void onItemSkipped(int visiblePosition) {
        saved = true;
    }

    /**
     * Disabled buttons are also made fully transparent; onChildDragged later changes only their
     * alpha.
     */
    private void disableSwipeButtons() {
        dislikeButton.setEnabled(false);
        likeButton.setEnabled(false);
        likeButton.setAlpha(0.0f);
        dislikeButton.setAlpha(0.0f);
    }

    private void enableSwipeButtons() {
        dislikeButton.setEnabled(true);
        likeButton.setEnabled(true);
        likeButton.setAlpha(1.0f);
        dislikeButton.setAlpha(1.0f);
    }

    private void createQuickSave(ProductDetail productDetail) {
        // Shows a saving dialog, which saveToCollection dismisses on success or failure while the
        // fragment is still alive.
        progressDialogFor(R.string.progress_saving);
        CreateCollectionRequest request = new CreateCollectionRequest(getApiProvider(), "Quick Saves");
        CollectionCreateListener callback = new CollectionCreateListener(this, productDetail);
        ListenerAdapter<CollectionResponse> requestListener = new ListenerAdapter<>(getBaseActivity(), callback);
        getSpiceClient().execute(request, requestListener);
    }

    public interface SwipeListener {
        public void onSwipeDismissed();

        public void onSwipeMoved(float rawX, float rawY, MotionEvent motionEvent);
    }

    /**
     * Scans the list in order to pick out the special collections. The loop stops at the first
     * quick-saves collection, so any gifts or things-I-like collection after it is not recorded.
     */
    private class CollectionsLoadListener implements CollectionManager.CollectionsCallback {
        @Override
        public void onLoaded(List<Collection> loadedCollections) {
            FragmentSwipeToSaveBase.this.collections = loadedCollections;
            if (loadedCollections != null) {
                for (Collection collection : loadedCollections) {
                    if (collection.isGiftsCollection()) {
                        giftsCollection = collection;
                    } else if (collection.isQuickSavesCollection()) {
                        quickSavesCollection = collection;
                        break;
                    } else if (collection.isThingsILikeCollection()) {
                        thingsILikeCollection = collection;
                    }
                }
                // Only a non-null list enables the UI; a null list leaves it disabled and shows no
                // error message.
                swipePager.setEnabled(true);
                enableSwipeButtons();
            }
        }

        @Override
        public void onError(String message) {
            showErrorMessage(message);
            swipePager.setEnabled(false);
            disableSwipeButtons();
        }
    }

    /**
     * Uses the created collection, or else things-I-like, or else gifts; for example, a failed
     * create with only a gifts collection loaded saves into gifts. The choice is kept as
     * quickSavesCollection, so later saves skip creation. With none of them available, swiping is
     * disabled and a generic error is shown.
     */
    private void saveToCollection(Collection collection, ProductDetail productDetail) {
        dismissProgress();
        quickSavesCollection = collection;
        if (quickSavesCollection == null) {
            if (thingsILikeCollection != null) {
                quickSavesCollection = thingsILikeCollection;
            } else {
                quickSavesCollection = giftsCollection;
            }
        }
        if (quickSavesCollection == null) {
            swipePager.setEnabled(false);
            disableSwipeButtons();
            showGenericError();
        } else {
            saveProduct(productDetail, quickSavesCollection);
        }
    }

    /**
     * Stores the screen name at construction, so the creation event can still be posted if the
     * fragment is gone when the response arrives.
     */
    private static class CollectionCreateListener extends ViewPresenter<CollectionResponse, FragmentSwipeToSaveBase> {
        private final ProductDetail productDetail;
        private final String screenName;

        private CollectionCreateListener(FragmentSwipeToSaveBase fragment, ProductDetail productDetail) {
            super(fragment);
            this.screenName = fragment.getScreenName();
            this.productDetail = productDetail;
        }

        @Override
        public void onFailure(SpiceException e) {
            FragmentSwipeToSaveBase fragment = getView();
            if (isViewAlive(fragment)) {
                fragment.saveToCollection(null, productDetail);
            }
        }

        @Override
        public void onSuccess(CollectionResponse collectionResponse) {
            FragmentSwipeToSaveBase fragment = getView();
            if (isViewAlive(fragment)) {
                // A null or unsuccessful response takes the same fallback path as a failure.
                if (collectionResponse != null && collectionResponse.isSuccessful()) {
                    fragment.saveToCollection(collectionResponse.getCollection(), productDetail);
                } else {
                    fragment.saveToCollection(null, productDetail);
                }
            }

            // Runs whether or not the fragment is still alive, using only values stored in this
            // listener.
            if (collectionResponse != null && collectionResponse.isSuccessful()) {
                Collection collection = collectionResponse.getCollection();

                User loggedInUser = getMainUserManager().getCurrentUser();

                CollectionCreatedEvent collectionCreationEvent = new CollectionCreatedEvent(collection, CollectionCreationSource.SwipeToSave, loggedInUser, screenName);
                getEventBus().post(collectionCreationEvent);
            }
        }
    }

    private class SwipeViewPagerListener implements SwipeViewPager.SwipeListener {

        @Override
        public void onSwipeStarted(int viewPosition) {
            // The buttons are locked during a swipe and re-enabled in onSwipeSettled.
            dislikeButton.setEnabled(false);
            likeButton.setEnabled(false);
        }

        @Override
        public void onPageChanged(int direction, int currentVisiblePosition) {
            if (direction == 1) {
                saveItemAt(currentVisiblePosition);
            } else if (direction == -1) {
                onItemSkipped(currentVisiblePosition);
            }
        }

        @Override
        public void onAdapterExhausted() {
            // Re-enables input only if collections have loaded, so exhausting the adapter cannot
            // unlock saving before a target is known.
            if (collections != null) {
                swipePager.setEnabled(true);
                enableSwipeButtons();
            }
        }

        @Override
        public void onSwipeSettled(int currentViewPosition) {
            enableSwipeButtons();
        }

        @Override
        public void onLastChildReached() {
            disableSwipeButtons();
        }

        @Override
        public void onChildDragged(float distance, float percentage,
                       int currentViewPosition, boolean positionChanged,
                       float rawX, float rawY, MotionEvent event) {
            if (positionChanged) {
                likeButton.setAlpha(1.0f);
                dislikeButton.setAlpha(1.0f);
            }
            // Fades one button as the card moves: at 0.3 drag, its alpha becomes 0.7. Position 1
            // fades dislike and any other position fades like, and a position change first
            // restores both buttons to full opacity.
            float invertedPercentage = 1 - percentage;
            if (currentViewPosition == 1) {
                dislikeButton.setAlpha(invertedPercentage);
            } else {
                likeButton.setAlpha(invertedPercentage);
            }
            notifyMoved(rawX, rawY, event);
        }

        @Override
        public void onTouchMoved(float rawX, float rawY, MotionEvent event) {
            notifyMoved(rawX, rawY, event);
        }

        @Override
        public void onChildRecycled(View image) {
        }
    }
}
