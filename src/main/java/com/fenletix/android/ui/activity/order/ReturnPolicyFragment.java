/*
 * Shows a store's return policy text, fetched once by store id through a StorePolicyRequest. The
 * store id comes from the arguments set by newInstance, and the fetched policy is saved in the
 * instance state, so recreating the fragment redraws it without a new request.
 * PolicyRequestListener carries the result back to showPolicyResponse, which hides the progress
 * view and keeps the policy only from a successful response.
 */
package com.fenletix.android.ui.activity.order;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.api.request.StorePolicyRequest;
import com.fenletix.android.api.response.StorePolicyResponse;
import com.fenletix.android.model.order.StorePolicy;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.ui.activity.base.BaseFragment;

public class ReturnPolicyFragment extends BaseFragment {
    private static final String EXTRA_STORE_ID = "extra_store_id";
    private static final String EXTRA_STORE_POLICY = "extra_store_policy";

    private TextView returnPolicyText;
    private View progressView;

    private String storeId;

    private StorePolicy storePolicy;

    @Override
    protected void setupContent() {
        getFenletixApp().getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store id comes from newInstance; a saved policy is restored only when the fragment
        // is being recreated.
        storeId = getArguments().getString(EXTRA_STORE_ID);
        if (savedInstanceState != null) {
            storePolicy = savedInstanceState.getParcelable(EXTRA_STORE_POLICY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.product_order_returns_fragment, container, false);
        returnPolicyText = (TextView) rootView.findViewById(R.id.return_policy);
        progressView = rootView.findViewById(R.id.progress);

        // A restored policy is shown at once; otherwise a request is started and the progress view
        // stays up until it answers.
        if (storePolicy == null) {
            loadPolicy();
        } else {
            showPolicy();
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the policy, even a null one, lets onCreate restore it and skip the request.
        outState.putParcelable(EXTRA_STORE_POLICY, storePolicy);
    }

    @Override
    public boolean isTrackingEnabled() {
        return false;
    }

    @Override
    public String getScreenName() {
        return "Your Orders";
    }

    private void loadPolicy() {
        StorePolicyRequest request = new StorePolicyRequest(getApiProvider(), storeId);
        PolicyRequestListener listener = new PolicyRequestListener(this);
        ListenerAdapter adapter = new ListenerAdapter<>(getBaseActivity(), listener);
        getSpiceClient().execute(request, adapter);
    }

    /**
     * The progress view is hidden on every result, including failures; a null or unsuccessful
     * response leaves the text empty and storePolicy unset.
     */
    private void showPolicyResponse(StorePolicyResponse response) {
        progressView.setVisibility(View.GONE);
        if (response != null && response.isSuccessful()) {
            storePolicy = response.getPolicies();
            showPolicy();
        }
    }

    private void showPolicy() {
        // A null return policy string leaves the text view unchanged, though the progress view is
        // still hidden.
        if (storePolicy != null) {
            progressView.setVisibility(View.GONE);
            if (storePolicy.getReturnPolicy() != null) {
                returnPolicyText.setText(storePolicy.getReturnPolicy());
            }
        }
    }

    /**
     * Results are passed on only while isViewAlive holds; otherwise they are dropped.
     */
    private static class PolicyRequestListener extends ViewPresenter<StorePolicyResponse, ReturnPolicyFragment> {

        private PolicyRequestListener(ReturnPolicyFragment view) {
            super(view);
        }

        @Override
        public void onSuccess(StorePolicyResponse storePolicyResponse) {
            ReturnPolicyFragment fragment = getView();
            if (isViewAlive(fragment)) {
                fragment.showPolicyResponse(storePolicyResponse);
            }
        }

        @Override
        public void onFailure(SpiceException e) {
            // A failure is passed on as a null response, so showPolicyResponse only hides the
            // progress.
            ReturnPolicyFragment fragment = getView();
            if (isViewAlive(fragment)) {
                fragment.showPolicyResponse(null);
            }
        }
    }

    /**
     * The store id is the only argument; the policy itself is loaded later or restored from saved
     * state.
     */
    public static Fragment newInstance(Context context, String storeId) {
        Bundle args = new Bundle();
        args.putString(EXTRA_STORE_ID, storeId);
        return Fragment.instantiate(context, ReturnPolicyFragment.class.getName(), args);
    }
}
