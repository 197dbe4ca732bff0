/*
 * Dagger factory for BrowserHistoryManager. It holds one provider per constructor argument and
 * resolves all four on every get(), passing them in constructor order.
 */
package com.fenletix.android.manager;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BrowserHistoryManagerFactory implements Factory<BrowserHistoryManager> {
  private final Provider<ExecutorManager> executorProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<EventBus> eventBusProvider;

  public BrowserHistoryManagerFactory(
      Provider<ExecutorManager> executorProvider,
      Provider<UserManager> userManagerProvider,
      Provider<Context> contextProvider,
      Provider<EventBus> eventBusProvider) {
    this.executorProvider = executorProvider;
    this.userManagerProvider = userManagerProvider;
    this.contextProvider = contextProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public BrowserHistoryManager get() {
    // Each call builds a new manager, whose constructor registers it on the EventBus and may open
    // the user's database.
    return new BrowserHistoryManager(
        executorProvider.get(),
        userManagerProvider.get(),
        contextProvider.get(),
        eventBusProvider.get());
  }

  /**
   * Static creator used by generated component code; same arguments in the same order as the
   * constructor.
   */
  public static BrowserHistoryManagerFactory create(
      Provider<ExecutorManager> executorProvider,
      Provider<UserManager> userManagerProvider,
      Provider<Context> contextProvider,
      Provider<EventBus> eventBusProvider) {
    return new BrowserHistoryManagerFactory(
      executorProvider, userManagerProvider, contextProvider, eventBusProvider);
  }

  /**
   * Proxies {@link BrowserHistoryManager#BrowserHistoryManager(ExecutorManager, UserManager, Context, EventBus)
   * }.
   */
  public static BrowserHistoryManager newBrowserHistoryManager(
      ExecutorManager executor,
      UserManager userManager,
      Context context,
      EventBus eventBus) {
    // Builds directly from dependencies the caller has already resolved, so no providers are
    // involved.
    return new BrowserHistoryManager(executor, userManager, context, eventBus);
  }
}
