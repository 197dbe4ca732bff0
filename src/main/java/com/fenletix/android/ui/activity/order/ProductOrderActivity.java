/*
 * Runs the buy flow for one product. On first creation it adds a main order fragment plus hidden
 * address, credit card and email fragments, then requests an order from the server and stores the
 * reply in a shared ProductOrder. When the user places the order, an OrderStepResolver picks the
 * next missing step and slides in its fragment on the back stack. Each fragment's save callback
 * applies the new order response, pops the fragment and asks the resolver again, until the step is
 * COMPLETE and the place-order request goes out. Fragment visibility, the order and the resolver's
 * dirty flag are saved to the bundle and read back in onCreate.
 */
package com.fenletix.android.ui.activity.order;

import static com.fenletix.android.util.ProductProperties.productProperties;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.appevents.AppEventsLogger;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.fenletix.android.R;
import com.fenletix.android.api.request.order.CreateOrderRequest;
import com.fenletix.android.api.request.order.PlaceOrderRequest;
import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.api.response.order.OrderResponse;
import com.fenletix.android.api.response.order.PlaceOrderResponse;
import com.fenletix.android.api.response.order.ProductVariantResponse;
import com.fenletix.android.manager.PaymentTokenManager;
import com.fenletix.android.model.order.ProductOrder;
import com.fenletix.android.model.order.Variant;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.activity.base.BaseActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements one listener interface per child fragment, so each fragment reports saves, image taps
 * and page changes straight back to this activity.
 */
