/*
 * Shows one product's page as a list whose header is a ProductDetailView and whose rows are
 * related products paged by an EndlessAdapter. Arguments supply the product, an optional detail
 * and a force-buy flag. onCreateView builds the list and calls loadProductDetail, which takes the
 * detail from the arguments, the ProductDetailManager or a network request. refreshViews then
 * starts the save, variant and extras requests. Static callbacks return each result to a setter,
 * which stores it and redraws the header through updateHeader; the save answer in turn starts the
 * comment summary and the first related page. A buy tap may wait up to three seconds for variants
 * before opening the order screen or the store's web page, and saved-instance state keeps loaded
 * data so a restored fragment skips requests already answered.
 */
package com.fenletix.android.ui.activity.product;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.fenletix.android.R;
import com.fenletix.android.adapter.EndlessAdapter;
import com.fenletix.android.api.request.OriginalSaveForProductRequest;
import com.fenletix.android.api.request.PagedRequest;
import com.fenletix.android.api.request.ProductBuyClickRequest;
import com.fenletix.android.api.request.ProductExtrasRequest;
import com.fenletix.android.api.request.ProductRequest;
import com.fenletix.android.api.request.RelatedProductsRequest;
import com.fenletix.android.api.request.SaveRequest;
import com.fenletix.android.api.request.comment.CommentsSummaryForProductRequest;
import com.fenletix.android.api.request.comment.CommentsSummaryForSaveRequest;
import com.fenletix.android.api.request.order.ProductVariantsRequest;
import com.fenletix.android.api.response.BasePagedResponse;
import com.fenletix.android.api.response.ProductExtrasResponse;
import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.api.response.SaveResponse;
import com.fenletix.android.api.response.order.ProductVariantResponse;
import com.fenletix.android.events.CommentCreateSuccessEvent;
import com.fenletix.android.events.ProductSaveFailEvent;
import com.fenletix.android.events.ProductSavedEvent;
import com.fenletix.android.exception.ProductDetailNullException;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.logging.ErrorReporter;
import com.fenletix.android.manager.ProductDetailManager;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.Save;
import com.fenletix.android.model.Store;
import com.fenletix.android.model.User;
import com.fenletix.android.model.order.StorePolicy;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.product.ProductExtras;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.activity.ProductWebViewActivity;
import com.fenletix.android.ui.activity.SaveProductActivity;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.activity.order.ProductOrderActivity;
import com.fenletix.android.ui.adapter.ProductCardAdapter;
import com.fenletix.android.ui.adapter.base.ActivityPageListener;
import com.fenletix.android.ui.view.product.ProductInfoBinder;
import com.fenletix.android.ui.widget.list.FixedListView;
import com.fenletix.android.util.ProductProperties;
import com.fenletix.android.util.StringUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.springframework.web.client.ResourceAccessException;

public class ProductFragment extends BaseFragment {

    /**
     * Product info block, added as the list's first header row; updateHeader pushes every piece of
     * loaded state into it.
     */
    private ProductDetailView headerView;
    private FixedListView listView;
    private View rootView;

    /**
     * Related-product list. It is created paused in onCreateView and gets its first refresh only
     * in setSaveResponse, so related products load after the save answer.
     */
    private EndlessAdapter<RelatedProductsRequest, ProductsResponse> relatedAdapter;
    private ProductFragmentListener listener;

    @Inject ProductDetailManager productManager;

    private ImageLoader imageLoader;
    private EventSubscriber eventSubscriber;

    /**
     * Loaded save. It stays null until setSaveResponse receives a successful response; saveLoaded
     * turns true after any save answer, even a failed one.
     */
    private Save save;
    private boolean saveLoaded;
    /**
     * Taken from the argument product in onCreate and never from saved state; it picks the save
     * request and goes into the related-products request.
     */
    private String saveId;
    /**
     * Null until the arguments, the manager cache or ProductDetailCallback supply it. The share
     * listener is attached only once this is non-null, and buy taps are ignored while it is null.
     */
    private ProductDetail productDetail;
    private Product product;

