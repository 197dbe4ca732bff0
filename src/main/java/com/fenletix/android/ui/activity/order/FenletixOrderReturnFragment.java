/*
 * Shows the return options for one order and submits the reason the user picks, or shows the
 * return label once a return request already exists. onCreate reads the order id and restores any
 * saved response, then onCreateView either starts loading reasons or redraws the saved response.
 * Both network calls report through static ViewPresenter callbacks, which forward to
 * onReturnReasonsResult or onReturnRequestResult only while the fragment is alive. Successful
 * results go to showReturnState, which stores the response that onSaveInstanceState persists.
 * Tapping a reason opens a progress dialog and submits the return, and onPause dismisses that
 * dialog.
 */
package com.fenletix.android.ui.activity.order;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.api.request.order.FenletixOrderReturnReasonsRequest;
import com.fenletix.android.api.request.order.FenletixOrderReturnRequest;
import com.fenletix.android.api.response.FenletixOrderReturnResponse;
import com.fenletix.android.model.order.ReturnReason;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.ui.activity.base.BaseFragment;

public class FenletixOrderReturnFragment extends BaseFragment {

    /**
     * Read from the "extra_order_id" argument set by newInstance and sent with both the reasons
     * request and the submit request.
     */
    private String orderId;
    private ListView reasonList;
    private ViewSwitcher viewSwitcher;
    private TextView instructionsAddress;
    private View progressView;
    /**
     * Set only while a return is being submitted; cleared in onPause so a paused fragment holds no
     * dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Last successful response, saved under "extra_return_response" so a recreated fragment
     * redraws without a new request; null means reasons still have to be loaded.
     */
    private FenletixOrderReturnResponse returnResponse;

    @Override
    protected void setupContent() {
        getFenletixApp().getAppComponent().inject(this);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the arguments bundle from newInstance; a fragment created without arguments
        // fails here with a NullPointerException.
        orderId = getArguments().getString("extra_order_id");

        if (savedInstanceState != null) {
            returnResponse = savedInstanceState.getParcelable("extra_return_response");
        }
    }

    @Override public boolean isTrackingEnabled() {
        return false;
    }

    @Override public String getScreenName() {
        return "Your Orders";
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.product_order_fenletix_returns_fragment, container, false);

        progressView = view.findViewById(R.id.progress);
        reasonList = (ListView) view.findViewById(R.id.reason_list);
        instructionsAddress = (TextView) view.findViewById(R.id.return_instructions_address);
        View footView = inflater.inflate(R.layout.list_footer, null);
        // The footer is added as not selectable, so tapping it does not fire onReasonClicked,
        // which casts every clicked item to ReturnReason.
        reasonList.addFooterView(footView, null, false);


        viewSwitcher = (ViewSwitcher) view.findViewById(R.id.view_switcher);

        reasonList.setOnItemClickListener(this::onReasonClicked);

        // A restored response skips the network call entirely.
        if (returnResponse == null) {
            loadReturnReasons();
        } else {
            // Passing false makes showReturnState reset the switcher first, so a restored existing
            // return appears without replaying the switch.
            showReturnState(returnResponse, false);
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissed on pause so the dialog does not outlive the visible screen.
        dismissDialog(progressDialog);
        progressDialog = null;
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // May store null when nothing has loaded yet, which onCreate then reads back as "load
        // again".
        outState.putParcelable("extra_return_response", returnResponse);
    }

    /**
     * The reasons response comes back through ReturnReasonsCallback, wrapped in a ListenerAdapter
     * bound to the base activity.
     */
    private void loadReturnReasons() {
        final FenletixOrderReturnReasonsRequest request = new FenletixOrderReturnReasonsRequest(getApiProvider(), orderId);
        ListenerAdapter pendingRequestListener =
                new ListenerAdapter<>(getBaseActivity(),
                        new ReturnReasonsCallback(FenletixOrderReturnFragment.this));
        getSpiceClient().execute(request, pendingRequestListener);
    }

    private void onReasonClicked(final AdapterView<?> parent, View view, int position, long id) {
        // Every selectable row holds a ReturnReason, because the adapter is filled from
        // getReturnOptions and the footer cannot be selected.
        ReturnReason returnOption = (ReturnReason) parent.getItemAtPosition(position);
        submitReturn(returnOption);
    }

    public static Fragment newInstance(Context context, String orderId) {
        Bundle args = new Bundle();
        args.putString("extra_order_id", orderId);
        return Fragment.instantiate(context, FenletixOrderReturnFragment.class.getName(), args);
    }

