/*
 * Base for dialog fragments that share the app's injected services and screen tracking. Subclasses
 * supply setupContent, which runs from onCreate, and getScreenName. onStart sends the screen name
 * as a page view and onResume reports it to the AppSessionTracker, both only while
 * isTrackingEnabled returns true. Once the view exists, optional up, title and empty action bar
 * views are looked up by id and wired to click handlers that wrap subclass hooks. The ScreenHost
 * getters expose the injected managers to code that only knows the interface.
 */
package com.fenletix.android.ui.activity.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.fenletix.android.R;
import com.fenletix.android.device.Constants;
import org.greenrobot.eventbus.EventBus;
import com.fenletix.android.manager.AppSessionTracker;
import com.fenletix.android.manager.CollectionManager;
import com.fenletix.android.manager.ConfigurationManager;
import com.fenletix.android.manager.ExecutorManager;
import com.fenletix.android.manager.FriendsManager;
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
import com.fenletix.android.util.StringUtils;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

public abstract class BaseDialogFragment extends DialogFragment implements ScreenHost {
    protected TextView title;
    private ProgressDialog progressDialog;
    @Inject
    AppSessionTracker appStateManager;
    @Inject
    ApiProvider apiProvider;
    @Inject
    CollectionManager collectionManager;
    @Inject
    ConfigurationManager configurationManager;
    /**
     * Image views are started in onStart and stopped in onStop. This set holds them strongly and
     * is cleared in onDestroy.
     */
    private final Set<LoadableImageView> imageViews = new HashSet<>();
    @Inject
    EventBus eventBus;
    @Inject
    EventTracker eventTracker;
    @Inject
    ExecutorManager executorManager;
    @Inject
    FriendsManager friendsManager;
    @Inject
    UserManager mainUserManager;
    @Inject
    UpdatePromptManager popupManager;
    @Inject
    SystemPreferences systemPreferences;
    @Inject
    UserPreferences userPreferences;
    private AnalyticsTracker pageTracker;

    /**
     * BaseContextTracker is told about construction, destruction and finalization of this fragment
     * only while Constants.unsafe is set.
     */
    public BaseDialogFragment() {
        if (Constants.unsafe) {
            BaseContextTracker.trackConstructed(this);
        }
    }

    /**
     * Any Throwable from a subclass's onTitleClick is logged to CrashReporter instead of escaping
     * the click listener.
     */
    private void onTitleClicked(View v) {
        try {
            onTitleClick();
        } catch (Throwable error) {
            CrashReporter.logException(error);
        }
    }

    /**
     * Both the start and stop passes are synchronized on the fragment, so they cannot walk the set
     * at the same time.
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

    /**
     * Each of the three bind methods does nothing when its id is missing from the layout, so a
     * layout may leave out any of these views.
     */
    private void bindEmptyActionBar(View view) {
        View viewEmptyBar = view.findViewById(R.id.action_bar_empty_view);
        if (viewEmptyBar != null) {
            viewEmptyBar.setOnClickListener(v -> onEmptyActionClicked(v));
        }
    }

    private void bindUpButton(View view) {
        View upButton = view.findViewById(R.id.up);
        if (upButton != null) {
            upButton.setOnClickListener(v -> onUpClicked(v));
        }
    }

    private void bindTitle(View view) {
        // title stays null when the layout has no R.id.title view.
        this.title = (TextView) view.findViewById(R.id.title);
        if (title != null) {
            title.setOnClickListener(v -> onTitleClicked(v));
        }
    }

    private void bindViews(View view) {
        bindUpButton(view);
        bindTitle(view);
        bindEmptyActionBar(view);
    }

    private void setup() {
        setupContent();
    }

    private void onEmptyActionClicked(View v) {
        try {
            onEmptyActionBarClick();
        } catch (Throwable error) {
            CrashReporter.logException(error);
        }
    }

    /**
     * If onBackPressed throws, the activity is finished instead, so the up button still leaves the
     * screen.
     */
    private void onUpClicked(View v) {
        try {
            getActivity().onBackPressed();
        } catch (Throwable error) {
            getActivity().finish();
        }
    }

    public void onEmptyActionBarClick() {
    }

    public void onTitleClick() {
    }

    protected abstract void setupContent();

    public boolean isTrackingEnabled() {
        return true;
    }

    public boolean isActivityReady() {
        // The && chain short-circuits. For a detached fragment, the first test returns false
        // before the cast in getBaseActivity runs. Once attached, the host must be a BaseActivity
        // or the cast throws.
        return getActivity() != null && isAdded() && getBaseActivity().isActive();
    }

    @Override
    public AppSessionTracker getAppStateManager() {
        return appStateManager;
    }

    @Override
    protected void finalize() throws Throwable {
        if (Constants.unsafe) {
            BaseContextTracker.trackFinalized(this);
        }
        super.finalize();
    }

    @Override
    public boolean isActive() {
        return isActivityReady();
    }

    @Override
    public CollectionManager getCollectionManager() {
        return collectionManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CrashReporter.log("Create fragment " + StringUtils.getClassName(this));
        super.onCreate(savedInstanceState);
        setup();
        this.pageTracker = new AnalyticsTracker(getActivity());
        pageTracker.captureCampaign();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the strong references to image views once the fragment is gone.
        imageViews.clear();

        if (Constants.unsafe) {
            BaseContextTracker.trackDestroyed(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dismissed on pause, but only while isActive still holds; see
        // dismissProgress.
        dismissProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isTrackingEnabled()) {
            appStateManager.onScreenResumed(getScreenName());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isTrackingEnabled()) {
            pageTracker.sendScreenView(getScreenName());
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
        bindViews(view);
    }

    @Override
    public UserPreferences getUserPreferences() {
        return userPreferences;
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public EventTracker getEventTracker() {
        return eventTracker;
    }

    @Override
    public UserManager getMainUserManager() {
        return mainUserManager;
    }

    public void dismissProgress() {
        // The dialog is dismissed only while the fragment is active. Otherwise it is left as it
        // is.
        if (progressDialog != null && progressDialog.isShowing() && isActive()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void setUserVisibleHint(boolean value) {
        super.setUserVisibleHint(value);
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }

    @Override
    public abstract String getScreenName();
}
