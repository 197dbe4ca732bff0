package com.fenletix.android.util;

import com.fenletix.android.manager.ExecutorManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Guice-style Dagger injection adapter for constructor-injected and
 * field-injected classes.
 */
public final class NetworkTimeUtil$$InjectAdapter extends Binding<NetworkTimeUtil> implements Provider<NetworkTimeUtil>, MembersInjector<NetworkTimeUtil> {
  private Binding<ExecutorManager> executorManager;

  public NetworkTimeUtil$$InjectAdapter() {
    // The third argument marks the binding singleton, matching @Singleton on the class.
    super("com.fenletix.android.util.NetworkTimeUtil", "members/com.fenletix.android.util.NetworkTimeUtil", true, NetworkTimeUtil.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // Must run before get or injectMembers, which read this binding.
    executorManager = (Binding<ExecutorManager>) linker.requestBinding("com.fenletix.android.manager.ExecutorManager", NetworkTimeUtil.class, getClass().getClassLoader());

  }

  /**
   * Used internally retrieve a list of all the dependencies of a particular class.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed only as a member dependency because the constructor takes no arguments.
    injectMembersBindings.add(executorManager);
  }

  /**
   * Returns a fully injected instance of the class that this {@link javax.inject.Provider Provider}
   * provides instances of.
   */
  @Override
  public NetworkTimeUtil get() {
    NetworkTimeUtil result = new NetworkTimeUtil();
    // Fields are injected right after construction, so start() finds executorManager set.
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@link javax.inject.Inject @Inject} annotated fields in the given instance.
   */
  @Override
  public void injectMembers(NetworkTimeUtil object) {
    object.executorManager = executorManager.get();
  }

}
