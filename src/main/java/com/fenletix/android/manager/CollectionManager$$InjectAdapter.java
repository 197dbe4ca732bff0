package com.fenletix.android.manager;

import com.fenletix.android.pref.UserPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding for CollectionManager
 *
 */
public final class CollectionManager$$InjectAdapter extends Binding<CollectionManager> implements Provider<CollectionManager>, MembersInjector<CollectionManager> {
  private Binding<ExecutorManager> executorManager;
  private Binding<UserPreferences> userPreferences;
  private Binding<HttpRequestManager> requestManager;

  public CollectionManager$$InjectAdapter() {
    // The true argument marks this binding as a singleton, matching @Singleton on the class.
    super("com.fenletix.android.manager.CollectionManager", "members/com.fenletix.android.manager.CollectionManager", true, CollectionManager.class);
  }
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    executorManager = (Binding<ExecutorManager>) linker.requestBinding("com.fenletix.android.manager.ExecutorManager", CollectionManager.class, getClass().getClassLoader());
    userPreferences = (Binding<UserPreferences>) linker.requestBinding("com.fenletix.android.pref.UserPreferences", CollectionManager.class, getClass().getClassLoader());
    requestManager = (Binding<HttpRequestManager>) linker.requestBinding("com.fenletix.android.manager.HttpRequestManager", CollectionManager.class, getClass().getClassLoader());
  }
  /**
   * Only member bindings are listed because the no-argument constructor needs none.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(executorManager);
    injectMembersBindings.add(userPreferences);
    injectMembersBindings.add(requestManager);
  }
  /**
   * The instance is constructed before any field is set, so injected fields are still null inside
   * the constructor.
   */
  @Override public CollectionManager get() {
    CollectionManager result = new CollectionManager();
    injectMembers(result);
    return result;
  }
  @Override public void injectMembers(CollectionManager object) {
    object.executorManager = executorManager.get();
    object.userPreferences = userPreferences.get();
    object.requestManager = requestManager.get();
  }
}
