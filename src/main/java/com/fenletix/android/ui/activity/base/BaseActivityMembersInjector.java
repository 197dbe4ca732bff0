/*
 * Copies fifteen dependencies into a BaseActivity's package-private fields through Dagger's
 * MembersInjector contract. The constructor keeps one javax.inject Provider per field.
 * injectMembers asks each provider for a value and passes it to the matching public static inject
 * method, which does a plain field assignment. Each static method carries an
 * @InjectedFieldSignature naming the BaseActivity field it writes, and any of them can be called
 * on its own to set just that one field.
 */
package com.fenletix.android.ui.activity.base;

import com.fenletix.android.api.core.robospice.SpiceClient;
import org.greenrobot.eventbus.EventBus;
import com.fenletix.android.manager.AppSessionTracker;
import com.fenletix.android.manager.CollectionManager;
import com.fenletix.android.manager.ConfigurationManager;
import com.fenletix.android.manager.ExecutorManager;
import com.fenletix.android.manager.FriendsManager;
import com.fenletix.android.manager.SettingsManager;
import com.fenletix.android.manager.ThemeManager;
import com.fenletix.android.manager.UpdatePromptManager;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.pref.SystemPreferences;
import com.fenletix.android.pref.UserPreferences;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.tracker.EventTracker;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * One injector can fill any number of activities. It holds only the providers and keeps no
 * per-activity state between calls.
 */
public final class BaseActivityMembersInjector implements MembersInjector<BaseActivity> {
  /**
   * Each call fetches a value from every provider. Whether that value is a new object or a shared
   * one depends on how the Dagger bindings are scoped, not on this class.
   */
  @Override
  public void injectMembers(BaseActivity instance) {
    // Fields are assigned one after another in this order. If a provider's get() throws, the
    // exception leaves injectMembers, and every field after that one stays unassigned while the
    // earlier ones are already set.
    injectUserPreferences(instance, userPreferencesProvider.get());
    injectSystemPreferences(instance, systemPreferencesProvider.get());
    injectAppStateManager(instance, appStateManagerProvider.get());
    injectMainUserManager(instance, mainUserManagerProvider.get());
    injectPopupManager(instance, popupManagerProvider.get());
    injectExecutorManager(instance, executorManagerProvider.get());
    injectThemeManager(instance, themeManagerProvider.get());
    injectConfigurationManager(instance, configurationManagerProvider.get());
    injectSpiceClient(instance, spiceClientProvider.get());
    injectEventTracker(instance, eventTrackerProvider.get());
    injectApiProvider(instance, apiProviderProvider.get());
    injectSettingsManager(instance, settingsManagerProvider.get());
    injectEventBus(instance, eventBusProvider.get());
    injectCollectionManager(instance, collectionManagerProvider.get());
    injectFriendsManager(instance, friendsManagerProvider.get());
  }

  /**
   * This writes the field directly with no null check, so passing null clears it. Every static
   * inject method below follows the same pattern.
   */
  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BaseActivity.userPreferences")
  public static void injectUserPreferences(BaseActivity instance, UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }

  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BaseActivity.systemPreferences")
  public static void injectSystemPreferences(BaseActivity instance, SystemPreferences systemPreferences) {
    instance.systemPreferences = systemPreferences;
  }

  /**
   * The AppSessionTracker is stored in a field named appStateManager. The signature string and
   * BaseActivity use the field name, not the type name.
   */
  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BaseActivity.appStateManager")
  public static void injectAppStateManager(BaseActivity instance, AppSessionTracker appStateManager) {
    instance.appStateManager = appStateManager;
  }

  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BaseActivity.mainUserManager")
  public static void injectMainUserManager(BaseActivity instance, UserManager mainUserManager) {
    instance.mainUserManager = mainUserManager;
  }

  /**
   * The UpdatePromptManager goes into a field named popupManager, matching the field name in the
   * signature string rather than the type.
   */
  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BaseActivity.popupManager")
  public static void injectPopupManager(BaseActivity instance, UpdatePromptManager popupManager) {
    instance.popupManager = popupManager;
  }

  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BaseActivity.executorManager")
  public static void injectExecutorManager(BaseActivity instance, ExecutorManager executorManager) {
    instance.executorManager = executorManager;
  }

  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BaseActivity.themeManager")
  public static void injectThemeManager(BaseActivity instance, ThemeManager themeManager) {
    instance.themeManager = themeManager;
  }

  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BaseActivity.configurationManager")
  public static void injectConfigurationManager(BaseActivity instance,
      ConfigurationManager configurationManager) {
    instance.configurationManager = configurationManager;
  }

