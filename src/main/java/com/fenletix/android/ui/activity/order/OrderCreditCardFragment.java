/*
 * Collects a payment card and a billing address in two stacked forms, turns the card into a
 * payment token and sends the token with the address to update an order's billing. The two forms
 * swap by sliding addressView over the card container. Which form counts as shown is read only
 * from addressView's visibility, so isCardShown, back handling, titles and saved state all hinge
 * on that one value. A submit runs submitCardForm, saveBilling, orderManager.createToken,
 * BillingUpdateListener, submitBilling, UpdateBillingRequest, BillingRequestListener and
 * onBillingResult, then ends in the host's CreditCardCallback. The host activity must implement
 * that interface, since every step reads the order from it or reports to it.
 */
package com.fenletix.android.ui.activity.order;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.stripe.android.exception.StripeException;
import com.fenletix.android.R;
import com.fenletix.android.api.request.order.UpdateBillingRequest;
import com.fenletix.android.api.response.order.OrderResponse;
import com.fenletix.android.manager.PaymentTokenManager;
import com.fenletix.android.model.order.AddressInfo;
import com.fenletix.android.model.order.PaymentCardInfo;
import com.fenletix.android.model.order.ProductOrder;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.util.DeviceInfo;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.util.ViewUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import javax.inject.Inject;

public class OrderCreditCardFragment extends BaseFragment {
    /**
     * Filled by the inject call in setupContent; creates the card token and supplies the test-mode
     * flag sent with the billing request.
     */
    @Inject PaymentTokenManager orderManager;

    private OrderAddressView addressView;
    private OrderCardView cardView;
    private View mainContainer;
    private View cardInfoContainer;

    private TextView saveButtonText;
    private TextView titleView;
    /**
     * Set in onAttach from the host context; the order lookups and result reports here all assume
     * it is non-null.
     */
    private CreditCardCallback callback;
    private CheckBox useShippingCheckBox;

    private void onSaveClick(View v) {
        submitCardForm();
    }