    /**
     * On failure the error dialog uses the server's message when there is a response, or the
     * generic text when the request itself failed. The list stays on screen so the user can pick a
     * reason again.
     */
    private void onReturnRequestResult(FenletixOrderReturnResponse response, SpiceException exception) {
        dismissDialog(progressDialog);

        if (response != null && response.isSuccessful()) {
            showReturnState(response, true);

        } else {
            if (response != null) {
                showErrorDialog(getResources().getString(R.string.error_order_return_title), response.getErrorMessage());
            } else {
                showErrorDialog(getResources().getString(R.string.error_order_return_title),
                        getResources().getString(R.string.error_generic));
            }
        }

    }

    /**
     * Unlike a failed submit, a failed reasons load also leaves the screen through onBackPressed,
     * since there is no list to show.
     */
    private void onReturnReasonsResult(FenletixOrderReturnResponse response, SpiceException exception) {

        progressView.setVisibility(View.GONE);

        if (response != null && response.isSuccessful()) {
            showReturnState(response, true);
        } else {
            if (response != null) {
                showErrorDialog(getResources().getString(R.string.error_order_return_title), response.getErrorMessage());
            } else {
                showErrorDialog(getResources().getString(R.string.error_order_return_title),
                        getResources().getString(R.string.error_generic));
            }
            getBaseActivity().onBackPressed();
        }
    }

    /**
     * Unsuccessful or null responses change nothing. An existing return fills the label and moves
     * the switcher to its next child. Otherwise the reason list is filled. For example, a restored
     * response with an existing return and animate false is reset and then shown.
     */
    private void showReturnState(FenletixOrderReturnResponse response, boolean animate) {

        if (response == null) {
            return;
        }

        if (response.isSuccessful()) {
            // Only successful responses are kept, so saved state never holds a failure.
            returnResponse = response;

            if (response.isExistingReturnRequest()) {

                instructionsAddress.setText(response.getReturnRequest().getLabel());

                if (!animate) {
                    viewSwitcher.reset();
                }

                viewSwitcher.showNext();
                viewSwitcher.setVisibility(View.VISIBLE);
            } else {

                // ArrayAdapter built with only a layout draws each ReturnReason through toString
                // into that layout's TextView.
                ArrayAdapter<ReturnReason> returnReasonAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_list_return_reason);
                returnReasonAdapter.addAll(response.getReturnOptions());
                reasonList.setAdapter(returnReasonAdapter);

                viewSwitcher.setVisibility(View.VISIBLE);
            }
        }
    }

    private void submitReturn(ReturnReason reason) {

        // Assigned before the request starts so onReturnRequestResult can dismiss it when the
        // result arrives.
        progressDialog = progressDialogFor(R.string.loading_default);

        final FenletixOrderReturnRequest request = new FenletixOrderReturnRequest(getApiProvider(), orderId, reason.getId());
        ListenerAdapter pendingRequestListener =
                new ListenerAdapter<>(getBaseActivity(),
                        new ReturnSubmitCallback(FenletixOrderReturnFragment.this));
        getSpiceClient().execute(request, pendingRequestListener);
    }

    /**
     * A static callback that reaches the fragment only through ViewPresenter. Each result is
     * dropped when isViewAlive says the fragment can't take it.
     */
    private static class ReturnSubmitCallback extends ViewPresenter<FenletixOrderReturnResponse, FenletixOrderReturnFragment> {

        private ReturnSubmitCallback(FenletixOrderReturnFragment view) {
            super(view);
        }

        @Override
        public void onFailure(SpiceException e) {
            FenletixOrderReturnFragment view = getView();

            if (isViewAlive(view)) {
                view.onReturnRequestResult(null, e);
            }
        }

        @Override
        public void onSuccess(FenletixOrderReturnResponse response) {
            FenletixOrderReturnFragment view = getView();

            if (isViewAlive(view)) {
                view.onReturnRequestResult(response, null);
            }
        }
    }

    /**
     * Same pattern as ReturnSubmitCallback, but for the reasons load; a failure passes a null
     * response, so the generic error is shown and the screen closes.
     */
    private static class ReturnReasonsCallback extends ViewPresenter<FenletixOrderReturnResponse, FenletixOrderReturnFragment> {

        private ReturnReasonsCallback(FenletixOrderReturnFragment view) {
            super(view);
        }

        @Override
        public void onFailure(SpiceException e) {
            FenletixOrderReturnFragment view = getView();

            if (isViewAlive(view)) {
                view.onReturnReasonsResult(null, e);
            }
        }

        @Override
        public void onSuccess(FenletixOrderReturnResponse response) {
            FenletixOrderReturnFragment view = getView();

            if (isViewAlive(view)) {
                view.onReturnReasonsResult(response, null);
            }
        }
    }
}
