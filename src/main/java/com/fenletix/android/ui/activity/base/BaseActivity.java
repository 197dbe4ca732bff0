/*
 * Shared base for the app's screens that ties the Android lifecycle to app services: it starts and
 * stops the request client, reports foreground changes and screen names to trackers, connects an
 * optional Google sign-in helper, and pauses or resumes loadable images. On create it runs the
 * subclass's component setup once and registers an event-bus subscriber. That subscriber forwards
 * login, logout, network and failure events back to the activity through a weak reference. The
 * auth flags then decide whether the screen proceeds, initializes app-wide managers, or redirects
 * to login and finishes. Each start may request sale products to choose between a sale popup and
 * the update prompt. Toasts, alert and confirm dialogs and a single reusable progress dialog all
 * go through one guarded show path.
 */
package com.fenletix.android.ui.activity.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.FenletixApp;
import com.fenletix.android.api.core.robospice.SpiceClient;
import com.fenletix.android.api.request.SalesProductsRequest;
import com.fenletix.android.api.response.SalesProductsResponse;
import com.fenletix.android.device.Constants;
import com.fenletix.android.di.AppComponent;
import com.fenletix.android.events.AdapterChangedEvent;
import org.greenrobot.eventbus.EventBus;
import com.fenletix.android.events.FollowFailedEvent;
import com.fenletix.android.events.LoginEvent;
import com.fenletix.android.events.LogoutEvent;
import com.fenletix.android.events.NetworkLostEvent;
import com.fenletix.android.events.ProductSaveFailEvent;
import com.fenletix.android.events.ToastEvent;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.manager.AppSessionTracker;
import com.fenletix.android.manager.CollectionManager;
import com.fenletix.android.manager.ConfigurationManager;
import com.fenletix.android.manager.ExecutorManager;
import com.fenletix.android.manager.FriendsManager;
import com.fenletix.android.manager.SettingsManager;
import com.fenletix.android.manager.ThemeManager;
import com.fenletix.android.manager.UpdatePromptManager;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.pref.SystemPreferences;
import com.fenletix.android.pref.UserPreferences;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.tracker.AnalyticsTracker;
import com.fenletix.android.tracker.BaseContextTracker;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.tracker.EventTracker;
import com.fenletix.android.ui.actionbar.Tooltip;
import com.fenletix.android.ui.activity.MainActivity;
import com.fenletix.android.ui.activity.SalePopupActivity;
import com.fenletix.android.ui.activity.login.LoginActivity;
import com.fenletix.android.ui.view.image.LoadableImageView;
import com.fenletix.android.util.StringUtils;

import io.branch.referral.BranchError;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Subclasses supply initActivityComponents, which runs once before super.onCreate, and
 * getScreenName, which is used for tracking on start and resume when isTrackable returns true.
 */
public abstract class BaseActivity extends AppCompatActivity implements ScreenHost, BaseActivityContract {

    /**
     * All injected fields from here to executorManager are set to null by clearReferences in
     * onDestroy, so the getters that return them give null after the activity is destroyed.
     */
    @Inject SpiceClient spiceClient;
    @Inject UserPreferences userPreferences;
    @Inject SystemPreferences systemPreferences;
    @Inject EventTracker eventTracker;
    @Inject ApiProvider apiProvider;
    @Inject AppSessionTracker appStateManager;
    @Inject CollectionManager collectionManager;
    @Inject UserManager mainUserManager;
    @Inject ThemeManager themeManager;
    @Inject SettingsManager settingsManager;
    @Inject ConfigurationManager configurationManager;
    @Inject UpdatePromptManager popupManager;
    @Inject FriendsManager friendsManager;
    @Inject EventBus eventBus;

    @Inject ExecutorManager executorManager;

    protected TextView titleView;

    /**
     * Backed by a WeakHashMap, so an image view drops out of the set once it is garbage collected
     * and the set never keeps views alive; onStop pauses and onRestart resumes whatever entries
     * remain.
     */
    private final Set<LoadableImageView> loadableImages = Collections.newSetFromMap(new WeakHashMap<LoadableImageView, Boolean>());

