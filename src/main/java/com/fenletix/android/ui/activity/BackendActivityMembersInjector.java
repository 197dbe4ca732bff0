/*
 * Supplies a BackendActivity with its SystemPreferences by writing straight into the activity's
 * field. injectMembers asks the stored Provider for a value at call time. The static
 * injectSystemPreferences writes a value the caller already holds. Each call overwrites whatever
 * the field held before.
 */
package com.fenletix.android.ui.activity;

import com.fenletix.android.pref.SystemPreferences;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

public final class BackendActivityMembersInjector implements MembersInjector<BackendActivity> {
  private final Provider<SystemPreferences> systemPreferencesProvider;

  public BackendActivityMembersInjector(Provider<SystemPreferences> systemPreferencesProvider) {
    this.systemPreferencesProvider = systemPreferencesProvider;
  }

  @Override
  public void injectMembers(BackendActivity instance) {
    instance.systemPreferences = systemPreferencesProvider.get();
  }

  @InjectedFieldSignature("com.fenletix.android.ui.activity.BackendActivity.systemPreferences")
  public static void injectSystemPreferences(BackendActivity instance, SystemPreferences systemPreferences) {
    instance.systemPreferences = systemPreferences;
  }
}