  /**
   * The SpiceClient and SettingsManager set here are the instances that fragments later reach
   * through getBaseActivity().getSpiceClient() and getSettingsManager().
   */
  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BaseActivity.spiceClient")
  public static void injectSpiceClient(BaseActivity instance, SpiceClient spiceClient) {
    instance.spiceClient = spiceClient;
  }

  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BaseActivity.eventTracker")
  public static void injectEventTracker(BaseActivity instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }

  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BaseActivity.apiProvider")
  public static void injectApiProvider(BaseActivity instance, ApiProvider apiProvider) {
    instance.apiProvider = apiProvider;
  }

  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BaseActivity.settingsManager")
  public static void injectSettingsManager(BaseActivity instance, SettingsManager settingsManager) {
    instance.settingsManager = settingsManager;
  }

  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BaseActivity.eventBus")
  public static void injectEventBus(BaseActivity instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BaseActivity.collectionManager")
  public static void injectCollectionManager(BaseActivity instance,
      CollectionManager collectionManager) {
    instance.collectionManager = collectionManager;
  }

  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BaseActivity.friendsManager")
  public static void injectFriendsManager(BaseActivity instance, FriendsManager friendsManager) {
    instance.friendsManager = friendsManager;
  }

  /**
   * The providers are final and set only in the constructor, so an injector's sources never change
   * after it is built.
   */
  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<SystemPreferences> systemPreferencesProvider;

  private final Provider<AppSessionTracker> appStateManagerProvider;

  private final Provider<UserManager> mainUserManagerProvider;

  private final Provider<UpdatePromptManager> popupManagerProvider;

  private final Provider<ExecutorManager> executorManagerProvider;

  private final Provider<ThemeManager> themeManagerProvider;

  private final Provider<ConfigurationManager> configurationManagerProvider;

  private final Provider<SpiceClient> spiceClientProvider;

  private final Provider<EventTracker> eventTrackerProvider;

  private final Provider<ApiProvider> apiProviderProvider;

  private final Provider<SettingsManager> settingsManagerProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<CollectionManager> collectionManagerProvider;

  private final Provider<FriendsManager> friendsManagerProvider;

  /**
   * Parameters come in the same order as the fields and the calls in injectMembers. The compiler
   * rejects a provider of the wrong type, but each provider is stored as given without a null
   * check, so a null one fails only when injectMembers calls get() on it.
   */
  public BaseActivityMembersInjector(Provider<UserPreferences> userPreferencesProvider,
      Provider<SystemPreferences> systemPreferencesProvider,
      Provider<AppSessionTracker> appStateManagerProvider,
      Provider<UserManager> mainUserManagerProvider,
      Provider<UpdatePromptManager> popupManagerProvider,
      Provider<ExecutorManager> executorManagerProvider,
      Provider<ThemeManager> themeManagerProvider,
      Provider<ConfigurationManager> configurationManagerProvider,
      Provider<SpiceClient> spiceClientProvider,
      Provider<EventTracker> eventTrackerProvider,
      Provider<ApiProvider> apiProviderProvider,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<EventBus> eventBusProvider,
      Provider<CollectionManager> collectionManagerProvider,
      Provider<FriendsManager> friendsManagerProvider) {
    super();
    this.userPreferencesProvider = userPreferencesProvider;
    this.systemPreferencesProvider = systemPreferencesProvider;
    this.appStateManagerProvider = appStateManagerProvider;
    this.mainUserManagerProvider = mainUserManagerProvider;
    this.popupManagerProvider = popupManagerProvider;
    this.executorManagerProvider = executorManagerProvider;
    this.themeManagerProvider = themeManagerProvider;
    this.configurationManagerProvider = configurationManagerProvider;
    this.spiceClientProvider = spiceClientProvider;
    this.eventTrackerProvider = eventTrackerProvider;
    this.apiProviderProvider = apiProviderProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.eventBusProvider = eventBusProvider;
    this.collectionManagerProvider = collectionManagerProvider;
    this.friendsManagerProvider = friendsManagerProvider;
  }
}
