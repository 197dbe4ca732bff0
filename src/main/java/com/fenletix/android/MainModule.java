/*
 * Dagger module that tells the application component how to build the app's shared services from
 * the FenletixApp instance it holds. Providers marked @Singleton give one instance per component,
 * and because FenletixApp builds its component once, that means one per process. provideContext
 * and provideSpiceClient are unscoped, so a new SpiceClient is made for each injection. Dagger
 * fills each provider's parameters from other bindings; for example, UserPreferences takes the
 * SystemPreferences singleton, which in turn takes the ExecutorManager singleton.
 */
package com.fenletix.android;

import android.content.Context;

import com.google.gson.Gson;
import com.fenletix.android.api.core.robospice.SpiceClient;
import com.fenletix.android.cache2.DiskStorage;
import com.fenletix.android.config.AppSettings;
import com.fenletix.android.device.DeviceInfo;
import org.greenrobot.eventbus.EventBus;
import com.fenletix.android.json.GsonConfig;
import com.fenletix.android.manager.AppSessionTracker;
import com.fenletix.android.manager.ExecutorManager;
import com.fenletix.android.manager.RequestProcessor;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.manager.db.ProductStore;
import com.fenletix.android.pref.IntentPreferences;
import com.fenletix.android.pref.SystemPreferences;
import com.fenletix.android.pref.UserPreferences;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.ApiClient;
import com.fenletix.android.tracker.EventTracker;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class MainModule {

    /**
     * The application itself, used wherever a Context is needed, so no provider holds an Activity.
     */
    private final FenletixApp context;

    public MainModule(FenletixApp context) {
        this.context = context;
    }

    @Provides
    @Singleton
    public ApiProvider provideApiProvider(AppSettings appSettings, ApiClient apiClient, AppSessionTracker tracker) {
        return new ApiProvider(appSettings, apiClient, tracker);
    }

    @Provides
    public Context provideContext() {
        return context;
    }

    @Provides
    @Singleton
    public DeviceInfo provideDeviceDependentConfig() {
        return new DeviceInfo(context);
    }

    @Provides
    @Singleton
    public EventBus provideEventBus() {
        return EventBus.getDefault();
    }

    @Provides
    @Singleton
    public EventTracker provideEventTracker(RequestProcessor requestProcessor,
                                            ApiProvider apiProvider,
                                            ExecutorManager executorManager,
                                            EventBus eventBus) {
        return new EventTracker(requestProcessor, apiProvider);
    }

    @Provides
    @Singleton
    public ExecutorManager provideExecutorManager() {
        return new ExecutorManager();
    }

    @Provides
    @Singleton
    public Gson provideGson(GsonConfig configuration) {
        return configuration.create();
    }

    @Provides
    @Singleton
    public IntentPreferences provideIntentPreferences() {
        return new IntentPreferences(context);
    }

    @Provides
    @Singleton
    public UserManager provideMainUserManager(UserPreferences preferences,
                                              IntentPreferences intentPreferences,
                                              EventTracker eventTracker,
                                              EventBus eventBus,
                                              AppSettings appSettings,
                                              AppSessionTracker appSessionTracker,
                                              ExecutorManager executorManager,
                                              ApiProvider apiProvider) {
        UserManager userManager = new UserManager(preferences,
                intentPreferences,
                eventTracker,
                eventBus,
                appSessionTracker,
                executorManager,
                apiProvider);
        return userManager;
    }

    @Provides
    @Singleton
    public ProductStore provideProductStore(SystemPreferences systemPreferences) {
        return new ProductStore(context, systemPreferences);
    }

    @Provides
    public SpiceClient provideSpiceClient() {
        return new SpiceClient();
    }

    @Provides
    @Singleton
    public SystemPreferences provideSystemPreferences(ExecutorManager executorManager) {
        return new SystemPreferences(context, executorManager);
    }

    @Provides
    @Singleton
    public UserPreferences provideUserPreferences(SystemPreferences systemPreferences,
                                                  DiskStorage diskStorage,
                                                  ExecutorManager executorManager,
                                                  ApiClient apiClient,
                                                  Gson gson) {
        return new UserPreferences(context,
                systemPreferences,
                diskStorage,
                executorManager,
                apiClient);
    }
}
