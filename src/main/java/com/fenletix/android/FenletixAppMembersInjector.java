/*
 * Builds a FenletixApp's dependencies and writes them into its fields, in the way Dagger's
 * MembersInjector works. The constructor or create only stores one Provider per field, and nothing
 * is built until injectMembers runs. injectMembers then calls each provider's get once, in a fixed
 * order, and hands the value to a matching public static helper that does the single field
 * assignment. Those helpers can also be called on their own to set one field without an injector.
 */
package com.fenletix.android;

import com.fenletix.android.config.AppSettings;
import com.fenletix.android.device.DeviceInfo;
import com.fenletix.android.manager.AppSessionTracker;
import com.fenletix.android.manager.CollectionManager;
import com.fenletix.android.manager.ConfigurationManager;
import com.fenletix.android.manager.ExecutorManager;
import com.fenletix.android.manager.FriendsManager;
import com.fenletix.android.manager.SettingsManager;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.pref.SystemPreferences;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.tracker.EventTracker;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Fills the twelve injected fields of FenletixApp by direct field assignment, so those fields
 * cannot be private.
 */
public final class FenletixAppMembersInjector implements MembersInjector<FenletixApp> {
  /**
   * Each provider is asked for a value once per injectMembers call. Whether repeated calls share
   * an instance is decided by how the provider itself was built, not here.
   */
  private final Provider<SystemPreferences> systemPreferencesProvider;
  private final Provider<UserManager> mainUserManagerProvider;
  private final Provider<FriendsManager> friendsManagerProvider;
  private final Provider<CollectionManager> collectionManagerProvider;
  private final Provider<ApiProvider> apiProviderProvider;
  private final Provider<DeviceInfo> deviceConfigProvider;
  private final Provider<AppSessionTracker> appStateManagerProvider;
  private final Provider<ExecutorManager> executorManagerProvider;
  private final Provider<SettingsManager> settingsManagerProvider;
  private final Provider<ConfigurationManager> configurationManagerProvider;
  private final Provider<EventTracker> eventTrackerProvider;
  /**
   * This provider yields AppSettings, and its value ends up in FenletixApp.networkTimeUtil through
   * injectAppSettings.
   */
  private final Provider<AppSettings> networkTimeUtilProvider;

  /**
   * Only stores the providers, without calling them, so creating the injector builds no
   * dependency.
   */
  public FenletixAppMembersInjector(
      Provider<SystemPreferences> systemPreferencesProvider,
      Provider<UserManager> mainUserManagerProvider,
      Provider<FriendsManager> friendsManagerProvider,
      Provider<CollectionManager> collectionManagerProvider,
      Provider<ApiProvider> apiProviderProvider,
      Provider<DeviceInfo> deviceConfigProvider,
      Provider<AppSessionTracker> appStateManagerProvider,
      Provider<ExecutorManager> executorManagerProvider,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<ConfigurationManager> configurationManagerProvider,
      Provider<EventTracker> eventTrackerProvider,
      Provider<AppSettings> networkTimeUtilProvider) {
    this.systemPreferencesProvider = systemPreferencesProvider;
    this.mainUserManagerProvider = mainUserManagerProvider;
    this.friendsManagerProvider = friendsManagerProvider;
    this.collectionManagerProvider = collectionManagerProvider;
    this.apiProviderProvider = apiProviderProvider;
    this.deviceConfigProvider = deviceConfigProvider;
    this.appStateManagerProvider = appStateManagerProvider;
    this.executorManagerProvider = executorManagerProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.configurationManagerProvider = configurationManagerProvider;
    this.eventTrackerProvider = eventTrackerProvider;
    this.networkTimeUtilProvider = networkTimeUtilProvider;
  }

  /**
   * Takes the same twelve providers in the same order as the constructor and returns the injector
   * typed as the MembersInjector interface.
   */
  public static MembersInjector<FenletixApp> create(
      Provider<SystemPreferences> systemPreferencesProvider,
      Provider<UserManager> mainUserManagerProvider,
      Provider<FriendsManager> friendsManagerProvider,
      Provider<CollectionManager> collectionManagerProvider,
      Provider<ApiProvider> apiProviderProvider,
      Provider<DeviceInfo> deviceConfigProvider,
      Provider<AppSessionTracker> appStateManagerProvider,
      Provider<ExecutorManager> executorManagerProvider,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<ConfigurationManager> configurationManagerProvider,
      Provider<EventTracker> eventTrackerProvider,
      Provider<AppSettings> networkTimeUtilProvider) {
    return new FenletixAppMembersInjector(
        systemPreferencesProvider,
        mainUserManagerProvider,
        friendsManagerProvider,
        collectionManagerProvider,
        apiProviderProvider,
        deviceConfigProvider,
        appStateManagerProvider,
        executorManagerProvider,
        settingsManagerProvider,
        configurationManagerProvider,
        eventTrackerProvider,
        networkTimeUtilProvider);
  }

