/*
 * Renders a product page header as one inflated layout: the poster, product title and image, store
 * link, save and comment counts, review summary and a buy button whose label, colour and click
 * handling depend on variant and availability data. A host calls setProduct, which stores the data
 * in a ProductInfoBinder and runs bindProduct; every text, visibility and listener is then read
 * back from that binder. Save, buy, size-chart and tag taps are forwarded to a
 * ProductDetailListener, while store, savers, user and comment taps open activities directly.
 * Later calls such as showSavedState and setCommentsCount update single parts without a full
 * rebind.
 */
package com.fenletix.android.ui.activity.product;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenletix.android.R;
import com.fenletix.android.FenletixApp;
import com.fenletix.android.api.response.order.ProductVariantResponse;
import com.fenletix.android.follow.FollowListType;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.Save;
import com.fenletix.android.model.Store;
import com.fenletix.android.model.User;
import com.fenletix.android.model.order.StorePolicy;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.model.product.ProductBase;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.product.ProductExtras;
import com.fenletix.android.util.DeviceInfo;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.ui.activity.CommentActivity;
import com.fenletix.android.ui.activity.FollowableListActivity;
import com.fenletix.android.ui.activity.ProfileActivity;
import com.fenletix.android.ui.activity.StoreActivity;
import com.fenletix.android.ui.activity.review.ProductReviewSummaryView;
import com.fenletix.android.ui.view.image.LoadableImageView;
import com.fenletix.android.ui.view.product.OnlyXLeftView;
import com.fenletix.android.ui.view.product.ProductInfoBinder;

/**
 * Registers itself as a global layout listener in init so it can position the free-shipping
 * indicator once the drawable sizes are known.
 */
