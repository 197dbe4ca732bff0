/*
 * Sets the themeManager field of a FragmentThemeExpandableList from a supplied ThemeManager as a
 * Dagger members-injection step; the annotation names that target field.
 */
package com.fenletix.android.ui.activity.theme;

import com.fenletix.android.manager.ThemeManager;

import dagger.internal.InjectedFieldSignature;

public final class ThemeListMembersInjector {
  @InjectedFieldSignature("com.fenletix.android.ui.activity.theme.FragmentThemeExpandableList.themeManager")
  public static void injectThemeManager(FragmentThemeExpandableList instance, ThemeManager themeManager) {
    instance.themeManager = themeManager;
  }
}
