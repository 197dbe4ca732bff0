/*
 * Sets up the process-wide application object. onCreate builds the Dagger graph once, which fills
 * the injected manager fields, then starts the API provider, the user session, image loading and
 * the analytics, messaging, deep-link and Facebook SDKs in a fixed order. Other code reaches the
 * graph and the managers through the getters. signOut clears user state, cached data, pending
 * requests and notifications. A nested ComponentCallbacks2 listener reports the app going to the
 * background as an analytics event. Every injected field is null until injectGraph runs, so
 * nothing may use them before that step of onCreate.
 */
package com.fenletix.android;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.StrictMode;
import android.util.Log;

import com.appboy.Appboy;
import com.appboy.AppboyLifecycleCallbackListener;
import com.appboy.support.AppboyLogger;
import com.appboy.ui.inappmessage.AppboyInAppMessageManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.segment.analytics.Traits;
import com.segment.analytics.ValueMap;
import com.segment.analytics.android.integrations.amplitude.AmplitudeIntegration;
import com.segment.analytics.android.integrations.appboy.AppboyIntegration;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.squareup.picasso.Picasso;
import com.fenletix.android.api.core.robospice.SpiceRequestManager;
import com.fenletix.android.SpiceService;
import com.fenletix.android.config.AppSettings;
import com.fenletix.android.device.Constants;
import com.fenletix.android.device.DeviceInfo;
import com.fenletix.android.di.AppComponent;
import com.fenletix.android.image.AppInjector;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.logging.ErrorReporter;
import com.fenletix.android.manager.AppSessionTracker;
import com.fenletix.android.manager.CollectionManager;
import com.fenletix.android.manager.ConfigurationManager;
import com.fenletix.android.manager.ExecutorManager;
import com.fenletix.android.manager.FriendsManager;
import com.fenletix.android.manager.SettingsManager;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.model.Base;
import com.fenletix.android.pref.SystemPreferences;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.push.FenletixInAppMessageManagerListener;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.tracker.EventTracker;
import com.fenletix.android.util.NotificationHelper;
import com.fenletix.android.util.ProductProperties;

import io.branch.referral.Branch;

import javax.inject.Inject;

public class FenletixApp extends Application {

    @Inject
    ApiProvider apiProvider;
    @Inject
    AppSessionTracker appStateManager;
    @Inject
    CollectionManager collectionManager;
    @Inject
    ConfigurationManager configurationManager;
    @Inject
    DeviceInfo deviceConfig;
    @Inject
    EventTracker eventTracker;
    @Inject
    ExecutorManager executorManager;
    @Inject
    FriendsManager friendsManager;
    @Inject
    UserManager mainUserManager;
    @Inject
    AppSettings networkTimeUtil;
    @Inject
    SettingsManager settingsManager;
    @Inject
    SystemPreferences systemPreferences;
    /**
     * Dagger component built once by injectGraph; every component getter below returns this same
     * field, which is null until onCreate injects.
     */
    private AppComponent graph;
    /**
     * Created by initImageLoader with the injected configurationManager; null until then.
     */
    private ImageLoader imageLoader;
    /**
     * Set only when Constants.verbose installs LeakCanary, so getRefWatcher returns null
     * otherwise.
     */
    private RefWatcher refWatcher;
    /**
     * Held so onTerminate can unregister the same instance that registerMemoryCallbacks added.
     */
    private MemoryCallbacks memoryCallbacks;

    /**
     * Sends an identify call whose only trait records whether notifications are enabled, so the
     * analytics profile reflects the current system setting on each start.
     */
    private void identifyPushPermissions() {
        Traits traits = new Traits();
        traits.put("push_permissions_enabled", NotificationHelper.isNotificationsEnabled(this));
        Analytics.with(this).identify(traits);
    }

    private void initSegment() {
        // Builds the Segment client with lifecycle tracking and the Amplitude and Appboy
        // integrations, then installs it as the singleton that every later Analytics.with call
        // returns; setSingletonInstance has to run before any other Analytics.with(this) in the
        // process.
        Analytics analytics = new Analytics.Builder(this, getString(R.string.segment_key))
                .trackApplicationLifecycleEvents()
                .use(AmplitudeIntegration.FACTORY)
                .use(AppboyIntegration.FACTORY)
                // Used until Segment's servers answer the project's settings, which enable Appboy.
                .defaultProjectSettings(new ValueMap().putValue("integrations", new ValueMap()
                        .putValue("Appboy", new ValueMap().putValue("automatic_in_app_message_registration_enabled", true))))
                .build();
        Analytics.setSingletonInstance(analytics);
        // Fires once the Appboy integration is ready, and refreshAppboyUser then links the current
        // user.
        Analytics.with(this).onIntegrationReady("Appboy", value -> onAppboyReady(value));
        // Logged-out sessions stay anonymous; a logged-in user is tied to analytics by id.
        // mainUserManager.init has already run in onCreate, so isLoggedIn reflects the stored
        // state.
        if (mainUserManager.isLoggedIn()) {
            Base user = mainUserManager.getUser();
            Analytics.with(this).identify(user.getId());
        }
        identifyPushPermissions();
    }

