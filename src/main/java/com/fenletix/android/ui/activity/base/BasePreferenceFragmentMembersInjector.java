/*
 * Fills the seven injectable fields of a BasePreferenceFragment, a smaller set than
 * BaseFragment's. It leaves out the update-prompt, collection, friends, system-preference and
 * configuration dependencies. injectMembers pulls a value from each stored javax.inject.Provider
 * at the moment of injection. The static inject methods each write one field from a supplied
 * value, and each is labelled by InjectedFieldSignature with its target field.
 */
package com.fenletix.android.ui.activity.base;

import com.fenletix.android.provider.ApiProvider;
import org.greenrobot.eventbus.EventBus;
import com.fenletix.android.manager.AppSessionTracker;
import com.fenletix.android.manager.ExecutorManager;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.pref.UserPreferences;
import com.fenletix.android.tracker.EventTracker;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

public final class BasePreferenceFragmentMembersInjector
    implements MembersInjector<BasePreferenceFragment> {
  /**
   * Each Provider is resolved on every injectMembers call, never at construction.
   */
  private final Provider<EventBus> eventBusProvider;

  private final Provider<ExecutorManager> executorManagerProvider;

  private final Provider<AppSessionTracker> appStateManagerProvider;

  private final Provider<UserManager> mainUserManagerProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<EventTracker> eventTrackerProvider;

  private final Provider<ApiProvider> apiProvider;

  /**
   * The parameter order differs from BaseFragmentMembersInjector, where eventTracker comes after
   * apiProvider. Because all the types are distinct, a mismatched call fails to compile.
   */
  public BasePreferenceFragmentMembersInjector(
      Provider<EventBus> eventBusProvider,
      Provider<ExecutorManager> executorManagerProvider,
      Provider<AppSessionTracker> appStateManagerProvider,
      Provider<UserManager> mainUserManagerProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<EventTracker> eventTrackerProvider,
      Provider<ApiProvider> apiProvider) {
    // Only stores the providers, so building the injector triggers no dependency creation.
    this.eventBusProvider = eventBusProvider;
    this.executorManagerProvider = executorManagerProvider;
    this.appStateManagerProvider = appStateManagerProvider;
    this.mainUserManagerProvider = mainUserManagerProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.eventTrackerProvider = eventTrackerProvider;
    this.apiProvider = apiProvider;
  }

  /**
   * Writes the fields in declaration order. A provider that throws leaves the later fields unset
   * while the earlier ones are already written.
   */
  @Override
  public void injectMembers(BasePreferenceFragment instance) {
    instance.eventBus = eventBusProvider.get();
    instance.executorManager = executorManagerProvider.get();
    instance.appStateManager = appStateManagerProvider.get();
    instance.mainUserManager = mainUserManagerProvider.get();
    instance.userPreferences = userPreferencesProvider.get();
    instance.eventTracker = eventTrackerProvider.get();
    instance.apiProvider = apiProvider.get();
  }

  /**
   * Sets a single field from a value the caller already holds, bypassing the stored providers; no
   * injector instance is needed.
   */
  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BasePreferenceFragment.eventBus")
  public static void injectEventBus(BasePreferenceFragment instance,
      EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BasePreferenceFragment.executorManager")
  public static void injectExecutorManager(BasePreferenceFragment instance,
      ExecutorManager executorManager) {
    instance.executorManager = executorManager;
  }

  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BasePreferenceFragment.appStateManager")
  public static void injectAppStateManager(BasePreferenceFragment instance,
      AppSessionTracker appStateManager) {
    instance.appStateManager = appStateManager;
  }

  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BasePreferenceFragment.mainUserManager")
  public static void injectMainUserManager(BasePreferenceFragment instance,
      UserManager mainUserManager) {
    instance.mainUserManager = mainUserManager;
  }

  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BasePreferenceFragment.userPreferences")
  public static void injectUserPreferences(BasePreferenceFragment instance,
      UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }

  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BasePreferenceFragment.eventTracker")
  public static void injectEventTracker(BasePreferenceFragment instance,
      EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }

  /**
   * The method is static, so the parameter is the resolved ApiProvider and has nothing to do with
   * the instance field named apiProvider.
   */
  @InjectedFieldSignature("com.fenletix.android.ui.activity.base.BasePreferenceFragment.apiProvider")
  public static void injectApiProvider(BasePreferenceFragment instance,
      ApiProvider apiProvider) {
    instance.apiProvider = apiProvider;
  }
}
