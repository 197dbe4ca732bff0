/*
 * Fills the twelve injectable fields of a BaseFragment through Dagger's MembersInjector interface.
 * The constructor only stores one javax.inject.Provider per field. injectMembers asks each
 * provider for a value at injection time and writes it straight into the fragment's field, so
 * those fields must be reachable from this package. Each static inject method sets one field from
 * a value the caller already holds, and its InjectedFieldSignature annotation names the
 * BaseFragment field it targets. Nothing is cached here, so whether two fragments share an
 * instance depends on the scope behind each Provider.
 */
package com.fenletix.android.ui.activity.base;

import com.fenletix.android.provider.ApiProvider;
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
import com.fenletix.android.tracker.EventTracker;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

public final class BaseFragmentMembersInjector implements MembersInjector<BaseFragment> {
  /**
   * Providers are kept instead of resolved values, so each injectMembers call fetches values
   * afresh rather than reusing what an earlier call obtained.
   */
  private final Provider<EventBus> eventBusProvider;

  private final Provider<ExecutorManager> executorManagerProvider;

  /**
   * Supplies the UpdatePromptManager that lands in the fragment field named popupManager; the
   * field name and the type differ.
   */
  private final Provider<UpdatePromptManager> popupManagerProvider;

  /**
   * Supplies the AppSessionTracker that lands in the field named appStateManager.
   */
  private final Provider<AppSessionTracker> appStateManagerProvider;

  private final Provider<CollectionManager> collectionManagerProvider;

  private final Provider<FriendsManager> friendsManagerProvider;

  /**
   * Supplies the UserManager that lands in the field named mainUserManager.
   */
  private final Provider<UserManager> mainUserManagerProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<SystemPreferences> systemPreferencesProvider;

  /**
   * Unlike the other fields, this one lacks the Provider suffix, yet it is still a Provider of
   * ApiProvider and not the resolved value.
   */
  private final Provider<ApiProvider> apiProvider;

  private final Provider<ConfigurationManager> configurationManagerProvider;

  private final Provider<EventTracker> eventTrackerProvider;

  /**
   * Every parameter has a distinct type, so passing them in the wrong order fails to compile
   * instead of crossing two fields.
   */
  public BaseFragmentMembersInjector(
      Provider<EventBus> eventBusProvider,
      Provider<ExecutorManager> executorManagerProvider,
      Provider<UpdatePromptManager> popupManagerProvider,
      Provider<AppSessionTracker> appStateManagerProvider,
      Provider<CollectionManager> collectionManagerProvider,
      Provider<FriendsManager> friendsManagerProvider,
      Provider<UserManager> mainUserManagerProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<SystemPreferences> systemPreferencesProvider,
      Provider<ApiProvider> apiProvider,
      Provider<ConfigurationManager> configurationManagerProvider,
      Provider<EventTracker> eventTrackerProvider) {
    // This only stores the providers and calls none of them, so building the injector creates no
    // dependencies.
    this.eventBusProvider = eventBusProvider;
    this.executorManagerProvider = executorManagerProvider;
    this.popupManagerProvider = popupManagerProvider;
    this.appStateManagerProvider = appStateManagerProvider;
    this.collectionManagerProvider = collectionManagerProvider;
    this.friendsManagerProvider = friendsManagerProvider;
    this.mainUserManagerProvider = mainUserManagerProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.systemPreferencesProvider = systemPreferencesProvider;
    this.apiProvider = apiProvider;
    this.configurationManagerProvider = configurationManagerProvider;
    this.eventTrackerProvider = eventTrackerProvider;
  }

  /**
   * Calls get() on the providers in field declaration order. If one throws, the fields before it
   * are already written and the fields after it stay unset.
   */
  @Override
  public void injectMembers(BaseFragment instance) {
    instance.eventBus = eventBusProvider.get();
    instance.executorManager = executorManagerProvider.get();
    instance.popupManager = popupManagerProvider.get();
    instance.appStateManager = appStateManagerProvider.get();
    instance.collectionManager = collectionManagerProvider.get();
    instance.friendsManager = friendsManagerProvider.get();
    instance.mainUserManager = mainUserManagerProvider.get();
    instance.userPreferences = userPreferencesProvider.get();
    instance.systemPreferences = systemPreferencesProvider.get();
    instance.apiProvider = apiProvider.get();
    instance.configurationManager = configurationManagerProvider.get();
    instance.eventTracker = eventTrackerProvider.get();
  }

  /**
   * This and the following static setters inject one field without an injector instance and
   * without the stored providers, for a caller that already holds the value.
   */
  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BaseFragment.eventBus")
  public static void injectEventBus(BaseFragment instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BaseFragment.executorManager")
  public static void injectExecutorManager(BaseFragment instance,
      ExecutorManager executorManager) {
    instance.executorManager = executorManager;
  }

  /**
   * The annotation string must name the field (popupManager), not its type (UpdatePromptManager).
   */
  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BaseFragment.popupManager")
  public static void injectPopupManager(BaseFragment instance,
      UpdatePromptManager popupManager) {
    instance.popupManager = popupManager;
  }

  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BaseFragment.appStateManager")
  public static void injectAppStateManager(BaseFragment instance,
      AppSessionTracker appStateManager) {
    instance.appStateManager = appStateManager;
  }

  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BaseFragment.collectionManager")
  public static void injectCollectionManager(BaseFragment instance,
      CollectionManager collectionManager) {
    instance.collectionManager = collectionManager;
  }

  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BaseFragment.friendsManager")
  public static void injectFriendsManager(BaseFragment instance,
      FriendsManager friendsManager) {
    instance.friendsManager = friendsManager;
  }

  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BaseFragment.mainUserManager")
  public static void injectMainUserManager(BaseFragment instance,
      UserManager mainUserManager) {
    instance.mainUserManager = mainUserManager;
  }

  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BaseFragment.userPreferences")
  public static void injectUserPreferences(BaseFragment instance,
      UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }

  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BaseFragment.systemPreferences")
  public static void injectSystemPreferences(BaseFragment instance,
      SystemPreferences systemPreferences) {
    instance.systemPreferences = systemPreferences;
  }

  /**
   * The method is static, so the parameter apiProvider is the resolved ApiProvider value and has
   * nothing to do with the instance field of the same name.
   */
  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BaseFragment.apiProvider")
  public static void injectApiProvider(BaseFragment instance,
      ApiProvider apiProvider) {
    instance.apiProvider = apiProvider;
  }

  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BaseFragment.configurationManager")
  public static void injectConfigurationManager(BaseFragment instance,
      ConfigurationManager configurationManager) {
    instance.configurationManager = configurationManager;
  }

  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BaseFragment.eventTracker")
  public static void injectEventTracker(BaseFragment instance,
      EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }
}