    private void registerMemoryCallbacks() {
        memoryCallbacks = new MemoryCallbacks();
        registerComponentCallbacks(memoryCallbacks);
    }

    /**
     * Creates Branch's auto instance for this application; extra logging is turned on only when
     * the settings flag allows it, and ensureSettings runs earlier in onCreate.
     */
    private void initBranch() {
        Branch.getAutoInstance(this);
        if (settingsManager.getSettings().isBranchEnabled()) {
            Branch.enableLogging();
        }
    }

    /**
     * The app id must be set before sdkInitialize, and it comes from the API config, so
     * apiProvider has to be injected first.
     */
    private void initFacebook() {
        FacebookSdk.setApplicationId(apiProvider.getApiConfig().getFacebookAppId());
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);
    }

    private void initImageLoader() {
        // Every failed image load is forwarded to the crash reporter.
        Picasso.Listener listener = (picasso, uri, exception) -> CrashReporter.logException(exception);

        Picasso.Builder builder = new Picasso.Builder(this);
        builder.listener(listener);

        Picasso picasso = builder.build();
        // The custom Picasso must be installed before anything asks Picasso for its default
        // instance, otherwise setSingletonInstance throws.
        Picasso.setSingletonInstance(picasso);

        if (imageLoader == null) {
            imageLoader = new ImageLoader(configurationManager);
        }

        CrashReporter.log("Fenletix app image loader created");
    }

    /**
     * Runs first in onCreate so that every later CrashReporter.log call reaches Crashlytics;
     * ErrorReporter keeps only errors and above.
     */
    private void initLogger() {
        CrashReporter.enableCrashlytics();
        ErrorReporter.getInstance().setLogLevel(Log.ERROR);
    }

    /**
     * Enabled only when Constants.trace is set. Thread violations are logged and flash the screen,
     * network use on the main thread crashes the app, and VM violations are only logged.
     */
    private void enableStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .penaltyFlashScreen()
                .penaltyDeathOnNetwork()
                .build());

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build());
    }

    private synchronized void injectGraph() {
        if (graph == null) {
            DaggerAppComponent.Builder builder = DaggerAppComponent.builder();
            builder.mainModule(new MainModule(this));
            graph = builder.build();
            graph.injectFenletixApp(this);
            CrashReporter.log("Fenletix application injected");
            // deviceConfig is an injected field, so this line must come after injectFenletixApp.
            CrashReporter.logDeviceInfo(deviceConfig);
        }
    }

    /**
     * The integration value is ignored; readiness alone triggers the user refresh.
     */
    private void onAppboyReady(Object value) {
        refreshAppboyUser();
    }

    /**
     * Any error from the Facebook SDK is reported and swallowed, so signOut always goes on to
     * clear local state.
     */
    private void logOutFacebook() {
        try {
            LoginManager instance = LoginManager.getInstance();
            if (instance != null) {
                instance.logOut();
            }
        } catch (Throwable t) {
            CrashReporter.logException(t);
        }
    }

    /**
     * Switches Appboy to the current user id, if there is one, and flushes queued data at once,
     * then routes in-app messages through FenletixInAppMessageManagerListener.
     */
    private void refreshAppboyUser() {
        AppboyLogger.setLogLevel(Integer.MAX_VALUE);
        Base user = getMainUserManager().getUser();
        if (user != null) {
            Appboy.getInstance(this).changeUser(user.getId());
        }
        Appboy.getInstance(this).requestImmediateDataFlush();

        AppboyInAppMessageManager.getInstance().setCustomInAppMessageManagerListener(new FenletixInAppMessageManagerListener(this));
    }

    private void initAppboy() {
        // Lets Appboy follow activity sessions; Application.onCreate runs before any activity
        // starts, so no session is missed.
        registerActivityLifecycleCallbacks(new AppboyLifecycleCallbackListener());
        AppboyLogger.setLogLevel(Log.VERBOSE);
    }

    /**
     * Pass-through: both flags go unchanged to AppSessionTracker.trySetActivityFlag, which decides
     * the result and any side effects.
     */
    public boolean isFeatureAllowed(boolean restart, boolean andUpdate) {
        return appStateManager.trySetActivityFlag(restart, andUpdate);
    }

    public ConfigurationManager getConfigurationManager() {
        return configurationManager;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public UserManager getMainUserManager() {
        return mainUserManager;
    }

    /**
     * This getter and getAppSettings return the same AppSettings instance.
     */
    public AppSettings getNetworkTimeProvider() {
        return networkTimeUtil;
    }

    public AppSettings getAppSettings() {
        return networkTimeUtil;
    }

    public AppComponent getGraph() {
        return graph;
    }

    public AppComponent getAppComponent() {
        return graph;
    }

    public AppComponent getComponent() {
        return graph;
    }

    public AppComponent getInjector() {
        return graph;
    }

    public AppComponent getApplicationComponent() {
        return graph;
    }

    public AppComponent component() {
        return graph;
    }

    public RefWatcher getRefWatcher() {
        return refWatcher;
    }

    @Override
    public void onCreate() {
        // Loads the AsyncTask class on the main thread before any other code touches it; any
        // failure is ignored so startup continues.
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
        }

        super.onCreate();
        initLogger();
        CrashReporter.log("Fenletix application on create");
        if (Constants.trace) {
            enableStrictMode();
        }
        if (Constants.verbose) {
            refWatcher = LeakCanary.install(this);
        }
        AppInjector.getInstance().init(this);
        // Every injected field used below is null until this returns.
        injectGraph();
        apiProvider.start();
        CrashReporter.log("Fenletix app service provider started");

        // Settings are ensured before the user manager starts and before initBranch reads the
        // Branch flag.
        settingsManager.ensureSettings();
        mainUserManager.init();
        CrashReporter.log("Fenletix user manager started");
        // Without a stored login, signOut(false) clears any leftover user data, friends,
        // collections, requests and notifications, but leaves Facebook logged in.
        if (!mainUserManager.isLoggedIn()) {
            CrashReporter.log("Fenletix app create user no authenticated");
            signOut(false);
        }
        initImageLoader();

        // Appboy lifecycle callbacks go in before Segment builds its Appboy integration; the user
        // refresh is scheduled last, after every SDK is set up.
        initAppboy();
        initSegment();
        initBranch();
        initFacebook();
        registerMemoryCallbacks();
        mainUserManager.scheduleRefresh();

        CrashReporter.log("Fenletix app init calls ended");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        CrashReporter.log("Fenletix application on low memory");
    }

    /**
     * Android calls onTerminate only in emulated processes, so this unregister does not run on
     * real devices.
     */
    @Override
    public void onTerminate() {
        CrashReporter.log("Fenletix application on terminate");
        unregisterComponentCallbacks(memoryCallbacks);
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        CrashReporter.log("Fenletix application on trim memory " + level);
    }

    public SettingsManager getSettingsManager() {
        return settingsManager;
    }

    /**
     * Banner state is owned by AppSessionTracker; this method and onConnectionRestored only
     * forward connectivity changes.
     */
    public void onConnectionLost() {
        appStateManager.showBanner();
    }

    public void onConnectionRestored() {
        appStateManager.hideBanner();
    }

    /**
     * clearCookies controls only the Facebook logout, and every other step always runs: user
     * logout, activity flag reset, friend and collection caches cleared, in-flight Spice requests
     * cancelled, then all notifications posted by the app removed.
     */
    public void signOut(boolean clearCookies) {
        CrashReporter.log("Fenletix Application sign out");
        if (clearCookies) {
            logOutFacebook();
        }

        mainUserManager.logout();

        appStateManager.resetActivityFlag();
        friendsManager.clearFriends();
        collectionManager.clear();

        // The static request manager is null when the Spice service has not set it, and cancelling
        // is then skipped.
        SpiceRequestManager spiceRequestManager = SpiceService.requestManager;
        if (spiceRequestManager != null) {
            spiceRequestManager.cancelAllRequests();
        }

        NotificationManager manager =
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /**
     * Added through registerComponentCallbacks, so it receives the same callbacks as the
     * Application's own overrides; of its three methods, only onTrimMemory does anything.
     */
    private class MemoryCallbacks implements ComponentCallbacks2 {

        @Override
        public void onConfigurationChanged(Configuration newConfig) {

        }

        @Override
        public void onLowMemory() {

        }

        @Override
        public void onTrimMemory(int level) {
            // The UI is no longer visible, so the app has gone to the background
            if (level == TRIM_MEMORY_UI_HIDDEN) {
                // Trim levels rise as the process sinks further into the background, so one
                // backgrounding can call this more than once; only the UI hidden level tracks.
                Properties properties = ProductProperties.baseEventProperties("Application Backgrounded");
                Analytics.with(FenletixApp.this).track("Application Backgrounded", properties);
            }
        }
    }
}
