/*
 * Supplies SettingsActivity instances and fills their five @Inject fields for Dagger's runtime
 * graph. The linker first calls attach, which resolves one binding per field by its type key.
 * getDependencies then reports those bindings as members-injection dependencies, and injectMembers
 * copies a value from each binding into the matching package-private field. attach must run before
 * get or injectMembers, because the binding fields stay null until then.
 */
package com.fenletix.android.ui.activity;

import com.fenletix.android.ServiceProvider;
import com.fenletix.android.manager.AppStateManager;
import com.fenletix.android.manager.MainUserManager;
import com.fenletix.android.pref.UserPreferences;
import com.fenletix.android.tracker.EventTracker;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SettingsActivity$$InjectAdapter extends Binding<SettingsActivity> implements Provider<SettingsActivity>, MembersInjector<SettingsActivity> {
  private Binding<ServiceProvider> serviceProvider;
  private Binding<MainUserManager> mainUserManager;
  private Binding<EventTracker> eventTracker;
  private Binding<AppStateManager> appStateManager;
  private Binding<UserPreferences> userPreferences;

  public SettingsActivity$$InjectAdapter() {
    // The first key names the provided type and the second, prefixed with members/, names members
    // injection. false marks the binding as not singleton, so each get builds a new activity.
    super("com.fenletix.android.ui.activity.SettingsActivity", "members/com.fenletix.android.ui.activity.SettingsActivity", false, SettingsActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each request names SettingsActivity.class as the class that needs the dependency and passes
    // this adapter's class loader to look up the dependency's binding.
    serviceProvider = (Binding<ServiceProvider>) linker.requestBinding("com.fenletix.android.ServiceProvider", SettingsActivity.class, getClass().getClassLoader());
    mainUserManager = (Binding<MainUserManager>) linker.requestBinding("com.fenletix.android.manager.MainUserManager", SettingsActivity.class, getClass().getClassLoader());
    eventTracker = (Binding<EventTracker>) linker.requestBinding("com.fenletix.android.tracker.EventTracker", SettingsActivity.class, getClass().getClassLoader());
    appStateManager = (Binding<AppStateManager>) linker.requestBinding("com.fenletix.android.manager.AppStateManager", SettingsActivity.class, getClass().getClassLoader());
    userPreferences = (Binding<UserPreferences>) linker.requestBinding("com.fenletix.android.pref.UserPreferences", SettingsActivity.class, getClass().getClassLoader());
  }

  /**
   * Used internally to collect dependencies of entry points
   * (activities, fragments, etc.)
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(mainUserManager);
    injectMembersBindings.add(eventTracker);
    injectMembersBindings.add(appStateManager);
    injectMembersBindings.add(userPreferences);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<SettingsActivity>}.
   */
  @Override
  public SettingsActivity get() {
    SettingsActivity result = new SettingsActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects members onto the supplied {@code object}.
   */
  @Override
  public void injectMembers(SettingsActivity object) {
    object.serviceProvider = serviceProvider.get();
    object.mainUserManager = mainUserManager.get();
    object.eventTracker = eventTracker.get();
    object.appStateManager = appStateManager.get();
    object.userPreferences = userPreferences.get();
  }
}
