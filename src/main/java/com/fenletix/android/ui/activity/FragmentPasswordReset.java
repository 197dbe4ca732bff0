/*
 * Lets a user request a password reset email. The reset button stays disabled until the email
 * field has non-blank text. A tap trims and validates the address, then shows a progress dialog
 * and sends a PasswordResetRequest through the spice client. PasswordResetRequestListener closes
 * the progress dialog and shows either the server's error or a success dialog whose OK button
 * finishes the activity. Back presses and reset taps are each recorded as a Segment Analytics
 * "Password Reset Screen Action" event.
 */
package com.fenletix.android.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.fenletix.android.R;
import com.fenletix.android.api.request.PasswordResetRequest;
import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.util.ProductProperties;
import com.fenletix.android.util.StringUtils;

public class FragmentPasswordReset extends BaseFragment {
    private EditText emailField;

    @Override
    protected void setupContent() {
        getFenletixApp().getInjector().injectPasswordReset(this);
    }

    @Override
    public boolean onBackPressed() {
        // Tracked before the superclass handles the back press, with no validity value.
        trackScreenAction("Back Button", "1.0", null);
        return super.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_password_reset, container, false);

        emailField = (EditText) v.findViewById(R.id.email);

        final View button = v.findViewById(R.id.reset);
        // Disabled until the watcher below sees text, so an empty form can't be submitted.
        button.setEnabled(false);
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                // Whitespace-only input counts as blank, so typing only spaces keeps the button
                // disabled.
                if (com.fenletix.android.util.StringUtils.isBlank(text)) {
                    button.setEnabled(false);
                } else {
                    button.setEnabled(true);
                }
            }
        });

        button.setOnClickListener(this::onResetClicked);
        return v;
    }

    private void onResetClicked(View view) {
        // Validation runs on the trimmed text, so surrounding spaces don't make a valid address
        // fail.
        final String login = com.fenletix.android.util.StringUtils.trim(emailField.getText().toString());
        if (!isValidEmail(login)) {
            // An invalid address shows an inline error on the field, is tracked as invalid, and
            // sends no request.
            emailField.setError(getString(R.string.error_is_invalid));
            trackScreenAction("Reset Button", "1.0", "False - invalid email");
            return;
        }
        sendResetRequest(login);
        // The event is recorded as soon as the request is sent, before any server answer arrives.
        trackScreenAction("Reset Button", "1.0", "True - reset email sent");
    }

    private boolean isValidEmail(final String login) {
        return StringUtils.isValidEmail(login);
    }

    private void sendResetRequest(final String login) {
        final String loadingText = getResources().getString(R.string.loading);
        // The progress dialog stays up until PasswordResetRequestListener dismisses it on success
        // or failure.
        progressDialogWithMessage(loadingText);
        PasswordResetRequest request = new PasswordResetRequest(getApiProvider(), login);
        PasswordResetRequestListener listener = new PasswordResetRequestListener(this);
        // ListenerAdapter ties the callbacks to the hosting activity and forwards them to the
        // presenter.
        ListenerAdapter<BaseResponse> requestListener = new ListenerAdapter<BaseResponse>(getBaseActivity(), listener);
        getSpiceClient().execute(request, requestListener);
    }

    private void showSuccessDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.BaseDialogStyle);

        builder.setTitle(R.string.success_password_reset_title);
        builder.setMessage(getResources().getString(R.string.success_password_reset, ""));
        // OK goes to onSuccessDismissed, which closes the whole hosting activity.
        builder.setPositiveButton("Ok", this::onSuccessDismissed);
        showDialogSafely(builder.create());
    }

    private void onSuccessDismissed(DialogInterface dialog, int which) {
        getActivity().finish();
    }

    /**
     * Builds the shared base event properties and adds the element, its version and the validity
     * text (null for the back button). It then sends the event under a fixed screen name and
     * version 1.0.
     */
    private void trackScreenAction(String element, String elementVersion, String isValid) {
        Properties properties = ProductProperties.baseEventProperties("Password Reset Screen Action");
        properties.put("is_valid", isValid);
        properties.put("element", element);
        properties.put("element_version", elementVersion);
        properties.put("screen", "Reset Password screen");
        properties.put("version", "1.0");
        Analytics.with(getContext()).track("Password Reset Screen Action", properties);
    }

    @Override
    public String getScreenName() {
        return "Password Reset";
    }

    /**
     * Holds the fragment through ViewPresenter; isViewAlive guards each callback so that a
     * fragment that has gone away is not touched.
     */
    private static class PasswordResetRequestListener extends ViewPresenter<BaseResponse, FragmentPasswordReset> {
        private PasswordResetRequestListener(FragmentPasswordReset view) {
            super(view);
        }

        @Override
        public void onFailure(SpiceException spiceException) {
            FragmentPasswordReset view = getView();
            if (isViewAlive(view)) {
                view.dismissProgress();
                // Any transport failure shows the generic error, without detail from the server.
                view.showGenericError();
            }
        }

        @Override
        public void onSuccess(BaseResponse baseResponse) {
            FragmentPasswordReset view = getView();
            if (isViewAlive(view)) {
                view.dismissProgress();

                // Only a non-null response marked unsuccessful shows the server's message; a null
                // response falls through to the success dialog.
                if (baseResponse != null && !baseResponse.isSuccessful()) {
                    view.showErrorMessage(baseResponse.getErrorMessage());
                } else {
                    view.showSuccessDialog();
                }
            }
        }
    }
}
