/*
 * Fills the injected fields of a ProductManager that already exists. It cannot create one, since
 * the constructor needs an app context. attach resolves one binding per field, getDependencies
 * reports them, and injectMembers assigns each binding's instance to its field.
 */
package com.fenletix.android.manager;

import com.google.gson.Gson;
import com.fenletix.android.ServiceProvider;
import com.fenletix.android.pref.SystemPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ProductManager$$InjectAdapter extends Binding<ProductManager> implements MembersInjector<ProductManager> {
  private Binding<Gson> gson;
  private Binding<SystemPreferences> systemPreferences;
  private Binding<ServiceProvider> serviceProvider;
  private Binding<SettingsManager> settingsManager;

  public ProductManager$$InjectAdapter() {
    // A null provide key means only members injection is offered, and false marks this binding as
    // not a singleton.
    super(null, "members/com.fenletix.android.manager.ProductManager", false, ProductManager.class);
  }

  @Override public void attach(Linker linker) {
    gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", ProductManager.class, getClass().getClassLoader());
    systemPreferences = (Binding<SystemPreferences>) linker.requestBinding("com.fenletix.android.pref.SystemPreferences", ProductManager.class, getClass().getClassLoader());
    serviceProvider = (Binding<ServiceProvider>) linker.requestBinding("com.fenletix.android.ServiceProvider", ProductManager.class, getClass().getClassLoader());
    settingsManager = (Binding<SettingsManager>) linker.requestBinding("com.fenletix.android.manager.SettingsManager", ProductManager.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(gson);
    injectMembersBindings.add(systemPreferences);
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(settingsManager);
  }

  /**
   * Runs when the ProductManager constructor injects itself. The constructor's later steps read
   * these fields, so they must be set by then.
   */
  @Override public void injectMembers(ProductManager object) {
    object.gson = gson.get();
    object.systemPreferences = systemPreferences.get();
    object.serviceProvider = serviceProvider.get();
    object.settingsManager = settingsManager.get();
  }
}
