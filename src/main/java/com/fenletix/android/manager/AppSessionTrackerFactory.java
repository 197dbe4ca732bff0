/*
 * Dagger factory that builds an AppSessionTracker from an EventBus provider, resolving the
 * provider again on each get() call.
 */
package com.fenletix.android.manager;

import org.greenrobot.eventbus.EventBus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppSessionTrackerFactory implements Factory<AppSessionTracker> {
  private final Provider<EventBus> eventBusProvider;

  public AppSessionTrackerFactory(Provider<EventBus> eventBusProvider) {
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public AppSessionTracker get() {
    // Each call constructs a new tracker with a freshly resolved bus.
    return new AppSessionTracker(eventBusProvider.get());
  }

  /**
   * Static creator used by generated component code; equivalent to the constructor.
   */
  public static AppSessionTrackerFactory create(Provider<EventBus> eventBusProvider) {
    return new AppSessionTrackerFactory(eventBusProvider);
  }

  /** Proxies {@link AppSessionTracker#AppSessionTracker(EventBus)}. */
  public static AppSessionTracker newAppSessionTracker(EventBus eventBus) {
    return new AppSessionTracker(eventBus);
  }
}
