/*
 * Runs a settings screen where the user enters the current password and a new password twice,
 * checks the input, and sends a settings update to the server. Validation happens in three places:
 * a text watcher gives live hints while typing, a focus listener checks a field when it loses
 * focus, and onDoneClicked does the full check before anything is sent. Only when all three fields
 * pass, and the two new values match, does submitPasswordChange build the request and run it on
 * the spice client. The reply comes back through PasswordUpdateListener to handleUpdateResponse or
 * handleRequestFailure.
 */
package com.fenletix.android.ui.activity.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.api.request.UpdateUserSettingsRequest;
import com.fenletix.android.api.response.UserResponse;
import com.fenletix.android.model.UserSettings;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.view.SigninEditText;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.util.ViewUtils;

public class FragmentChangePassword extends BaseFragment {

    /**
     * Bound in onCreateView and read by the validators and the submit path, so they are null until
     * the view is created.
     */
    private SigninEditText currentPassword;
    private SigninEditText newPassword;
    private SigninEditText newPasswordRepeat;

    private void handleRequestFailure() {
        // The progress dialog opened in submitPasswordChange is closed first, so the error never
        // appears behind it.
        dismissProgress();
        showGenericError();
    }

    /**
     * Only a successful response closes the screen. Otherwise the server's message is shown if the
     * check on it passes, and the generic error is shown if it does not.
     */
    private void handleUpdateResponse(final UserResponse response) {
        // Closed before the branch, so the dialog goes away on success and on every error path.
        dismissProgress();
        if (!response.isSuccessful()) {
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(response.getErrorMessage())) {
                showErrorMessage(response.getErrorMessage());
            } else {
                showGenericError();
            }
            return;
        }

