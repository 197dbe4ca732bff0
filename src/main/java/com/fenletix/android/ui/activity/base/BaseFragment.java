/*
 * Base for app screens built as support fragments. It holds the injected services, drives screen
 * tracking and image loading from the lifecycle, and offers helpers for dialogs, errors and
 * scrolling. onCreate calls setupContent through initialize and then creates the AnalyticsTracker.
 * onViewCreated wires the optional up, title and empty action bar views and then calls setupUi.
 * onStart sends a page view and starts the image views, onResume reports the screen to the
 * AppSessionTracker, onPause dismisses the progress dialog, and onStop stops image loads.
 * onDestroy dismisses the progress dialog and nulls the injected fields, so the service getters
 * return null afterwards. Many helpers reach through getBaseActivity, which casts the host
 * activity to BaseActivity.
 */
package com.fenletix.android.ui.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.fenletix.android.R;
import com.fenletix.android.FenletixApp;
import com.fenletix.android.api.core.robospice.SpiceClient;
import com.fenletix.android.device.Constants;
import org.greenrobot.eventbus.EventBus;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.manager.AppSessionTracker;
import com.fenletix.android.manager.CollectionManager;
import com.fenletix.android.manager.ConfigurationManager;
import com.fenletix.android.manager.ExecutorManager;
import com.fenletix.android.manager.FriendsManager;
import com.fenletix.android.manager.SettingsManager;
import com.fenletix.android.manager.UpdatePromptManager;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.pref.SystemPreferences;
import com.fenletix.android.pref.UserPreferences;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.tracker.AnalyticsTracker;
import com.fenletix.android.tracker.BaseContextTracker;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.tracker.EventTracker;
import com.fenletix.android.ui.view.image.LoadableImageView;
import com.fenletix.android.ui.widget.list.ListScrollHelper;
import com.fenletix.android.util.StringUtils;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javax.inject.Inject;

public abstract class BaseFragment extends Fragment implements ScreenHost {
    protected TextView titleView;
    private ProgressDialog progressDialog;
    /**
     * This stays false until onCreate has finished, including while a subclass's setupContent is
     * running.
     */
    private boolean created;
    @Inject
    AppSessionTracker appStateManager;
    @Inject
    ApiProvider apiProvider;
    @Inject
    CollectionManager collectionManager;
    @Inject
    ConfigurationManager configurationManager;
    @Inject
    EventBus eventBus;
    @Inject
    EventTracker eventTracker;
    @Inject
    ExecutorManager executorManager;
    @Inject
    FriendsManager friendsManager;
    /**
     * The set is backed by a WeakHashMap, so an image view held nowhere else can be garbage
     * collected and silently drop out of the set.
     */
    private final Set<LoadableImageView> imageViews = Collections.newSetFromMap(new WeakHashMap<LoadableImageView, Boolean>());
    @Inject
    UserManager mainUserManager;
    @Inject
    UpdatePromptManager popupManager;
    @Inject
    SystemPreferences systemPreferences;
    @Inject
    UserPreferences userPreferences;
    /**
     * This mirrors the last value passed to setUserVisibleHint and is false until that method is
     * first called.
     */
    private boolean userVisible;
    private AnalyticsTracker pageTracker;
    /**
     * The scroll view that a title or empty action bar tap scrolls to the top, if a subclass
     * registered one.
     */
    private ScrollView scrollView;

    public BaseFragment() {
        if (Constants.unsafe) {
            BaseContextTracker.trackConstructed(this);
        }
    }

    /**
     * Exceptions from a subclass's onEmptyActionClick are logged rather than thrown out of the
     * click listener.
     */
    private void handleEmptyActionBar(View v) {
        try {
            onEmptyActionClick();
        } catch (Throwable error) {
            CrashReporter.logException(error);
        }
    }

    /**
     * With no activity attached, the click is ignored. If onBackPressed throws, the activity is
     * finished as a fallback.
     */
    private void handleUpClick(View v) {
        Activity activity = getActivity();
        if (activity != null) {
            try {
                activity.onBackPressed();
            } catch (Throwable error) {
                activity.finish();
            }
        }
    }

    private void handleTitleClick(View v) {
        try {
            onTitleClick();
        } catch (Throwable error) {
            CrashReporter.logException(error);
        }
    }

    /**
     * start and stop are synchronized on the fragment, so the two passes over the set never
     * overlap.
     */
    private synchronized void stopImageViews() {
        for (LoadableImageView loadableImageView : imageViews) {
            loadableImageView.stopLoading();
        }
    }

    private synchronized void startImageViews() {
        for (LoadableImageView loadableImageView : imageViews) {
            loadableImageView.startLoading();
        }
    }

    private void bindEmptyActionBar(View view) {
        View viewEmptyBar = view.findViewById(R.id.action_bar_empty_view);
        if (viewEmptyBar != null) {
            viewEmptyBar.setOnClickListener(view2 -> handleEmptyActionBar(view2));
        }
    }

