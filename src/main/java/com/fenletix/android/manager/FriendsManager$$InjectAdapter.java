/*
 * Builds FriendsManager for the Dagger 1 graph from three bindings. attach resolves the request
 * processor, API provider and EventBus keys, and getDependencies lists all three as provision
 * dependencies. get passes their current values to the constructor. attach has to come before the
 * other calls, since the fields are null until it runs.
 */
package com.fenletix.android.manager;

import com.fenletix.android.provider.ApiProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

/**
 * Binding for FriendsManager
 *
 */
public final class FriendsManager$$InjectAdapter extends Binding<FriendsManager> implements Provider<FriendsManager>, MembersInjector<FriendsManager> {
  /**
   * Null until attach runs; read only in get and getDependencies.
   */
  private Binding<RequestProcessor> requestProcessor;
  private Binding<ApiProvider> apiService;
  private Binding<EventBus> eventBus;

  public FriendsManager$$InjectAdapter() {
    super("com.fenletix.android.manager.FriendsManager", "members/com.fenletix.android.manager.FriendsManager", true, FriendsManager.class);
  }
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Resolved by fully qualified class name with this adapter's class loader.
    requestProcessor = (Binding<RequestProcessor>) linker.requestBinding("com.fenletix.android.manager.RequestProcessor", FriendsManager.class, getClass().getClassLoader());
    apiService = (Binding<ApiProvider>) linker.requestBinding("com.fenletix.android.provider.ApiProvider", FriendsManager.class, getClass().getClassLoader());
    eventBus = (Binding<EventBus>) linker.requestBinding("org.greenrobot.eventbus.EventBus", FriendsManager.class, getClass().getClassLoader());
  }
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go into getBindings and none into injectMembersBindings, matching the empty
    // injectMembers below.
    getBindings.add(requestProcessor);
    getBindings.add(apiService);
    getBindings.add(eventBus);
  }
  /**
   * The constructor takes every dependency; the class has no injected fields.
   */
  @Override public FriendsManager get() {
    // Values are passed in the constructor's parameter order.
    FriendsManager result = new FriendsManager(requestProcessor.get(), apiService.get(), eventBus.get());
    injectMembers(result);
    return result;
  }
  @Override public void injectMembers(FriendsManager object) {
  }
}
