/*
 * Collects a shipping address and saves it to the order in two server steps: the address is
 * verified first, then the order's address is updated. The save button and the done action in the
 * address view both validate the fields and start verification. If verification succeeds with a
 * message, a dialog opens instead of continuing; if it succeeds without one, the update request is
 * sent for the listener's current order; failures show an error. The update outcome goes to the
 * host activity, through either onAddressUpdated or onOrderLoaded with "address". Each request
 * callback reaches the fragment through a ViewPresenter and acts only while isViewAlive holds.
 */
package com.fenletix.android.ui.activity.order;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.api.request.order.UpdateOrderAddressRequest;
import com.fenletix.android.api.request.order.VerifyAddressRequest;
import com.fenletix.android.api.response.order.OrderResponse;
import com.fenletix.android.api.response.order.VerifyAddressResponse;
import com.fenletix.android.manager.PaymentTokenManager;
import com.fenletix.android.model.order.AddressInfo;
import com.fenletix.android.model.order.ProductOrder;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.util.DeviceInfo;
import com.fenletix.android.util.ViewUtils;

import com.fenletix.android.util.StringUtils;

import javax.inject.Inject;

public class OrderAddressFragment extends BaseFragment {
    /**
     * Reused by showProgress: when a dialog is already showing, its message changes instead of a
     * second dialog opening. From verify through update it stays up until an outcome hides it.
     */
    ProgressDialog progressDialog;
    private AddressListener listener;
    private OrderAddressView addressView;
    private TextView titleView;
    @Inject
    PaymentTokenManager orderManager;

    static Fragment newInstance(Context context) {
        return instantiate(context, OrderAddressFragment.class.getName(), null);
    }

    private void submitAddressIfValid() {
        // An invalid form leaves the errors shown by validate visible and sends nothing.
        if (addressView.validate()) {
            final AddressInfo addressInfo = addressView.getAddressInfo();
            addressView.hideKeyboard();
            verifyAddress(addressInfo);
        }
    }

    /**
     * A null result marks a failure, and e is passed on unchanged for the listener to report. An
     * unsuccessful response also goes to onOrderLoaded.
     */
    private void handleUpdateResult(OrderResponse result, SpiceException e) {
        hideProgress();

        if (result != null && result.isSuccessful()) {
            listener.onAddressUpdated(result);
        } else {
            listener.onOrderLoaded(result, e, "address");
        }
    }

    /**
     * Three outcomes. A success with a blank message goes straight to updateAddress and keeps the
     * progress dialog up. A success with a message closes the progress dialog and shows the
     * verification dialog. Anything else shows the response's error text if it has one, otherwise
     * a generic error.
     */
    private void handleVerifyResult(VerifyAddressResponse result, AddressInfo addressInfo) {
        if (result != null && result.isSuccessful()) {
            if (StringUtils.isNotBlank(result.getMessage())) {
                hideProgress();
                showVerificationDialog(result);
            } else {
                updateAddress(addressInfo);
            }
        } else {
            hideProgress();
            if (result != null && StringUtils.isNotBlank(result.getErrorMessage())) {
                showErrorMessage(result.getErrorMessage());
            } else {
                showGenericError();
            }
        }
    }

    private void updateTitle() {
        final ProductOrder order = listener.getOrder();
        // With no order, or an order without a shipping address, the title for entering an address
        // is shown; otherwise the title for editing it.
        if (order == null || order.getShippingAddress() == null) {
            titleView.setText(R.string.order_address_window_title);
        } else {
            titleView.setText(R.string.order_address_window_title_edit);
        }
    }

    private void showVerificationDialog(VerifyAddressResponse response) {
        showDialogFragment(VerifiedAddressDialogFragment.newInstance(response), "addressVerificationDialog");
    }

