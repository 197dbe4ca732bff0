/*
 * Builds CachedDataManager with its no-argument constructor, then fills its six injected fields
 * from bindings resolved in attach. Every dependency is reported as a member binding because none
 * is needed for construction. attach must run first, since get and injectMembers read the binding
 * fields it sets.
 */
package com.fenletix.android.manager;

import android.content.Context;

import com.fenletix.android.ServiceProvider;
import com.fenletix.android.pref.SystemPreferences;
import com.fenletix.android.pref.UserPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CachedDataManager$$InjectAdapter extends Binding<CachedDataManager> implements Provider<CachedDataManager>, MembersInjector<CachedDataManager> {
  /**
   * Named after the target fields they fill; all stay null until attach.
   */
  private Binding<UserPreferences> userPreferences;
  private Binding<SystemPreferences> systemPreferences;
  private Binding<ServiceProvider> serviceProvider;
  private Binding<ExecutorManager> executorManager;
  private Binding<Context> appContext;
  private Binding<HttpRequestManager> requestManager;

  public CachedDataManager$$InjectAdapter() {
    super("com.fenletix.android.manager.CachedDataManager", "members/com.fenletix.android.manager.CachedDataManager", true, com.fenletix.android.manager.CachedDataManager.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is the fully qualified type name, and the second argument names CachedDataManager
    // as the class requiring it.
    userPreferences = (Binding<UserPreferences>) linker.requestBinding("com.fenletix.android.pref.UserPreferences", com.fenletix.android.manager.CachedDataManager.class, getClass().getClassLoader());
    systemPreferences = (Binding<SystemPreferences>) linker.requestBinding("com.fenletix.android.pref.SystemPreferences", com.fenletix.android.manager.CachedDataManager.class, getClass().getClassLoader());
    serviceProvider = (Binding<ServiceProvider>) linker.requestBinding("com.fenletix.android.ServiceProvider", com.fenletix.android.manager.CachedDataManager.class, getClass().getClassLoader());
    executorManager = (Binding<ExecutorManager>) linker.requestBinding("com.fenletix.android.manager.ExecutorManager", com.fenletix.android.manager.CachedDataManager.class, getClass().getClassLoader());
    appContext = (Binding<Context>) linker.requestBinding("android.content.Context", com.fenletix.android.manager.CachedDataManager.class, getClass().getClassLoader());
    requestManager = (Binding<HttpRequestManager>) linker.requestBinding("com.fenletix.android.manager.HttpRequestManager", com.fenletix.android.manager.CachedDataManager.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // getBindings is left empty because the constructor takes no arguments.
    injectMembersBindings.add(userPreferences);
    injectMembersBindings.add(systemPreferences);
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(executorManager);
    injectMembersBindings.add(appContext);
    injectMembersBindings.add(requestManager);
  }

  @Override
  public CachedDataManager get() {
    CachedDataManager result = new CachedDataManager();
    // Fields are set before the object is returned, so get never hands out an instance with null
    // dependencies.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CachedDataManager object) {
    // Writing the fields directly requires them to be non-private and in this package; calling
    // injectMembers on an existing instance overwrites all six.
    object.userPreferences = userPreferences.get();
    object.systemPreferences = systemPreferences.get();
    object.serviceProvider = serviceProvider.get();
    object.executorManager = executorManager.get();
    object.appContext = appContext.get();
    object.requestManager = requestManager.get();
  }

}
