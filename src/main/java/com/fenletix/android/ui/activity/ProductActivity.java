/*
 * Shows one product. A header holds the product image, name, price, store link, saver attribution
 * and save and buy buttons, with a comment summary and a paged list of related products below it.
 * onCreate takes the product from the launching intent and passes it to loadProduct, which uses it
 * directly, reads the cache or requests it. Once the product is in place, onProductLoaded fetches
 * the save, and the save listener sets saveLoaded and calls onSaveLoaded, which fills the header
 * and starts the comment and related-product loads. The fields product, save, saveId and
 * saveLoaded select the attribution text through getSaveType, and event-bus onEvent methods update
 * the save button and comments after saves made elsewhere.
 */
package com.fenletix.android.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.fenletix.android.R;
import com.fenletix.android.Utils;
import com.fenletix.android.FenletixApp;
import com.fenletix.android.api.ProductsApi;
import com.fenletix.android.api.FenletixRequestListener;
import com.fenletix.android.api.request.comment.CommentsForProductRequest;
import com.fenletix.android.api.request.comment.CommentsForSaveRequest;
import com.fenletix.android.api.request.OriginalSaveForProductRequest;
import com.fenletix.android.api.request.PagedRequest;
import com.fenletix.android.api.request.ProductRequest;
import com.fenletix.android.api.request.RelatedProductsRequest;
import com.fenletix.android.api.request.SaveRequest;
import com.fenletix.android.api.request.ViglinkProductClickRequest;
import com.fenletix.android.api.response.comment.CommentsResponse;
import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.api.response.SaveResponse;
import com.fenletix.android.config.Constants;
import com.fenletix.android.events.CommentCreateSuccessEvent;
import com.fenletix.android.events.ProductSaveFailEvent;
import com.fenletix.android.events.ProductSavedEvent;
import com.fenletix.android.image.ImageLoaderProxy;
import com.fenletix.android.manager.ProductManager;
import com.fenletix.android.model.Comment;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.Save;
import com.fenletix.android.model.Store;
import com.fenletix.android.model.User;
import com.fenletix.android.tracker.EventTracker;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.activity.followable.FollowableListType;
import com.fenletix.android.ui.adapter.ProductListAdapter;
import com.fenletix.android.ui.adapter.ProductListEndlessAdapter;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;
import com.fenletix.android.ui.listener.CollectionTextClickListener;
import com.fenletix.android.ui.listener.ProductTextClickListener;
import com.fenletix.android.ui.listener.SaveProductClickListener;
import com.fenletix.android.ui.listener.StoreTextClickListener;
import com.fenletix.android.ui.listener.UserTextClickListener;
import com.fenletix.android.ui.view.CommentSummaryView;
import com.fenletix.android.ui.view.image.RecyclingImageView;
import com.fenletix.android.ui.widget.ClickableTextSpan;
import com.fenletix.android.ui.widget.PullToRefreshBaseListener;
import com.fenletix.android.ui.widget.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.ocpsoft.pretty.time.PrettyTime;
import org.springframework.web.client.ResourceAccessException;

public class ProductActivity extends BaseActivity {

    /**
     * Intent extra that holds the ProductDetail parcel. It must be present, because onCreate calls
     * getSaveId on it right away; getIntentForProduct is the shown way to set it.
     */
    public static final String EXTRA_PRODUCT = "extraProduct";
    /**
     * Keys for the state bundle: onSaveInstanceState writes the product, save, loaded flag and
     * current comments under them, and onCreate reads them back.
     */
    private static final String PRODUCT_KEY = "product";
    private static final String SAVE_KEY = "save";
    private static final String SAVE_LOADED_KEY = "saveLoaded";
    private static final String COMMENTS_KEY = "comment";
    /**
     * Request code for the share chooser, so onActivityResult can tell a completed share from
     * other results.
     */
    private static final int SHARE_REQUEST = 250;

