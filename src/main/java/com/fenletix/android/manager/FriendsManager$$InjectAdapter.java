package com.fenletix.android.manager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding for FriendsManager
 *
 */
public final class FriendsManager$$InjectAdapter extends Binding<FriendsManager> implements Provider<FriendsManager>, MembersInjector<FriendsManager> {
  private Binding<HttpRequestManager> requestManager;

  public FriendsManager$$InjectAdapter() {
    // The true argument marks the binding as a singleton, as the class annotation requires.
    super("com.fenletix.android.manager.FriendsManager", "members/com.fenletix.android.manager.FriendsManager", true, FriendsManager.class);
  }
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    requestManager = (Binding<HttpRequestManager>) linker.requestBinding("com.fenletix.android.manager.HttpRequestManager", FriendsManager.class, getClass().getClassLoader());
  }
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(requestManager);
  }
  /**
   * The constructor runs first and the field is injected afterwards.
   */
  @Override public FriendsManager get() {
    FriendsManager result = new FriendsManager();
    injectMembers(result);
    return result;
  }
  @Override public void injectMembers(FriendsManager object) {
    object.requestManager = requestManager.get();
  }
}