    /**
     * Defaults to true; it drives the login redirect in onCreate, the sale popup check on each
     * start, and which of the login or logout events finish the screen.
     */
    private boolean requiresAuth = true;
    /**
     * Read only inside checkAuthentication, so it must be set before onCreate runs to skip
     * initAppComponents for a logged-in user.
     */
    private boolean initComponentsOnAuth = true;
    /**
     * Guards initActivityComponents so it runs at most once per instance even if ensureInitialized
     * is reached again.
     */
    private boolean componentsInitialized;
    private GoogleSignInHelper lifecycleDelegate;
    private ActivityEventSubscriber eventSubscriber;
    private NetworkErrorToast connectionErrorView;
    /**
     * Overwritten in onCreate from the "extra_from_url_intent_handler" intent extra, so a setter
     * call made before onCreate does not survive it.
     */
    private boolean fromUrlIntent;

    /**
     * In release builds each instance is reported on construction, and again on destroy and
     * finalize, so the tracker can pair the three events per object.
     */
    public BaseActivity() {
        if (Constants.release) {
            BaseContextTracker.trackConstructed(this);
        }
    }

    /**
     * Passed to both Branch session init in onStart and reInit in onNewIntent; the referral result
     * and any error are ignored.
     */
    private io.branch.referral.Branch.BranchReferralInitListener branchCallback = new io.branch.referral.Branch.BranchReferralInitListener() {
        @Override
        public void onInitFinished(final JSONObject referringParams, final BranchError referringError) {
            // do nothing
        }
    };
    /**
     * One dialog reused across showProgressMessage calls; onPause dismisses it and nulls the
     * field, so the next call after a pause builds a fresh one.
     */
    private ProgressDialog progressDialog;
    /**
     * True only between onResume and onPause; the event handlers use it to drop error toasts while
     * the screen is not in front.
     */
    private boolean resumed;
    private AnalyticsTracker activityTracker;

    @Override
    public UserPreferences getUserPreferences() {
        return userPreferences;
    }

    /**
     * False when no progress dialog has been created yet or after onPause has cleared it.
     */
    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    @Override
    public EventTracker getEventTracker() {
        return eventTracker;
    }

    @Override
    public UserManager getMainUserManager() {
        return mainUserManager;
    }

    protected abstract void initActivityComponents();

    /**
     * Called from checkAuthentication only for a logged-in user whose feature check passes and
     * only when initComponentsOnAuth is true; the collection manager gets the current user
     * together with the stored selected collection id.
     */
    protected void initAppComponents() {
        String selectedCollectionId = userPreferences.getSelectedCollectionId();
        collectionManager.onUserChanged(getMainUserManager().getUser(), selectedCollectionId);
        friendsManager.refresh();
        themeManager.schedulePreload();
    }

    public void onFollowFailed(FollowFailedEvent event) {
        // Error toasts from bus events are shown only while resumed and are dropped otherwise.
        // onToastEvent and onSaveProductFailed follow the same rule.
        if (isScreenResumed()) {
            showErrorToast(R.layout.view_error_toast, "Couldn't follow");
        }
    }

    public void onToastEvent(final ToastEvent event) {
        if (isScreenResumed()) {
            showErrorMessage(event.getMessage());
        }
    }

    /**
     * Unlike the toast handlers, this shows the banner whether or not the screen is resumed; it
     * does nothing until a content view has created the banner.
     */
    public void onOfflineEvent(NetworkLostEvent event) {
        showConnectionError();
    }

    /**
     * Any adapter change hides the connection banner; this event is the only one the subscriber
     * delivers on the main thread.
     */
    public void onAdapterChanged(AdapterChangedEvent event) {
        hideConnectionError();
    }

