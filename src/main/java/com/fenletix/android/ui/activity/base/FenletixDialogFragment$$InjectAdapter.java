package com.fenletix.android.ui.activity.base;

import com.fenletix.android.manager.MainUserManager;
import com.fenletix.android.pref.UserPreferences;
import com.fenletix.android.tracker.EventTracker;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * GENERATED, DO NOT EDIT!
 */
public final class FenletixDialogFragment$$InjectAdapter extends Binding<FenletixDialogFragment> implements Provider<FenletixDialogFragment>, MembersInjector<FenletixDialogFragment> {
  private Binding<MainUserManager> mainUserManager;
  private Binding<UserPreferences> userPreferences;
  private Binding<EventTracker> eventTracker;

  public FenletixDialogFragment$$InjectAdapter() {
    super("com.fenletix.android.ui.activity.base.FenletixDialogFragment", "members/com.fenletix.android.ui.activity.base.FenletixDialogFragment", false, FenletixDialogFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mainUserManager = (Binding<MainUserManager>) linker.requestBinding("com.fenletix.android.manager.MainUserManager", FenletixDialogFragment.class, getClass().getClassLoader());
    userPreferences = (Binding<UserPreferences>) linker.requestBinding("com.fenletix.android.pref.UserPreferences", FenletixDialogFragment.class, getClass().getClassLoader());
    eventTracker = (Binding<EventTracker>) linker.requestBinding("com.fenletix.android.tracker.EventTracker", FenletixDialogFragment.class, getClass().getClassLoader());
  }

  /**
   * Used internally to gather dependencies
   * according to their dependency graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mainUserManager);
    injectMembersBindings.add(userPreferences);
    injectMembersBindings.add(eventTracker);
  }

  @Override
  public FenletixDialogFragment get() {
    FenletixDialogFragment result = new FenletixDialogFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FenletixDialogFragment object) {
    object.mainUserManager = mainUserManager.get();
    object.userPreferences = userPreferences.get();
    object.eventTracker = eventTracker.get();
  }

}
