/*
 * Exposes MainModule's EventBus as a Dagger Factory; get() and proxyProvideEventBus both forward
 * to provideEventBus with no arguments and null-check the result.
 */
package com.fenletix.android;

import org.greenrobot.eventbus.EventBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EventBusFactory implements Factory<EventBus> {
  private final MainModule module;

  public EventBusFactory(MainModule module) {
    this.module = module;
  }

  @Override
  public EventBus get() {
    // This factory keeps no instance, so whether callers share one bus depends on what
    // provideEventBus returns each time.
    return Preconditions.checkNotNull(module.provideEventBus(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static EventBusFactory create(MainModule module) {
    return new EventBusFactory(module);
  }

  /** Proxies {@link MainModule#provideEventBus()}. */
  public static EventBus proxyProvideEventBus(MainModule instance) {
    return Preconditions.checkNotNull(instance.provideEventBus(), "Cannot return null from a non-@Nullable @Provides method");
  }

}