    public void onSaveProductFailed(final ProductSaveFailEvent event) {
        if (isScreenResumed()) {
            StringBuilder builder = new StringBuilder();
            builder.append("Couldn't save product");
            // The detail is appended only when StringUtils.isNotEmpty accepts the event message. Otherwise the plain
            // text is shown.
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(event.getMessage())) {
                builder.append(": ").append(event.getMessage());
            }
            showErrorToast(R.layout.view_error_toast, builder.toString());
        }
    }

    /**
     * Screens that do not require auth close when a login happens; screens that do require auth
     * ignore the event.
     */
    public void onLoginEvent(LoginEvent event) {
        if (!requiresAuth) {
            finish();
        }
    }

    /**
     * The reverse of onLoginEvent: only auth-required screens react, and a subclass can keep
     * itself open by overriding shouldFinishOnEvent to return false.
     */
    public void onLogoutEvent(LogoutEvent event) {
        if (requiresAuth && shouldFinishOnEvent()) {
            finish();
        }
    }

    /**
     * Hook for subclasses; returning false keeps an auth-required screen open on logout.
     */
    protected boolean shouldFinishOnEvent() {
        return true;
    }

    public boolean isScreenResumed() {
        return resumed;
    }

    /**
     * Shows the same no-network text as showConnectionError; both are no-ops until setContentView
     * has run initViews and created the banner.
     */
    @Override
    public void showNetworkError() {
        if (connectionErrorView != null) {
            connectionErrorView.showMessage(R.string.error_no_network);
        }
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }

    @Override
    public void hideConnectionError() {
        if (connectionErrorView != null) {
            connectionErrorView.hideError();
        }
    }

    /**
     * The login redirect is decided once in onCreate, so to change it this must be called before
     * then; later calls still affect the sale popup check and the login and logout handlers.
     */
    public void setRequiresAuth(boolean requiresAuth) {
        this.requiresAuth = requiresAuth;
    }

    /**
     * Overridable factory; the returned object is what gets registered with and later unregistered
     * from the event bus.
     */
    protected ActivityEventSubscriber createEventSubscriber() {
        return new ActivityEventSubscriber(this);
    }

    public void setInitComponentsOnAuth(boolean initComponentsOnAuth) {
        this.initComponentsOnAuth = initComponentsOnAuth;
    }

    /**
     * Null-safe and skips dialogs that are not showing, so it can be called on a dialog that was
     * never shown or is already closed.
     */
    public void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setFromUrlIntent(boolean fromUrlIntent) {
        this.fromUrlIntent = fromUrlIntent;
    }

    /**
     * Delegates to StringUtils.formatCount; how a null value is handled is up to that method.
     */
    public String formatInteger(final Integer value) {
        return StringUtils.formatCount(value);
    }

    public ApiProvider getApiProvider() {
        return apiProvider;
    }

    public ConfigurationManager getConfigurationManager() {
        return configurationManager;
    }

    public ImageLoader getImageLoader() {
        return getApp().getImageLoader();
    }

    /**
     * Release builds report finalization after the superclass finalizer, closing the construct,
     * destroy and finalize sequence for this instance.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (Constants.release) {
            BaseContextTracker.trackFinalized(this);
        }
    }

    /**
     * When the intent carries "extraOpenMainOnFinish" as true, MainActivity is launched before
     * this screen finishes, so closing it leads back to the main screen instead of whatever lies
     * below in the task.
     */
    @Override
    public void finish() {
        if (getIntent().getBooleanExtra("extraOpenMainOnFinish", false)) {
            MainActivity.launch(this);
        }
        super.finish();
    }

    public ExecutorManager getExecutorManager() {
        return executorManager;
    }

    public FriendsManager getFriendsManager() {
        return friendsManager;
    }

    @Override
    public void showConnectionError() {
        if (connectionErrorView != null) {
            connectionErrorView.showMessage(R.string.error_no_network);
        }
    }

    public AnalyticsTracker getActivityTracker() {
        return activityTracker;
    }

    public AppComponent getAppComponent() {
        return getApp().getComponent();
    }

    /**
     * Exceptions from the subclass hook are logged to the crash reporter instead of propagating
     * out of the click listener.
     */
    private void onActionBarEmptyClicked(View view) {
        try {
            onEmptyActionClick();
        } catch (Throwable e) {
            CrashReporter.logException(e);
        }
    }

    protected void onEmptyActionClick() {
        // do nothing
    }

    /**
     * If back handling throws, the screen is finished directly so the up button still closes it.
     */
    private void onUpClicked(View view) {
        try {
            onBackPressed();
        } catch (Throwable e) {
            finish();
        }
    }

    /**
     * Same pattern as the empty-area click: hook failures are logged, not rethrown.
     */
    private void onTitleClicked(View view) {
        try {
            onTitleClickHook();
        } catch (Throwable e) {
            CrashReporter.logException(e);
        }
    }

    public void onTitleClickHook() {
        // do nothing
    }

    protected void onGoogleConnected(Bundle connectionHint) {
        //do nothing
    }

    protected void onGoogleSignedIn() {
        // do nothing
    }

    /**
     * Handles the sale products response started by checkSalePopup; it holds a strong reference to
     * the activity for the lifetime of the request.
     */
    private static class SalesPopupRequestListener extends ViewPresenter<SalesProductsResponse, BaseActivity> {

        private BaseActivity activity;

        private SalesPopupRequestListener(BaseActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onSuccess(SalesProductsResponse result) {
            // Fewer than four products, or no result, falls back to the update prompt; for
            // example, a response of exactly three products takes this branch, while four or more
            // go to the else branch.
            if (result == null || result.getProducts().size() <= 3) {
                activity.getPopupManager().setPromptShowing(true);
            } else {
                // The current screen is finished and restarted with its own intent, then the sale
                // popup opens for the product at index three, the fourth in the list; with five
                // products that is the second to last one.
                Intent intent = activity.getIntent();
                activity.finish();
                activity.startActivity(intent);
                Product product = result.getProducts().get(3);
                SalePopupActivity.start(activity, product);
            }
        }

        @Override
        public void onFailure(SpiceException spiceException) {
            // A failed request has the same outcome as too few products: the update prompt is
            // enabled.
            activity.getPopupManager().setPromptShowing(true);
        }
    }

    /**
     * Runs after every setContentView overload, so the lookups see the views of the layout just
     * set; the connection banner is created first so that the error helpers have a target.
     */
    private void initViews() {
        initConnectionErrorView();
        bindUpButton();
        bindTitleView();
        bindEmptyActionBarView();
    }

    /**
     * The action-bar views are optional per layout; a listener is attached only when the id is
     * found.
     */
    private void bindEmptyActionBarView() {
        View emptyView = findViewById(R.id.action_bar_empty_view);
        if (emptyView != null) {
            emptyView.setOnClickListener(view -> onActionBarEmptyClicked(view));
        }
    }

    private void bindUpButton() {
        View upView = findViewById(R.id.up);
        if (upView != null) {
            upView.setOnClickListener(view -> onUpClicked(view));
        }
    }

    private void initConnectionErrorView() {
        // A new banner wrapper is created on every setContentView call, replacing any earlier one.
        connectionErrorView = new NetworkErrorToast(this, (TextView) findViewById(R.id.connection_error_view));
    }

    private void bindTitleView() {
        // Kept in a protected field so subclasses can set the title text after setContentView.
        titleView = (TextView) findViewById(R.id.title);
        if (titleView != null) {
            titleView.setOnClickListener(view -> onTitleClicked(view));
        }
    }

    /**
     * Called on every onStart; SalePopupActivity itself is excluded so that opening the popup does
     * not trigger another check.
     */
    private void checkSalePopup() {
        //only show sale popup in activities that require authentication
        if (requiresAuth
            && userPreferences != null
            && userPreferences.isSalePopupEnabled()
            && !getClass().equals(SalePopupActivity.class)) {

            // The stored value is an eight-digit year, month, day string; a missing value counts
            // as not today, so a user who never saw the popup gets the request.
            String lastDisplayed = userPreferences.getLastSalePopupDate();

            boolean isNotToday = true;
            if (lastDisplayed != null) {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                try {
                    // The parsed date is compared against the current day by DateUtils.isToday,
                    // which works on the date's epoch milliseconds.
                    isNotToday = isNotToday(format.parse(lastDisplayed));
                } catch (ParseException e) {
                    // An unreadable stored date is handled as if it were today, so no request is
                    // made and the update prompt is enabled instead.
                    isNotToday = false;
                }
            }

            // Only when the popup was not already shown today is the sale products request sent;
            // otherwise the update prompt is enabled straight away.
            if (isNotToday) {
                SalesPopupRequestListener requestListener = new SalesPopupRequestListener(this);
                ListenerAdapter listener = new ListenerAdapter<>(this, requestListener, false);

                SalesProductsRequest request = new SalesProductsRequest(getApiProvider());
                getSpiceClient().execute(request, listener);
            } else {
                getPopupManager().setPromptShowing(true);
            }
        }
    }

    /**
     * Uses the device's current time and time zone through DateUtils.isToday.
     */
    private boolean isNotToday(final Date date) {
        return !DateUtils.isToday(date.getTime());
    }


    /**
     * Branches are checked in order: no auth needed, opened from the URL router, logged in, and
     * otherwise redirect; the first two only log and skip both app setup and the redirect.
     */
    private void checkAuthentication() {
        if (!requiresAuth) {
            CrashReporter.log("Activity does not require authentication");
        } else if (fromUrlIntent) {
            CrashReporter.log("Activity opened from url intent router");
        } else if (getMainUserManager().isLoggedIn()) {
            // A logged-in user whose feature check fails gets neither app component setup nor
            // crash-reporter user data, but the screen stays open.
            if (getApp().isFeatureAllowed(false, true)) {
                CrashReporter.log("Initializing application components");
                systemPreferences.clearFirstOpen();
                if (initComponentsOnAuth) {
                    initAppComponents();
                }
                CrashReporter.setUser(getMainUserManager().getUser());
            }
        } else {
            CrashReporter.log("Activity require authentication, and is not authenticated");
            // Login is started before this screen finishes, and onCreate still goes on to register
            // the subscriber and check Play Services for the finishing screen.
            LoginActivity.start(this);
            finish();
        }
    }

    public SpiceClient getSpiceClient() {
        return spiceClient;
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The log line records the class name and whether the screen is being restored from saved
        // state.
        CrashReporter.log("Create activity " + StringUtils.getClassName(this) + " - bundle null=" + (savedInstanceState == null));

        // Runs before super.onCreate and before any injected field is read below, starting with
        // spiceClient.
        ensureInitialized();

        super.onCreate(savedInstanceState);
        spiceClient.start(this);
        activityTracker = new AnalyticsTracker(this);
        activityTracker.captureCampaign();
        // The subscriber holds only a weak reference to this activity, so a registration left
        // behind does not keep it reachable.
        eventSubscriber = createEventSubscriber();
        getEventBus().register(eventSubscriber);
        settingsManager.refresh();
        // Must be read before checkAuthentication, which skips the redirect for screens opened by
        // the URL router.
        fromUrlIntent = getIntent().getBooleanExtra("extra_from_url_intent_handler", false);
        checkAuthentication();
        checkPlayServices();
    }

    /**
     * A resolvable Play Services problem shows the platform error dialog; an unresolvable one is
     * only logged to Crashlytics and the screen carries on.
     */
    private void checkPlayServices() {

        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        final int resultCode = api.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (api.isUserResolvableError(resultCode)) {
                api.getErrorDialog(this, resultCode, 12019).show();
            } else {
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("This device does not support Play Services");
            }
        }
    }

    private void ensureInitialized() {
        if (!componentsInitialized) {
            initActivityComponents();
            componentsInitialized = true;
        }
    }

    /**
     * The subscriber is unregistered before clearReferences, because getEventBus reads the
     * eventBus field that clearReferences nulls.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getEventBus().unregister(eventSubscriber);
        loadableImages.clear();
        if (Constants.release) {
            BaseContextTracker.trackDestroyed(this);
        }
        clearReferences();
    }

    /**
     * Drops references to the injected managers so a leaked activity does not also keep them
     * reachable; nothing may call these getters after destroy.
     */
    private void clearReferences() {
        mainUserManager = null;
        eventTracker = null;
        apiProvider = null;
        userPreferences = null;
        systemPreferences = null;
        appStateManager = null;
        executorManager = null;
        collectionManager = null;
        friendsManager = null;
        themeManager = null;
        configurationManager = null;
        settingsManager = null;
        popupManager = null;
        eventBus = null;
        spiceClient = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, including finish and onStart, see the new intent
        // instead of the one that created the screen.
        setIntent(intent);
        io.branch.referral.Branch.InitSessionBuilder branch = io.branch.referral.Branch.sessionBuilder(this);
        branch.withCallback(branchCallback);
        branch.reInit();
    }

    /**
     * Clearing resumed first makes the event handlers drop toasts from this point; the progress
     * dialog is dismissed and released so it cannot outlive the visible screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        dismissDialog(progressDialog);
        progressDialog = null;
        Tooltip.cancelLastToast();
    }

    /**
     * Resumes the images that onStop paused; a first start goes through onCreate, not onRestart,
     * so this only applies after a stop.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        CrashReporter.log("Restart activity " + StringUtils.getClassName(this));
        resumeLoadableImages();
    }

    /**
     * The current screen name is recorded on every resume, while the screen view hit is sent from
     * onStart.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

        if (isTrackable()) {
            appStateManager.setCurrentScreen(getScreenName());
        }
    }

    /**
     * Branch is initialised with the current intent's data on each start; getIntent can hold a
     * newer intent if onNewIntent ran.
     */
    @Override
    protected void onStart() {
        super.onStart();
        io.branch.referral.Branch.InitSessionBuilder branch = io.branch.referral.Branch.sessionBuilder(this);
        branch.withCallback(branchCallback);
        branch.withData(getIntent() != null ? getIntent().getData() : null);
        branch.init();

        // onStop asks the client to stop, so a restart after stop starts it again here.
        if (!spiceClient.isStarted()) {
            spiceClient.start(this);
        }
        if (isTrackable()) {
            activityTracker.sendScreenView(getScreenName());
        }
        // Pairs with leaveForeground in onStop; both pass whether the stop or start comes from a
        // configuration change, such as a rotation.
        appStateManager.enterForeground(isChangingConfigs());
        if (lifecycleDelegate != null) {
            lifecycleDelegate.connect();
        }
        // Runs after the client has been started, since the sale popup check may send a request
        // through it.
        checkSalePopup();
    }

    /**
     * Undoes onStart in roughly reverse order: foreground state, images, the sign-in helper and
     * finally the request client.
     */
    @Override
    protected void onStop() {
        super.onStop();
        appStateManager.leaveForeground(isChangingConfigs());
        pauseLoadableImages();
        if (lifecycleDelegate != null) {
            lifecycleDelegate.disconnect();
        }
        if (spiceClient.isStarted()) {
            spiceClient.shouldStop();
        }
    }

    /**
     * Unlike onPause, this keeps the dialog object for reuse and skips dismissal while the
     * activity is finishing.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    public void showErrorToastRes(int strRes) {
        NetworkErrorToast
            .makeToast(this, strRes)
            .show();
    }

    public void showToastWithLayout(int layoutId, int strRes) {
        NetworkErrorToast
            .makeToastWithLayout(this, layoutId, strRes)
            .show();
    }

    /**
     * Iterating the weak set only visits views that are still reachable.
     */
    private void pauseLoadableImages() {
        for (LoadableImageView loadableImage : loadableImages) {
            loadableImage.stopLoading();
        }
    }

    private void resumeLoadableImages() {
        for (LoadableImageView loadableImage : loadableImages) {
            loadableImage.startLoading();
        }
    }

    /**
     * Final so subclasses cannot replace it; once created, the helper is connected in onStart,
     * disconnected in onStop and receives onActivityResult, and the return value reports whether
     * Play Services are available.
     */
    final protected boolean createLifecycleDelegate() {
        lifecycleDelegate = new GoogleSignInHelper(this);
        return lifecycleDelegate.isPlayServicesAvailable();
    }

    public void showErrorToast(int layout, String message) {
        NetworkErrorToast.buildToast(this, layout, message).show();
    }

    public void showErrorMessage(String message) {
        NetworkErrorToast.makeNetworkErrorToast(this, message).show();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        initViews();
    }

    /**
     * Uses the generic error title and posts the alert, so it can be called from code that is not
     * running on the main thread.
     */
    public void showError(String message) {
        showErrorTitle(getResources().getString(R.string.error_generic_title), message);
    }

    public void showGenericError() {
        showError(getResources().getString(R.string.error_generic));
    }

    protected GoogleSignInHelper getLifecycleDelegate() {
        return lifecycleDelegate;
    }

    public void onPlayServicesError(ConnectionResult result) {
        // do nothing
    }

    protected void requestGoogleSignIn() {
        if (lifecycleDelegate != null) {
            lifecycleDelegate.requestSignIn();
        }
    }

    /**
     * The superclass runs first, then the sign-in helper sees every result, whatever the request
     * code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (lifecycleDelegate != null) {
            lifecycleDelegate.onActivityResult(requestCode, resultCode, intent);
        }
    }

    protected void clearGoogleToken() {
        if (lifecycleDelegate != null) {
            lifecycleDelegate.clearToken();
        }
    }

    protected boolean requiresAuthentication() {
        return requiresAuth;
    }

    public boolean isFromUrlIntent() {
        return fromUrlIntent;
    }

    public boolean isTrackable() {
        return true;
    }

    /**
     * Any throwable from back handling is swallowed, so a failing back press leaves the screen as
     * it is.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public AppSessionTracker getAppStateManager() {
        return appStateManager;
    }

    public boolean isNotFinishing() {
        return !isFinishing();
    }

    /**
     * True while the platform is recreating this activity for a configuration change.
     */
    public boolean isChangingConfigs() {
        return isChangingConfigurations();
    }

    public void showErrorTitle(String title, String msg) {
        showAlertAsync(title, msg, null);
    }

    /**
     * Means only that the activity is not finishing; a stopped or paused screen still counts as
     * active.
     */
    @Override
    public boolean isActive() {
        return isNotFinishing();
    }

    /**
     * The dialog is built later from the decor view's message queue, so callers on any thread can
     * use it, and it goes through showDialogSafely, which skips it if the screen is finishing by
     * then.
     */
    public void showAlertAsync(final String title, final String msg, final DialogInterface.OnClickListener listener) {
        final BaseActivity activity = this;
        getWindow().getDecorView().post(() -> showAlertDialog(activity, title, msg, listener));
    }

    private void showAlertDialog(BaseActivity activity, String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity, R.style.BaseDialogStyle);
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton(android.R.string.ok, listener);
        showDialogSafely(alertBuilder.create());
    }

    @Override
    public FenletixApp getApp() {
        return (FenletixApp) getApplication();
    }

    public UpdatePromptManager getPopupManager() {
        return popupManager;
    }

    public void showConfirmAsync(final String title, final String message,
                                 final DialogInterface.OnClickListener okListener,
                                 final DialogInterface.OnClickListener cancelListener) {
        final BaseActivity activity = this;
        // Same deferred pattern as showAlertAsync, with an OK and a No button each wired to its
        // own listener.
        getWindow().getDecorView().post(() -> showConfirmDialog(activity, title, message, okListener, cancelListener));
    }

    private void showConfirmDialog(BaseActivity activity, String title, String message,
                                   DialogInterface.OnClickListener okListener,
                                   DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity, R.style.BaseDialogStyle);
        // The title is set only when StringUtils.isNotEmpty accepts it. The message and both buttons are always set.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(title)) {
            alertBuilder.setTitle(title);
        }
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton(android.R.string.ok, okListener);
        alertBuilder.setNegativeButton(android.R.string.no, cancelListener);
        showDialogSafely(alertBuilder.create());
    }

    public SettingsManager getSettingsManager() {
        return settingsManager;
    }

    /**
     * Returns null without showing anything once the activity is finishing; otherwise the result
     * of showProgressMessage.
     */
    public ProgressDialog showProgress(int message) {
        if (!isActive()) {
            return null;
        }
        return showProgressMessage(getResources().getString(message));
    }

    public SystemPreferences getSystemPreferences() {
        return systemPreferences;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initViews();
    }

    /**
     * The message is always updated. If the dialog was already visible the new text shows in place
     * and null is returned; otherwise it is shown through showDialogSafely and the dialog is
     * returned, even when that call declined to show it.
     */
    public ProgressDialog showProgressMessage(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.ProgressDialog);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            showDialogSafely(progressDialog);
            return progressDialog;
        }
        return null;
    }

    @Override
    public CollectionManager getCollectionManager() {
        return collectionManager;
    }

    /**
     * Shows only when the dialog is non-null, the activity is not finishing and Constants.strict
     * is true; in every other case, and when show throws, it returns null instead of the dialog.
     */
    public Dialog showDialogSafely(Dialog dialog) {
        if (dialog != null && !isFinishing() && Constants.strict) {
            try {
                dialog.show();
                return dialog;
            } catch (Throwable ignored) {
                return null;
            }
        }
        return null;
    }

    @Override
    public abstract String getScreenName();

    /**
     * Bridges bus events to the activity's handlers; each handler checks that the weakly held
     * activity still exists before forwarding.
     */
    public static class ActivityEventSubscriber {
        private final WeakReference<BaseActivity> activityRef;

        public ActivityEventSubscriber(BaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public final BaseActivity getActivity() {
            return activityRef.get();
        }

        /**
         * Without a thread mode this uses the bus default, so the handler runs on whichever thread
         * posted the event.
         */
        @Subscribe
        public void onEvent(NetworkLostEvent event) {
            BaseActivity activity = getActivity();
            if (activity != null) {
                activity.onOfflineEvent(event);
            }
        }

        /**
         * Delivered on the main thread, so hiding the banner touches the view from the UI thread.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(AdapterChangedEvent event) {
            BaseActivity activity = getActivity();
            if (activity != null) {
                activity.onAdapterChanged(event);
            }
        }

        @Subscribe
        public void onEvent(LoginEvent event) {
            BaseActivity activity = getActivity();
            if (activity != null) {
                activity.onLoginEvent(event);
            }
        }

        @Subscribe
        public void onEvent(LogoutEvent event) {
            BaseActivity activity = getActivity();
            if (activity != null) {
                activity.onLogoutEvent(event);
            }
        }

        @Subscribe
        public void onEvent(ToastEvent event) {
            BaseActivity activity = getActivity();
            if (activity != null) {
                activity.onToastEvent(event);
            }
        }

        @Subscribe
        public void onEvent(ProductSaveFailEvent event) {
            BaseActivity activity = getActivity();
            if (activity != null) {
                activity.onSaveProductFailed(event);
            }
        }

        @Subscribe
        public void onEvent(FollowFailedEvent event) {
            BaseActivity activity = getActivity();
            if (activity != null) {
                activity.onFollowFailed(event);
            }
        }
    }
}
