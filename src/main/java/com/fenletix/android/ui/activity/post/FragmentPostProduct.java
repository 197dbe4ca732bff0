/*
 * Lets the user post a product into a collection with a comment, from either a scraped product
 * (shown with its image and a category choice) or an existing product detail. Submitting a scraped
 * product sends a post request; its listener then either sends a details request or saves
 * directly, and a successful details request broadcasts a ProductPostedEvent. Either save path
 * ends in finishPosting, which tells the hosting activity through PostCallbacks. The host must
 * implement PostCallbacks, and the product, image and collection are saved to the bundle and read
 * back in onCreateView.
 */
package com.fenletix.android.ui.activity.post;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.fenletix.android.R;
import com.fenletix.android.api.request.PostProductDetailsRequest;
import com.fenletix.android.api.request.PostProductRequest;
import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.api.response.ProductDetailWithJsonResponse;
import com.fenletix.android.events.ProductPostedEvent;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.manager.CollectionManager;
import com.fenletix.android.manager.ProductSaveManager;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.ProductCategory;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.product.ProductDetailWithJson;
import com.fenletix.android.model.scraper.ScrapedImage;
import com.fenletix.android.model.scraper.ScrapedProduct;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.view.CategorySelectionRadio;
import com.fenletix.android.ui.view.CommentBox;
import com.fenletix.android.ui.view.image.LoadableImageView;
import com.fenletix.android.util.ProductProperties;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.util.ViewUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

public class FragmentPostProduct extends BaseFragment {

    /**
     * Filled in by the injection in setupContent, so it is null until that has run.
     */
    @Inject
    ProductSaveManager postManager;

    private ImageLoader imageLoader;
    private Collection collection;
    private LoadableImageView imageView;
    private CategorySelectionRadio categorySelection;
    private TextView collectionView;
    private View imageContainer;
    private CommentBox commentBox;
    private Button postButton;
    private ScrapedProduct scrapedProduct;
    private ProductDetail productDetail;
    private ScrapedImage scrapedImage;

    /**
     * Set in onAttach from the hosting activity; used when a post finishes and when the collection
     * label is tapped.
     */
    private PostCallbacks callbacks;

    /**
     * The hosting activity implements this: onPostSaved fires from finishPosting,
     * onCollectionSelected from a tap on the collection label.
     */
    interface PostCallbacks {
        void onPostSaved();
        void onCollectionSelected();
    }