    private void bindUpButton(View view) {
        View upButton = view.findViewById(R.id.up);
        if (upButton != null) {
            upButton.setOnClickListener(view1 -> handleUpClick(view1));
        }
    }

    private void bindTitle(View view) {
        // titleView stays null when the layout has no R.id.title view. It is also null before
        // onViewCreated runs.
        this.titleView = (TextView) view.findViewById(R.id.title);
        if (titleView != null) {
            titleView.setOnClickListener(view1 -> handleTitleClick(view1));
        }
    }

    private void bindViews(View view) {
        bindUpButton(view);
        bindTitle(view);
        bindEmptyActionBar(view);
    }

    // Drops injected references once the fragment is destroyed.
    private void releaseResources() {
        // After this runs, getters such as getEventBus, getUserPreferences and getApiProvider
        // return null, so code that runs after onDestroy must not use them. scrollView and
        // pageTracker are not cleared here.
        mainUserManager = null;
        eventTracker = null;
        apiProvider = null;
        userPreferences = null;
        systemPreferences = null;
        appStateManager = null;
        executorManager = null;
        collectionManager = null;
        friendsManager = null;
        configurationManager = null;
        popupManager = null;
        eventBus = null;
    }

    @Override
    public UserPreferences getUserPreferences() {
        return userPreferences;
    }

    public SettingsManager getSettingsManager() {
        // This requires an attached BaseActivity. Unlike getSpiceClient and getFenletixApp, it has
        // no null guard.
        return getBaseActivity().getSettingsManager();
    }

    /**
     * Returns null while no activity is attached. getFenletixApp behaves the same way.
     */
    public SpiceClient getSpiceClient() {
        if (getBaseActivity() != null) {
            return getBaseActivity().getSpiceClient();
        }
        return null;
    }

    public SystemPreferences getSystemPreferences() {
        return systemPreferences;
    }

