package com.fenletix.android.manager;

import com.fenletix.android.pref.SystemPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * An injector for SettingsManager. Note that this injector does not inject the
 * superclass's fields. If the superclass has dependencies, they must be injected
 * directly, using
 * {@code ((dagger.MembersInjector<> super class>) (dagger.MembersInjector<? super SettingsManager>) adapter).injectMembers(T)}
 *
 */
public final class SettingsManager$$InjectAdapter extends Binding<SettingsManager>
    implements Provider<SettingsManager>, MembersInjector<SettingsManager> {
  /**
   * These stay null until attach runs. get and injectMembers rely on attach having been called
   * first.
   */
  private Binding<CachedDataManager> cachedDataManager;
  private Binding<SystemPreferences> systemPreferences;

  public SettingsManager$$InjectAdapter() {
    // Key, members key, singleton flag and requiring class. The true flag matches @Singleton on
    // SettingsManager.
    super("com.fenletix.android.manager.SettingsManager", "members/com.fenletix.android.manager.SettingsManager", true, SettingsManager.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // These string keys must equal the fully qualified names of the field types. Moving or
    // renaming those classes needs matching changes here.
    cachedDataManager = (Binding<CachedDataManager>) linker.requestBinding("com.fenletix.android.manager.CachedDataManager", SettingsManager.class, getClass().getClassLoader());
    systemPreferences = (Binding<SystemPreferences>) linker.requestBinding("com.fenletix.android.pref.SystemPreferences", SettingsManager.class, getClass().getClassLoader());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graphs.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are field dependencies, not constructor ones, because SettingsManager is built with its
    // no-arg constructor.
    injectMembersBindings.add(cachedDataManager);
    injectMembersBindings.add(systemPreferences);
  }

  /**
   * Returns the fully injected instance.
   */
  @Override
  public SettingsManager get() {
    // The constructor already registers with EventBus before the fields below are set.
    SettingsManager result = new SettingsManager();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance.
   */
  @Override
  public void injectMembers(SettingsManager object) {
    object.cachedDataManager = cachedDataManager.get();
    object.systemPreferences = systemPreferences.get();
  }
}
