package com.fenletix.android.manager;

import com.fenletix.android.ServiceProvider;
import com.fenletix.android.pref.SystemPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * An injector for ThemeListManager. Note that this injector does not inject the
 * superclass's fields. If the superclass has dependencies, they must be injected
 * directly, using
 * {@code ((dagger.MembersInjector<> super class>) (dagger.MembersInjector<? super ThemeListManager>) adapter).injectMembers(T)}
 *
 */
public final class ThemeListManager$$InjectAdapter extends Binding<ThemeListManager>
    implements Provider<ThemeListManager>, MembersInjector<ThemeListManager> {
  /**
   * These stay null until attach runs. get and injectMembers depend on them.
   */
  private Binding<ExecutorManager> executorManager;
  private Binding<ServiceProvider> serviceProvider;
  private Binding<SystemPreferences> systemPreferences;

  public ThemeListManager$$InjectAdapter() {
    // Key, members key, singleton flag and requiring class. The true flag matches @Singleton on
    // ThemeListManager.
    super("com.fenletix.android.manager.ThemeListManager", "members/com.fenletix.android.manager.ThemeListManager", true, ThemeListManager.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // Each key must equal the fully qualified name of the injected field type. Renaming or moving
    // those classes needs matching edits here.
    executorManager = (Binding<ExecutorManager>) linker.requestBinding("com.fenletix.android.manager.ExecutorManager", ThemeListManager.class, getClass().getClassLoader());
    serviceProvider = (Binding<ServiceProvider>) linker.requestBinding("com.fenletix.android.ServiceProvider", ThemeListManager.class, getClass().getClassLoader());
    systemPreferences = (Binding<SystemPreferences>) linker.requestBinding("com.fenletix.android.pref.SystemPreferences", ThemeListManager.class, getClass().getClassLoader());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graphs.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are field dependencies. ThemeListManager is built with its no-arg constructor.
    injectMembersBindings.add(executorManager);
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(systemPreferences);
  }

  /**
   * Returns the fully injected instance.
   */
  @Override
  public ThemeListManager get() {
    // The instance comes back injected but not started. init must still be called separately to
    // schedule the initial load.
    ThemeListManager result = new ThemeListManager();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance.
   */
  @Override
  public void injectMembers(ThemeListManager object) {
    object.executorManager = executorManager.get();
    object.serviceProvider = serviceProvider.get();
    object.systemPreferences = systemPreferences.get();
  }
}
