/*
 * Builds an EventTracker from four dependencies by forwarding them to MainModule's
 * provideEventTracker. The factory stores one Provider per dependency and resolves them only when
 * get() runs, so constructing it pulls nothing. proxyProvideEventTracker is the direct path for
 * callers that already hold resolved objects. ApiProviderFactory in this document is one Factory
 * that can fill the ApiProvider slot; in that case one get() here also resolves that factory's
 * settings, client and session tracker.
 */
package com.fenletix.android;

import org.greenrobot.eventbus.EventBus;
import com.fenletix.android.manager.ExecutorManager;
import com.fenletix.android.manager.RequestProcessor;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.tracker.EventTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventTrackerFactory implements Factory<EventTracker> {
  private final MainModule module;
  private final Provider<RequestProcessor> requestProcessorProvider;
  private final Provider<ApiProvider> apiProvider;
  private final Provider<ExecutorManager> executorManagerProvider;
  private final Provider<EventBus> eventBusProvider;

  public EventTrackerFactory(MainModule module, Provider<RequestProcessor> requestProcessorProvider, Provider<ApiProvider> apiProvider, Provider<ExecutorManager> executorManagerProvider, Provider<EventBus> eventBusProvider) {
    this.module = module;
    this.requestProcessorProvider = requestProcessorProvider;
    this.apiProvider = apiProvider;
    this.executorManagerProvider = executorManagerProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public EventTracker get() {
    // Providers are called in parameter order: request processor, ApiProvider, executor manager,
    // event bus. An exception in an earlier one stops the later ones, and a null tracker from the
    // module throws NullPointerException.
    return Preconditions.checkNotNull(module.provideEventTracker(requestProcessorProvider.get(), apiProvider.get(), executorManagerProvider.get(), eventBusProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static EventTrackerFactory create(MainModule module, Provider<RequestProcessor> requestProcessorProvider, Provider<ApiProvider> apiProvider, Provider<ExecutorManager> executorManagerProvider, Provider<EventBus> eventBusProvider) {
    return new EventTrackerFactory(module, requestProcessorProvider, apiProvider, executorManagerProvider, eventBusProvider);
  }

  /** Proxies {@link MainModule#provideEventTracker(RequestProcessor, ApiProvider, ExecutorManager, EventBus)}. */
  public static EventTracker proxyProvideEventTracker(MainModule instance, RequestProcessor requestProcessor, ApiProvider apiProvider, ExecutorManager executorManager, EventBus eventBus) {
    return Preconditions.checkNotNull(instance.provideEventTracker(requestProcessor, apiProvider, executorManager, eventBus), "Cannot return null from a non-@Nullable @Provides method");
  }

}