    private ProductExtras productExtras;
    private StorePolicy storePolicy;
    private ProductVariantResponse variantResponse;
    /**
     * Decides whether a variant must be picked, whether the product has selectable variants, and
     * whether the loaded variants allow an order.
     */
    private final ProductVariantChecker buyChecker = new ProductVariantChecker();
    /**
     * Also serves as the monitor that setVariantResponse notifies and BuyWaitTask waits on, so it
     * must stay the same object for the fragment's lifetime.
     */
    private final AtomicBoolean variantLoaded = new AtomicBoolean(false);

    /**
     * Each of these flags is switched from false to true by compareAndSet before its request is
     * sent, so repeated refreshViews calls send no second request while one is pending. The
     * matching setter sets it back to false on any answer, so a later refresh can retry.
     */
    private final AtomicBoolean saveRequested = new AtomicBoolean(false);
    private final AtomicBoolean variantRequested = new AtomicBoolean(false);
    private final AtomicBoolean extrasRequested = new AtomicBoolean(false);
    private boolean showBuyForce;
    private View shareButton;
    private Dialog dialog;
    /**
     * Total from the comment summary, plus local increments from comment and save events; it is
     * kept across recreation in saved state.
     */
    private int commentCount;

    /**
     * Installed only by refreshViews once productDetail is set, so the detail read here is
     * non-null. The result of request code 250 is not handled by onActivityResult, which checks
     * only 12018.
     */
    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, productDetail.getName() + " \n" + productDetail.getObjectUrl());
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent openInChooser = Intent.createChooser(shareIntent, "Share with");
            startActivityForResult(openInChooser, 250);
            getPageTracker().trackAction("Share");
        }
    };

    /**
     * Uses the save's comment summary when a save is loaded and ProductInfoBinder says it is not
     * the product's own save; otherwise the product's summary, through the CDN when settings say
     * so. The answer reaches setCommentCount through CommentsSummaryCallback.
     */
    private void loadComments(Save save) {
        PagedRequest commentRequest;
        if (save != null && !ProductInfoBinder.isOwnSave(save, productDetail)) {
            commentRequest = new CommentsSummaryForSaveRequest(getApiProvider(), save.getId(), null);
        } else {
            boolean useCDN = getSettingsManager().getSettings().isUseCdnForComments();
            commentRequest = new CommentsSummaryForProductRequest(getApiProvider(), product.getId(), useCDN, null);
        }
        CommentsSummaryCallback callback = new CommentsSummaryCallback(this);
        ListenerAdapter<BasePagedResponse> listener = new ListenerAdapter<>(getBaseActivity(), callback, false);

        getSpiceClient().execute(commentRequest, listener);
    }

    /**
     * At most one extras request is in flight; refreshViews calls this only while productExtras is
     * still null.
     */
    private void loadProductExtras() {
        if (extrasRequested.compareAndSet(false, true)) {
            ProductExtrasRequest request = new ProductExtrasRequest(getApiProvider(), product.getId());
            ProductExtrasCallback callback = new ProductExtrasCallback(this);
            ListenerAdapter<ProductExtrasResponse> listenerAdapter = new ListenerAdapter<>(getBaseActivity(), callback, false);
            getSpiceClient().execute(request, listenerAdapter);
        }
    }

    /**
     * Method invoked for loading Save. Save is set to null if no data could be retrieved.
     */
    private void loadSave() {
        if (saveRequested.compareAndSet(false, true)) {
            // When StringUtils.isNotEmpty(saveId) holds, the save is fetched by its id. Otherwise the product's
            // original save is fetched if it has one. With neither, setSaveResponse(null) runs at
            // once, so comments and related products still load.
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(saveId) || product.hasOriginalSave()) {
                SaveCallback callback = new SaveCallback(this);
                ListenerAdapter<SaveResponse> listener = new ListenerAdapter<>(getBaseActivity(), callback, false);
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(saveId)) {
                    SaveRequest saveRequest = new SaveRequest(getApiProvider(), saveId);
                    getSpiceClient().execute(saveRequest, listener);
                } else if (product.hasOriginalSave()) {
                    OriginalSaveForProductRequest originalSaveRequest = new OriginalSaveForProductRequest(getApiProvider(), product.getId());
                    getSpiceClient().execute(originalSaveRequest, listener);
                }
            } else {
                setSaveResponse(null);
            }
        }
    }

    /**
     * The localized prompt text for the option picker is sent with the request; the answer, or
     * null on failure, goes to setVariantResponse.
     */
    private void loadVariants() {
        if (variantRequested.compareAndSet(false, true)) {
            String selectOptionText = getResources().getString(R.string.order_option_select);
            ProductVariantsRequest request = new ProductVariantsRequest(getApiProvider(), product.getId(), selectOptionText);
            ProductVariantCallback callback = new ProductVariantCallback(this);
            ListenerAdapter<ProductVariantResponse> listener = new ListenerAdapter<>(getBaseActivity(), callback, false);
            getSpiceClient().execute(request, listener);
        }
    }

    /**
     * Records a buy click on the server without waiting for an answer, since no listener is given.
     * The order flag is true on the order-screen route and false on the web-page route. A null
     * detail sends nothing.
     */
    private void sendBuyClick(ProductDetail detail, String referralKeyword, boolean order) {
        if (detail != null) {
            Store store = detail.getStore();
            ProductBuyClickRequest request = new ProductBuyClickRequest(getApiProvider(), detail.getId(), store, getAppStateManager().getSaveSource(), referralKeyword, order);
            getSpiceClient().execute(request, null);
        }
    }

    /**
     * Records the click first. When no variant must be chosen, an approved store opens its web
     * page at once, while a missing or unapproved store gets a warning dialog whose OK opens the
     * page anyway. When buyChecker says a variant must be chosen, only the click is recorded here.
     */
    private void handleBuyClick(String referralString) {
        sendBuyClick(productDetail, referralString, false);
        if (productDetail != null) {
            if (!buyChecker.needsVariantSelection(product, variantResponse)) {
                if (productDetail.getStore() != null && productDetail.getStore().isApproved()) {
                    openWebView(productDetail, referralString);

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.BaseDialogStyle);
                    builder.setTitle(getString(R.string.hidden_store_warning_title));
                    builder.setMessage(getString(R.string.hidden_store_warning_message));
                    builder.setCancelable(true);
                    builder.setPositiveButton(getString(android.R.string.ok), (dialog, which) -> onHiddenStoreConfirmed(referralString, dialog, which));
                    builder.setNegativeButton(getResources().getString(android.R.string.cancel), null);

                    Dialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(true);
                    showDialogSafely(dialog);
                }
            }
        }
    }

    /**
     * With available variants, records the click as an order and opens the order screen. The
     * header image is told not to release its bitmap on stop, so it is still shown when the user
     * comes back; otherwise falls back to the web-page route.
     */
    private void startOrder(String referralString) {
        if (buyChecker.isVariantAvailable(variantResponse)) {
            sendBuyClick(productDetail, referralString, true);
            headerView.getProductImageView().setReleaseBitmapOnStop(false);
            ProductOrderActivity.startForResult(this, productDetail, variantResponse);
        } else {
            handleBuyClick(referralString);
        }
    }

    /**
     * The progress indicator is shown before the lookup. When no detail came in the arguments, the
     * manager's cache is checked by product id and save id, and only a cache miss sends a request.
     * refreshViews runs right away in every case, so save, variant and extras requests do not wait
     * for the detail; ProductDetailCallback later calls setProductDetail, which refreshes again.
     */
    private void loadProductDetail() {
        headerView.showSaverProgress();

        if (productDetail == null) {
            productDetail = productManager.findProductDetail(product.getId(), product.getSaveId());
            if (productDetail == null) {
                ProductRequest request = new ProductRequest(productManager, getApiProvider(), product.getId(), product.getSaveId());
                ProductDetailCallback callback = new ProductDetailCallback(this);
                ListenerAdapter<ProductDetail> listener = new ListenerAdapter<>(getBaseActivity(), callback);
                getSpiceClient().execute(request, listener);
            }
        }

        refreshViews();
    }

    private void onHiddenStoreConfirmed(String referralString, DialogInterface dialog, int which) {
        openWebView(productDetail, referralString);
    }


    /**
     * Runs from onActivityResult through rootView.post, so the dialog is shown from the view's
     * message queue rather than during result delivery.
     */
    private void showOrderSuccess() {
        AlertDialog.Builder build = new AlertDialog.Builder(getActivity(), R.style.BaseDialogStyle);
        build.setTitle(null);
        build.setMessage(getString(R.string.order_success));
        build.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
        showDialogSafely(build.create());
    }

    /**
     * These argument keys must match the ones read in onCreate. The detail may be null, in which
     * case loadProductDetail finds or fetches it.
     */
    static Fragment newInstance(Context context, Product product, ProductDetail detail, boolean showBuyForce) {
        Bundle args = new Bundle();
        args.putBoolean("extraShowBuyForce", showBuyForce);
        args.putParcelable("arg_product", product);
        args.putParcelable("arg_product_detail", detail);

        return Fragment.instantiate(context, ProductFragment.class.getName(), args);
    }

    /**
     * Called by BuyWaitTask after its wait. If the variants still have not arrived after the 3000
     * ms timeout, the flag is still false and the tap takes the web-page route instead of the
     * order screen.
     */
    private void onBuyClick(String referralString) {
        if (variantLoaded.get()) {
            startOrder(referralString);
        } else {
            handleBuyClick(referralString);
        }
    }

    /**
     * A tap before the detail exists is only logged. When variants are still loading, BuyWaitTask
     * shows a progress dialog and waits for them in the background before calling onBuyClick.
     */
    private void onBuyRequested(String referralString) {
        if (productDetail == null) {
            CrashReporter.logException(new ProductDetailNullException("buy clicked on null detail"));
        } else {
            if (variantLoaded.get()) {
                startOrder(referralString);
            } else {
                getExecutorManager().executeTask(new BuyWaitTask(this, variantLoaded, referralString, false));
            }
        }
    }

    /**
     * Passes the fragment's current product to the host activity.
     */
    private void notifyProductSelected(String text) {
        if (listener != null) {
            listener.onProductSelected(product);
        }
    }

    private void updateRelatedState(boolean hasRelatedProducts) {
        headerView.setRelatedProductsVisible(hasRelatedProducts);
    }

    /**
     * A user is passed only when the save has an attributed user, and in that case it is the
     * save's own user that is passed.
     */
    private void openSaveActivity(boolean immediateBuy) {
        User user = save != null && save.getAttributedUser() != null ? save.getUser() : null;
        SaveProductActivity.startForResult(this, product, save, saveId, user, immediateBuy, "Product Page", 0);
    }

    private void notifyStorePolicy(StorePolicy policy) {
        if (listener != null) {
            listener.onStorePolicySelected(policy);
        }
    }

    /**
     * Runs on every refreshViews call that has a detail, so each such call sends another event.
     */
    private void trackProductViewed(Product product, ProductDetail detail) {
        Properties properties = ProductProperties.productProperties("Viewed Product Page", product, detail);
        properties.put("screen", "Product Page");
        properties.put("version", "1.1");

        Analytics
                .with(getContext())
                .track("Viewed Product Page", properties);
    }

    private void openWebView(ProductDetail detail, String referralString) {
        ProductWebViewActivity.startWithDetail(getActivity(), detail);
    }

    /**
     * Called after every answer, so the header shows partial data; parts not yet loaded are passed
     * as null, and saveLoaded tells the header whether the save answer has arrived.
     */
    private void updateHeader() {
        headerView.setProduct(product, productDetail, save, saveLoaded, variantResponse, productExtras, storePolicy, showBuyForce);
    }

    @Override
    public String getScreenName() {
        return "Product Details";
    }

    @Override
    protected void setupContent() {
        // Fills the @Inject field productManager from the application component; loadProductDetail
        // reads it.
        getFenletixApp().getApplicationComponent().inject(this);
    }

    /**
     * Only comments on a Product whose id equals this page's product id raise the count; comments
     * on other object types are ignored.
     */
    public void onCommentCreated(CommentCreateSuccessEvent event) {
        if (event == null || event.getComment() == null || event.getObject() == null || !(event.getObject() instanceof Product)) {
            return;
        }
        Product product = (Product) event.getObject();
        if (this.product != null && product.getId().equals(this.product.getId())) {
            commentCount++;
            headerView.setCommentsCount(commentCount);
        }
    }

    /**
     * Brings the save button back after a failed save.
     */
    public void onProductSaveFailed(ProductSaveFailEvent event) {
        headerView.showSaveButton();
    }

    /**
     * Acts only on a successful save of this same product, matched by id.
     */
    public void onProductSaved(ProductSavedEvent event) {
        SaveResponse saveResponse = event.getSave();
        Base eventBase = event.getProduct();

        if (saveResponse != null && saveResponse.isSuccessful() && product != null && eventBase != null && product.getId().equals(eventBase.getId())) {
            Save eventSave;
            if (saveResponse != null) {
                eventSave = saveResponse.getSave();
            } else {
                eventSave = null;
            }
            // The count goes up only when StringUtils.isNotEmpty(event.getComment()) holds and the returned save has
            // a first comment. The saved state is shown either way.
            if (eventSave != null && org.apache.commons.lang3.StringUtils.isNotEmpty(event.getComment())) {
                if (eventSave.getFirstComment() != null) {
                    commentCount++;
                    headerView.setCommentsCount(commentCount);
                }
            }
            headerView.showSavedState(eventSave);
        }
    }

    /**
     * A null response leaves the count as it was. For example, a response with total 7 replaces
     * the count with 7 whatever the local increments had made it.
     */
    public final void setCommentCount(BasePagedResponse comments) {
        if (comments != null) {
            commentCount = comments.getTotal();
            headerView.setCommentsCount(commentCount);
        }
    }

    /**
     * Storing the detail and refreshing also attaches the share listener and records the page
     * view.
     */
    public void setProductDetail(ProductDetail detail) {
        this.productDetail = detail;
        refreshViews();
    }

    /**
     * The flag is cleared even on failure, so a later refreshViews can ask again while
     * productExtras is still null. On success, the store policy comes from the extras' policies.
     */
    public final void setProductExtras(ProductExtrasResponse extras) {
        extrasRequested.set(false);

        if (extras != null && extras.isSuccessful() && extras.getProductDetail() != null) {
            this.productExtras = extras.getProductDetail();
            this.storePolicy = productExtras.getPolicies();

            updateHeader();
        }
    }

    @Override
    public void onEmptyActionClick() {
        listView.scrollToTop();
    }

    /**
     * Can run several times, from loadProductDetail and again from setProductDetail; the requested
     * flags and the null checks keep each request to one at a time.
     */
    public void refreshViews() {
        updateHeader();
        // load the save, if it's not set
        if (save == null) {
            loadSave();
        }

        // request what sku the user should buy
        if (!variantLoaded.get() && variantResponse == null && buyChecker.isVariantSelectable(product)) {
            loadVariants();
        } else {
            variantLoaded.set(true);
        }

        if (productExtras == null) {
            loadProductExtras();
        }

        if (productDetail != null) {
            // Without a detail the share button has no listener, so a tap before the detail loads
            // does nothing.
            shareButton.setOnClickListener(shareListener);
            trackProductViewed(product, productDetail);
        }
    }

    @Override
    public boolean onBackPressed() {
        // When child fragments are on the back stack, popBackStack() is called on the child manager and true
        // is returned. Otherwise the base class decides.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onTitleClick() {
        listView.scrollToTop();
    }

    /**
     * The flag is set and notifyAll is called while holding its monitor, which wakes a BuyWaitTask
     * blocked in wait. A null response from a failure still counts as loaded, so a waiting buy
     * proceeds at once.
     */
    public final void setVariantResponse(ProductVariantResponse variantResponse) {
        variantRequested.set(false);

        synchronized (variantLoaded) {
            variantLoaded.set(true);
            variantLoaded.notifyAll();
        }

        this.variantResponse = variantResponse;
        updateHeader();
    }

    /**
     * An answer without an attributed user gets the detail's user when the detail is known.
     * saveLoaded becomes true whatever the answer. Comments then load for the current save, which
     * may be null or a save kept from before, and the related list gets its first page if it is
     * still empty.
     */
    public final void setSaveResponse(SaveResponse saveResponse) {
        saveRequested.set(false);

        if (saveResponse != null && saveResponse.isSuccessful()) {
            save = saveResponse.getSave();
            if (save.getAttributedUser() == null && productDetail != null) {
                save.setAttributedUser(productDetail.getUser());
            }
        }
        saveLoaded = true;

        updateHeader();
        loadComments(save);
        if (!relatedAdapter.hasItems()) {
            relatedAdapter.refresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 12018 with RESULT_OK is acted on; every other result is left to the
        // base class.
        if (requestCode == 12018) {
            if (resultCode == Activity.RESULT_OK) {
                rootView.post(this::showOrderSuccess);
            }
        }
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        if (!(activity instanceof ProductFragmentListener)) {
            throw new IllegalArgumentException("The activity that " + StringUtils.getClassName(this)
                    + " should implement " + StringUtils.simpleNameOf(ProductFragmentListener.class));
        } else {
            this.listener = (ProductFragmentListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read first; on recreation, the saved state then overrides product, detail,
        // save and the loaded results, while showBuyForce and saveId still come from the
        // arguments.
        showBuyForce = getArguments().getBoolean("extraShowBuyForce", false);
        product = getArguments().getParcelable("arg_product");
        productDetail = getArguments().getParcelable("arg_product_detail");
        saveId = product.getSaveId();

        if (savedInstanceState != null) {
            saveLoaded = savedInstanceState.getBoolean("saveLoaded");
            save = savedInstanceState.getParcelable("save");
            product = savedInstanceState.getParcelable("product");
            productDetail = savedInstanceState.getParcelable("product_detail");
            commentCount = savedInstanceState.getInt("comment_count_key");
            variantResponse = savedInstanceState.getParcelable("variant_response_key");
            productExtras = savedInstanceState.getParcelable("product_extras_key");
            variantLoaded.set(savedInstanceState.getBoolean("variant_loaded_key", false));
            storePolicy = savedInstanceState.getParcelable("store_policy_key");
        }

        // The subscriber holds the fragment weakly, and it stays registered until onDestroy.
        eventSubscriber = new EventSubscriber(this);
        getEventBus().register(eventSubscriber);
        imageLoader = getImageLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_product, container, false);

        // Inflated without a parent because the list view owns it as a header.
        headerView = (ProductDetailView) inflater.inflate(R.layout.header_product, null, false);
        headerView.setListener(new ProductDetailActionListener());

        listView = (FixedListView) rootView.findViewById(R.id.listView);
        this.rootView = rootView.findViewById(R.id.product_activity_root);
        shareButton = rootView.findViewById(R.id.share);

        listView.addHeaderView(headerView, null, true);
        View view = inflater.inflate(R.layout.list_footer, null);
        // The footer row is not selectable.
        listView.addFooterView(view, null, false);

        ProductCardAdapter adapter = new ProductCardAdapter(
                getBaseActivity(),
                getMainUserManager().getCurrentUser(),
                StringUtils.getProductColumnCount(getActivity()),
                imageLoader,
                getAppStateManager(),
                "Related Products",
                false,
                false,
                "Product Page");
        // Built here with the save id, but it is not sent yet because the adapter is paused until
        // setSaveResponse refreshes it.
        RelatedProductsRequest request = new RelatedProductsRequest(getApiProvider(), product.getId(), saveId, null);
        RelatedProductsListener activityPageListener = new RelatedProductsListener(this);
        relatedAdapter = new EndlessAdapter<>(getActivity(), getConfigurationManager().getConfiguration(), getMainUserManager(), adapter, getSpiceClient(), request, imageLoader, activityPageListener);
        relatedAdapter.setLoadingLayoutId(R.layout.view_loading);
        relatedAdapter.pause();

        listView.setAdapter(relatedAdapter);
        listView.setRecyclerListener(adapter);

        // On recreation, the related pages, their visibility and the comment count are restored
        // without new requests.
        if (savedInstanceState != null) {
            Parcelable parcelable = savedInstanceState.getParcelable("ENDLESS_ADAPTER_STATE");
            relatedAdapter.restoreState(parcelable);
            updateRelatedState(relatedAdapter.hasItems());
            headerView.setCommentsCount(commentCount);
        }

        // Must come after the views above exist, since it touches headerView and, through
        // refreshViews, shareButton.
        loadProductDetail();

        return rootView;
    }

    @Override
    public void onDestroy() {
        getEventBus().unregister(eventSubscriber);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume, so the bitmap is kept whenever the fragment stops while another
        // screen is on top.
        headerView.getProductImageView().setReleaseBitmapOnStop(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("product", product);
        outState.putParcelable("product_detail", productDetail);
        outState.putParcelable("product_extras_key", productExtras);
        outState.putBoolean("saveLoaded", saveLoaded);
        outState.putParcelable("save", save);
        outState.putInt("comment_count_key", commentCount);
        outState.putParcelable("variant_response_key", variantResponse);
        outState.putBoolean("variant_loaded_key", variantLoaded.get());
        outState.putParcelable("store_policy_key", storePolicy);

        // Keeps the related pages loaded so far, which onCreateView restores.
        Parcelable parcelable = relatedAdapter.saveState();
        outState.putParcelable("ENDLESS_ADAPTER_STATE", parcelable);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Implemented by the host activity and checked in onAttach.
     */
    interface ProductFragmentListener {
        void onProductSelected(Product product);
        void onStorePolicySelected(StorePolicy policy);
    }

    /**
     * Each callback reaches the fragment through ViewPresenter and checks isViewAlive before
     * touching it, so answers arriving after the view is gone are dropped.
     */
    private static class CommentsSummaryCallback extends ViewPresenter<BasePagedResponse, ProductFragment> {

        private CommentsSummaryCallback(ProductFragment fragment) {
            super(fragment);
        }

        /**
         * A failed or null response becomes null, which setCommentCount ignores, so the shown
         * count stays.
         */
        @Override
        public void onSuccess(BasePagedResponse response) {
            ProductFragment fragment = getView();
            if (isViewAlive(fragment)) {
                if (response == null || !response.isSuccessful()) {
                    response = null; // substituting what is retrieved with null (no connection, etc)
                }
                fragment.setCommentCount(response);
            }
        }

        @Override
        public void onFailure(SpiceException spiceException) {
            ProductFragment fragment = getView();
            if (isViewAlive(fragment)) {
                fragment.setCommentCount(null);
            }
        }
    }

    /**
     * Success and failure both end in setSaveResponse, so comments and related products load even
     * when the save cannot be fetched.
     */
    private static class SaveCallback extends ViewPresenter<SaveResponse, ProductFragment> {

        private SaveCallback(ProductFragment fragment) {
            super(fragment);
        }

        @Override
        public void onSuccess(SaveResponse response) {
            ProductFragment fragment = getView();
            if (isViewAlive(fragment)) {
                fragment.setSaveResponse(response);
            }
        }

        @Override
        public void onFailure(SpiceException spiceException) {
            ProductFragment fragment = getView();
            if (isViewAlive(fragment)) {
                fragment.setSaveResponse(null);
            }
        }
    }

    /**
     * Holds the fragment weakly and waits on the same AtomicBoolean that setVariantResponse
     * notifies. The flag is checked inside the lock, so a notify that comes before the wait is not
     * missed: the flag is already true and no wait happens. wait(3000) returns on notify or after
     * three seconds, and onPostExecute then calls onBuyClick, which checks the flag again.
     */
    private static class BuyWaitTask extends AsyncTask<Object, Void, Void> {
        private final Reference<ProductFragment> fragmentRef;
        private final AtomicBoolean loadedFlag;
        private final String buyTarget;

        @Override
        protected Void doInBackground(Object... params) {
            synchronized (loadedFlag) {
                if (!loadedFlag.get()) {
                    try {
                        loadedFlag.wait(3000L);
                    } catch (Throwable t) {
                        ErrorReporter.report(t);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            final ProductFragment productFragment = fragmentRef.get();
            // The fragment may be gone or inactive after the wait; the tap is then dropped.
            if (productFragment != null && productFragment.isActive()) {
                productFragment.dismissProgress();
                productFragment.onBuyClick(buyTarget);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            final ProductFragment productFragment = fragmentRef.get();
            if (productFragment != null) {
                productFragment.progressDialogFor(R.string.loading);
            }
        }

        private BuyWaitTask(ProductFragment fragment, AtomicBoolean flag, String target, boolean demo) {
            fragmentRef = new WeakReference<>(fragment);
            loadedFlag = flag;
            buyTarget = target;
        }
    }

    /**
     * Routes header taps to the fragment's own handlers.
     */
    class ProductDetailActionListener implements ProductDetailView.ProductDetailListener {

        @Override
        public void onSaveTapped(boolean immediateBuy) {
            openSaveActivity(immediateBuy);
        }

        @Override
        public void onBuyTapped(String referralString) {
            onBuyRequested(referralString);
        }

        @Override
        public void onSizeChartTapped(StorePolicy policy) {
            notifyStorePolicy(policy);
        }

        @Override
        public void onTagTapped(String tag) {
            notifyProductSelected(tag);
        }
    }

    public static class EventSubscriber {
        final WeakReference<ProductFragment> fragmentRef;

        EventSubscriber(ProductFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Subscribe
        public void onEvent(ProductSavedEvent event) {
            Fragment fragment = fragmentRef.get();
            if (fragment != null) {
                ((ProductFragment) fragment).onProductSaved(event);
            }
        }

        @Subscribe
        public void onEvent(ProductSaveFailEvent event) {
            Fragment fragment = fragmentRef.get();
            if (fragment != null) {
                ((ProductFragment) fragment).onProductSaveFailed(event);
            }
        }

        @Subscribe
        public void onEvent(CommentCreateSuccessEvent event) {
            Fragment fragment = fragmentRef.get();
            if (fragment != null) {
                ((ProductFragment) fragment).onCommentCreated(event);
            }
        }
    }

    /**
     * Failure passes null, which setProductExtras treats as "clear the flag, keep the old extras".
     */
    private static class ProductExtrasCallback extends ViewPresenter<ProductExtrasResponse, ProductFragment> {

        private ProductExtrasCallback(ProductFragment fragment) {
            super(fragment);
        }

        @Override
        public void onSuccess(ProductExtrasResponse response) {
            ProductFragment fragment = getView();
            if (isViewAlive(fragment)) {
                fragment.setProductExtras(response);
            }
        }

        @Override
        public void onFailure(SpiceException spiceException) {
            ProductFragment fragment = getView();
            if (isViewAlive(fragment)) {
                fragment.setProductExtras(null);
            }
        }
    }

    /**
     * Failure passes null, which still marks variants as loaded, so a waiting buy tap goes on
     * without variants.
     */
    private static class ProductVariantCallback extends ViewPresenter<ProductVariantResponse, ProductFragment> {

        private ProductVariantCallback(ProductFragment fragment) {
            super(fragment);
        }

        @Override
        public void onSuccess(ProductVariantResponse response) {
            ProductFragment fragment = getView();
            if (isViewAlive(fragment)) {
                fragment.setVariantResponse(response);
            }
        }

        @Override
        public void onFailure(SpiceException spiceException) {
            ProductFragment fragment = getView();
            if (isViewAlive(fragment)) {
                fragment.setVariantResponse(null);
            }
        }
    }

    private static class ProductDetailCallback extends ViewPresenter<ProductDetail, ProductFragment> {

        private ProductDetailCallback(ProductFragment fragment) {
            super(fragment);
        }

        @Override
        public void onSuccess(ProductDetail detail) {
            ProductFragment fragment = getView();
            if (isViewAlive(fragment)) {
                // A null detail, or any failure other than no network, an access error or a
                // cancelled request, shows the generic error. Those three failures leave the page
                // as it is.
                if (detail == null) {
                    fragment.showGenericError();
                } else {
                    fragment.setProductDetail(detail);
                }
            }
        }

        /**
         * Only failures other than the three listed in the comment above show the generic error.
         */
        @Override
        public void onFailure(SpiceException ex) {
            ProductFragment fragment = getView();
            if (isViewAlive(fragment)) {
                if (ex instanceof NoNetworkException ||
                        ex.getCause() instanceof ResourceAccessException ||
                        ex instanceof RequestCancelledException) {
                    //this is okay
                } else {
                    fragment.showGenericError();
                }
            }
        }
    }

    /**
     * The related section is shown only when the adapter holds items after a page arrives. An
     * empty page or an error hides it.
     */
    static class RelatedProductsListener extends ActivityPageListener<ProductsResponse, ProductFragment> {

        public RelatedProductsListener(ProductFragment fragment) {
            super(fragment);
        }

        @Override
        public void onError(SpiceException ex, boolean refreshed) {
            ProductFragment fragment = getActivity();
            if (isActivityAlive(fragment)) {
                fragment.updateRelatedState(false);
            }
        }

        @Override
        public void onSuccess(ProductsResponse result, boolean refreshed) {
            ProductFragment fragment = getActivity();
            if (isActivityAlive(fragment)) {
                if (fragment.relatedAdapter.hasItems()) {
                    fragment.updateRelatedState(true);
                } else {
                    fragment.updateRelatedState(false);
                }
            }
        }
    }
}