public class ProductDetailView extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    private LoadableImageView userImageView;
    private View headerTopView;
    private TextView postTextView;
    private TextView productNameView;
    private TextView postDateView;
    private LoadableImageView productImageView;
    private Button saveButton;
    private TextView savesCountView;
    private TextView storeNameView;
    private TextView commentsCountView;
    private TextView firstCommentView;
    private View saverProgressView;
    private View relatedProductsTopView;
    private ProductDescriptionLayout descriptionLayout;
    private ImageLoader imageLoader;
    private ProductInfoBinder presenter;
    private View multiImgIconView;
    private TextView multiImgCountView;
    /**
     * Set to true the first time the full product image is requested and never reset, so one view
     * instance loads that image at most once.
     */
    private boolean imageLoaded;
    private View buyButtonContainer;
    private TextView buyButtonText;
    private ProductDetailListener listener;
    private View seeItIconView;
    private View buyItIconView;
    /**
     * Only a true argument to setProduct is stored, so once set the flag keeps its true value
     * across later calls that pass false.
     */
    private boolean hasPendingVariant;
    private View freeShippingIndicator;
    private View freeShippingRightImage;
    private OnlyXLeftView onlyXLeftView;
    private ProductReviewSummaryView reviewSummaryView;
    private View sizeChartButton;
    /**
     * Kept from the last non-null policy passed to setProduct; handed to the listener when the
     * size chart button is tapped.
     */
    private StorePolicy storePolicy;


    /**
     * Callbacks for the actions the view does not handle itself; the host decides what a save,
     * buy, size chart or tag tap does.
     */
    interface ProductDetailListener {
        void onSaveTapped(boolean throughLongClick);

        void onBuyTapped(String buySource);

        void onSizeChartTapped(StorePolicy policy);

        void onTagTapped(String tag);
    }

    public ProductDetailView(Context context) {
        super(context);
        init(context);
    }

    public ProductDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProductDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors; the layout must be inflated into this view before any
     * findViewById call, or each lookup would return null.
     */
    private void init(Context context) {
        FenletixApp app = (FenletixApp) getContext().getApplicationContext();
        imageLoader = app.getImageLoader();
        LayoutInflater.from(context).inflate(R.layout.product_detail_view, this, true);

        presenter = new ProductInfoBinder(getContext());
        saveButton = (Button) findViewById(R.id.product_save_it);
        buyButtonContainer = findViewById(R.id.product_buy_it);
        buyButtonText = (TextView) findViewById(R.id.product_buy_button_text);
        seeItIconView = findViewById(R.id.product_see_it_icon);
        buyItIconView = findViewById(R.id.product_buy_it_icon);
        userImageView = (LoadableImageView) findViewById(R.id.user_image);
        productImageView = (LoadableImageView) findViewById(R.id.product_image);
        multiImgIconView = findViewById(R.id.multi_img_icon);
        multiImgCountView = (TextView) findViewById(R.id.multi_img_count);
        headerTopView = findViewById(R.id.header_top);
        productNameView = (TextView) findViewById(R.id.product_name);
        saverProgressView = findViewById(R.id.saver_progress);
        postTextView = (TextView) findViewById(R.id.product_post_text);
        postDateView = (TextView) findViewById(R.id.product_post_date);
        firstCommentView = (TextView) findViewById(R.id.save_first_comment);
        savesCountView = (TextView) findViewById(R.id.product_saves_count);
        storeNameView = (TextView) findViewById(R.id.store_name);
        storeInfoView = findViewById(R.id.store_info);
        storeImageView = (LoadableImageView) findViewById(R.id.store_image);
        commentsCountView = (TextView) findViewById(R.id.product_comments_count);
        relatedProductsTopView = findViewById(R.id.related_products_top);
        descriptionLayout = (ProductDescriptionLayout) findViewById(R.id.product_description_container);
        freeShippingIndicator = findViewById(R.id.free_shipping_indicator);
        freeShippingRightImage = findViewById(R.id.free_shipping_indicator_right_image);
        onlyXLeftView = (OnlyXLeftView) findViewById(R.id.only_x_left);
        reviewSummaryView = (ProductReviewSummaryView) findViewById(R.id.product_review_view);
        sizeChartButton = findViewById(R.id.btn_size_chart);
        // The listener may still be unset when tapped; onSizeChartClick checks for null and does
        // nothing in that case.
        sizeChartButton.setOnClickListener(this::onSizeChartClick);
        // onGlobalLayout removes this registration on its first call, so the translation work runs
        // once.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void onSizeChartClick(View v) {
        if (listener != null) {
            listener.onSizeChartTapped(storePolicy);
        }

    }
    /**
     * Reads the count that setCommentsCount stored as the view tag; if that was never called the
     * tag is null and comments open as empty, and a stored 0 also counts as empty.
     */
    private void onCommentsClick(View v) {
        final Integer tag = (Integer) v.getTag();
        final boolean commentsEmpty = tag == null || tag < 1;
        openComments(commentsEmpty);
    }

    private View storeInfoView;
    /**
     * Opens the store only when product detail data has been loaded; bindProduct attaches this
     * listener only for approved stores.
     */
    private final OnClickListener storeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final ProductDetail productDetail = presenter.getProductDetail();
            if (productDetail != null) {
                StoreActivity.start(getContext(), productDetail.getStore());
            }
        }
    };

    /**
     * Attached only when the saves count is above zero, so the savers list never opens for a
     * product with no saves.
     */
    private final OnClickListener savesCountClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            FollowableListActivity.startWithParcelable(getContext(), FollowListType.SAVERS, presenter.getProduct());
        }
    };

    private final OnClickListener commentsClickListener = this::onCommentsClick;

    private final OnClickListener tagClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag view is expected to carry its tag string as the view tag; the listener is
            // called without a null check.
            listener.onTagTapped((String) view.getTag());
        }
    };

    private final OnClickListener userClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final User user = presenter.getUser();
            if (user != null) {
                ProfileActivity.start(getContext(), user);
            }
        }
    };

    private final OnClickListener buyClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Each clickable buy view carries a source label under buy_source_tag, set in
                // bindProduct; a view without one reports an empty string rather than null.
                String buySource = com.fenletix.android.util.StringUtils.defaultString((String) v.getTag(R.id.buy_source_tag), "");
                listener.onBuyTapped(buySource);
            }
        }
    };

    private LoadableImageView storeImageView;

    private final OnClickListener saveClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onSaveTapped(false);
            }
        }
    };

    /**
     * Returns true only when a listener handled the save, so without a listener the long press is
     * not consumed.
     */
    private final OnLongClickListener saveLongClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                listener.onSaveTapped(true);
                return true;
            }

            return false;
        }
    };

    /**
     * The flag is set before the loader call, so even a later setProduct with a different product
     * does not reload the image.
     */
    private void loadProductImage(Product product) {
        if (imageLoaded) {
            return;
        }

        imageLoaded = true;
        imageLoader.displayImage(product.getFullImg(), productImageView);
    }

    /**
     * Passes the current save id only when the save belongs to someone other than the product
     * owner, as judged by ProductInfoBinder.isOwnSave; otherwise null is passed.
     */
    private void openComments(boolean commentsEmpty) {
        final ProductDetail productDetail = presenter.getProductDetail();
        final Save save = presenter.getSave();
        if (productDetail != null) {
            String newSaveId = null;
            if (save != null && !ProductInfoBinder.isOwnSave(save, productDetail)) {
                newSaveId = save.getId();
            }
            CommentActivity.startProductComments(getContext(), presenter.getProduct(), newSaveId, commentsEmpty, null);
        }
    }

    /**
     * Rebuilds every section from the binder's current state; setProduct calls it after each data
     * update, so each branch must set both the shown and hidden state of the views it touches.
     */
    private void bindProduct() {
        final ProductBase product = presenter.getProduct();
        final ProductDetail productDetail = presenter.getProductDetail();
        productNameView.setText(presenter.getTitle());
        if (productDetail != null) {
            setSavesCountText(productDetail);
            descriptionLayout.bind(presenter, productDetail);
        }

        final boolean saveLoaded = presenter.isSaveLoaded();
        // The poster's avatar and summary stay invisible, keeping their space, until the save has
        // loaded.
        final int userImageViewsVisibility = saveLoaded ? VISIBLE : INVISIBLE;
        final User user = presenter.getUser();
        // A loaded save with no user hides the header; while the save is still loading the header
        // stays visible with an invisible avatar.
        if (user == null && saveLoaded) {
            headerTopView.setVisibility(INVISIBLE);
        } else {
            headerTopView.setVisibility(VISIBLE);
            if (user != null) {
                postTextView.setVisibility(userImageViewsVisibility);
                postTextView.setText(presenter.getSummaryText());
                postDateView.setText(presenter.getCreatedAtText());
                final CharSequence firstCommentText = presenter.getFirstCommentText();
                if (com.fenletix.android.util.StringUtils.isNotBlank(firstCommentText)) {
                    firstCommentView.setText(firstCommentText);
                    firstCommentView.setVisibility(VISIBLE);
                } else {
                    firstCommentView.setVisibility(GONE);
                }
            }
            userImageView.setOnClickListener(userClickListener);
            userImageView.setVisibility(userImageViewsVisibility);
            // Cancels any pending avatar load before a new one, so a rebind without a user does
            // not start a fresh avatar request.
            imageLoader.cancelDisplay(userImageView);
            if (user != null) {
                imageLoader.displayImages(user.getImages(), userImageView, ImageSize.USER_THUMB);
            }
        }
        if (productDetail != null) {
            final CharSequence storeText = presenter.getStoreText();
            if (com.fenletix.android.util.StringUtils.isNotBlank(storeText)) {
                storeNameView.setText(storeText);
                storeInfoView.setVisibility(VISIBLE);

                // Store text being present does not decide clickability; only an approved store
                // gets the click listener, and an unapproved one has it cleared.
                imageLoader.displayImages(productDetail.getStore().getImages(), storeImageView, ImageSize.STORE_THUMB);

                if (productDetail.getStore().isApproved()) {
                    storeInfoView.setOnClickListener(storeClickListener);
                } else {
                    storeInfoView.setOnClickListener(null);
                }
            } else {
                storeInfoView.setVisibility(GONE);
            }
        } else {
            storeInfoView.setVisibility(GONE);
        }

        boolean soldOut = false;
        // The gray branch needs both no strict buy and known variant details; with no variant
        // details the green buy button shows even when canBuy(true) is false.
        if (!canBuy(true) && !presenter.hasNoVariantDetails()) {
            seeItIconView.setVisibility(VISIBLE);
            buyItIconView.setVisibility(GONE);
            buyButtonContainer.setBackgroundResource(R.color.buy_button_gray);
            freeShippingIndicator.setVisibility(GONE);
            onlyXLeftView.setVisibility(GONE);

            // A selectable variant that cannot be bought means sold out; only this case sets
            // soldOut, which later removes the buy button's click listener.
            if (presenter.canSelectVariant()) {
                // hide the "See it" icon next to the Sold text
                seeItIconView.setVisibility(GONE);
                buyButtonText.setText(R.string.product_sold);
                soldOut = true;
            } else {
                // Without selectable variants the label falls back to product availability, then
                // to whether the store is approved; with no product detail the label keeps its
                // previous text.
                if (product.isUnavailable()) {
                    buyButtonText.setText(R.string.product_sold);
                } else {
                    if (productDetail != null) {
                        final Store store = productDetail.getStore();
                        if (store != null && store.isApproved()) {
                            buyButtonText.setText(R.string.product_page_buy);
                        } else {
                            buyButtonText.setText(R.string.product_page_see);
                        }
                    }
                }
            }
        } else {
            // The green branch resets the icons and background, undoing any earlier gray state
            // from a previous bind, and always hides the stock counter.
            buyButtonText.setText(R.string.product_page_buy);
            buyButtonContainer.setBackgroundResource(R.color.brightgreen);
            buyItIconView.setVisibility(VISIBLE);
            seeItIconView.setVisibility(GONE);

            if (presenter.hasFreeShipping()) {
                freeShippingIndicator.setVisibility(VISIBLE);
            } else {
                freeShippingIndicator.setVisibility(GONE);
            }
            onlyXLeftView.setVisibility(GONE);
        }

        // The icon shows only for more than one variant image; for example 3 images shows the icon
        // with "3", while 1 or 0 hides it.
        int multiImgCount = getMultiImageCount();
        if (multiImgCount > 1) {
            multiImgIconView.setVisibility(VISIBLE);
            multiImgCountView.setText(Integer.toString(multiImgCount));
        } else {
            multiImgIconView.setVisibility(GONE);
        }

        productImageView.setOnClickListener(buyClickListener);

        // These labels reach onBuyTapped so the host can tell which view started the purchase.
        productImageView.setTag(R.id.buy_source_tag, "product image");
        buyButtonContainer.setTag(R.id.buy_source_tag, "buy button");

        commentsCountView.setOnClickListener(commentsClickListener);
        productImageView.setOnLongClickListener(saveLongClickListener);
        saveButton.setOnClickListener(saveClickListener);

        // Sold-out items keep the gray button but clear its click listener; the product image
        // still uses buyClickListener either way.
        if (soldOut) {
            buyButtonContainer.setOnClickListener(null);
        } else {
            buyButtonContainer.setOnClickListener(buyClickListener);
        }

        // This only ever makes the button visible; nothing in this bind hides it when the policy
        // has no sizing chart.
        if (storePolicy != null && storePolicy.hasSizingChartImage()) {
            sizeChartButton.setVisibility(View.VISIBLE);
        }

        // The same tag listener is set on the whole summary view, so the summary's own tag value
        // is what onTagTapped receives.
        reviewSummaryView.bindExtras(presenter.getProductExtras(), imageLoader);
        reviewSummaryView.setOnClickListener(tagClickListener);
    }

    private void setSavesCountText(ProductDetail productDetail) {

        final int savesCount = productDetail.getSavesCount();
        // The plural form follows the raw count while the number is formatted by
        // StringUtils.formatCount, so a count of 1 uses the singular label.
        final String productSavesLabel = getResources().getQuantityString(R.plurals.product_saves, savesCount);
        final String savesCountStr = StringUtils.formatCount(savesCount);
        savesCountView.setText(savesCountStr + " " + productSavesLabel);

        // Rebinding with zero saves clears the listener so an earlier one does not linger.
        if (productDetail.getSavesCount() > 0) {
            savesCountView.setOnClickListener(savesCountClickListener);
        } else {
            savesCountView.setOnClickListener(null);
        }
    }

    // In strict mode the product must also be available.
    public final boolean canBuy(boolean strict) {
        final boolean variantLoading;
        // A pending variant counts as loading only until the variant response arrives; after that,
        // buyability depends on hasVariants alone.
        if (hasPendingVariant && presenter.getVariantResponse() == null) {
            variantLoading = true;
        } else {
            variantLoading = false;
        }

        // For example, no variants, a pending variant and a null response gives true in non-strict
        // mode; strict mode then also needs isProductAvailable.
        boolean result = presenter.hasVariants() || variantLoading;
        if (strict) {
            result = result && presenter.isProductAvailable();
        }

        return result;
    }

    public final int getMultiImageCount() {
        boolean canBuyProduct = canBuy(false);
        final ProductVariantResponse variantResponse = presenter.getVariantResponse();
        // Uses non-strict buyability, so images from a loaded variant response count even when the
        // product is currently unavailable.
        if (canBuyProduct && variantResponse != null && variantResponse.getImages() != null) {
            return variantResponse.getImages().size();
        } else {
            return 0;
        }
    }

    public LoadableImageView getProductImageView() {
        return productImageView;
    }

    /**
     * Values of zero or below show the default comment prompt instead of a count.
     */
    public final void setCommentsCount(int commentsCount) {
        if (commentsCount > 0) {
            final String commentsLabel = getResources().getQuantityString(R.plurals.product_comments, commentsCount);
            final String commentsText = StringUtils.formatCount(commentsCount);
            commentsCountView.setText(commentsText + " " + commentsLabel);
        } else {
            commentsCountView.setText(R.string.product_comment_default);
        }

        // Stored so onCommentsClick can decide whether the comments screen opens empty.
        commentsCountView.setTag(commentsCount);
    }

    public final void showSaverProgress() {
        saverProgressView.setVisibility(VISIBLE);
    }

    public final void setProduct(Product product, ProductDetail productDetail, Save save, boolean saveIsMine,
            ProductVariantResponse variantResponse,
            ProductExtras productExtras,
            StorePolicy storePolicy,
            boolean hasPendingVariant) {
        // Flag and policy are stored before the binder update because bindProduct, called below,
        // reads both.
        if (hasPendingVariant) {
            this.hasPendingVariant = hasPendingVariant;
        }

        if (storePolicy != null) {
            this.storePolicy = storePolicy;
        }

        // The binder must hold the new data before any getter below is called; bindProduct reads
        // only from it.
        presenter.setProductData(product, productDetail, save, saveIsMine, variantResponse, productExtras);

        // The saver spinner is hidden once a save exists or the save is the viewer's own;
        // otherwise it stays as showSaverProgress left it.
        if (presenter.getSave() != null || saveIsMine) {
            saverProgressView.setVisibility(GONE);
        }

        bindProduct();

        // Posting defers the image load until after the current message, and loadProductImage
        // checks imageLoaded again in case another posted run already started it.
        if (!imageLoaded) {
            post(new Runnable() {
                @Override
                public void run() {
                    loadProductImage(product);
                }
            });
        }
    }

    public final void showSaveButton() {
        saveButton.setText(R.string.product_page_save_button);
        saveButton.setBackgroundResource(R.color.blue);
        saveButton.setEnabled(true);
    }

    /**
     * Disables the save button so a second save cannot be started from it.
     */
    public final void showSavedState(Save save) {
        saveButton.setText(R.string.product_save_saved);
        saveButton.setBackgroundResource(R.color.pink_1);
        saveButton.setEnabled(false);

        final ProductDetail productDetail = presenter.getProductDetail();
        if (save != null && productDetail != null) {
            final Base user = save.getUser();
            final Base attributedUser = save.getAttributedUser();
            // The local saves count goes up by one only when the save is attributed to a different
            // user than its saver; the change is written into the binder's ProductDetail and
            // redrawn.
            if (attributedUser != null && !user.getId().equals(attributedUser.getId())) {
                productDetail.setSavesCount(productDetail.getSavesCount() + 1);
                setSavesCountText(productDetail);
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first makes this a one-time adjustment after the first layout
        // pass.
        DeviceInfo.removeLayoutListener(this.getViewTreeObserver(), this);
        Drawable d = ((ImageView) freeShippingRightImage).getDrawable();

        float extraTranslation = getResources().getDimension(R.dimen.free_shipping_extra_translation);
        // Shifts the indicator right by the image's intrinsic width plus a dimension resource,
        // e.g. a 24 pixel drawable and 4 pixel extra gives a 28 pixel shift.
        freeShippingIndicator.setTranslationX(d.getIntrinsicWidth() + extraTranslation);

    }

    public final void setRelatedProductsVisible(boolean visible) {
        if (visible) {
            relatedProductsTopView.setVisibility(VISIBLE);
        } else {
            relatedProductsTopView.setVisibility(GONE);
        }
    }

    /**
     * Replaces any earlier listener; most tap handlers check it for null, so taps before this call
     * are ignored.
     */
    public final void setListener(ProductDetailListener listener) {
        this.listener = listener;
    }

}
