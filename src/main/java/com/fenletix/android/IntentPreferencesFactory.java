/*
 * Provides IntentPreferences, one of the inputs UserManagerFactory passes to
 * provideMainUserManager, by calling MainModule's provideIntentPreferences with no arguments.
 */
package com.fenletix.android;

import com.fenletix.android.pref.IntentPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IntentPreferencesFactory implements Factory<IntentPreferences> {
  private final MainModule module;

  public IntentPreferencesFactory(MainModule module) {
    this.module = module;
  }

  @Override
  public IntentPreferences get() {
    // Each get() calls the module again, and a null result throws NullPointerException with the
    // given message instead of reaching the caller.
    return Preconditions.checkNotNull(module.provideIntentPreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static IntentPreferencesFactory create(MainModule module) {
    return new IntentPreferencesFactory(module);
  }

  /** Proxies {@link MainModule#provideIntentPreferences()}. */
  public static IntentPreferences proxyProvideIntentPreferences(MainModule instance) {
    return Preconditions.checkNotNull(instance.provideIntentPreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }

}
