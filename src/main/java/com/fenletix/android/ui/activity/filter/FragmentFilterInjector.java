/*
 * Sets the themeListManager field of a FragmentFilter under Dagger's MembersInjector contract.
 * injectMembers asks the provider for a ThemeManager on each call and hands it to the static
 * injectThemeListManager.
 */
package com.fenletix.android.ui.activity.filter;

import com.fenletix.android.manager.ThemeManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FragmentFilterInjector implements MembersInjector<FragmentFilter> {
  @Override
  public void injectMembers(final FragmentFilter instance) {
    injectThemeListManager(instance, this.themeListManagerProvider.get());
  }

  private final Provider<ThemeManager> themeListManagerProvider;

  public FragmentFilterInjector(
      final Provider<ThemeManager> themeListManagerProvider  ) {
    this.themeListManagerProvider = themeListManagerProvider;
  }

  @InjectedFieldSignature("com.fenletix.android.ui.activity.filter.FragmentFilter.themeListManager")
  public static void injectThemeListManager(FragmentFilter instance, final ThemeManager themeListManager) {
    // Direct assignment works because this class shares FragmentFilter's package and the field is
    // not private.
    instance.themeListManager = themeListManager;
  }
}