public class ProductOrderActivity extends BaseActivity implements
    OrderAddressFragment.AddressListener,
    OrderCreditCardFragment.CreditCardCallback,
    ProductOrderFragment.OrderFragmentListener,
    OrderEmailFragment.EmailCallback,
    ImagePagerFragment.PagerListener {

  /**
   * Injected in initActivityComponents. Only its test-mode flag is read here, and it is passed to
   * both the create-order and place-order requests.
   */
  @Inject PaymentTokenManager orderManager;
  private OrderCreditCardFragment creditCardFragment;
  private ImagePagerFragment imagePagerFragment;
  private OrderAddressFragment addressFragment;
  private ReturnPolicyFragment returnPolicyFragment;
  /**
   * The one order object shared with every fragment through getOrder and refreshFragments. It is
   * restored from the bundle or created empty in onCreate, unless onCreate returns early for a
   * finishing activity.
   */
  private ProductOrder productOrder;
  private ProductDetail productDetail;
  private ProductVariantResponse productVariantResponse;
  private ProductOrderFragment productOrderFragment;
  /**
   * Decides the next missing step from productOrder. Its dirty flag marks that the user has
   * started placing the order, and advanceFlow acts only while that flag is set.
   */
  private OrderStepResolver paymentFlow;
  private OrderEmailFragment emailFragment;

  @Override
  public boolean isTrackable() {
    return true;
  }

  /**
   * RESULT_OK is set only when an order was placed. The purchase event is sent only in that case,
   * because sendPurchaseEventIfNeeded(false) does nothing.
   */
  private void finishWithResult(boolean didPlaceOrder) {
    if (didPlaceOrder) {
      setResult(RESULT_OK);
      sendPurchaseEventIfNeeded(true);
    } else {
      sendPurchaseEventIfNeeded(false);
    }

    finish();
  }

  /**
   * onCreate reads both Parcelable extras back under these same keys, so the keys must stay in
   * step.
   */
  public static Intent createIntent(Context context, ProductDetail productDetail, ProductVariantResponse productVariantResponse) {
    Intent intent = new Intent(context, ProductOrderActivity.class);
    intent.putExtra("extra_product_detail", productDetail);
    intent.putExtra("extra_product_variants", productVariantResponse);
    return intent;
  }

  @Override
  public void openReturnPolicy() {
    showReturnPolicy();
  }

  /**
   * Pops the newest back stack entry, which reverses the show transaction that showAddressFragment
   * pushed. The visible hint is cleared first so the fragment stops acting as shown.
   */
  private void hideAddressFragment() {
    if (isActive()) {
      addressFragment.setUserVisibleHint(false);
      getSupportFragmentManager().popBackStack();
    }
  }

  /**
   * Does nothing if the pager was never created. It also requires the activity to be resumed, in
   * addition to active.
   */
  private void hideImageFragment() {
    if (imagePagerFragment != null && isActive() && isResumed()) {
      getSupportFragmentManager().popBackStack();
    }
  }

  private void hideCreditCardFragment() {
    if (isActive()) {
      creditCardFragment.setUserVisibleHint(false);
      getSupportFragmentManager().popBackStack();
    }
  }

  private void hideEmailFragment() {
    if (isActive()) {
      emailFragment.setUserVisibleHint(false);
      getSupportFragmentManager().popBackStack();
    }
  }

  /**
   * A null or unsuccessful reply goes through onOrderLoaded, which drops network errors and
   * otherwise shows a message. A successful reply is stored, pushed to the fragments and tracked
   * as a buy page view.
   */
  private void onCreateOrderResult(final OrderResponse orderResponse, final SpiceException exception) {
    if (orderResponse == null || !orderResponse.isSuccessful()) {
      onOrderLoaded(orderResponse, exception, "create_order");
    } else {
      applyOrderResponse(orderResponse);
      trackViewedBuyPage();
    }
  }

  /**
   * Progress is dismissed first so that every outcome clears the spinner shown by placeOrder(). An
   * exception shows its message and keeps the screen open. An unsuccessful reply shows its error
   * through handleError, and the screen also stays open.
   */
  private void onPlaceOrderResult(final PlaceOrderResponse orderResponse, final SpiceException exception) {
    dismissProgress();
    if (exception != null) {
      handleError(null, exception);
      return;
    }

    if (orderResponse != null) {
      trackOrderCompleted(orderResponse.getOrderId());
    }

    if (orderResponse == null || orderResponse.isSuccessful()) {
      finishWithResult(true);
    } else {
      handleError(orderResponse, null);
    }
  }

  @Override
  public void showImage(final int position) {
    showImagePager(position);
  }

  @Override
  public void onOrderUpdated(OrderResponse orderResponse) {
    applyOrderResponse(orderResponse);
  }

  @Override
  public void onOptionsChanged() {
    showSizingChart();
  }

  /**
   * The chosen variant is stored before anything else, so both the resolver and the request see
   * it. If resolveStep returns, say, SHIPPING, the flow is marked dirty and the address fragment
   * slides in. Its onAddressUpdated callback then calls advanceFlow to resolve the next step.
   * Without an order response, or with an invalid order, only a generic error appears.
   */
  @Override
  public void placeOrder(final Variant variant) {
    productOrder.setVariant(variant);

    if (productOrder.hasOrderResponse() && !paymentFlow.isOrderInvalid()) {
      if (paymentFlow.resolveStep() != OrderStepResolver.OrderStep.COMPLETE) {
        paymentFlow.markDirty();
        advanceFlow();
      } else {
        placeOrder();
      }
    } else {
      showGenericError();
    }
  }

  /**
   * Sends the server order id, the chosen variant id and the test-mode flag. The reply comes back
   * through PlaceOrderCallback to onPlaceOrderResult, which hides the progress shown here. An
   * order that fails validate sends nothing.
   */
  private void placeOrder() {
    if (productOrder != null && productOrder.validate()) {
      showProgress(R.string.order_progress_place_order);
      PlaceOrderRequest placeOrderRequest = new PlaceOrderRequest(getApiProvider(),
          productOrder.getId(),
          productOrder.getVariant().getId(),
          orderManager.isTestMode());
      ListenerAdapter<PlaceOrderResponse> listener = new ListenerAdapter<>(this, new PlaceOrderCallback(this));
      getSpiceClient().execute(placeOrderRequest, listener);
    } else {
      showGenericError();
    }
  }

  /**
   * Uses the variant's currency when it has one and falls back to the product's. With no currency
   * found it logs to the crash reporter instead of sending the event, and with no variant it does
   * nothing.
   */
  private void sendPurchaseEvent() {
    if (productOrder == null || productOrder.getOrderResponse() == null) {
      return;
    }

    // Cents are divided as a double, e.g. 1999 cents gives 19.99 in the logged BigDecimal.
    long totalCost = productOrder.getOrderResponse().getTotalCents();
    Variant variant = productOrder.getVariant();
    if (variant != null) {
      String currencyString = null;
      if (variant.getCurrency() != null) {
        currencyString = variant.getCurrency();
      } else {
        currencyString = productDetail.getCurrency();
      }

      if (currencyString == null) {
        CrashReporter.log("ProductOrderActivity.sendFBAppEvent: no currency found in product or variant");
      } else {
        Currency currency = Currency.getInstance(currencyString);
        AppEventsLogger.newLogger(this).logPurchase(BigDecimal.valueOf(totalCost / 100.d), currency);
      }
    }
  }

  /**
   * Reads the stored order response, which placeOrder(Variant) only lets an order reach once it has one.
   * Cents become units, e.g. 450 shipping cents gives 4.5.
   */
  private void trackOrderCompleted(String orderId) {
    Properties properties = productProperties("Order Completed", productDetail.createProduct(), productDetail);
    // The user id comes from the currently signed-in user held by the main user manager.
    properties.put("user_id", getMainUserManager().getCurrentUser().getId());
    properties.put("order_id", orderId);
    properties.put("total", productOrder.getOrderResponse().getTotalCents() / 100.d);
    properties.put("shipping", productOrder.getOrderResponse().getShippingCents() / 100.d);
    properties.put("tax", productOrder.getOrderResponse().getTaxCents() / 100.d);
    properties.put("ships_from", productDetail.getStore().getDisplayAddress());
    properties.put("est_delivery_time", productOrder.getEstimatedDeliveryTime());

    Analytics.with(this).track("Order Completed", properties);
  }

  /**
   * Runs after a successful create-order reply and again in onCreate whenever the restored order
   * already has a response, so every recreation that has an order tracks the view once more.
   */
  private void trackViewedBuyPage() {
    Properties properties = productProperties("Viewed Buy Page", productDetail.createProduct(), productDetail);
    properties.put("shipping_address_saved", productOrder.hasShippingAddress());
    properties.put("credit_card_saved", productOrder.hasPaymentMethod());
    properties.put("ships_from", productDetail.getStore().getDisplayAddress());
    properties.put("est_delivery_time", productOrder.getEstimatedDeliveryTime());
    properties.put("screen", "Buy Page");
    properties.put("version", "1.1");

    Analytics.with(this).track("Viewed Buy Page", properties);
  }

  /**
   * Passes the pager's page to the main fragment so it shows the same image once the pager closes.
   * It is skipped while no pager exists.
   */
  @Override
  public void onPageChanged(final int currentPage) {
    if (imagePagerFragment != null) {
      productOrderFragment.setImagePage(currentPage);
    }
  }

  /**
   * The fragment was added hidden in onCreate, so this transaction only shows it. The back stack
   * entry is named with the fragment's own tag, which onBackPressed relies on to find the fragment
   * from the top entry.
   */
  private void showAddressFragment() {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
    transaction.addToBackStack("address_fragment_tag");
    transaction.show(addressFragment).commitAllowingStateLoss();
    addressFragment.setUserVisibleHint(true);
  }

  /**
   * Creates the pager once and adds it hidden in a transaction kept off the back stack. The later
   * show is then the only pushed entry, so popping hides the pager instead of removing it, and
   * later calls just reuse it and set the page.
   */
  private void showImagePager(final int position) {
    if (isActive()) {

      if (imagePagerFragment == null) {
        imagePagerFragment = (ImagePagerFragment) ImagePagerFragment.newInstance(this, new ArrayList<>(productVariantResponse.getImages()));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, imagePagerFragment, "image_fragment_tag");
        transaction.hide(imagePagerFragment).commitAllowingStateLoss();
      }

      imagePagerFragment.setCurrentPage(position);

      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.addToBackStack("image_fragment_tag");
      transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
      transaction.show(imagePagerFragment).commitAllowingStateLoss();
    }
  }

  @Override
  public void onImageTapped() {
    hideImageFragment();
  }

  /**
   * For fragments shown by this activity, the top entry's name equals the fragment's tag. Clearing
   * the dirty flag means that once the user backs out of a step, later saves no longer advance the
   * flow until placeOrder marks it dirty again. With an empty stack the screen finishes without
   * placing an order.
   */
  @Override
  public void onBackPressed() {
    int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
    if (backStackCount > 0) {
      String tag = null;
      Fragment fragment = null;
      boolean needsLoading = false;
      tag = getSupportFragmentManager().getBackStackEntryAt(backStackCount - 1).getName();
      // A credit card fragment whose onBackPressed returns true swallows the back press, so
      // nothing leaves the screen while its request runs.
      if (StringUtils.isNotEmpty(tag)) {
        fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof OrderCreditCardFragment) {
          needsLoading = ((OrderCreditCardFragment) fragment).onBackPressed();
        }
      }
      if (!needsLoading) {
        if (fragment != null) {
          fragment.setUserVisibleHint(false);
        }

        paymentFlow.clearDirty();
        getSupportFragmentManager().popBackStack();
      }
    } else {
      finishWithResult(false);
    }
  }


  /**
   * After a configuration change the fragment manager re-adds saved fragments itself, so they are
   * looked up by tag and new ones are made only when none exist.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // If the base activity finished itself during super.onCreate, nothing else is set up.
    if (isFinishing()) {
      return;
    }

    setContentView(R.layout.product_order_activity);
    productDetail = getIntent().getParcelableExtra("extra_product_detail");
    productVariantResponse = getIntent().getParcelableExtra("extra_product_variants");

    // Try to restore all fragments
    productOrderFragment = (ProductOrderFragment) getSupportFragmentManager().findFragmentByTag("main_fragment_tag");
    addressFragment = (OrderAddressFragment) getSupportFragmentManager().findFragmentByTag("address_fragment_tag");
    creditCardFragment = (OrderCreditCardFragment) getSupportFragmentManager().findFragmentByTag("card_fragment_tag");
    emailFragment = (OrderEmailFragment) getSupportFragmentManager().findFragmentByTag("email_fragment_tag");
    imagePagerFragment = (ImagePagerFragment) getSupportFragmentManager().findFragmentByTag("image_fragment_tag");
    ImagePagerFragment sizingChartFragment = (ImagePagerFragment) getSupportFragmentManager().findFragmentByTag("size_chart_fragment_tag");
    returnPolicyFragment = (ReturnPolicyFragment) getSupportFragmentManager().findFragmentByTag("returns_fragment_tag");

    // If Fragments were not created, then create new ones and add them to the activity
    if (productOrderFragment == null) {
      // Only the main fragment's presence is checked, so when it was restored the other three are
      // taken to have been restored along with it.
      productOrderFragment = (ProductOrderFragment) ProductOrderFragment.newInstance(this, productDetail, productVariantResponse);
      addressFragment = (OrderAddressFragment) OrderAddressFragment.newInstance(this);
      creditCardFragment = (OrderCreditCardFragment) OrderCreditCardFragment.newInstance(this);
      emailFragment = (OrderEmailFragment) OrderEmailFragment.newInstance(this);

      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.add(R.id.fragment_container, productOrderFragment, "main_fragment_tag");
      transaction.add(R.id.fragment_container, addressFragment, "address_fragment_tag");
      transaction.add(R.id.fragment_container, creditCardFragment, "card_fragment_tag");
      transaction.add(R.id.fragment_container, emailFragment, "email_fragment_tag");
      transaction.hide(addressFragment)
          .hide(creditCardFragment)
          .hide(emailFragment)
          .commitAllowingStateLoss();
    }

    // Stays false on a fresh start, so the resolver begins with the flow not started.
    boolean flowHasBegan = false;

    // The keys written in onSaveInstanceState are read back here, and each fragment's shown or
    // hidden state is applied in a single transaction. A restored sizing chart is always shown.
    if (savedInstanceState != null) {
      productOrder = savedInstanceState.getParcelable("key_payment_info");
      flowHasBegan = savedInstanceState.getBoolean("key_flow_started");
      boolean showAddress = savedInstanceState.getBoolean("key_address_visible");
      boolean showCard = savedInstanceState.getBoolean("key_card_visible");
      boolean showEmail = savedInstanceState.getBoolean("key_email_visible");
      boolean showBigImage = savedInstanceState.getBoolean("key_bigimage_visible");
      boolean showReturnsPolicy = savedInstanceState.getBoolean("key_returns_visible");

      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      if (showAddress) {
        transaction.show(addressFragment);
      } else {
        transaction.hide(addressFragment);
      }
      if (showCard) {
        transaction.show(creditCardFragment);
      } else {
        transaction.hide(creditCardFragment);
      }
      if (showEmail) {
        transaction.show(emailFragment);
      } else {
        transaction.hide(emailFragment);
      }
      if (imagePagerFragment != null) {
        if (showBigImage) {
          transaction.show(imagePagerFragment);
        } else {
          transaction.hide(imagePagerFragment);
        }
      }

      if (sizingChartFragment != null) {
        transaction.show(sizingChartFragment);
      }

      if (returnPolicyFragment != null) {
        if (showReturnsPolicy) {
          transaction.show(returnPolicyFragment);
        } else {
          transaction.hide(returnPolicyFragment);
        }
      }

      transaction.commitAllowingStateLoss();
    }

    if (productOrder == null) {
      productOrder = new ProductOrder();
    }

    // Built only after productOrder is settled, because the resolver is handed that same object.
    paymentFlow = new OrderStepResolver(productOrder, flowHasBegan, getUserPreferences());


    // A restored order that already has a server response is reused, so no second create-order
    // request is sent.
    if (productOrder.hasOrderResponse()) {
      trackViewedBuyPage();
    } else {
      createOrder();
    }
  }

  /**
   * Works the same way as showAddressFragment, for the card step, with a back stack name that
   * matches the card fragment's tag.
   */
  private void showCreditCardFragment() {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
    transaction.addToBackStack("card_fragment_tag");
    transaction.show(creditCardFragment).commitAllowingStateLoss();
    creditCardFragment.setUserVisibleHint(true);
  }

  /**
   * Works the same way as showAddressFragment, for the email step, with a back stack name that
   * matches the email fragment's tag.
   */
  private void showEmailFragment() {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
    transaction.addToBackStack("email_fragment_tag");
    transaction.show(emailFragment).commitAllowingStateLoss();
    emailFragment.setUserVisibleHint(true);
  }

  /**
   * The server's error message is preferred, then the exception's message, then a generic error.
   * For example, a successful response passed along with an exception shows the exception's
   * message.
   */
  private void handleError(final BaseResponse errorResponse, final Exception exception) {
    String errorMessage = null;
    if (errorResponse != null && !errorResponse.isSuccessful()) {
      errorMessage = errorResponse.getErrorMessage();
    }
    if (StringUtils.isEmpty(errorMessage) && exception != null) {
      errorMessage = exception.getMessage();
    }

    if (StringUtils.isNotEmpty(errorMessage)) {
      showError(errorMessage);
    } else {
      showGenericError();
    }
  }

  /**
   * Pushes the current order into the fragments every time the screen comes back to the front.
   */
  @Override
  protected void onResume() {
    super.onResume();
    refreshFragments();
  }

  /**
   * Created lazily like the image pager, for the product's store id. It is added hidden off the
   * back stack, so each later show is the only pushed entry.
   */
  private void showReturnPolicy() {
    if (isActive()) {
      if (returnPolicyFragment == null) {
        returnPolicyFragment = (ReturnPolicyFragment) ReturnPolicyFragment
            .newInstance(this, productDetail.getStore().getId());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, returnPolicyFragment, "returns_fragment_tag");
        transaction.hide(returnPolicyFragment).commitAllowingStateLoss();
      }

      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.addToBackStack("returns_fragment_tag");
      transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim
          .slide_out_right);
      transaction.show(returnPolicyFragment).commitAllowingStateLoss();
    }
  }

  /**
   * Unlike the image pager, a new pager is built each time and added inside the back stack
   * transaction, so popping the entry removes it. The images come from the order's store policies.
   */
  private void showSizingChart() {
    if (isActive()) {
      ImagePagerFragment sizingChartFragment = (ImagePagerFragment) ImagePagerFragment.newInstance(this, new ArrayList<>(productOrder.getStorePolicies().getSizingChartImages()));
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.addToBackStack("image_fragment_tag");
      transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
      transaction.add(R.id.fragment_container, sizingChartFragment, "image_fragment_tag");
      transaction.commitAllowingStateLoss();
    }
  }

  /**
   * Saves the visibility of each fragment, the order itself and whether the flow has started, all
   * under the keys that onCreate reads.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("key_address_visible", addressFragment.isVisible());
    outState.putBoolean("key_card_visible", creditCardFragment.isVisible());
    outState.putBoolean("key_email_visible", emailFragment.isVisible());
    outState.putBoolean("key_bigimage_visible", imagePagerFragment != null && imagePagerFragment.isVisible());
    outState.putBoolean("key_returns_visible", returnPolicyFragment != null && returnPolicyFragment.isVisible());
    outState.putParcelable("key_payment_info", productOrder);
    outState.putBoolean("key_flow_started", paymentFlow.isDirty());
  }

  public static void start(Activity activity, ProductDetail detail, ProductVariantResponse variantResponse) {
    Intent intent = createIntent(activity, detail, variantResponse);
    activity.startActivity(intent);
  }

  /**
   * The caller's fragment receives the result in its activity-result callback. RESULT_OK is set
   * only when an order was placed.
   */
  public static void startForResult(Fragment fragment, ProductDetail detail,
                                    ProductVariantResponse variantResponse) {
    Intent intent = ProductOrderActivity.createIntent(fragment.getActivity(), detail, variantResponse);
    fragment.startActivityForResult(intent, 12018);
  }

  /**
   * Returns the field itself, so fragments that keep it see every later change the activity makes.
   */
  @Override
  public final ProductOrder getOrder() {
    return productOrder;
  }

  @Override
  protected void initActivityComponents() {
    getApp().getAppComponent().inject(this);
  }

  @Override
  public String getScreenName() {
    return "Order Screen";
  }

  /**
   * Sends the purchase event only when an order was placed and it has a server response.
   */
  private void sendPurchaseEventIfNeeded(boolean needed) {
    if (needed && productOrder != null && productOrder.getOrderResponse() != null) {
      sendPurchaseEvent();
    }
  }

  /**
   * Static so it holds no implicit reference to the activity. The activity is reached only through
   * getView() and is called only when isViewAlive passes, so a destroyed screen gets no result.
   */
  private static class PlaceOrderCallback extends ViewPresenter<PlaceOrderResponse, ProductOrderActivity> {

    private PlaceOrderCallback(final ProductOrderActivity activity) {
      super(activity);
    }

    @Override
    public void onFailure(SpiceException spiceException) {
      ProductOrderActivity activity = getView();
      if (isViewAlive(activity)) {
        activity.onPlaceOrderResult(null, spiceException);
      }
    }

    @Override
    public void onSuccess(PlaceOrderResponse response) {
      ProductOrderActivity activity = getView();
      if (isViewAlive(activity)) {
        activity.onPlaceOrderResult(response, null);
      }
    }
  }

  /**
   * Mirrors PlaceOrderCallback but forwards create-order replies to onCreateOrderResult, and only
   * while the activity is still alive.
   */
  private static class OrderRequestCallback extends ViewPresenter<OrderResponse, ProductOrderActivity> {

    private OrderRequestCallback(final ProductOrderActivity activity) {
      super(activity);
    }

    @Override
    public void onFailure(SpiceException spiceException) {
      ProductOrderActivity activity = getView();
      if (isViewAlive(activity)) {
        activity.onCreateOrderResult(null, spiceException);
      }
    }

    @Override
    public void onSuccess(OrderResponse orderResponse) {
      ProductOrderActivity activity = getView();
      if (isViewAlive(activity)) {
        activity.onCreateOrderResult(orderResponse, null);
      }
    }
  }

  /**
   * Needs the card, address and main fragments to exist. It is called from onResume and after
   * every applied order response, so the fragments always show the latest order.
   */
  private void refreshFragments() {
    creditCardFragment.setOrder(productOrder);
    addressFragment.fillAddress(productOrder.getShippingAddress());
    productOrderFragment.bindOrder(productOrder);
  }

  private void applyOrderResponse(final OrderResponse orderResponse) {
    productOrder.setOrderResponse(orderResponse);
    refreshFragments();
  }

  /**
   * Does nothing unless the flow is dirty. For example, after a back press has cleared the flag,
   * saving an address does not open the card step. ERROR shows a generic error, and COMPLETE sends
   * the place-order request.
   */
  private void advanceFlow() {
    if (paymentFlow.isDirty()) {
      final OrderStepResolver.OrderStep orderStep = paymentFlow.resolveStep();
      switch (orderStep) {
        case SHIPPING:
          showAddressFragment();
          break;
        case BILLING:
          showCreditCardFragment();
          break;
        case EMAIL:
          showEmailFragment();
          break;
        case COMPLETE:
          placeOrder();
          break;
        case ERROR:
          showGenericError();
          break;
      }
    }
  }

  /**
   * The email callback carries no order response, so nothing is reapplied. The pop is queued
   * before the next step's show transaction, so the stack stays ordered.
   */
  @Override
  public final void onEmailSaved() {
    if (isActive()) {
      hideEmailFragment();
      advanceFlow();
    }
  }

  /**
   * Applies the server's updated order before popping, so the resolver in advanceFlow sees the new
   * shipping data.
   */
  @Override
  public final void onAddressUpdated(OrderResponse response) {
    applyOrderResponse(response);
    hideAddressFragment();

    advanceFlow();
  }

  /**
   * Applies the server's updated order before popping, so the resolver in advanceFlow sees the
   * saved payment method. Nothing happens once the activity is no longer active.
   */
  @Override
  public final void onCardSaved(OrderResponse response) {
    if (isActive()) {
      applyOrderResponse(response);
      hideCreditCardFragment();
      advanceFlow();
    }
  }


  /**
   * Sends the product id, the app's last-viewed state and the test-mode flag. The reply comes back
   * through OrderRequestCallback to onCreateOrderResult.
   */
  private void createOrder() {
    CreateOrderRequest createOrderRequest = new CreateOrderRequest(getApiProvider(), productDetail.getId(), getAppStateManager().getLastView(), orderManager.isTestMode());
    ListenerAdapter<OrderResponse> listener = new ListenerAdapter<>(this, new OrderRequestCallback(this));
    getSpiceClient().execute(createOrderRequest, listener);
  }

  /**
   * A network failure returns without any message. Every other failure goes through handleError.
   */
  @Override
  public final void onOrderLoaded(OrderResponse response, Exception exception, String tag) {
    if (exception != null && exception instanceof SpiceException && ListenerAdapter.isNetworkError((SpiceException) exception)) {
      return;
    }
    handleError(response, exception);
  }

  /**
   * Opens the step directly without marking the flow dirty, so saving there does not advance to
   * another step unless the flow had already started.
   */
  @Override
  public final void showAddressPicker() {
    showAddressFragment();
  }

  /**
   * Opens the card step directly without marking the flow dirty, so saving there does not advance
   * to another step unless the flow had already started.
   */
  @Override
  public final void showPaymentPicker() {
    showCreditCardFragment();
  }
}
