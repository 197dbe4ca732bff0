/*
 * Collects the user's email as a step of the order flow and saves it to the user's settings.
 * submitEmail validates the field, then updateEmail sends an UpdateUserSettingsRequest carrying
 * only the email. UpdateUserListener passes the outcome to onEmailUpdateResult, which refreshes
 * the stored preferences, closes the progress dialog and reports to the host's EmailCallback. The
 * host activity must implement that interface, as onAttach enforces.
 */
package com.fenletix.android.ui.activity.order;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.api.request.UpdateUserSettingsRequest;
import com.fenletix.android.api.response.UserResponse;
import com.fenletix.android.model.UserSettings;
import com.fenletix.android.payment.view.EmailEditText;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.util.ViewUtils;

public class OrderEmailFragment extends BaseFragment {

    private EmailEditText emailField;
    /**
     * Set in onAttach; used for every result report.
     */
    private EmailCallback callback;

    static Fragment newInstance(Context context) {
        return Fragment.instantiate(context, OrderEmailFragment.class.getName(), null);
    }

    /**
     * Preferences are refreshed on both success and failure. Success needs a non-null, successful
     * response; it then marks the confirm-email prompt as asked before calling onEmailSaved. On
     * failure the response is not passed on, only the exception with the tag "email", so an
     * unsuccessful response arrives as null.
     */
    private void onEmailUpdateResult(UserResponse userResponse, SpiceException exception) {
        getUserPreferences().refresh();
        dismissProgress();
        if (userResponse != null && userResponse.isSuccessful()) {
            getUserPreferences().markConfirmEmailAsked();
            callback.onEmailSaved();
        } else {
            callback.onOrderLoaded(null, exception, "email");
        }
    }

    /**
     * Delivers the request outcome to onEmailUpdateResult only when isViewAlive accepts the
     * fragment, with null for whichever side is absent.
     */
    private static class UpdateUserListener extends ViewPresenter<UserResponse, OrderEmailFragment> {

        @Override
        public void onFailure(SpiceException e) {
            OrderEmailFragment fragment = getView();
            if (isViewAlive(fragment)) {
                fragment.onEmailUpdateResult(null, e);
            }
        }

        @Override
        public void onSuccess(UserResponse result) {
            OrderEmailFragment fragment = getView();
            if (isViewAlive(fragment)) {
                fragment.onEmailUpdateResult(result, null);
            }
        }

        private UpdateUserListener(OrderEmailFragment fragment) {
            super(fragment);
        }
    }

    /**
     * A non-cancelable dialog keeps the user from leaving mid-request; onEmailUpdateResult's
     * dismissProgress closes it on either outcome.
     */
    private void updateEmail(String email) {
        ProgressDialog progressDialog = progressDialogFor(R.string.loading);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);


        // Only the email is set on the settings sent.
        UserSettings userSettings = new UserSettings.Builder().
                setEmail(email).build();

        UpdateUserSettingsRequest userSettingsRequest =
                new UpdateUserSettingsRequest(getApiProvider(), getMainUserManager(), userSettings);

        UpdateUserListener updateUserListener = new UpdateUserListener(this);
        ListenerAdapter<UserResponse> adapter = new ListenerAdapter<>(getBaseActivity(), updateUserListener);
        getSpiceClient().execute(userSettingsRequest, adapter);
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getAppComponent().inject(this);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The check is against the attached context, so the host activity itself must implement
        // EmailCallback or attaching throws.
        if (activity instanceof EmailCallback) {
            callback = ((EmailCallback)activity);
        } else {
            throw new IllegalArgumentException("Parent fragment should implement " +
                                               EmailCallback.class.getName());
        }
    }

    private void onSaveClick(View v) {
        submitEmail();
    }

    /**
     * Consumes the event only for a done action, submitting as the save button does.
     */
    private boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (StringUtils.isDoneAction(actionId, event)) {
            submitEmail();
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.product_order_email_fragment, container, false);
        emailField = (EmailEditText) root.findViewById(R.id.order_email);
        root.findViewById(R.id.btn_save).setOnClickListener(this::onSaveClick);

        emailField.setOnEditorActionListener(this::onEditorAction);

        // Prefilled with the current user's email only on a fresh creation, not after a restore,
        // and only when StringUtils.isEmpty passes for the field's text. This keeps text the user already typed.
        if (savedInstanceState == null) {
            if (org.apache.commons.lang3.StringUtils.isEmpty(emailField.getText().toString())) {
                emailField.setDefaultText(getMainUserManager().getCurrentUser().getEmail());
            }
        }

        ViewUtils.applyTabletPadding(getActivity(), root.findViewById(R.id.scroll_view));

        return root;
    }

    @Override
    public void onStop() {
        super.onStop();
        ViewUtils.hideKeyboard(emailField);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skipped before onCreateView has set emailField, since this can be called before the view
        // exists.
        if (emailField == null) {
            return;
        }
        if (isVisibleToUser) {
            ViewUtils.showKeyboard(emailField);
        } else {
            ViewUtils.hideKeyboard(emailField);
        }
    }

    /**
     * An invalid email shows the field's error and sends nothing.
     */
    private void submitEmail() {
        if (emailField.isValid()) {
            updateEmail(emailField.getText().toString());
        } else {
            emailField.showError();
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

    /**
     * Host contract: onEmailSaved follows a successful save, and failures come through
     * onOrderLoaded.
     */
    interface EmailCallback extends OrderResultListener {
        void onEmailSaved();
    }
}
