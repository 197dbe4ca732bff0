/*
 * Supplies CollectionManager instances to the Dagger 1 object graph. attach looks up five bindings
 * by their type keys, getDependencies reports them to the graph, and get calls each one to build
 * the constructor arguments. attach must run before get or getDependencies, because the binding
 * fields stay null until then. An instance is fully set up by its constructor alone.
 */
package com.fenletix.android.manager;

import com.fenletix.android.pref.UserPreferences;
import com.fenletix.android.provider.ApiProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

/**
 * Binding for CollectionManager
 *
 */
public final class CollectionManager$$InjectAdapter extends Binding<CollectionManager> implements Provider<CollectionManager>, MembersInjector<CollectionManager> {
  /**
   * Filled in by attach and read inside get to build the constructor arguments.
   */
  private Binding<ExecutorManager> executorManager;
  private Binding<UserPreferences> userPreferences;
  private Binding<RequestProcessor> dispatcher;
  private Binding<ApiProvider> apiClient;
  private Binding<EventBus> eventBus;

  public CollectionManager$$InjectAdapter() {
    // The first key is what other bindings request to obtain an instance, the members/ key is used
    // for field injection only, and the class argument records what required this binding.
    super("com.fenletix.android.manager.CollectionManager", "members/com.fenletix.android.manager.CollectionManager", true, CollectionManager.class);
  }
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Each key is the fully qualified class name, resolved with this adapter's class loader; the
    // cast is unchecked because the linker hands back an untyped binding.
    executorManager = (Binding<ExecutorManager>) linker.requestBinding("com.fenletix.android.manager.ExecutorManager", CollectionManager.class, getClass().getClassLoader());
    userPreferences = (Binding<UserPreferences>) linker.requestBinding("com.fenletix.android.pref.UserPreferences", CollectionManager.class, getClass().getClassLoader());
    dispatcher = (Binding<RequestProcessor>) linker.requestBinding("com.fenletix.android.manager.RequestProcessor", CollectionManager.class, getClass().getClassLoader());
    apiClient = (Binding<ApiProvider>) linker.requestBinding("com.fenletix.android.provider.ApiProvider", CollectionManager.class, getClass().getClassLoader());
    eventBus = (Binding<EventBus>) linker.requestBinding("org.greenrobot.eventbus.EventBus", CollectionManager.class, getClass().getClassLoader());
  }
  /**
   * Only constructor bindings are listed because the class has no injected fields.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(executorManager);
    getBindings.add(userPreferences);
    getBindings.add(dispatcher);
    getBindings.add(apiClient);
    getBindings.add(eventBus);
  }
  @Override public CollectionManager get() {
    // The argument order must follow the constructor's parameter order.
    CollectionManager result = new CollectionManager(executorManager.get(), userPreferences.get(), dispatcher.get(), apiClient.get(), eventBus.get());
    // Calling the member injector, empty here, keeps the same build-then-inject sequence as
    // adapters whose classes have injected fields.
    injectMembers(result);
    return result;
  }
  @Override public void injectMembers(CollectionManager object) {
  }
}