        getBaseActivity().finish();
    }

    private void submitPasswordChange() {
        // Opened before the request is queued, and closed by one of the two response handlers.
        progressDialogFor(R.string.settings_update_progress);

        // Read again from the fields rather than passed in, so callers must run the onDoneClicked
        // checks first.
        final String currentPasswordValue = currentPassword.getText().toString();
        final String newPasswordValue = newPassword.getText().toString();
        final String newPasswordRepeatValue = newPasswordRepeat.getText().toString();

        // The repeated value is sent as the confirmation as well as compared locally, so both
        // values reach the server.
        final UserSettings.Builder userSettings = new UserSettings.Builder()
        .setCurrentPassword(currentPasswordValue)
        .setPassword(newPasswordValue)
        .setPasswordConfirmation(newPasswordRepeatValue);

        // ViewPresenter passes results on only while isViewAlive holds for this fragment.
        PasswordUpdateListener callback = new PasswordUpdateListener(this);
        ListenerAdapter adapter = new ListenerAdapter<UserResponse>(getBaseActivity(), callback);

        UpdateUserSettingsRequest request = new UpdateUserSettingsRequest(getApiProvider(), getMainUserManager(),
                userSettings.build());

        getSpiceClient().execute(request, adapter);
    }

    /**
     * Checks only for blank or non-ASCII input, with no minimum length. A valid value clears any
     * error instead of showing the valid icon that new passwords get.
     */
    private boolean validateCurrentPassword(final SigninEditText editText, final String value) {

        // isBlank treats whitespace-only input such as three spaces as blank, so it gets the blank
        // error and not the invalid one.
        if (org.apache.commons.lang3.StringUtils.isBlank(value)) {
            editText.showError(getString(R.string.error_cant_be_blank));
        } else  if (StringUtils.isAscii(value)) {
            editText.clearError();
            return true;
        } else {
            editText.showError(getString(R.string.error_is_invalid));
        }

        return false;
    }

    private boolean validateNewPassword(final SigninEditText editText, final String value) {

        if (org.apache.commons.lang3.StringUtils.isBlank(value)) {
            editText.showError(getString(R.string.error_cant_be_blank));
        } else if (value.length() < 6) {
            editText.showError(getString(R.string.error_password_too_short));
        } else if (StringUtils.isAscii(value)) {
            editText.showValidIcon();
            return true;
        } else {
            editText.showError(getString(R.string.error_is_invalid));
        }

        return false;
    }

    /**
     * Returning false leaves the editor event unconsumed, so the default handling of the key still
     * runs after the check.
     */
    private boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        if (StringUtils.isDoneAction(actionId, event)) {
            onDoneClicked(v);
        }
        return false;
    }

    private void onDoneClicked(final View view) {
        //Make all views lose focus so they show error if they have one.
        ViewUtils.clearFocusSafely(currentPassword);
        ViewUtils.clearFocusSafely(newPassword);
        ViewUtils.clearFocusSafely(newPasswordRepeat);

        final String currentPasswordValue = currentPassword.getText().toString();
        final String newPasswordValue = newPassword.getText().toString();
        final String newPasswordRepeatValue = newPasswordRepeat.getText().toString();

        // All three validations run before any branch, so every invalid field shows its own error
        // at the same time.
        final boolean currentPasswordIsValid = validateCurrentPassword(currentPassword, currentPasswordValue);
        final boolean newPasswordIsValid = validateNewPassword(newPassword, newPasswordValue);
        final boolean newPasswordRepeatIsValid = validateNewPassword(newPasswordRepeat, newPasswordRepeatValue);

        // Focus goes to the first invalid field, checked in on-screen order.
        if (!currentPasswordIsValid) {
            ViewUtils.requestFocusSafely(currentPassword);
        } else if (!newPasswordIsValid) {
            ViewUtils.requestFocusSafely(newPassword);
        } else if (!newPasswordRepeatIsValid) {
            ViewUtils.requestFocusSafely(newPasswordRepeat);
        } else if (!newPasswordValue.equals(newPasswordRepeatValue)) {
            newPassword.showError(getString(R.string.error_passwords_does_not_match));
            newPasswordRepeat.showError(getString(R.string.error_passwords_does_not_match));
            ViewUtils.requestFocusSafely(newPasswordRepeat);
        } else {
            submitPasswordChange();
        }
    }

    @Override
    protected void setupContent() {
        // Dependency injection for this fragment happens here, through the app component.
        getFenletixApp().getAppComponent().injectFragmentChangePassword(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View rootView = inflater.inflate(R.layout.fragment_change_password, container, false);

        currentPassword = (SigninEditText)rootView.findViewById(R.id.current_password);
        newPassword = (SigninEditText)rootView.findViewById(R.id.new_password);
        newPasswordRepeat = (SigninEditText)rootView.findViewById(R.id.new_password_repeat);
        View btnDone = rootView.findViewById(R.id.btn_done);

        // Only the two new-password fields get focus and typing checks; the current password is
        // checked only on Done.
        FocusValidator focusValidator = new FocusValidator();
        newPassword.setOnFocusChangeListener(focusValidator);
        newPasswordRepeat.setOnFocusChangeListener(focusValidator);

        newPassword.addTextChangedListener(new EditTextValidator(newPassword));
        newPasswordRepeat.addTextChangedListener(new EditTextValidator(newPasswordRepeat));

        // Only the repeat field, the last input, sends the keyboard Done action to the submit
        // path.
        newPasswordRepeat.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));

        btnDone.setOnClickListener((view) -> onDoneClicked(view));

        return rootView;
    }

    @Override
    public String getScreenName() {
        return "Change Password";
    }

    /**
     * Static so it holds no implicit reference to the fragment. The fragment is handed to
     * ViewPresenter instead.
     */
    private static class PasswordUpdateListener extends ViewPresenter<UserResponse, FragmentChangePassword> {

        private PasswordUpdateListener(final FragmentChangePassword view) {
            super(view);
        }

        @Override
        public void onFailure(final SpiceException spiceException) {
            final FragmentChangePassword fragment = getView();
            if (isViewAlive(fragment)) {
                fragment.handleRequestFailure();
            }
        }

        @Override
        public void onSuccess(final UserResponse response) {
            final FragmentChangePassword fragment = getView();
            if (isViewAlive(fragment)) {
                fragment.handleUpdateResponse(response);
            }
        }
    }

    /**
     * Gives live feedback while typing but never shows the too-short message. That message only
     * comes from the focus check or from Done.
     */
    private static class EditTextValidator implements TextWatcher {

        private final SigninEditText editText;

        private EditTextValidator(final SigninEditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }

        @Override
        public void afterTextChanged(final Editable editable) {
            String value = editable.toString();

            if (org.apache.commons.lang3.StringUtils.isBlank(value)) {
                editText.clearError();
                return;
            }

            if (!StringUtils.isAscii(value)) {
                // Shown with an empty message, so the field is marked without error text.
                editText.showError("");
            } else if (value.length() >= 6) {
                editText.showValidIcon();
            } else {
                editText.clearError();
            }
        }
    }

    /**
     * Non-static because it calls validateNewPassword, which needs the fragment's getString.
     */
    private class FocusValidator implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(final View v, final boolean hasFocus) {
            if (!hasFocus) {
                // The cast assumes this listener is attached only to SigninEditText fields, which
                // onCreateView ensures.
                final SigninEditText editText = (SigninEditText)v;
                final String value = editText.getText().toString();

                // Leaving a field empty clears its marker instead of reporting blank. The blank
                // error appears only from onDoneClicked.
                if (org.apache.commons.lang3.StringUtils.isBlank(value)) {
                    editText.clearError();
                    return;
                }

                validateNewPassword(editText, value);
            }
        }
    }
}