    /**
     * With the box checked and a shipping address on the order, a card submit saves at once using
     * that address (see submitCardForm), so the button reads "save"; otherwise the next step is
     * the address form, so it reads "next".
     */
    private void onShippingCheckChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked && callback.getOrder().hasShippingAddress()) {
            saveButtonText.setText(R.string.order_card_save);
        } else {
            saveButtonText.setText(R.string.order_card_next);
        }
    }

    /**
     * Returns true only for a done action, consuming the key event after starting the same submit
     * as the save button.
     */
    private boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (StringUtils.isDoneAction(actionId, event)) {
            submitCardForm();
            return true;
        }
        return false;
    }

    /**
     * Contract the host activity must meet: it supplies getOrder, receives onOrderLoaded on
     * failures and onCardSaved with the successful billing response.
     */
    interface CreditCardCallback extends OrderResultListener {
        void onCardSaved(OrderResponse orderResponse);
    }

    static Fragment newInstance(Context context) {
        return Fragment.instantiate(context, OrderCreditCardFragment.class.getName(), null);
    }

    /**
     * Second stage after tokenization: a non-null token wins, whatever the exception. Without a
     * token, the progress dialog is closed and the host is told with the tag "stripe", passing on
     * only a StripeException; any other exception is logged but reported as null. For example, an
     * IOException from createToken ends as onOrderLoaded(null, null, "stripe").
     */
    private void submitBilling(String token, Exception exception, final String orderId, final AddressInfo addressInfo) {
        if (token != null) {
            UpdateBillingRequest request = new UpdateBillingRequest(getApiProvider(), orderId, token,
                                                                    addressInfo,
                                                                    orderManager.isTestMode());
            // The presenter holds this fragment, and the adapter pairs it with the activity, so
            // the response reaches onBillingResult only through BillingRequestListener's liveness
            // check.
            BillingRequestListener billingRequestListener = new BillingRequestListener(this);
            ListenerAdapter<OrderResponse> adapter = new ListenerAdapter<>(getBaseActivity(), billingRequestListener);
            getSpiceClient().execute(request, adapter);
        } else {
            if (exception != null) {
                CrashReporter.logException(exception);
            }
            dismissProgress();
            if (exception instanceof StripeException) {
                callback.onOrderLoaded(null, exception, "stripe");
            } else {
                callback.onOrderLoaded(null, null, "stripe");
            }
        }
    }

    /**
     * Two-step submit. While the card form shows, an invalid card stops here. A valid card either
     * saves straight away with the order's shipping address, when the box is checked and one
     * exists, or slides in the address form. From the address form, the card info is still read
     * from cardView, which was only hidden and keeps what was typed.
     */
    private void submitCardForm() {
        if (isCardShown()) {
            if (cardView.validate()) {
                if (useShippingCheckBox.isChecked() && callback.getOrder().hasShippingAddress()) {
                    saveBilling(cardView.getCardInfo(),
                                callback.getOrder().getShippingAddress());
                } else {
                    showAddressView();
                }
            }
        } else {
            if (addressView.validate()) {
                AddressInfo addressInfo = addressView.getAddressInfo();
                saveBilling(cardView.getCardInfo(), addressInfo);
            }
        }
    }

    /**
     * Success needs a non-null, successful response. The card form is then restored instantly
     * without animation before the host hears onCardSaved. On failure the response, which may be
     * non-null but unsuccessful, goes to the host with the exception and the tag "payment".
     */
    private void onBillingResult(OrderResponse orderResponse, SpiceException spiceException) {
        dismissProgress();
        if (orderResponse != null && orderResponse.isSuccessful()) {
            updateCardTitle();
            addressView.setVisibility(View.INVISIBLE);
            cardInfoContainer.setVisibility(View.VISIBLE);

            callback.onCardSaved(orderResponse);
        } else {
            callback.onOrderLoaded(orderResponse, spiceException, "payment");
        }
    }

    /**
     * Picks the "edit" title when the order already has a billing address; a null order is treated
     * as having none.
     */
    private void updateAddressTitle() {
        saveButtonText.setText(R.string.order_card_save);

        ProductOrder order = callback.getOrder();
        if (order != null && order.getBillingAddress() != null) {
            titleView.setText(R.string.order_card_address_window_title_edit);
        } else {
            titleView.setText(R.string.order_card_address_window_title);
        }
    }

    /**
     * Same rule as updateAddressTitle, keyed on the order's payment profile.
     */
    private void updateCardTitle() {
        saveButtonText.setText(R.string.order_card_next);

        ProductOrder order = callback.getOrder();
        if (order != null && order.getPaymentProfile() != null) {
            titleView.setText(R.string.order_creditcard_window_title_edit);
        } else {
            titleView.setText(R.string.order_creditcard_window_title);
        }
    }

    /**
     * Places addressView one container width to the right, then slides it to 0 over 200 ms. It
     * turns visible at the start, so isCardShown turns false at once, while the card container is
     * hidden only at the end. setListener replaces whatever listener showCardView left on the same
     * animator.
     */
    private void showAddressView() {
        addressView.clearAnimation();
        addressView.setTranslationX(mainContainer.getWidth());
        addressView.animate().translationX(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                addressView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                updateAddressTitle();
                addressView.setVisibility(View.VISIBLE);
                cardInfoContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                addressView.setVisibility(View.VISIBLE);
            }
        }).start();
    }

    /**
     * Reverse of showAddressView: the card container reappears at the start beneath the sliding
     * form, but addressView turns INVISIBLE only at the end. isCardShown therefore stays false
     * until the 200 ms slide completes, and a back press during it starts the slide again.
     */
    private void showCardView() {
        addressView.clearAnimation();
        addressView.animate().translationX(mainContainer.getWidth()).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                cardInfoContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                updateCardTitle();
                addressView.setVisibility(View.INVISIBLE);
                cardInfoContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                cardInfoContainer.setVisibility(View.VISIBLE);
            }
        }).start();
    }

    /**
     * The order id and address are captured into the listener now, so later edits to the forms do
     * not change this request. The order must be non-null because getId is called on it. The
     * dialog is made non-cancelable so the user cannot leave mid-request; dismissProgress in
     * submitBilling's error path or in onBillingResult closes it.
     */
    private void saveBilling(PaymentCardInfo cardInfo, AddressInfo addressInfo) {
        cardView.hideKeyboard();
        ProductOrder order = callback.getOrder();
        ProgressDialog progressDialog = progressDialogFor(R.string.loading);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        orderManager.createToken(getContext(), cardInfo, addressInfo,
                                  new BillingUpdateListener(this, order.getId(), addressInfo));
    }

    // The card form is shown while the address form is hidden.
    private boolean isCardShown() {
        return addressView.getVisibility() == View.INVISIBLE;
    }

    /**
     * Receives the tokenization result. It holds the fragment only weakly, and calls back only
     * while the fragment is still referenced and isActive reports true; otherwise the result is
     * dropped.
     */
    private static class BillingUpdateListener implements PaymentTokenManager.TokenListener {
        private Reference<OrderCreditCardFragment> fragmentRef;
        private final String orderId;
        private final AddressInfo addressInfo;

        private boolean isFragmentAlive(OrderCreditCardFragment fragment) {
            return fragment != null && fragment.isActive();
        }

        @Override
        public void onToken(String token) {
            OrderCreditCardFragment fragment = fragmentRef.get();
            if (isFragmentAlive(fragment)) {
                fragment.submitBilling(token, null, orderId, addressInfo);
            }
        }

        @Override
        public void onError(Exception exception) {
            OrderCreditCardFragment fragment = fragmentRef.get();
            if (isFragmentAlive(fragment)) {
                fragment.submitBilling(null, exception, orderId, addressInfo);
            }
        }

        private BillingUpdateListener(OrderCreditCardFragment fragment, String orderId, AddressInfo addressInfo) {
            fragmentRef = new WeakReference<>(fragment);
            this.orderId = orderId;
            this.addressInfo = addressInfo;
        }
    }

    /**
     * Routes the billing request's outcome into onBillingResult, passing null for whichever of
     * response or exception is absent, and only when isViewAlive accepts the fragment.
     */
    private static class BillingRequestListener extends ViewPresenter<OrderResponse, OrderCreditCardFragment> {

        @Override
        public void onFailure(SpiceException e) {
            OrderCreditCardFragment fragment = getView();
            if (isViewAlive(fragment)) {
                fragment.onBillingResult(null, e);
            }
        }

        @Override
        public void onSuccess(OrderResponse orderResponse) {
            OrderCreditCardFragment fragment = getView();
            if (isViewAlive(fragment)) {
                fragment.onBillingResult(orderResponse, null);
            }
        }

        private BillingRequestListener(OrderCreditCardFragment fragment) {
            super(fragment);
        }
    }

    @Override
    protected void setupContent() {
        // Fills orderManager from the app component; saveBilling and submitBilling depend on it
        // being set.
        getFenletixApp().getAppComponent().inject(this);
    }

    /**
     * Titles follow whichever form is currently shown, then both forms are filled from the order.
     * The order must be non-null and the views already created.
     */
    public final void setOrder(ProductOrder order) {
        if (isCardShown()) {
            updateCardTitle();
        } else {
            updateAddressTitle();
        }
        cardView.setPaymentInfo(order.getPaymentProfile());
        addressView.setAddressInfo(order.getBillingAddress());
    }

    // Goes back from the address form to the card form; false when the card form is already shown.
    @Override
    public boolean onBackPressed() {
        if (isCardShown()) {
            return false;
        } else {
            showCardView();
            return true;
        }
    }

    /**
     * The check is against the attached context, so the host activity itself must implement
     * CreditCardCallback or attaching throws.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof CreditCardCallback) {
            callback = ((CreditCardCallback)activity);
        } else {
            throw new IllegalArgumentException("Parent fragment should implement " +
                                               CreditCardCallback.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("WrongViewCast")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.product_order_creditcard_fragment, container, false);
        cardView = (OrderCardView) root.findViewById(R.id.order_card_view);
        addressView = (OrderAddressView) root.findViewById(R.id.order_card_address_view);
        cardInfoContainer = root.findViewById(R.id.order_cardinfo_container);
        View saveButton = root.findViewById(R.id.btn_save);
        saveButtonText = (TextView) root.findViewById(R.id.btn_save_text);
        titleView = (TextView) root.findViewById(R.id.title);
        useShippingCheckBox = (CheckBox) root.findViewById(R.id.use_shipping_address);
        mainContainer = root.findViewById(R.id.order_card_main_container);

        // The card view's own submit trigger runs the same two-step submit as the button.
        cardView.setOrderCardViewListener(this::submitCardForm);

        saveButton.setOnClickListener(this::onSaveClick);
        useShippingCheckBox.setOnCheckedChangeListener(this::onShippingCheckChanged);
        useShippingCheckBox.setOnEditorActionListener(this::onEditorAction);

        // Both visibilities are restored as saved, so the form shown before recreation stays
        // shown. Bundle.getInt returns 0, which is View.VISIBLE, for a missing key. Only the
        // address title is set here, while a fresh creation starts on the card title.
        if (savedInstanceState != null) {
            int cardVisibility = savedInstanceState.getInt(KEY_CARD_INFO_VISIBILITY);
            int addressVisibility = savedInstanceState.getInt(KEY_CARD_ADDRESS_VISIBILITY);

            cardInfoContainer.setVisibility(cardVisibility);
            addressView.setVisibility(addressVisibility);

            if (addressVisibility == View.VISIBLE) {
                updateAddressTitle();
            }

        } else {
            updateCardTitle();
        }

        ViewUtils.applyTabletPadding(getActivity(), cardInfoContainer);
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the raw visibility constants read back in onCreateView.
        outState.putInt(KEY_CARD_INFO_VISIBILITY, cardInfoContainer.getVisibility());
        outState.putInt(KEY_CARD_ADDRESS_VISIBILITY, addressView.getVisibility());
    }

    private static final String KEY_CARD_INFO_VISIBILITY = "key_card_info_visibility";
    private static final String KEY_CARD_ADDRESS_VISIBILITY = "key_card_address_visibility";

    @Override
    public void onStop() {
        super.onStop();
        cardView.hideKeyboard();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skipped before the views exist or when detached, since this can be called outside the
        // view lifecycle.
        if (cardView == null || getActivity() == null) {
            return;
        }

        // The keyboard opens only when the page becomes visible and the device is not a phone in
        // landscape. For example, a tablet in landscape shows it, while a phone in landscape hides
        // it.
        boolean landscapeNotTablet = DeviceInfo.isLandscape(getActivity()) && !DeviceInfo.isTablet(getActivity());
        if (isVisibleToUser && !landscapeNotTablet) {
            cardView.showKeyboard();
        } else {
            cardView.hideKeyboard();
        }
    }

    @Override
    public boolean isTrackingEnabled() {
        return false;
    }

    @Override
    public String getScreenName() {
        return "Order Screen";
    }
}
