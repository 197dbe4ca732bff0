/*
 * Dagger factory that produces CollectionManager instances. get() pulls an ExecutorManager,
 * UserPreferences, RequestProcessor, ApiProvider and EventBus from five providers and passes them
 * straight to the CollectionManager constructor in that order.
 */
package com.fenletix.android.manager;

import com.fenletix.android.provider.ApiProvider;
import org.greenrobot.eventbus.EventBus;
import com.fenletix.android.pref.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExecutorBoundManagerFactory implements Factory<CollectionManager> {
  private final Provider<ExecutorManager> executorManagerProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<RequestProcessor> dispatcherProvider;

  private final Provider<ApiProvider> apiClientProvider;

  private final Provider<EventBus> eventBusProvider;

  public ExecutorBoundManagerFactory(
      Provider<ExecutorManager> executorManagerProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<RequestProcessor> dispatcherProvider,
      Provider<ApiProvider> apiClientProvider,
      Provider<EventBus> eventBusProvider) {
    this.executorManagerProvider = executorManagerProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.apiClientProvider = apiClientProvider;
    this.eventBusProvider = eventBusProvider;
  }

  /**
   * Each call builds a new CollectionManager with nothing cached here, so any single-instance
   * guarantee has to come from the scope that wraps this factory.
   */
  @Override
  public CollectionManager get() {
    return new CollectionManager(
        executorManagerProvider.get(),
        userPreferencesProvider.get(),
        dispatcherProvider.get(),
        apiClientProvider.get(),
        eventBusProvider.get());
  }

  /**
   * Only stores the providers; no dependency is resolved until get() is called.
   */
  public static ExecutorBoundManagerFactory create(
      Provider<ExecutorManager> executorManagerProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<RequestProcessor> dispatcherProvider,
      Provider<ApiProvider> apiClientProvider,
      Provider<EventBus> eventBusProvider) {
    return new ExecutorBoundManagerFactory(
        executorManagerProvider,
        userPreferencesProvider,
        dispatcherProvider,
        apiClientProvider,
        eventBusProvider);
  }

  /**
   * Builds the same object as get(), but from dependencies that are already resolved. The argument
   * order must match the CollectionManager constructor: executor manager, preferences, request
   * processor, API provider, event bus.
   */
  public static CollectionManager newExecutorBoundManager(
      ExecutorManager executorManager, UserPreferences userPreferences, RequestProcessor dispatcher, ApiProvider apiClient, EventBus eventBus) {
    return new CollectionManager(
        executorManager,
        userPreferences,
        dispatcher,
        apiClient,
        eventBus);
  }
}
