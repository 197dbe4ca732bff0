/*
 * Hands MainModule's Context to Dagger through the Factory interface; get() and the static proxy
 * both call provideContext and throw a NullPointerException with the given message if it returns
 * null.
 */
package com.fenletix.android;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
  private final MainModule module;

  public ContextFactory(MainModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    // Nothing is stored in this factory, so each call asks the module again.
    return Preconditions.checkNotNull(module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContextFactory create(MainModule module) {
    return new ContextFactory(module);
  }

  /** Proxies {@link MainModule#provideContext()}. */
  public static Context proxyProvideContext(MainModule instance) {
    return Preconditions.checkNotNull(instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

}
