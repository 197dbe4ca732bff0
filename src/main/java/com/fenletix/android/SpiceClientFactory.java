/*
 * Offers MainModule's SpiceClient through Dagger's Factory interface, null-checking whatever
 * provideSpiceClient returns.
 */
package com.fenletix.android;

import com.fenletix.android.api.core.robospice.SpiceClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SpiceClientFactory implements Factory<SpiceClient> {
  private final MainModule module;

  public SpiceClientFactory(MainModule module) {
    this.module = module;
  }

  @Override
  public SpiceClient get() {
    return Preconditions.checkNotNull(module.provideSpiceClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /** Proxies {@link MainModule#provideSpiceClient()}. */
  public static SpiceClient create(MainModule instance) {
    // This static create needs no factory object: it calls the given module once and returns the
    // client itself. Callers that need a Factory must use the constructor instead.
    return Preconditions.checkNotNull(instance.provideSpiceClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