    @Override
    public EventTracker getEventTracker() {
        return eventTracker;
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public UserManager getMainUserManager() {
        return mainUserManager;
    }

    public FenletixApp getFenletixApp() {
        if (getBaseActivity() != null) {
            return getBaseActivity().getApp();
        }
        return null;
    }

    public void dismissProgress() {
        // The dialog is dismissed only while isActive holds. onDestroy uses dismissDialog instead,
        // which has no such condition.
        if (this.progressDialog != null && this.progressDialog.isShowing() && isActive()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Declared final so that subclasses customize setupContent rather than this entry point.
     * onCreate calls it before the page tracker is created.
     */
    public final void initialize() {
        setupContent();
    }

    public boolean isActivityReady() {
        // Short-circuits on a missing activity before casting. Once attached, the host must be a
        // BaseActivity or the cast throws.
        return getActivity() != null && isAdded() && getBaseActivity().isActive();
    }

    public boolean isUserVisible() {
        return this.userVisible;
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }

    /**
     * Both overloads return whatever ListScrollHelper reports.
     */
    public boolean scrollToTop(ListView listView) {
        return ListScrollHelper.scrollToTop(listView);
    }

    public boolean scrollToTop(ScrollView scrollView) {
        return ListScrollHelper.scrollViewToTop(scrollView);
    }

    @Override
    protected void finalize() throws Throwable {
        if (Constants.unsafe) {
            BaseContextTracker.trackFinalized(this);
        }
        super.finalize();
    }

    public void setTitleText(int textResource) {
        // This requires that the layout had an R.id.title view and that onViewCreated has run.
        // Otherwise titleView is null.
        this.titleView.setText(textResource);
    }

    protected abstract void setupContent();

    public boolean isCreated() {
        return this.created;
    }

    @Override
    public boolean isActive() {
        return isActivityReady();
    }

    public Dialog showDialogSafely(Dialog dialog) {
        // The dialog is shown only when one is given, an activity is attached, the BaseActivity is
        // active and Constants.strict is set. The method returns the dialog if show() succeeded,
        // and null if any condition failed or show() threw, so a non-null result means the dialog
        // is on screen.
        if (dialog != null && getActivity() != null && getBaseActivity().isActive() && Constants.strict) {
            try {
                dialog.show();
            } catch (Throwable e) {
                dialog = null;
            }
            return dialog;
        }
        return null;
    }

    protected void showDialogFragment(DialogFragment dialogFragment, String tag) {
        // The dialog fragment is added through the child fragment manager, so it becomes a child
        // of this fragment. Nothing happens when it is already visible, when this fragment is not
        // active, or when Constants.strict is unset.
        if (dialogFragment != null && isActive() && !dialogFragment.isVisible() && Constants.strict) {
            dialogFragment.show(getChildFragmentManager(), tag);
        }
    }

    public void showGenericError() {
        if (getBaseActivity() != null) {
            getBaseActivity().showGenericError();
        }
    }

    public boolean isTrackingEnabled() {
        return true;
    }

    @Override
    public CollectionManager getCollectionManager() {
        return this.collectionManager;
    }

    public void showErrorMessage(String message) {
        if (getBaseActivity() != null) {
            getBaseActivity().showError(message);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setupContent runs inside initialize before pageTracker exists and while created is still
        // false, so subclass setup must not use getPageTracker.
        CrashReporter.log("Create fragment " + StringUtils.getClassName(this));
        super.onCreate(savedInstanceState);
        initialize();
        this.pageTracker = new AnalyticsTracker(getActivity());
        this.pageTracker.captureCampaign();
        this.created = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This step drops the weak image-view set.
        imageViews.clear();
        // dismissDialog does not check isActive, so a dialog that is still showing is dismissed
        // even though the activity may no longer report itself active.
        dismissDialog(progressDialog);

        if (Constants.unsafe) {
            BaseContextTracker.trackDestroyed(this);
        }

        // From here on, the injected service fields are null.
        releaseResources();

        if (Constants.verbose) {
            // When Constants.verbose is set, the app's RefWatcher watches this destroyed fragment.
            // getFenletixApp needs an attached activity at this point.
            getFenletixApp().getRefWatcher().watch(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isTrackingEnabled()) {
            // Reported on every resume while isTrackingEnabled returns true, so returning to the
            // screen reports it again.
            this.appStateManager.onScreenResumed(getScreenName());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isTrackingEnabled()) {
            // The page view is sent on each start, and then image loads resume for the views still
            // in the weak set.
            this.pageTracker.sendScreenView(getScreenName());
        }
        startImageViews();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopImageViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews runs before setupUi, so titleView and the click handlers are already in place
        // when a subclass's setupUi runs.
        bindViews(view);
        setupUi();
    }

    /**
     * Runs once the fragment's view exists.
     */
    public void setupUi() {
    }

    public void registerScrollView(ScrollView scrollView) {
        // Only one scroll view is kept. A later call replaces the earlier one, and passing null
        // turns off scroll-to-top for title and empty bar taps.
        this.scrollView = scrollView;
    }

    public void showErrorDialog(String title, String message) {
        if (getBaseActivity() != null) {
            getBaseActivity().showErrorTitle(title, message);
        }
    }

    public void onEmptyActionClick() {
        // By default, tapping the empty action bar scrolls the registered scroll view to the top,
        // if there is one. Subclasses may override this.
        if (scrollView != null) {
            scrollToTop(scrollView);
        }
    }

    public void dismissDialog(Dialog dialog) {
        // This is safe to call with null or with a dialog that is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean onBackPressed() {
        return false;
    }

    public ProgressDialog progressDialogFor(int resourceId) {
        // Returns null when the fragment is not active, before the string resource is resolved.
        if (!isActive()) {
            return null;
        }
        return progressDialogWithMessage(getResources().getString(resourceId));
    }

    public String formatNumber(Integer value) {
        return StringUtils.formatCount(value);
    }

    public ProgressDialog progressDialogWithMessage(String message) {
        if (!isActive()) {
            return null;
        }

        // One non-cancelable dialog is built lazily and reused across calls. Only its message
        // changes each time.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity(), R.style.ProgressDialog);
            progressDialog.setCancelable(false);
        }

        progressDialog.setMessage(message);

        // The shared dialog is returned even when showDialogSafely did not show it. For example,
        // with Constants.strict unset, the result is non-null but the dialog is not on screen.
        if (!progressDialog.isShowing()) {
            showDialogSafely(progressDialog);
        }
        return progressDialog;
    }

    public void showToastResource(int res) {
        if (getBaseActivity() != null) {
            getBaseActivity().showErrorToastRes(res);
        }
    }

    public void onTitleClick() {
        if (scrollView != null) {
            scrollToTop(scrollView);
        }
    }

    /**
     * The no-argument version always returns false here. The overloads that take a view do the
     * actual scrolling.
     */
    public boolean scrollToTop() {
        return false;
    }

    public void onTrackerReady(EventTracker eventTracker, AppSessionTracker appStateManager) {
    }

    @Override
    public void setUserVisibleHint(boolean value) {
        super.setUserVisibleHint(value);
        // The value is kept so that isUserVisible can report it later.
        this.userVisible = value;
    }

    public void onResultReceived(int requestCode, Intent intent) {
    }

    public ApiProvider getApiProvider() {
        return apiProvider;
    }

    public ConfigurationManager getConfigurationManager() {
        return configurationManager;
    }

    public ExecutorManager getExecutorManager() {
        return executorManager;
    }

    public AnalyticsTracker getPageTracker() {
        return this.pageTracker;
    }

    @Override
    public AppSessionTracker getAppStateManager() {
        return this.appStateManager;
    }

    public String getDefaultTitle() {
        return "";
    }

    public ImageLoader getImageLoader() {
        // This requires an attached BaseActivity and has no null guard.
        return getBaseActivity().getImageLoader();
    }

    public String getActiveViewName() {
        return "Unknown Fragment Active View";
    }

    @Override
    public abstract String getScreenName();
}