    /**
     * The product now shown. onProductLoaded replaces it with each fuller or refreshed copy, and
     * every header builder reads it.
     */
    private ProductDetail product;
    /**
     * Stays null until a successful save response arrives. While set, its user replaces the
     * product's user as the shown saver.
     */
    private Save save;
    private ImageLoaderProxy imageLoader;
    private PullToRefreshListView listView;
    private View headerView;
    private Button saveItButton;
    private Button buyItButton;
    private RecyclingImageView userImageView;
    private RecyclingImageView productImageView;
    private View topHeaderView;
    private View buttonViewGroup;
    private TextView productNameView;
    private TextView productPriceView;
    private View topLineView;
    private TextView createAtView;
    private TextView productUrlView;
    /**
     * Cache for getProductNameWithPrice, built on first use. It is not rebuilt when the product
     * changes.
     */
    private SpannableString productNameWithPrice;
    private View headerTopProgress;
    private TextView productPostText;
    private PrettyTime prettyTime;
    private ProductsApi productsApi;
    /**
     * Set to true after the save request either succeeds or fails. Until then getSaveType returns
     * SaveNotLoaded, which hides the attribution text, avatar and created-at line.
     */
    private boolean saveLoaded;
    /**
     * Assigned only in onCreate, from the intent's product. When it is blank, fetchSave asks for
     * the product's original save and getSaveType treats a loaded save as the original save page.
     */
    private String saveId;
    /**
     * Attached to the product image in updateProductInfo with the current product and saver.
     */
    private SaveProductClickListener saveProductLongClickListener = new SaveProductClickListener(this);
    private View commentSummaryHeaderView;
    private View commentSummaryCard;
    private CommentSummaryView commentSummaryView;
    private View relatedHeaderView;
    private TextView savesCountView;
    private ProductListEndlessAdapter<RelatedProductsRequest, ProductsResponse> productListEndlessAdapter;
    /**
     * Opens the comment screen with false, meaning the comment box is not opened for typing.
     */
    private View.OnClickListener openCommentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onShowCommentClicked(false);
        }
    };

    /**
     * Set by the generated injector. Used for product cache lookups, product requests and the
     * related-products request.
     */
    @Inject
    ProductManager productManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prettyTime = new PrettyTime();

        // saveId is taken from the intent copy. A product restored from the bundle replaces the
        // field, but the local variable still holds the intent copy, and that copy is what the
        // related-products request and the final loadProduct call receive.
        ProductDetail product = getIntent().getParcelableExtra(EXTRA_PRODUCT);
        this.product = product;
        this.saveId = product.getSaveId();
        this.productsApi = getServiceProvider().getProductApi();

        // On re-creation, the restored flag, save and product win over the intent values, so a
        // save already loaded is not fetched again by onProductLoaded.
        if (savedInstanceState != null) {
            this.saveLoaded = savedInstanceState.getBoolean(SAVE_LOADED_KEY);
            this.save = savedInstanceState.getParcelable(SAVE_KEY);
            this.product = savedInstanceState.getParcelable(PRODUCT_KEY);
        }

        setContentView(R.layout.activity_product);
        imageLoader = ((FenletixApp) getApplication()).getImageLoader();

        // Both headers are inflated without a parent because the list view adds them as header
        // rows below.
        headerView = getLayoutInflater().inflate(R.layout.product_header_view, null, false);
        commentSummaryHeaderView = getLayoutInflater().inflate(R.layout.product_comment_summary, null, false);

        listView = (PullToRefreshListView) findViewById(R.id.listView);

        saveItButton = (Button) headerView.findViewById(R.id.product_save_it);
        buyItButton = (Button) headerView.findViewById(R.id.product_buy_it);
        userImageView = (RecyclingImageView) headerView.findViewById(R.id.user_image);
        productImageView = (RecyclingImageView) headerView.findViewById(R.id.product_image);

        topHeaderView = headerView.findViewById(R.id.header_top);
        buttonViewGroup = headerView.findViewById(R.id.button_group);
        productNameView = (TextView) headerView.findViewById(R.id.product_name);
        productPriceView = (TextView) headerView.findViewById(R.id.product_price);
        topLineView = headerView.findViewById(R.id.top_line);
        createAtView = (TextView) headerView.findViewById(R.id.product_created_at);
        productUrlView = (TextView) headerView.findViewById(R.id.store_link);
        headerTopProgress = headerView.findViewById(R.id.saver_progress);
        productPostText = (TextView) headerView.findViewById(R.id.product_post_text);
        savesCountView = (TextView) headerView.findViewById(R.id.product_saves_count);

        // Kept invisible until updateProductInfo picks its visibility from the save type.
        createAtView.setVisibility(View.INVISIBLE);

        commentSummaryView = (CommentSummaryView) commentSummaryHeaderView.findViewById(R.id.comment_summary);
        commentSummaryCard = commentSummaryHeaderView.findViewById(R.id.comment_summary_container);
        relatedHeaderView = commentSummaryHeaderView.findViewById(R.id.related_products_top);

        ProductListAdapter productListAdapter = new ProductListAdapter.Builder(this)
                .resourceId(R.layout.product_grid_row_padded).imageLoader(imageLoader)
                .productCountPerRow(Utils.getProductColumnCount(this)).appStateManager(getAppStateManager())
                .onClickLastView("Related Products").build();

        // The related products are keyed by product id and the save id. The last argument is
        // passed as null.
        RelatedProductsRequest productsRequest = new RelatedProductsRequest(productManager, product.getId(), this.saveId, null);
        RelatedProductsAdapterCallback relatedProductsAdapterCallback = new RelatedProductsAdapterCallback(this);

        productListEndlessAdapter = new ProductListEndlessAdapter<>(this,
                getMainUserManager(),
                productListAdapter, getSpiceManager(), productsRequest, imageLoader,
                relatedProductsAdapterCallback
        );

        // Appending is stopped here. onSaveLoaded calls refresh on this adapter when it still
        // holds no real data, so related products load only after the save step.
        productListEndlessAdapter.stopAppending();

        // Headers are added in this order, so the product header sits above the comment summary.
        // Both are passed as not selectable.
        listView.addHeaderView(headerView, null, false);
        listView.addHeaderView(commentSummaryHeaderView, null, false);

        listView.setOnRefreshListener(new PullToRefreshListener(getEventTracker(), getPageName()));
        listView.setAdapter(productListEndlessAdapter);
        listView.pauseOnFling();

        commentSummaryView.init(getImageLoader(), getServiceProvider().getNetworkTimeUtil(), this.openCommentClickListener);

        // After re-creation the related list comes from the saved adapter state, and the related
        // header is shown if that state holds data. A null comment list leaves the summary card
        // unchanged.
        if (savedInstanceState != null) {
            productListEndlessAdapter.onRestoreInstanceState(savedInstanceState.getParcelable("ENDLESS_ADAPTER_STATE"));

            onRelatedProductsLoaded(productListEndlessAdapter.hasActualData());

            List<Comment> comments = savedInstanceState.getParcelableArrayList(COMMENTS_KEY);
            onCommentsLoaded(comments);
        }

        // Runs on every create, including re-creation, so the header is filled again from the
        // product.
        loadProduct(product);
    }

    /**
     * A partially loaded product is first looked up in the manager's cache. If it is missing, the
     * info views are hidden and a product request is sent whose listener does not touch the
     * pull-to-refresh state. A full product goes straight to onProductLoaded.
     */
    private void loadProduct(ProductDetail product) {

        headerTopProgress.setVisibility(View.VISIBLE);

        if (product.isPartiallyLoaded()) {
            ProductDetail cachedProduct = productManager.getProduct(product.getId(), true, true, false);
            if (cachedProduct != null) {
                onProductLoaded(cachedProduct);
            } else {
                switchProductInfoViewVisibility(View.INVISIBLE);
                ProductRequest request = new ProductRequest(productManager, product.getId(), false);
                getSpiceManager().execute(request,
                        new FenletixRequestListener<>(this, new ProductRequestListener(this, false)));
            }
        } else {
            onProductLoaded(product);
        }

    }

    /**
     * Sent on pull-to-refresh. The true flag on the request and the true refreshList flag on the
     * listener make a successful result reload the save and the related list, then end the refresh
     * animation.
     */
    private void refresh() {
        ProductRequest request = new ProductRequest(productManager, product.getId(), true);
        getSpiceManager().execute(
                request, new FenletixRequestListener<>(this, new ProductRequestListener(this, true))
        );
    }

    private void refreshSave() {
        fetchSave();
    }

    /**
     * A non-blank saveId fetches that exact save. Otherwise the product's original save is
     * requested. Both routes report to the same listener, so the rest of the flow does not depend
     * on which request ran.
     */
    private void fetchSave() {
        if(StringUtils.isNotBlank(this.saveId)) {

            SaveRequest saveRequest = new SaveRequest(productsApi, this.saveId);
            getSpiceManager().execute(saveRequest, saveForProductRequestListener);

        } else {
            OriginalSaveForProductRequest originalSaveForProductRequest = new OriginalSaveForProductRequest(productsApi, product.getId());
            getSpiceManager().execute(originalSaveForProductRequest, saveForProductRequestListener);
        }
    }

    /**
     * Shows or hides the five product info views together. loadProduct hides them while a request
     * is pending and onProductLoaded shows them again.
     */
    private void switchProductInfoViewVisibility(int value) {
        View[] views = new View[]{buttonViewGroup, productNameView, topLineView, createAtView, productUrlView};
        synchronized (this) {
            for (int i = 0, size = views.length; i < size; i++) {
                views[i].setVisibility(value);
            }
        }
    }

    /**
     * A save is fetched only when none is held yet. If a save was restored, the progress indicator
     * is hidden here instead of by onSaveLoaded. On refresh the save is already set, so
     * ProductRequestListener calls refreshSave itself. The share button listener is attached again
     * on each call.
     */
    public void onProductLoaded(ProductDetail result) {
        product = result;
        refreshProductImage(product);
        switchProductInfoViewVisibility(View.VISIBLE);
        if(save == null) {
            fetchSave();
        } else {
            headerTopProgress.setVisibility(View.GONE);
        }
        updateProductInfo();
        findViewById(R.id.share).setOnClickListener(mShareOnClickListener);
    }


    /**
     * Called from the save listener after success or failure, so a failed save still fills the
     * header, loads comments and starts the related list.
     */
    public void onSaveLoaded() {
        headerTopProgress.setVisibility(View.GONE);
        updateProductInfo();

        fetchComments(this.save);

        if (!productListEndlessAdapter.hasActualData()) {
            productListEndlessAdapter.refresh();
        }
    }

    /**
     * A save id is passed only when a save exists and its poster differs from the product's user;
     * otherwise the comment screen gets null and the product itself.
     */
    private void onShowCommentClicked(boolean openForComment) {
        String saveId = null;
        if(this.save != null && !isPosterSameAsAttributionUser(this.save, this.product)) {
            saveId = save.getId();
        }
        CommentActivity.showComments(ProductActivity.this, product, saveId, openForComment, null);
    }

    /**
     * A null list, which comes from a failed request or an empty restore, leaves the card as it
     * is. The add-comment control opens the comment screen ready for typing.
     */
    public void onCommentsLoaded(List<Comment> comments) {

        if (comments != null) {
            commentSummaryCard.setVisibility(View.VISIBLE);
            commentSummaryView.setComments(comments);
            commentSummaryView.getAddComment().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShowCommentClicked(true);
                }
            });
        }

    }

    /**
     * Uses the same choice as onShowCommentClicked: comments on a save posted by someone other
     * than the product's user come from the save endpoint. All other cases use the product
     * endpoint, which can be served from a CDN when the settings say so.
     */
    private void fetchComments(Save save) {
        PagedRequest<CommentsResponse> request;
        if (save != null && !isPosterSameAsAttributionUser(save, this.product)) {
            request = new CommentsForSaveRequest(productsApi, save.getId(), null);
        } else {
            request = new CommentsForProductRequest(productsApi, product.getId(),
                    null,
                    getSettingsManager().getSettings().isUseCdnForComments());
        }
        getSpiceManager().execute(request, commentsRequestListener);
    }

    /**
     * Only shows the related header. A false result does not hide a header that is already
     * visible.
     */
    private void onRelatedProductsLoaded(boolean success) {
        if (success) {
            relatedHeaderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false when either object or either user is null, so a missing user counts as a
     * different poster.
     */
    private static boolean isPosterSameAsAttributionUser(Save save, ProductDetail product) {
        return save != null && product != null && save.getUser() != null
                && product.getUser() != null && product.getUser().getId().equals(save.getUser().getId());
    }

    /**
     * The comments are read back from the summary view, so comments appended after save events are
     * kept. The endless adapter stores its own state under its own key.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(PRODUCT_KEY, this.product);
        outState.putBoolean(SAVE_LOADED_KEY, this.saveLoaded);
        outState.putParcelable(SAVE_KEY, this.save);

        outState.putParcelableArrayList(COMMENTS_KEY, commentSummaryView.getCurrentComments());

        outState.putParcelable("ENDLESS_ADAPTER_STATE", productListEndlessAdapter.onSaveInstanceState());
    }

    /**
     * The attribution views use vis, which is invisible until the save has loaded. When a price
     * view exists, name and price go to separate views; otherwise the combined name-and-price text
     * is used.
     */
    private void updateProductInfo() {
        int vis = View.VISIBLE;
        if(!saveLoaded) {
            vis = View.INVISIBLE;
        }

        User saver = getSaver(this.product);

        if (saver != null) {
            productPostText.setMovementMethod(LinkMovementMethod.getInstance());
            productPostText.setVisibility(vis);
            productPostText.setText(getPostText(product));
        }

        if(productPriceView != null) {
            productPriceView.setText(getProductPrice(product));
            productNameView.setText(product.getName());
        } else {
            productNameView.setText(getProductNameWithPrice());
        }
        productImageView.setOnClickListener(mBuyItOnClickListener);

        setSavesText(this.product);

        // The saves count opens the list of savers only when the count is above zero. Otherwise
        // its listener is cleared so an earlier one does not stay active.
        if(this.product.getSavesCount() > 0) {
            savesCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentHandlerActivity.showFollowableList(ProductActivity.this, FollowableListType.SAVERS, product);
                }
            });
        } else {
            savesCountView.setOnClickListener(null);
        }

        saveItButton.setOnClickListener(mSaveItOnClickListener);
        buyItButton.setOnClickListener(mBuyItOnClickListener);
        saveProductLongClickListener.attachToView(productImageView, this.product, saver);

        // The sold label is set before the store check. For a store that is missing or not
        // approved, the see-it text set below replaces it.
        if (this.product.isUnavailable()) {
            this.buyItButton.setBackgroundResource(R.color.btn_light_grey);
            this.buyItButton.setText(getResources().getString(R.string.product_sold));
        }

        createAtView.setMovementMethod(LinkMovementMethod.getInstance());
        createAtView.setVisibility(getVisibilityForCreatedAtView());
        createAtView.setText(getTextForCreatedAtView(product));

        Store store = product.getStore();
        // The store link opens the store only for an approved store. The listener checks the store
        // again when clicked because product can be replaced by a later load.
        if (store != null && store.isApproved()) {
            final Context activity = this;
            productUrlView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (product.getStore() != null) {
                        StoreActivity.showStore(activity, product.getStore());
                    }
                }
            });
        } else {
            buyItButton.setText(getResources().getString(R.string.product_see_it));
            buyItButton.setBackgroundResource(R.color.btn_light_grey);
        }

        // The clickable span covers the last displayName-length characters, so the resource is
        // expected to end with the name. For example, text of length 9 and a name of length 4 give
        // a span from 5 to 9.
        if (store != null && StringUtils.isNotBlank(store.getDisplayName())) {
            String storeLinkText = getString(R.string.product_from, store.getDisplayName());
            if (store.isApproved()) {
                Spannable storeSpan = new SpannableString(storeLinkText);
                storeSpan.setSpan(new ClickableTextSpan(0, store.getDisplayName(),
                                new StoreTextClickListener(context(), store, null),
                                getDefaultLinkColor()
                        ),
                        storeLinkText.length() - store.getDisplayName().length(),
                        storeLinkText.length(), 0);
                productUrlView.setText(storeSpan);
            } else {
                productUrlView.setText(storeLinkText);
            }

        } else {
            productUrlView.setVisibility(View.GONE);
        }

        userImageView.setOnClickListener(mOpenUserOnClickListener);
        userImageView.setVisibility(vis);
        // Reset comes before the optional display, so with no saver the view stays in its reset
        // state and shows no earlier avatar.
        imageLoader.resetUserImage(userImageView);

        if(saver != null)
            imageLoader.displayImage(saver.getImages(), userImageView, ImageLoaderProxy.ImageSizeType.AVATAR);

    }

    /**
     * Shows the formatted count followed by the singular or plural label that Utils picks for that
     * count.
     */
    private void setSavesText(ProductDetail product) {
        String savesText = Utils.getStringWithPlural(this, product.getSavesCount(), R.string.product_saves,
                R.string.product_saves_plural);
        savesCountView.setText(formatNumber(product.getSavesCount()) + " " + savesText);
    }

    /**
     * Only SavePage and NoSavePage produce text. The other two types return an empty string, and
     * getVisibilityForCreatedAtView hides the view for them.
     */
    private CharSequence getTextForCreatedAtView(ProductDetail product) {
        CharSequence text = "";
        switch (getSaveType()) {
            case SavePage:
                text = getCreatedAtTextForSavePage(product);
                break;
            case NoSavePage:
                text = getCreatedAtTextForNoSave(product);
                break;
        }
        return text;
    }

    private CharSequence getCreatedAtTextForNoSave(ProductDetail product) {
        return getResources().getString(R.string.created_at_for_original_save, product.getUser().getUsername(),
                prettyTime.format(product.getCreatedAt()));
    }

    /**
     * The click span covers the trailing username, so the resource must end with it. A click opens
     * the same product through a copy without the save id.
     */
    private CharSequence getCreatedAtTextForSavePage(ProductDetail product) {
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.save_posted_by, product.getUser().getUsername()));
        spannableString.setSpan(new ClickableTextSpan(0, product.getUser().getUsername(),
                        new ProductTextClickListener(context(), product.copyWithoutSaveId(), null),
                        getDefaultLinkColor()
                ),
                spannableString.length() - product.getUser().getUsername().length(),
                spannableString.length(), 0);
        return spannableString;
    }

    private int getVisibilityForCreatedAtView() {
        int visibility = View.VISIBLE;
        // hidden until the save is loaded and on the original save page
        switch (getSaveType()) {
            case SaveNotLoaded:
            case OriginalSavePage:
                visibility = View.GONE;
                break;
        }
        return visibility;
    }

    /**
     * A price of zero or below gives the plain name, or null when the name is also null; that null
     * is not cached. Otherwise the price comes first and is styled bold and colored, for example a
     * price string of length 6 gets both spans over 0 to 6.
     */
    public SpannableString getProductNameWithPrice() {
        if (TextUtils.isEmpty(this.productNameWithPrice)) {
            if (this.product.getPriceCents() <= 0) {
                if (this.product.getName() != null) {
                    this.productNameWithPrice = new SpannableString(this.product.getName());
                } else {
                    return null;
                }
            } else {
                int color = getResources().getColor(R.color.product_price);
                ForegroundColorSpan fcsRed = new ForegroundColorSpan(color);
                StyleSpan bss = new StyleSpan(Typeface.BOLD);
                String price = getProductPrice(product);
                this.productNameWithPrice = new SpannableString(price + " " + this.product.getName());
                this.productNameWithPrice.setSpan(bss, 0, price.length(), 0);
                this.productNameWithPrice.setSpan(fcsRed, 0, price.length(), 0);
            }
        }

        return this.productNameWithPrice;

    }

    /**
     * An unknown currency gives an empty symbol. Cents are divided by 100 before PRICE_FORMAT is
     * applied, so 1999 cents is formatted from 19.99.
     */
    private static String getProductPrice(ProductDetail product) {
        String priceUnit = Constants.CURRENCY_SYMBOL.get(product.getCurrency());
        if (priceUnit == null) {
            priceUnit = "";
        }
        return priceUnit + Constants.PRICE_FORMAT.format(((double) product.getPriceCents()) / 100.0);
    }

    /**
     * SavePage checks whether the save's poster is also the product's user: if so it uses the
     * original-save wording, and if not the wording that also names the attributed user.
     * SaveNotLoaded gives empty text.
     */
    private CharSequence getPostText(ProductDetail product) {

        SpannableString text = new SpannableString("");
        switch (getSaveType()) {
            case SaveNotLoaded:
                break;
            case SavePage:
                if (isPosterSameAsAttributionUser(save, product)) {
                    text = getPostedTextForOriginalSave(product);
                } else {
                    text = getPostedTextForSave(product);
                }
                break;
            case NoSavePage:
                text = getPostedTextForNoSave(product);
                break;
            case OriginalSavePage:
                text = getPostedTextForOriginalSave(product);
                break;
        }
        return text;
    }

    /**
     * The date offset assumes the resource puts username, action text and time in that order with
     * single spaces between them. For a username of length 3 and action text of length 6, the time
     * starts at 3 + 6 + 2 = 11.
     */
    private SpannableString getPostedTextForNoSave(ProductDetail product) {
        User saver = getSaver(product);

        SpannableString text = new SpannableString("");

        if (saver != null) {
            String username = saver.getUsername();
            String deicticTime = prettyTime.format(product.getCreatedAt());
            String actionText = getResources().getString(R.string.product_posted_noparam);

            String finalText = getResources().getString(R.string.product_posted_no_save, username, actionText, deicticTime);
            SpannableString spanText = new SpannableString(finalText);
            // username
            spanText.setSpan(getUsernameClickHandler(product), 0, username.length(), 0);
            // date
            int dateStartingIndex = username.length() + actionText.length() + 2;
            spanText.setSpan(getUsernameClickHandler(product), 0, username.length(), 0);
            spanText.setSpan(getColorSpanForDeicticTime(),
                    dateStartingIndex, dateStartingIndex + deicticTime.length(), 0);
            text = spanText;
        }
        return text;
    }

    /**
     * Offsets follow the format string with its single spaces. For a username of length 3, action
     * text of length 11 and collection name of length 5, the collection spans 16 to 21 and the
     * date starts at 22. Without a collection on the save, empty text is returned.
     */
    private SpannableString getPostedTextForOriginalSave(ProductDetail product) {
        SpannableString text = new SpannableString("");
        if (save != null && save.getCollection() != null) {
            User saver = getSaver(product);
            if (saver != null) {
                String collectionName = getCollectionName();
                String username = saver.getUsername();
                String deicticTime = getSaveDate();
                String actionText = getResources().getString(R.string.product_posted_this);

                String finalText = String.format("%s %s %s %s", username, actionText, collectionName, deicticTime);
                SpannableString spanText = new SpannableString(finalText);
                // username
                spanText.setSpan(getUsernameClickHandler(product), 0, username.length(), 0);
                // collection
                int collectionStartingIndex = username.length() + actionText.length() + 2;
                int collectionStopIndex = collectionStartingIndex + collectionName.length();
                spanText.setSpan(getCollectionClickHandler(product), collectionStartingIndex, collectionStopIndex, 0);
                // date
                int dateStartingIndex = collectionStopIndex + 1;
                spanText.setSpan(getColorSpanForDeicticTime(),
                        dateStartingIndex, dateStartingIndex + deicticTime.length(), 0);
                text = spanText;
            }
        }
        return text;
    }

    /**
     * The tagged user's offset skips the collection, a space, the via text and a space. For
     * example, collection stop 21 and via text of length 3 give 21 + 1 + 3 + 1 = 26, and a tagged
     * name of length 4 puts the date at 31. The save needs an attributed user, which the save
     * listener fills in when it is missing.
     */
    private SpannableString getPostedTextForSave(ProductDetail product) {
        SpannableString text = new SpannableString("");
        if (save != null && save.getCollection() != null) {
            User saver = getSaver(product);

            if (saver != null) {
                String collectionName = getCollectionName();
                String username = saver.getUsername();
                String deicticTime = getSaveDate();
                String actionText = getResources().getString(R.string.product_saved_this);
                String saved = getResources().getString(R.string.product_saved_this_via);
                String tagged = save.getAttributedUser().getUsername();

                String finalText = String.format("%s %s %s %s %s %s", username, actionText, collectionName, saved, tagged, deicticTime);
                SpannableString spanText = new SpannableString(finalText);

                // username
                spanText.setSpan(getUsernameClickHandler(product), 0, username.length(), 0);
                // collection
                int collectionStartingIndex = username.length() + actionText.length() + 2;
                int collectionStopIndex = collectionStartingIndex + collectionName.length();
                spanText.setSpan(getCollectionClickHandler(product), collectionStartingIndex, collectionStopIndex, 0);
                // tagged user
                int taggedStartingIndex = collectionStopIndex + 1 + saved.length() + 1;
                spanText.setSpan(getAttributedUserClickHandler(),
                        taggedStartingIndex, taggedStartingIndex + tagged.length(), 0);
                // date
                int dateStartingIndex = taggedStartingIndex + tagged.length() + 1;
                spanText.setSpan(getColorSpanForDeicticTime(),
                        dateStartingIndex, dateStartingIndex + deicticTime.length(), 0);

                text = spanText;
            }
        }
        return text;
    }

    /**
     * Returns an empty string when there is no save or collection, so offset arithmetic in callers
     * still works.
     */
    private String getCollectionName() {
        String collectionName = "";
        if (save != null && save.getCollection() != null) {
            collectionName = save.getCollection().getName();
        }
        return collectionName;
    }

    /**
     * Empty when the save or its creation time is missing.
     */
    private String getSaveDate() {
        String deicticTime = "";
        if (save != null && save.getCreatedAt() != null) {
            deicticTime = prettyTime.format(save.getCreatedAt());
        }
        return deicticTime;
    }

    /**
     * Calls getSaver twice and expects a non-null saver, which every caller checks first.
     */
    private ClickableTextSpan getUsernameClickHandler(ProductDetail product) {
        return new ClickableTextSpan(0,
                getSaver(product).getUsername(),
                new UserTextClickListener(context(), getSaver(product), null), getDefaultLinkColor()
        );
    }

    private ForegroundColorSpan getColorSpanForDeicticTime() {
        return new ForegroundColorSpan(getResources().getColor(R.color.btn_light_grey));
    }

    /**
     * Needs save and its collection to be non-null; both callers check this before building the
     * span.
     */
    private ClickableTextSpan getCollectionClickHandler(ProductDetail product) {
        return new ClickableTextSpan(0,
                save.getCollection().getName(),
                new CollectionTextClickListener(context(), getSaver(product), save.getCollection(), null),
                getDefaultLinkColor()
        );
    }

    /**
     * Needs the save's attributed user. Its only caller, getPostedTextForSave, runs after the save
     * listener fills a missing attributed user from the product.
     */
    private ClickableTextSpan getAttributedUserClickHandler() {
        return new ClickableTextSpan(0,
                save.getAttributedUser().getUsername(),
                new UserTextClickListener(context(), save.getAttributedUser(), null),
                getDefaultLinkColor()
        );
    }


    private int getDefaultLinkColor() {
        return context().getResources().getColor(R.color.default_link_color);
    }


    /**
     * Gives the anonymous listeners and spans a Context without naming the outer class.
     */
    public Context context() {
        return this;
    }

    /**
     * Opens the saver's profile, using the save's user when a save is loaded. Does nothing if
     * there is no saver.
     */
    private View.OnClickListener mOpenUserOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getSaver(product) != null) {
                FragmentHandlerActivity.showProfile(context(), getSaver(product));
            }
        }
    };

    /**
     * Starts the save screen with this screen's save id. The extra user id is taken from the
     * loaded save only when that save has an attributed user; otherwise null is passed.
     */
    private View.OnClickListener mSaveItOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String attributedUserId = null;
            if(save != null && save.getAttributedUser() != null) {
                attributedUserId = save.getUser().getId();
            }
            SaveProductActivity.startActivity(ProductActivity.this, product, saveId, attributedUserId, false);
        }
    };

    /**
     * A missing or unapproved store first shows a cancelable warning. Only OK continues to the
     * external page; cancel and outside touches do nothing.
     */
    private View.OnClickListener mBuyItOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (product.getStore() == null || !product.getStore().isApproved()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context());
                builder.setTitle(getString(R.string.hidden_store_warning_title));
                builder.setMessage(getString(R.string.hidden_store_warning_message));
                builder.setCancelable(true);

                builder.setPositiveButton(getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                showExternalProductPage(product);
                            }
                        }
                );

                builder.setNegativeButton(getResources().getString(android.R.string.cancel), null);
                AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(true);
                showDialog(alertDialog);
            } else {
                showExternalProductPage(product);
            }
        }
    };

    /**
     * Before Honeycomb the page opens in the system browser, first through an affiliate click
     * request when the setting allows, otherwise directly. Later versions open the in-app web view
     * and record the intent to buy here.
     */
    private void showExternalProductPage(ProductDetail product) {
        if (Utils.isOlderThanHoneycomb()) {
            showProgressDialog(R.string.loading);
            if(getSettingsManager().getSettings().isUseViglink()) {
                ExternalWebviewAffiliateRequestListener listener =
                        new ExternalWebviewAffiliateRequestListener(this, product.getProductUrl(), product.getObjectUrl());

                getSpiceManager().execute(new ViglinkProductClickRequest(product), listener);
            } else {
                doShowExternalProductPage(product.getProductUrl(), product.getObjectUrl());
            }
        } else {
            ProductWebViewActivity.showWebView(context(), product);
            getEventTracker().trackIntentToBuy(getAppStateManager().getSaveSource());
        }
    }

    /**
     * An invalid URL does nothing, and no intent to buy is tracked. The referral headers are
     * copied into a Bundle because Browser.EXTRA_HEADERS takes a Bundle of strings.
     */
    public void doShowExternalProductPage(String url, String referralUrl) {
        if (URLUtil.isValidUrl(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
            Map<String, String> httpHeaders = Utils.getExternalUrlHttpHeaders(referralUrl);
            Bundle headers = new Bundle();
            for (String key : httpHeaders.keySet()) {
                headers.putString(key, httpHeaders.get(key));
            }
            intent.putExtra(Browser.EXTRA_HEADERS, headers);
            startActivity(intent);
            getEventTracker().trackIntentToBuy(getAppStateManager().getSaveSource());
        }
    }

    /**
     * Checked in this order: not loaded, then no save, then a blank saveId, which means the
     * original save page. For example, saveLoaded true, a save set and saveId "abc" give SavePage.
     */
    private SaveType getSaveType() {
        return !saveLoaded ?
                SaveType.SaveNotLoaded : save == null ?
                SaveType.NoSavePage :
                StringUtils.isBlank(this.saveId) ?
                SaveType.OriginalSavePage : SaveType.SavePage;
    }

    /**
     * A loaded save's user takes precedence over the product's user.
     */
    private User getSaver(ProductDetail product) {
        User saver = product.getUser();
        if(this.save != null) {
            saver = this.save.getUser();
        }
        return saver;
    }

    /**
     * Shares the name and object URL as plain text. The chooser is started for a result so
     * onActivityResult can track completed shares.
     */
    private View.OnClickListener mShareOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, product.getName() + " \n" + product.getObjectUrl());
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent chooser = Intent.createChooser(shareIntent, "Share with");
            startActivityForResult(chooser, SHARE_REQUEST);

            getTrackHelper().sendView("Share");
        }
    };

    /**
     * Failure still sets saveLoaded and calls onSaveLoaded, so the screen never waits on the save.
     * On success a missing attributed user is set to the product's user. An unsuccessful response
     * leaves save null, which gives NoSavePage.
     */
    private RequestListener<SaveResponse> saveForProductRequestListener = new FenletixRequestListener<>(this, new RequestListener<SaveResponse>() {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            saveLoaded = true;
            onSaveLoaded();
        }

        @Override
        public void onRequestSuccess(SaveResponse result) {
            if (result != null && result.isSuccessful()) {
                save = result.getSave();

                if(save.getAttributedUser() == null) {
                    save.setAttributedUser(product.getUser());
                }
            }
            saveLoaded = true;
            onSaveLoaded();
        }
    }, false);

    /**
     * Holds the activity weakly so a pending request does not keep a finished activity alive.
     * Results that arrive after it is collected are dropped.
     */
    private static class ProductRequestListener implements RequestListener<ProductDetail> {
        private WeakReference<ProductActivity> activityRef;
        private boolean refreshList;

        private ProductRequestListener(ProductActivity productActivity, boolean refreshList) {
            activityRef = new WeakReference<>(productActivity);
            this.refreshList = refreshList;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            ProductActivity activity = activityRef.get();
            if (activity != null) {
                // No-network, resource-access and cancelled failures are not shown as errors. The
                // pull-to-refresh state is still ended for refresh requests.
                if (!((spiceException instanceof NoNetworkException) ||
                        (spiceException.getCause() instanceof ResourceAccessException) ||
                        (spiceException instanceof RequestCancelledException))) {
                    activity.showError();
                }
                if(refreshList) {
                    activity.listView.onRefreshComplete();
                }
            }
        }

        @Override
        public void onRequestSuccess(ProductDetail product) {
            ProductActivity activity = activityRef.get();
            if (activity != null) {
                // A null product is shown as an error. For a refresh, save and related list reload
                // only after a product arrives, but the refresh indicator is ended in both cases.
                if(product == null) {
                    activity.showError();
                } else {
                    activity.onProductLoaded(product);
                    if(refreshList) {
                        activity.refreshSave();
                        activity.productListEndlessAdapter.refresh();
                    }
                }
                if(refreshList) {
                    activity.listView.onRefreshComplete();
                }

            }
        }
    }

    /**
     * The page kinds that getSaveType chooses from, which decide the attribution and created-at
     * text.
     */
    enum SaveType {
        SaveNotLoaded, NoSavePage, SavePage, OriginalSavePage
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a share that returns RESULT_OK is tracked.
        if (requestCode == SHARE_REQUEST && resultCode == RESULT_OK) {
            getEventTracker().trackShared("", "product", getAppStateManager().getLastView());
        }
    }

    @Override
    public String getPageName() {
        return "Product Details";
    }

    private void refreshProductImage(ProductDetail productToLoad) {
        imageLoader.displayImage(productToLoad, this.productImageView, ImageLoaderProxy.ImageSizeType.PRODUCT_FULL);
    }

    public static void startWithProduct(Context context, ProductDetail product) {
        context.startActivity(getIntentForProduct(context, product));
    }

    /**
     * Puts the product under EXTRA_PRODUCT, which onCreate requires.
     */
    public static Intent getIntentForProduct(Context context, ProductDetail product) {
        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra(EXTRA_PRODUCT, product);
        return intent;
    }


    public ProductManager getProductManager() {
        return productManager;
    }

    /**
     * Calls the base listener first, which gets the tracker and page name, then sends the forced
     * product refresh.
     */
    private class PullToRefreshListener extends PullToRefreshBaseListener<ListView> {
        public PullToRefreshListener(EventTracker mixpanel, String type) {
            super(mixpanel, type);
        }

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            super.onRefresh(refreshView);
            refresh();
        }
    }

    @Override
    public void onTitleClicked() {
        listView.scrollToTop();
    }

    @Override
    protected void onActionBarPanelClicked() {
        listView.scrollToTop();
    }

    /**
     * Reacts only to a successful save of this same product. The save button is then disabled and
     * marked as saved. The count is raised by one only when the save's tagged user differs from
     * its poster, and the save's first comment is added only when the event carried non-blank
     * comment text.
     */
    @SuppressWarnings("unused")
    public void onEvent(ProductSavedEvent event) {
        SaveResponse saveResponse = event.getSave();
        ProductDetail savedProduct = event.getProduct();

        if (saveResponse != null && saveResponse.isSuccessful() && product != null && savedProduct != null
                && this.product.getId().equals(savedProduct.getId())) {
            saveItButton.setText(R.string.product_save_saved);
            saveItButton.setBackgroundResource(R.color.btn_save_saved);
            saveItButton.setEnabled(false);
            Save save = null;

            if (saveResponse != null) {
                save = saveResponse.getSave();
            }

            if (save != null) {
                User poster = save.getUser();
                User taggedUser = save.getAttributedUser();

                if (taggedUser != null && !poster.getId().equals(taggedUser.getId())) {
                    savedProduct.setSavesCount(savedProduct.getSavesCount() + 1);
                    setSavesText(savedProduct);
                }

                if (StringUtils.isNotBlank(event.getComment()) && save.getFirstComment() != null) {
                    appendComment(save.getFirstComment());
                }
            }
        }

    }

    /**
     * Puts the save button back to its enabled, unsaved state so the user can try again.
     */
    @Override
    public void onEvent(ProductSaveFailEvent event) {
        saveItButton.setText(R.string.product_save_it);
        saveItButton.setBackgroundResource(R.drawable.btn_save_it);
        saveItButton.setEnabled(true);
    }

    /**
     * Adds the comment to the summary view and redraws it; this is the list that
     * onSaveInstanceState saves.
     */
    private void appendComment(Comment comment) {
        commentSummaryView.appendComment(comment);
        commentSummaryView.invalidate();
    }

    @SuppressWarnings("unused")
    public void onEvent(CommentCreateSuccessEvent event) {

        // Accepts only comments on a product whose id matches the current product; comments on
        // other objects are ignored.
        if (event != null && event.getComment() != null && event.getObject() != null &&
                event.getObject() instanceof ProductDetail && this.product != null &&
                event.getObject().getId().equals(this.product.getId())) {
            appendComment(event.getComment());
        }

    }

    /**
     * Sends the URL from the affiliate request to doShowExternalProductPage. The cast holds
     * because the constructor accepts only a ProductActivity.
     */
    private static class ExternalWebviewAffiliateRequestListener extends AffiliateRequestListener {
        public ExternalWebviewAffiliateRequestListener(ProductActivity activity, String productUrl, String referralUrl) {
            super(activity, productUrl, referralUrl);
        }

        @Override
        public void openUrl(BaseActivity activity, String url, String referralUrl) {
            ((ProductActivity) activity).doShowExternalProductPage(url, referralUrl);
        }
    }

    /**
     * Holds the activity weakly and ignores results once it is collected or finishing. The related
     * header is shown only when the adapter holds real data after loading.
     */
    static class RelatedProductsAdapterCallback implements PagedEndlessAdapter.PagedEndlessAdapterCallback<ProductsResponse> {

        private WeakReference<ProductActivity> activityRef;

        public RelatedProductsAdapterCallback(ProductActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void itemsReady(ProductsResponse response, boolean isAfterRefresh) {
            ProductActivity activity = activityRef.get();

            if (activity != null && !activity.isFinishing()) {
                if (activity.productListEndlessAdapter.hasActualData()) {
                    activity.onRelatedProductsLoaded(true);
                } else {
                    activity.onRelatedProductsLoaded(false);
                }
            }
        }

        @Override
        public void loadingFailed(SpiceException e, boolean isAfterRefresh) {
            ProductActivity activity = activityRef.get();

            if (activity != null && !activity.isFinishing()) {
                activity.onRelatedProductsLoaded(false);
            }
        }
    }

    /**
     * Failed and unsuccessful responses both pass null, which leaves the comment summary card
     * unchanged.
     */
    private RequestListener<CommentsResponse> commentsRequestListener = new FenletixRequestListener<>(this, new RequestListener<CommentsResponse>() {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            onCommentsLoaded(null);
        }

        @Override
        public void onRequestSuccess(CommentsResponse result) {
            if (result != null && result.isSuccessful()) {
                onCommentsLoaded(result.getComments());
            } else {
                onCommentsLoaded(null);
            }

        }
    }, false);
}