  /**
   * None of the values is checked for null, so a provider that returns null leaves null in that
   * field. If a provider's get throws, the fields assigned before it keep their new values and the
   * later ones are left as they were.
   */
  @Override
  public void injectMembers(FenletixApp instance) {
    // The order of these calls is the order in which the providers are asked to build their
    // objects.
    injectSystemPreferences(instance, systemPreferencesProvider.get());
    injectMainUserManager(instance, mainUserManagerProvider.get());
    injectFriendsManager(instance, friendsManagerProvider.get());
    injectCollectionManager(instance, collectionManagerProvider.get());
    injectApiProvider(instance, apiProviderProvider.get());
    injectDeviceConfig(instance, deviceConfigProvider.get());
    injectAppStateManager(instance, appStateManagerProvider.get());
    injectExecutorManager(instance, executorManagerProvider.get());
    injectSettingsManager(instance, settingsManagerProvider.get());
    injectConfigurationManager(instance, configurationManagerProvider.get());
    injectEventTracker(instance, eventTrackerProvider.get());
    // The AppSettings value is written to the field named networkTimeUtil, as the helper's
    // annotation records.
    injectAppSettings(instance, networkTimeUtilProvider.get());
  }

  /**
   * The annotation names the fully qualified field that the helper writes. Each helper is one
   * plain assignment with no checks, and the field must be visible from this package.
   */
  @InjectedFieldSignature("com.fenletix.android.FenletixApp.systemPreferences")
  public static void injectSystemPreferences(FenletixApp instance, SystemPreferences systemPreferences) {
    instance.systemPreferences = systemPreferences;
  }

  @InjectedFieldSignature("com.fenletix.android.FenletixApp.mainUserManager")
  public static void injectMainUserManager(FenletixApp instance, UserManager userManager) {
    instance.mainUserManager = userManager;
  }

  @InjectedFieldSignature("com.fenletix.android.FenletixApp.friendsManager")
  public static void injectFriendsManager(FenletixApp instance, FriendsManager friendsManager) {
    instance.friendsManager = friendsManager;
  }

  @InjectedFieldSignature("com.fenletix.android.FenletixApp.collectionManager")
  public static void injectCollectionManager(FenletixApp instance, CollectionManager collectionManager) {
    instance.collectionManager = collectionManager;
  }

  @InjectedFieldSignature("com.fenletix.android.FenletixApp.apiProvider")
  public static void injectApiProvider(FenletixApp instance, ApiProvider apiProvider) {
    instance.apiProvider = apiProvider;
  }

  @InjectedFieldSignature("com.fenletix.android.FenletixApp.deviceConfig")
  public static void injectDeviceConfig(FenletixApp instance, DeviceInfo deviceInfo) {
    instance.deviceConfig = deviceInfo;
  }

  @InjectedFieldSignature("com.fenletix.android.FenletixApp.appStateManager")
  public static void injectAppStateManager(FenletixApp instance, AppSessionTracker appSessionTracker) {
    instance.appStateManager = appSessionTracker;
  }

  @InjectedFieldSignature("com.fenletix.android.FenletixApp.executorManager")
  public static void injectExecutorManager(FenletixApp instance, ExecutorManager executorManager) {
    instance.executorManager = executorManager;
  }

  @InjectedFieldSignature("com.fenletix.android.FenletixApp.settingsManager")
  public static void injectSettingsManager(FenletixApp instance, SettingsManager settingsManager) {
    instance.settingsManager = settingsManager;
  }

  @InjectedFieldSignature("com.fenletix.android.FenletixApp.configurationManager")
  public static void injectConfigurationManager(FenletixApp instance, ConfigurationManager configurationManager) {
    instance.configurationManager = configurationManager;
  }

  @InjectedFieldSignature("com.fenletix.android.FenletixApp.eventTracker")
  public static void injectEventTracker(FenletixApp instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }

  /**
   * The method is named after the AppSettings type, while both the annotation and the assignment
   * target the field networkTimeUtil.
   */
  @InjectedFieldSignature("com.fenletix.android.FenletixApp.networkTimeUtil")
  public static void injectAppSettings(FenletixApp instance, AppSettings appSettings) {
    instance.networkTimeUtil = appSettings;
  }
}