    /**
     * Posts the dismissal onto the button's message queue, the same queue showPostingIndicator
     * uses, so a hide always runs after an earlier queued show instead of before it.
     */
    private void hideProgressLater() {
        postButton.post(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        });
    }

    private void hideProgress() {
        dismissProgress();
    }

    private void onPostClick(View v) {
        submitPost();
    }

    /**
     * Expects scrapedImage to have been set by showScrapedProduct before the queued call runs.
     */
    private void loadProductImage() {
        imageLoader.load(scrapedImage.getSrc(), imageView, null);

    }

    private void setCollectionName(String collectionName) {
        collectionView.setText(collectionName);
    }

    private void showPostingMessage() {
        progressDialogWithMessage(getResources().getString(R.string.posting));
    }

    // Collection selection
    private void setupCollectionPicker() {
        // Fills the label from the manager's current collection only when nothing was picked or
        // restored, so a reload of collections does not overwrite the user's choice.
        if (collection == null) {
            Collection selectedCollection = getCollectionManager().getCurrentCollection();
            setCollection(selectedCollection);
        }

        collectionView.setOnClickListener(collectionClickListener);
    }

    private void onCollectionError() {
    }


    /**
     * Records the click and then hands collection picking to the host activity; the result comes
     * back through setCollection.
     */
    private final View.OnClickListener collectionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            getPageTracker().trackClick("Collection");
            callbacks.onCollectionSelected();
        }
    };

    /**
     * With no collection chosen nothing happens: no indicator and no error. A scraped product wins
     * over a product detail when both are set, and with neither an error is shown.
     */
    private void submitPost() {
        // The comment is read at tap time and carried through every later request.
        final String comment = commentBox.getText().toString();
        Collection targetCollection = collection;
        final String source = getAppStateManager().getSaveSource();

        if (targetCollection != null) {
            ViewUtils.hideKeyboard(commentBox);
            showPostingIndicator();
            if (scrapedProduct != null) {
                postScrapedProduct(scrapedProduct, scrapedImage, comment, targetCollection, categorySelection.getSelectedCategory(), source);
            } else if (productDetail != null) {
                saveProduct(productDetail, targetCollection, comment, source);
            } else {
                showPostError();
            }
        }
    }

    /**
     * The listener keeps the comment, category, product and collection because the follow-up step
     * in postProductDetail needs them once the server returns the new product detail.
     */
    private void postScrapedProduct(final ScrapedProduct product, ScrapedImage productImage, final String comment, final Collection targetCollection,
                                    final ProductCategory category, final String source) {
        PostProductListener listener = new PostProductListener(this, comment, category, product, targetCollection, source);
        PostProductRequest request = new PostProductRequest(getApiProvider(), product, productImage, targetCollection, comment);
        ListenerAdapter spiceListener = new ListenerAdapter(getBaseActivity(), listener);
        getSpiceClient().execute(request, spiceListener);
    }

    // Details are only posted for the current user's own product when a category was chosen
    private void postProductDetail(final ScrapedProduct product, final ProductDetail productDetail, final Collection targetCollection, final String comment,
                                   final ProductCategory category, String source) {
        // When the product belongs to someone else or no category was picked, the returned detail
        // is saved directly and no details request is sent.
        if (getMainUserManager().isCurrentUser(productDetail.getUser()) && category != null) {
            PostDetailsListener listener = new PostDetailsListener(this, productDetail, targetCollection, comment);
            PostProductDetailsRequest request = new PostProductDetailsRequest(getApiProvider(), productDetail, product.getPrice(), category);
            ListenerAdapter spiceListener = new ListenerAdapter<BaseResponse>(getBaseActivity(), listener);
            getSpiceClient().execute(request, spiceListener);
        } else {
            saveProduct(productDetail, targetCollection, comment, source);
        }
    }

    /**
     * Hides the progress through the queue before showing the failure message.
     */
    private void showPostError() {
        hideProgressLater();
        String error = getResources().getString(R.string.error_post_product_failed);
        showErrorMessage(error);
    }

    private void finishPosting() {
        hideProgressLater();
        callbacks.onPostSaved();
    }

    /**
     * Hands the save to the injected manager with the caller's source, while the analytics event
     * always records "Post a Product" as its save_source. This path is used for restored details
     * and for scraped posts that skip the details request.
     */
    private void saveProduct(ProductDetail productDetail, Collection targetCollection, String comment, String source) {
        postManager.saveProduct(getBaseActivity(), productDetail, null, null, targetCollection, comment, source);
        Properties properties = ProductProperties.baseEventProperties("Saved a Product");
        properties.put("save_source", "Post a Product");
        Analytics.with(getContext()).track("Saved a Product", properties);

        // Reports completion immediately after handing off the save; it does not wait for any
        // result from the manager.
        finishPosting();
    }

    /**
     * Queued on the button so its order against hideProgressLater follows the order of the calls.
     */
    private void showPostingIndicator() {
        postButton.post(new Runnable() {
            @Override
            public void run() {
                showPostingMessage();
            }
        });
    }

    /**
     * Handles the first request of a scraped post. On success it continues with postProductDetail,
     * and on failure or an unsuccessful response it shows the post error.
     */
    private static class PostProductListener extends ViewPresenter<ProductDetailWithJsonResponse, FragmentPostProduct> {
        private final String comment;
        private final String source;
        private final ScrapedProduct product;
        private final Collection targetCollection;
        private final ProductCategory category;

        private PostProductListener(FragmentPostProduct view, String comment, ProductCategory category,
                                    ScrapedProduct product, Collection targetCollection,
                                    String source) {
            super(view);
            this.comment = comment;
            // The refresh runs when the listener is built, which happens just before the request
            // is executed, not when the response arrives.
            getAppStateManager().refresh();
            this.source = source;
            this.product = product;
            this.targetCollection = targetCollection;
            this.category = category;
        }

        @Override
        public void onFailure(SpiceException error) {
            FragmentPostProduct view = getView();
            if (isViewAlive(view)) view.showPostError();
        }

        @Override
        public void onSuccess(ProductDetailWithJsonResponse response) {
            FragmentPostProduct view = getView();
            // If the fragment has gone, the details step and the save are both skipped.
            if (!isViewAlive(view)) return;

            // A null response counts as a failure, the same as an unsuccessful one.
            if (response != null && response.isSuccessful()) {
                ProductDetailWithJson productDetail = response.getProductDetail();
                view.postProductDetail(product, productDetail, targetCollection, comment, category, source);
            } else {
                view.showPostError();
            }
        }
    }

    /**
     * Handles the details request. On success it broadcasts the post and finishes posting.
     */
    private static class PostDetailsListener extends ViewPresenter<BaseResponse, FragmentPostProduct> {

        private final ProductDetail productDetail;
        private final Collection targetCollection;
        private final String comment;

        private PostDetailsListener(FragmentPostProduct view, ProductDetail productDetail, Collection targetCollection, String comment) {
            super(view);
            this.productDetail = productDetail;
            this.targetCollection = targetCollection;
            this.comment = comment;
        }

        @Override
        public void onFailure(SpiceException error) {
            FragmentPostProduct view = getView();
            if (isViewAlive(view)) view.showPostError();
        }

        @Override
        public void onSuccess(BaseResponse response) {
            // The event goes out before the view check, so subscribers hear of a successful post
            // even when this fragment is no longer alive.
            if (response != null && response.isSuccessful()) {
                getEventBus().post(new ProductPostedEvent(
                    productDetail, targetCollection, comment));
            }

            FragmentPostProduct view = getView();
            if (!isViewAlive(view)) return;

            if (response != null && response.isSuccessful()) {
                view.finishPosting();
            } else {
                view.showPostError();
            }
        }
    }

    /**
     * Holds the fragment weakly and also checks isActive, so a late collections result neither
     * keeps a destroyed fragment alive nor touches one that is inactive.
     */
    private static class CollectionsListener implements CollectionManager.CollectionsCallback {
        private final Reference<FragmentPostProduct> fragmentRef;

        private CollectionsListener(FragmentPostProduct fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void onError(String message) {
            FragmentPostProduct fragment = fragmentRef.get();
            if (fragment != null && fragment.isActive()) {
                fragment.onCollectionError();
            }
        }

        @Override
        public void onLoaded(List<Collection> collectionList) {
            FragmentPostProduct fragment = fragmentRef.get();
            if (fragment != null && fragment.isActive()) {
                // The loaded list is not used; a load only triggers the picker setup, which reads
                // the manager's current collection.
                fragment.setupCollectionPicker();
            }
        }
    }

    /**
     * Started from onCreateView for each new view.
     */
    private void observeCollections() {
        getCollectionManager().loadCollections(getSpiceClient(), new CollectionsListener(this));
    }

    @Override
    public String getScreenName() {
        return StringUtils.simpleNameOfObject(this);
    }

    @Override
    public boolean isTrackingEnabled() {
        return false;
    }

    public String getPostTitle() {
        return getResources().getString(R.string.title_post_product);
    }

    @Override
    protected void setupContent() {
        // Injection happens here, so postManager must not be used before setupContent runs.
        getFenletixApp().getAppComponent().inject(this);
    }

    /**
     * Requires onCreateView to have run, because postButton is null before that.
     */
    public void setButtonText(int buttonRes) {
        postButton.setText(buttonRes);
    }

    /**
     * Hides the category picker and the image because they apply only to scraped posts.
     * scrapedProduct is not cleared, so if one was already set, submitPost still posts it.
     */
    public void restoreProductDetail(ProductDetail productDetail) {
        this.productDetail = productDetail;
        categorySelection.setVisibility(View.GONE);
        imageContainer.setVisibility(View.GONE);
    }

    public void showScrapedProduct(final ScrapedProduct product, ScrapedImage productImage) {
        this.scrapedProduct = product;
        this.scrapedImage = productImage;
        // Clears any previous image at once so that an old product's picture is not shown while
        // the new one loads.
        imageLoader.clear(imageView);
        categorySelection.setVisibility(View.VISIBLE);
        imageContainer.setVisibility(View.VISIBLE);

        imageView.post(new Runnable() {
            public void run() {
                loadProductImage();
            }
        });
    }

    /**
     * Stores the collection synchronously, so submitPost sees it at once; only the label text is
     * updated later through the view's queue.
     */
    public void setCollection(Collection collection) {
        this.collection = collection;

        // A null or invalid collection shows an empty label, but it is still stored, so submitPost
        // treats an invalid non-null collection as chosen.
        String collectionName = (collection != null && collection.isValid()) ? collection.getName() : "";
        collectionView.post(new Runnable() {
            @Override
            public void run() {
                setCollectionName(collectionName);
            }
        });
    }


    /**
     * Fails fast at attach time with a message naming the interface, rather than failing later at
     * the first callback.
     */
    @Override public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            callbacks = (PostCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + StringUtils.simpleNameOf(PostCallbacks.class));
        }
    }

    @SuppressLint("WrongViewCast")
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_product, container, false);

        imageView = (LoadableImageView) view.findViewById(R.id.image);
        categorySelection = (CategorySelectionRadio) view.findViewById(R.id.category);
        commentBox = (CommentBox) view.findViewById(R.id.comment_edit_box);
        postButton = (Button) view.findViewById(R.id.btn_post);
        collectionView = (TextView) view.findViewById(R.id.collection_name);
        imageContainer = view.findViewById(R.id.image_container);

        // Uses the activity's loader, so image loads and clears go through the activity's shared
        // instance.
        imageLoader = getBaseActivity().getImageLoader();
        commentBox.bindToActivity(getBaseActivity(), null,
                null, "post", getMainUserManager(),
                false, getAppStateManager().getCurrentScreen(),
                true);

        // The restored collection below is assigned during this same method, so when the
        // collections load later the picker finds it set and keeps it.
        observeCollections();

        // Posting is started only by this button.
        postButton.setOnClickListener((v) -> onPostClick(v));

        // Restores the product detail first and the scraped product second, so when both were
        // saved the category picker and image end up visible.
        if (savedInstanceState != null) {
            productDetail = (ProductDetail) savedInstanceState.get("post_product_key");
            scrapedProduct = (ScrapedProduct) savedInstanceState.get("post_scraped_product_key");
            scrapedImage = (ScrapedImage) savedInstanceState.get("post_image_key");
            collection = (Collection) savedInstanceState.get("post_collection_key");
            if (productDetail != null) {
                restoreProductDetail(productDetail);
            }

            if (scrapedProduct != null) {
                showScrapedProduct(scrapedProduct, scrapedImage);
            }

            // Set again only to refresh the label text, because the field was already assigned
            // above.
            if (collection != null) {
                setCollection(collection);
            }
        }

        return view;
    }

    /**
     * The keys must match the ones read in onCreateView; a null field is stored as null and is
     * read back as null.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("post_product_key", productDetail);
        outState.putParcelable("post_scraped_product_key", scrapedProduct);
        outState.putParcelable("post_image_key", scrapedImage);
        outState.putParcelable("post_collection_key", collection);
    }

}
