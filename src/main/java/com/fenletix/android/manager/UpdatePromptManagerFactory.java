/*
 * Supplies UpdatePromptManager instances for Dagger from five providers. get() resolves each one
 * and hands the results to the manager's constructor, create() wraps this factory's constructor,
 * and newUpdatePromptManager() builds a manager from dependencies the caller already has.
 * UpdatePromptManager's constructor carries no @Inject, so construction goes through this class's
 * methods.
 */
package com.fenletix.android.manager;

import android.content.Context;

import com.fenletix.android.pref.UserPreferences;

import org.greenrobot.eventbus.EventBus;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory producing an UpdatePromptManager from its five providers.
 */
public final class UpdatePromptManagerFactory implements Factory<UpdatePromptManager> {
  private final Provider<UserPreferences> userPreferencesProvider;
  private final Provider<UserManager> userManagerProvider;
  private final Provider<SettingsManager> settingsManagerProvider;
  private final Provider<Context> contextProvider;
  /**
   * Resolved last in get(); the manager subscribes itself to this bus as soon as its constructor
   * runs.
   */
  private final Provider<EventBus> eventBusProvider;

  public UpdatePromptManagerFactory(Provider<UserPreferences> userPreferencesProvider,
                                    Provider<UserManager> userManagerProvider,
                                    Provider<SettingsManager> settingsManagerProvider,
                                    Provider<Context> contextProvider,
                                    Provider<EventBus> eventBusProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.userManagerProvider = userManagerProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.contextProvider = contextProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public UpdatePromptManager get() {
    // Each call constructs a new manager, and that constructor registers the new object with the
    // resolved EventBus. Every instance built here therefore receives AppForegroundEvent, and each
    // registered instance raises the rate counter once per event.
    return new UpdatePromptManager(userPreferencesProvider.get(), userManagerProvider.get(),
        settingsManagerProvider.get(), contextProvider.get(), eventBusProvider.get());
  }

  public static UpdatePromptManagerFactory create(Provider<UserPreferences> userPreferencesProvider,
                                                  Provider<UserManager> userManagerProvider,
                                                  Provider<SettingsManager> settingsManagerProvider,
                                                  Provider<Context> contextProvider,
                                                  Provider<EventBus> eventBusProvider) {
    return new UpdatePromptManagerFactory(userPreferencesProvider, userManagerProvider,
        settingsManagerProvider, contextProvider, eventBusProvider);
  }

  /** Proxies {@link UpdatePromptManager#UpdatePromptManager(UserPreferences, UserManager, SettingsManager, Context, EventBus)}. */
  public static UpdatePromptManager newUpdatePromptManager(UserPreferences userPreferences, UserManager userManager,
                                                           SettingsManager settingsManager, Context context,
                                                           EventBus eventBus) {
    // Registration on the passed bus happens here too, as a side effect of construction, so two
    // calls with the same bus leave two subscribers.
    return new UpdatePromptManager(userPreferences, userManager, settingsManager, context, eventBus);
  }
}
