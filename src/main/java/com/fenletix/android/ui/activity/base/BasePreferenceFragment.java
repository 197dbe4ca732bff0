/*
 * Base for framework PreferenceFragment screens that need injected services and page tracking.
 * onCreate logs the creation, runs the subclass's setupPreferences and creates the
 * AnalyticsTracker. Each onStart then sends a page view using getScreenName, and onPause dismisses
 * any progress dialog. Unlike the support-fragment bases, there is no tracking switch, no resume
 * report and no view binding.
 */
package com.fenletix.android.ui.activity.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.View;

import com.fenletix.android.R;
import com.fenletix.android.FenletixApp;
import com.fenletix.android.api.core.robospice.SpiceClient;
import org.greenrobot.eventbus.EventBus;
import com.fenletix.android.manager.AppSessionTracker;
import com.fenletix.android.manager.ExecutorManager;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.pref.UserPreferences;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.tracker.AnalyticsTracker;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.tracker.EventTracker;
import com.fenletix.android.tracker.ScreenNameProvider;
import com.fenletix.android.util.StringUtils;

import javax.inject.Inject;

public abstract class BasePreferenceFragment extends PreferenceFragment implements ScreenNameProvider {
    private ProgressDialog progressDialog;
    @Inject
    AppSessionTracker appStateManager;
    @Inject
    ApiProvider apiProvider;
    @Inject
    EventBus eventBus;
    @Inject
    EventTracker eventTracker;
    @Inject
    ExecutorManager executorManager;
    @Inject
    UserManager mainUserManager;
    @Inject
    UserPreferences userPreferences;
    private AnalyticsTracker pageTracker;

    /**
     * The dialog is non-cancelable, and its message is fixed when it is built.
     */
    private ProgressDialog createProgressDialog(int messageResourceId) {
        ProgressDialog pd = new ProgressDialog(getActivity(), R.style.ProgressDialog);
        pd.setCancelable(false);
        pd.setMessage(getString(messageResourceId));
        return pd;
    }

    private void setup() {
        setupPreferences();
    }

    public UserManager getMainUserManager() {
        return mainUserManager;
    }

    public ApiProvider getApiProvider() {
        return apiProvider;
    }

    /**
     * getSpiceClient and getFenletixApp both require an attached BaseActivity and have no null
     * guard.
     */
    public SpiceClient getSpiceClient() {
        return getBaseActivity().getSpiceClient();
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public FenletixApp getFenletixApp() {
        return getBaseActivity().getApp();
    }

    public void dismissProgress() {
        // Unlike the support-fragment bases, there is no isActive check here.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    public final boolean isActivityReady() {
        return getActivity() != null && isAdded() && getBaseActivity().isActive();
    }

    public Dialog showDialogSafely(Dialog dialog) {
        // Returns null when the dialog is null, the fragment is not ready, or show() throws.
        // Unlike BaseFragment, it does not check Constants.strict.
        if (dialog == null || !isActivityReady()) {
            return null;
        }

        try {
            dialog.show();
            return dialog;
        } catch (Throwable e) {
            return null;
        }
    }

    public void showGenericError() {
        if (getBaseActivity() != null) {
            getBaseActivity().showGenericError();
        }
    }

    public void showErrorMessage(String message) {
        if (getBaseActivity() != null) {
            getBaseActivity().showError(message);
        }
    }

    public ProgressDialog showProgress(int messageResourceId) {
        // The dialog is built once from the first messageResourceId and then reused, so a later
        // call with a different id still shows the first message.
        if (this.progressDialog == null) {
            this.progressDialog = createProgressDialog(messageResourceId);
        }

        try {
            this.progressDialog.show();
        } catch (Throwable error) {
            // After a failed show(), the field is cleared and null is returned, so the next call
            // builds a new dialog.
            progressDialog = null;
        }
        return this.progressDialog;
    }

    protected abstract void setupPreferences();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // PreferenceFragment's own onCreate runs before setupPreferences, so subclasses add
        // preferences to an initialized fragment.
        super.onCreate(savedInstanceState);

        CrashReporter.log("Create preference fragment " + StringUtils.getClassName(this));

        setup();
        this.pageTracker = new AnalyticsTracker(getActivity());
        this.pageTracker.captureCampaign();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissProgress();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The page view is sent on every start, with no isTrackingEnabled check, so returning to
        // the screen counts as another view.
        this.pageTracker.sendScreenView(getScreenName());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void showToastResource(int res) {
        if (getBaseActivity() != null) {
            getBaseActivity().showErrorToastRes(res);
        }
    }

}
