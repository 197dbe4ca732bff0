/*
 * Builds a preference screen at run time from the push-notification settings the server returns,
 * with one checkbox per setting. Each toggle sends an update request at once. The checkbox stays
 * disabled until the reply arrives and goes back to its old state if the update fails.
 * pendingRequests counts the updates still in flight so that the shared spinner stays visible
 * until the last one finishes. Both callback classes hold the fragment weakly and act only while
 * isActivityReady holds.
 */
package com.fenletix.android.ui.activity.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.api.request.NotificationSettingsRequest;
import com.fenletix.android.api.request.UpdateNotificationSettingsRequest;
import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.api.response.NotificationSettingsResponse;
import com.fenletix.android.listener.RequestCallback;
import com.fenletix.android.manager.RequestProcessor;
import com.fenletix.android.model.NotificationSetting;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.ui.activity.base.BasePreferenceFragment;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class FragmentPushNotificationSettings extends BasePreferenceFragment {
    @Inject
    RequestProcessor requestManager;

    /**
     * Raised once per update sent, in showLoading, and lowered once per handled reply, in
     * hideProgress. For example, two toggles in flight give 2. The first reply leaves 1 and the
     * spinner stays, and the second drops it to 0 and hides it.
     */
    private final AtomicInteger pendingRequests = new AtomicInteger(0);

    private boolean onPreferenceChanged(final Preference preference, final Object newValue) {
        final CheckBoxPreference checkBoxPreference = (CheckBoxPreference) preference;
        // The change listener runs before the checkbox takes the new value, so isChecked still
        // gives the old value, which is kept for rollback.
        Boolean currentValue = checkBoxPreference.isChecked();
        Boolean updatedValue = (Boolean) newValue;

        sendNotificationSetting(checkBoxPreference, preference.getKey(), updatedValue, currentValue);
        // Returning true lets the checkbox show the new value at once, before the server replies.
        return true;
    }

    private void hideLoading() {
        getLoadingView().setVisibility(View.GONE);
    }

    private void populatePreferences(final NotificationSettingsResponse response) {
        for (final NotificationSetting notificationSetting : response.getPushNotifications()) {
            final CheckBoxPreference checkBoxPreference = new CheckBoxPreference(getActivity());
            checkBoxPreference.setTitle(notificationSetting.getTitle());
            // Not persisted, so the local preference store is not the source of these values; the
            // server reply is.
            checkBoxPreference.setPersistent(false);
            checkBoxPreference.setDefaultValue(Boolean.TRUE);
            // The setting id becomes the preference key, which sendNotificationSetting later sends
            // back as the request key.
            checkBoxPreference.setKey(notificationSetting.getId());

            if (StringUtils.isNotEmpty(notificationSetting.getDescription())) {
                checkBoxPreference.setSummary(notificationSetting.getDescription());
            }

            getPreferenceScreen().addPreference(checkBoxPreference);
            checkBoxPreference.setChecked(notificationSetting.isValue());

            // Each checkbox gets this listener only after its initial checked state has been
            // applied.
            checkBoxPreference.setOnPreferenceChangeListener((preference, newValue) -> onPreferenceChanged(preference, newValue));
        }
        // Hidden even when the list is empty, which leaves the screen with no entries.
        getLoadingView().setVisibility(View.GONE);
    }

    /**
     * The preference may be null once its weak reference is cleared. hideProgress still runs, so
     * the pending count stays balanced with showLoading.
     */
    private void restorePreference(final CheckBoxPreference preference, final boolean value) {
        if (preference != null) {
            preference.setChecked(value);
            preference.setEnabled(true);
        }
        hideProgress();
    }

    private void enablePreference(final CheckBoxPreference preference) {
        if (preference != null) {
            preference.setEnabled(true);
        }
        hideProgress();
    }

    private void showLoading() {
        pendingRequests.incrementAndGet();
        getSpinnerView().setVisibility(View.VISIBLE);
    }

    @Override
    protected void setupPreferences() {
        getFenletixApp().getAppComponent().injectFragmentPushNotificationSettings(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Supplies an empty preference screen so getPreferenceScreen has one for
        // populatePreferences to fill.
        addPreferencesFromResource(R.xml.settings_empty);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getTitleView().setText(R.string.profile_push_notification_settings);

        // The full-screen loading view covers only the initial load. Updates use the separate
        // spinner.
        getLoadingView().setVisibility(View.VISIBLE);
        NotificationSettingsRequest request = new NotificationSettingsRequest(getApiProvider());
        SettingsLoadListener listener = new SettingsLoadListener(this);

        getSpiceClient().execute(request, listener);
    }

    private TextView getTitleView() {
        // The cast requires this fragment to be hosted by SettingsActivity, as getLoadingView and
        // getSpinnerView also do.
        SettingsActivity activity = (SettingsActivity) getActivity();
        return activity.getTitleView();
    }

    private void sendNotificationSetting(final CheckBoxPreference checkBoxPreference, final String key,
            final boolean updatedValue, final boolean previousValue) {

        UpdateNotificationSettingsRequest updateNotificationSettingsRequest =
                new UpdateNotificationSettingsRequest(getApiProvider(), key, updatedValue);

        PreferenceUpdateListener listener = new PreferenceUpdateListener(this, checkBoxPreference, previousValue);

        ListenerAdapter adapter = new ListenerAdapter<BaseResponse>(getBaseActivity(), listener);

        // Disabled so the same setting cannot be toggled again while its request is pending. The
        // callback enables it again.
        checkBoxPreference.setEnabled(false);
        // The count goes up before the request is dispatched, so it already includes this request
        // when any reply arrives.
        showLoading();
        requestManager.executeAsync(updateNotificationSettingsRequest, adapter);
    }

    private void hideProgress() {
        // Compares with less than 1 instead of equal to 0, so the spinner is also hidden if the
        // count goes below zero.
        if (pendingRequests.decrementAndGet() < 1) {
            getSpinnerView().setVisibility(View.INVISIBLE);
        }
    }

    public View getLoadingView() {
        return ((SettingsActivity) getActivity()).getLoadingView();
    }

    public View getSpinnerView() {
        return ((SettingsActivity) getActivity()).getProgressView();
    }

    @Override
    public String getScreenName() {
        return "Settings";
    }

    /**
     * Weak references keep a pending request from holding the fragment or checkbox. checked is the
     * value from before the toggle, used for rollback.
     */
    private static class PreferenceUpdateListener implements RequestCallback<BaseResponse> {
        private final Reference<FragmentPushNotificationSettings> settingsRef;
        private final Reference<CheckBoxPreference> preferenceRef;
        private final boolean checked;

        @Override
        public void onFailure(final SpiceException spiceException) {
            FragmentPushNotificationSettings settings = settingsRef.get();
            CheckBoxPreference preference = preferenceRef.get();

            if (settings != null && settings.isActivityReady()) {
                settings.restorePreference(preference, checked);
            }
        }

        @Override
        public void onSuccess(final BaseResponse response) {
            FragmentPushNotificationSettings settings = settingsRef.get();
            CheckBoxPreference preference = preferenceRef.get();

            if (settings != null && settings.isActivityReady()) {
                // A null or unsuccessful response is handled like a network failure and restores
                // the old value.
                if (response != null && response.isSuccessful()) {
                    settings.enablePreference(preference);
                } else {
                    settings.restorePreference(preference, checked);
                }
            }
        }

        private PreferenceUpdateListener(final FragmentPushNotificationSettings settings,
                final CheckBoxPreference checkBox, final boolean checkedValue) {
            settingsRef = new WeakReference<>(settings);
            preferenceRef = new WeakReference<>(checkBox);
            this.checked = checkedValue;
        }
    }

    /**
     * Handles the initial load. Any failure or unsuccessful reply only hides the loading view, and
     * the screen stays empty.
     */
    private static class SettingsLoadListener implements RequestCallback<NotificationSettingsResponse> {
        private final Reference<FragmentPushNotificationSettings> settingsRef;

        @Override
        public void onFailure(final SpiceException spiceException) {
            FragmentPushNotificationSettings settings = settingsRef.get();

            if (settings != null && settings.isActivityReady()) {
                settings.hideLoading();
            }
        }

        @Override
        public void onSuccess(final NotificationSettingsResponse response) {
            FragmentPushNotificationSettings settings = settingsRef.get();

            if (settings != null && settings.isActivityReady()) {
                if (response != null && response.isSuccessful()) {
                    settings.populatePreferences(response);
                } else {
                    settings.hideLoading();
                }
            }
        }

        private SettingsLoadListener(final FragmentPushNotificationSettings settings) {
            settingsRef = new WeakReference<>(settings);
        }
    }
}