    private void showProgress(int messageId) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(getResources().getString(messageId));
        } else {
            progressDialog = progressDialogFor(messageId);
        }
        // The dialog cannot be dismissed with back or by touching outside it, so the user waits
        // for the request's outcome.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void verifyAddress(final AddressInfo addressInfo) {
        showProgress(R.string.order_verify_address);
        final VerifyAddressRequest request = new VerifyAddressRequest(getApiProvider(), addressInfo);
        // The callback drops the result unless isViewAlive passes, since the request can finish
        // after the fragment has left its activity.
        final VerifyAddressCallback callback = new VerifyAddressCallback(this, addressInfo);
        final ListenerAdapter listenerAdapter = new ListenerAdapter<>(getBaseActivity(), callback);
        getSpiceClient().execute(request, listenerAdapter);
    }

    private void hideProgress() {
        dismissProgress();
    }

    private void onAddressSubmitted() {
        submitAddressIfValid();
    }

    private void onSaveClicked(View v) {
        submitAddressIfValid();
    }

    /**
     * Needs onCreateView to have run, since it writes into titleView and addressView.
     */
    public void fillAddress(AddressInfo addressInfo) {
        updateTitle();
        addressView.setAddressInfo(addressInfo);
    }

    final void updateAddress(final AddressInfo addressInfo) {
        // Expects the listener to hold an order here, because its id is read without a null check.
        final ProductOrder order = listener.getOrder();
        showProgress(R.string.loading);
        final UpdateOrderAddressRequest request = new UpdateOrderAddressRequest(getApiProvider(), order.getId(), addressInfo, orderManager.isTestMode());
        final UpdateAddressCallback updateAddressCallback = new UpdateAddressCallback(this);
        final ListenerAdapter listenerAdapter = new ListenerAdapter<>(getBaseActivity(), updateAddressCallback);
        getSpiceClient().execute(request, listenerAdapter);
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getAppComponent().inject(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the host context is accepted as the listener; any other host makes attaching fail.
        if (!(context instanceof AddressListener)) {
            throw new IllegalArgumentException("Parent fragment should implement " + AddressListener.class.getName());
        }
        listener = (AddressListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.product_order_address_fragment, container, false);
        titleView = (TextView) v.findViewById(R.id.title);
        addressView = (OrderAddressView) v.findViewById(R.id.order_address_view);
        // The done action on the address view and the save button both lead to
        // submitAddressIfValid, so both paths validate before sending.
        addressView.setOrderAddressViewListener(() -> onAddressSubmitted());

        v.findViewById(R.id.btn_save).setOnClickListener((view) -> onSaveClicked(view));

        ViewUtils.applyTabletPadding(getActivity(), v.findViewById(R.id.scroll_view));

        updateTitle();

        return v;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The keyboard is hidden when the fragment stops, so it does not stay open over whatever
        // screen follows.
        addressView.hideKeyboard();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before the view exists or while the fragment is detached, so both
        // cases return without touching the keyboard.
        if (addressView == null || getActivity() == null) {
            return;
        }
        // On a phone in landscape the keyboard is never shown automatically; tablets and portrait
        // phones show it when the page becomes visible.
        boolean isLandscapeMobile = DeviceInfo.isLandscape(getActivity()) && !DeviceInfo.isTablet(getActivity());
        if (isVisibleToUser && !isLandscapeMobile) {
            addressView.showKeyboard();
        } else {
            addressView.hideKeyboard();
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

    interface AddressListener extends OrderResultListener {
        void onAddressUpdated(OrderResponse result);
    }

    /**
     * Keeps the address that was submitted, so the update that follows a successful verification
     * sends that same address.
     */
    private static class VerifyAddressCallback extends ViewPresenter<VerifyAddressResponse, OrderAddressFragment> {

        private final AddressInfo addressInfo;

        private VerifyAddressCallback(OrderAddressFragment fragment, AddressInfo addressInfo) {
            super(fragment);
            this.addressInfo = addressInfo;
        }

        @Override
        public void onFailure(SpiceException e) {
            final OrderAddressFragment view = getView();
            if (isViewAlive(view)) {
                // A failed request is passed on as a null result, which takes the error path in
                // handleVerifyResult.
                view.handleVerifyResult(null, addressInfo);
            }
        }

        @Override
        public void onSuccess(VerifyAddressResponse result) {
            final OrderAddressFragment view = getView();
            if (isViewAlive(view)) {
                view.handleVerifyResult(result, addressInfo);
            }
        }
    }

    private static class UpdateAddressCallback extends ViewPresenter<OrderResponse, OrderAddressFragment> {

        private UpdateAddressCallback(OrderAddressFragment view) {
            super(view);
        }

        @Override
        public void onFailure(SpiceException e) {
            final OrderAddressFragment view = getView();
            if (isViewAlive(view)) {
                // The exception is passed along with the null result, so the listener can report
                // the cause.
                view.handleUpdateResult(null, e);
            }
        }

        @Override
        public void onSuccess(OrderResponse result) {
            final OrderAddressFragment view = getView();
            if (isViewAlive(view)) {
                view.handleUpdateResult(result, null);
            }
        }
    }
}
