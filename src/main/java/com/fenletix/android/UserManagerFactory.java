/*
 * Assembles a UserManager from eight dependencies by forwarding them to MainModule's
 * provideMainUserManager. Each dependency is held as a Provider and resolved only inside get(), so
 * building the factory never touches the module or the other factories.
 * proxyProvideMainUserManager is the path for callers that already hold all eight objects. Several
 * inputs, such as IntentPreferences, EventTracker, EventBus, ExecutorManager and ApiProvider, are
 * outputs of factories in this document, so one get() here can start a chain through them.
 */
package com.fenletix.android;

import com.fenletix.android.config.AppSettings;
import org.greenrobot.eventbus.EventBus;
import com.fenletix.android.manager.AppSessionTracker;
import com.fenletix.android.manager.ExecutorManager;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.pref.IntentPreferences;
import com.fenletix.android.pref.UserPreferences;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.tracker.EventTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserManagerFactory implements Factory<UserManager> {
    private final MainModule module;
    private final Provider<UserPreferences> userPreferencesProvider;
    private final Provider<IntentPreferences> intentPreferencesProvider;
    /**
     * EventTracker is itself built from an ApiProvider. Whether the tracker and this factory's
     * apiProvider share one ApiProvider object depends on how those providers were wired, not on
     * this class.
     */
    private final Provider<EventTracker> eventTrackerProvider;
    private final Provider<EventBus> eventBusProvider;
    /**
     * Binding is by type, not by these field names.
     */
    private final Provider<AppSettings> appSettingsProvider;
    private final Provider<AppSessionTracker> appSessionTrackerProvider;
    private final Provider<ExecutorManager> executorManagerProvider;
    private final Provider<ApiProvider> apiProvider;

    /**
     * Stores the providers without calling any of them. A null provider is not rejected here and
     * only fails once get() reaches it.
     */
    public UserManagerFactory(MainModule module, Provider<UserPreferences> userPreferencesProvider,
                              Provider<IntentPreferences> intentPreferencesProvider,
                              Provider<EventTracker> eventTrackerProvider,
                              Provider<EventBus> eventBusProvider,
                              Provider<AppSettings> appSettingsProvider,
                              Provider<AppSessionTracker> appSessionTrackerProvider,
                              Provider<ExecutorManager> executorManagerProvider,
                              Provider<ApiProvider> apiProvider) {
        this.module = module;
        this.userPreferencesProvider = userPreferencesProvider;
        this.intentPreferencesProvider = intentPreferencesProvider;
        this.eventTrackerProvider = eventTrackerProvider;
        this.eventBusProvider = eventBusProvider;
        this.appSettingsProvider = appSettingsProvider;
        this.appSessionTrackerProvider = appSessionTrackerProvider;
        this.executorManagerProvider = executorManagerProvider;
        this.apiProvider = apiProvider;
    }

    @Override
    public UserManager get() {
        // Arguments resolve left to right in the order provideMainUserManager declares: user
        // preferences, intent preferences, event tracker, event bus, app settings, session
        // tracker, executor manager, ApiProvider. The eight types all differ, so putting two in
        // the wrong slot fails to compile instead of silently mixing them up. If, say, the event
        // tracker provider throws, the event bus provider and those after it are never asked.
        return Preconditions.checkNotNull(module.provideMainUserManager(userPreferencesProvider.get(),
                intentPreferencesProvider.get(), eventTrackerProvider.get(),
                eventBusProvider.get(), appSettingsProvider.get(), appSessionTrackerProvider.get(),
                executorManagerProvider.get(), apiProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static UserManagerFactory create(MainModule module,
                                              Provider<UserPreferences> userPreferencesProvider,
                                              Provider<IntentPreferences> intentPreferencesProvider,
                                              Provider<EventTracker> eventTrackerProvider,
                                              Provider<EventBus> eventBusProvider,
                                              Provider<AppSettings> appSettingsProvider,
                                              Provider<AppSessionTracker> appSessionTrackerProvider,
                                              Provider<ExecutorManager> executorManagerProvider,
                                              Provider<ApiProvider> apiProvider) {
        // create adds nothing beyond the constructor; it gives wiring code a static entry point
        // with the same parameter order.
        return new UserManagerFactory(module, userPreferencesProvider, intentPreferencesProvider,
                eventTrackerProvider, eventBusProvider, appSettingsProvider,
                appSessionTrackerProvider, executorManagerProvider, apiProvider);
    }

    /**
     * Proxies {@link MainModule#provideMainUserManager(UserPreferences, IntentPreferences, EventTracker, EventBus, AppSettings, AppSessionTracker, ExecutorManager, ApiProvider)}.
     */
    public static UserManager proxyProvideMainUserManager(MainModule instance,
                                                          UserPreferences userPreferences,
                                                          IntentPreferences intentPreferences,
                                                          EventTracker eventTracker,
                                                          EventBus eventBus,
                                                          AppSettings appSettings,
                                                          AppSessionTracker appSessionTracker,
                                                          ExecutorManager executorManager,
                                                          ApiProvider apiProvider) {
        // Takes already-resolved objects in the same order as get() and applies the same null
        // check, so a null UserManager from the module fails here as well.
        return Preconditions.checkNotNull(instance.provideMainUserManager(userPreferences, intentPreferences, eventTracker,
                eventBus, appSettings, appSessionTracker, executorManager,
                apiProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
