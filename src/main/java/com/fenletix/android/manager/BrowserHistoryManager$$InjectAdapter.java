/*
 * Dagger binding that resolves four constructor dependencies and one field dependency by key, then
 * builds BrowserHistoryManager from them. attach must run before get or injectMembers, because it
 * is what fills the binding fields. getDependencies reports constructor bindings apart from member
 * bindings so the graph can be checked.
 */
package com.fenletix.android.manager;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

/**
 * Binding for BrowserHistoryManager. ExecutorManager, UserManager, Context and EventBus go to the
 * constructor, and Context is then injected again into its field.
 */
public final class BrowserHistoryManager$$InjectAdapter extends Binding<BrowserHistoryManager> implements Provider<BrowserHistoryManager>, MembersInjector<BrowserHistoryManager> {
  /**
   * Each holds the linked binding for one key; these stay null until attach runs, so calling get
   * earlier throws NullPointerException.
   */
  private Binding<ExecutorManager> parameter_executor;
  private Binding<UserManager> parameter_userManager;
  private Binding<Context> parameter_context;
  private Binding<EventBus> parameter_eventBus;
  private Binding<Context> field_context;

  public BrowserHistoryManager$$InjectAdapter() {
    super("com.fenletix.android.manager.BrowserHistoryManager", "members/com.fenletix.android.manager.BrowserHistoryManager", true, com.fenletix.android.manager.BrowserHistoryManager.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The second argument names the class that needs the key, for error reporting; lookups use the
    // adapter's own class loader.
    parameter_executor = (Binding<ExecutorManager>) linker.requestBinding("com.fenletix.android.manager.ExecutorManager", com.fenletix.android.manager.BrowserHistoryManager.class, getClass().getClassLoader());
    parameter_userManager = (Binding<UserManager>) linker.requestBinding("com.fenletix.android.manager.UserManager", com.fenletix.android.manager.BrowserHistoryManager.class, getClass().getClassLoader());
    parameter_context = (Binding<Context>) linker.requestBinding("android.content.Context", com.fenletix.android.manager.BrowserHistoryManager.class, getClass().getClassLoader());
    parameter_eventBus = (Binding<EventBus>) linker.requestBinding("org.greenrobot.eventbus.EventBus", com.fenletix.android.manager.BrowserHistoryManager.class, getClass().getClassLoader());
    // Context is requested a second time under the same key, this time for the field.
    field_context = (Binding<Context>) linker.requestBinding("android.content.Context", com.fenletix.android.manager.BrowserHistoryManager.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(parameter_executor);
    getBindings.add(parameter_userManager);
    getBindings.add(parameter_context);
    getBindings.add(parameter_eventBus);
    // Only the field binding goes in the members set, since injectMembers reads nothing else.
    injectMembersBindings.add(field_context);
  }

  @Override
  public BrowserHistoryManager get() {
    // The constructor sets the context field itself; injectMembers then sets it again.
    com.fenletix.android.manager.BrowserHistoryManager result = new com.fenletix.android.manager.BrowserHistoryManager(parameter_executor.get(), parameter_userManager.get(), parameter_context.get(), parameter_eventBus.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BrowserHistoryManager object) {
    // Direct field access means the adapter must stay in BrowserHistoryManager's package while the
    // field is not private.
    object.context = field_context.get();
  }

}
