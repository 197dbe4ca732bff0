package com.fenletix.android.manager;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding for BrowserHistoryManager. Context and MainUserManager go to the constructor and are
 * then injected again into the fields, together with ExecutorManager.
 */
public final class BrowserHistoryManager$$InjectAdapter extends Binding<BrowserHistoryManager> implements Provider<BrowserHistoryManager>, MembersInjector<BrowserHistoryManager> {
  private Binding<Context> parameter_context;
  private Binding<MainUserManager> parameter_mainUserManager;
  private Binding<ExecutorManager> field_executorManager;
  private Binding<MainUserManager> field_mainUserManager;
  private Binding<Context> field_context;

  public BrowserHistoryManager$$InjectAdapter() {
    super("com.fenletix.android.manager.BrowserHistoryManager", "members/com.fenletix.android.manager.BrowserHistoryManager", true, com.fenletix.android.manager.BrowserHistoryManager.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is looked up by its class name string, so the string must match the type's full
    // name. Constructor and field bindings are requested separately even where the key repeats.
    parameter_context = (Binding<Context>) linker.requestBinding("android.content.Context", com.fenletix.android.manager.BrowserHistoryManager.class, getClass().getClassLoader());
    parameter_mainUserManager = (Binding<MainUserManager>) linker.requestBinding("com.fenletix.android.manager.MainUserManager", com.fenletix.android.manager.BrowserHistoryManager.class, getClass().getClassLoader());
    field_executorManager = (Binding<ExecutorManager>) linker.requestBinding("com.fenletix.android.manager.ExecutorManager", com.fenletix.android.manager.BrowserHistoryManager.class, getClass().getClassLoader());
    field_mainUserManager = (Binding<MainUserManager>) linker.requestBinding("com.fenletix.android.manager.MainUserManager", com.fenletix.android.manager.BrowserHistoryManager.class, getClass().getClassLoader());
    field_context = (Binding<Context>) linker.requestBinding("android.content.Context", com.fenletix.android.manager.BrowserHistoryManager.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(parameter_context);
    getBindings.add(parameter_mainUserManager);
    injectMembersBindings.add(field_executorManager);
    injectMembersBindings.add(field_mainUserManager);
    injectMembersBindings.add(field_context);
  }

  @Override
  public BrowserHistoryManager get() {
    // Fields are set only after the constructor returns, so they are still null inside it.
    com.fenletix.android.manager.BrowserHistoryManager result = new com.fenletix.android.manager.BrowserHistoryManager(parameter_context.get(), parameter_mainUserManager.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BrowserHistoryManager object) {
    object.executorManager = field_executorManager.get();
    object.mainUserManager = field_mainUserManager.get();
    object.context = field_context.get();
  }

}
