/*
 * Dagger binding that both builds FragmentThemeList instances and fills their injected fields. The
 * linker must call attach first, which resolves the ThemeListManager binding and the members
 * binding of BaseFragment. getDependencies then reports both as members-injection dependencies.
 * After that, get creates a fragment through the no-arg constructor, and injectMembers sets its
 * field and then runs the supertype injection.
 */
package com.fenletix.android.ui.activity;

import com.fenletix.android.manager.ThemeListManager;
import com.fenletix.android.ui.activity.base.BaseFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class FragmentThemeList$$InjectAdapter extends Binding<FragmentThemeList> implements Provider<FragmentThemeList>, MembersInjector<FragmentThemeList> {
  private Binding<ThemeListManager> themeManager;
  private Binding<BaseFragment> supertype;

  public FragmentThemeList$$InjectAdapter() {
    // Registered under both the provider key and the members key; the false argument means no
    // single shared instance is kept.
    super("com.fenletix.android.ui.activity.FragmentThemeList", "members/com.fenletix.android.ui.activity.FragmentThemeList", false, FragmentThemeList.class);
  }

  @Override
  public void attach(Linker linker) {
    themeManager = (Binding<ThemeListManager>) linker.requestBinding("com.fenletix.android.manager.ThemeListManager", FragmentThemeList.class, getClass().getClassLoader());
    // The members key is requested rather than a provider, so only BaseFragment's fields are
    // injected into the existing object.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.fenletix.android.ui.activity.base.BaseFragment", FragmentThemeList.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(themeManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public FragmentThemeList get() {
    FragmentThemeList result = new FragmentThemeList();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FragmentThemeList object) {
    object.themeManager = themeManager.get();
    // Runs after this class's own field, so the fields inherited from BaseFragment are filled as
    // well.
    supertype.injectMembers(object);
  }

}
