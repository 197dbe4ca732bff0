/*
 * Dagger binding that creates GCMIntentService instances and fills their injected fields. attach
 * asks the linker for one binding per field plus a members-only binding for GCMBaseIntentService.
 * getDependencies reports all five so the graph can link and check them. injectMembers reads each
 * binding to set the fields, then passes the object to the superclass binding. attach must run
 * before get or injectMembers, because the binding fields stay null until then.
 */
package com.fenletix.android;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.gson.Gson;
import com.fenletix.android.manager.MainUserManager;
import com.fenletix.android.pref.IntentPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class GCMIntentService$$InjectAdapter extends Binding<GCMIntentService> implements Provider<GCMIntentService>, MembersInjector<GCMIntentService> {
  private Binding<ServiceProvider> serviceProvider;
  private Binding<Gson> gson;
  private Binding<MainUserManager> mainUserManager;
  private Binding<IntentPreferences> preferences;
  private Binding<GCMBaseIntentService> supertype;

  public GCMIntentService$$InjectAdapter() {
    // The two keys let the class be requested either as an instance or only for member injection;
    // false marks the binding as not singleton, so each get builds a new service.
    super("com.fenletix.android.GCMIntentService", "members/com.fenletix.android.GCMIntentService", false, GCMIntentService.class);
  }

  @Override
  public void attach(Linker linker) {
    serviceProvider = (Binding<ServiceProvider>) linker.requestBinding("com.fenletix.android.ServiceProvider", GCMIntentService.class, getClass().getClassLoader());
    gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", GCMIntentService.class, getClass().getClassLoader());
    mainUserManager = (Binding<MainUserManager>) linker.requestBinding("com.fenletix.android.manager.MainUserManager", GCMIntentService.class, getClass().getClassLoader());
    preferences = (Binding<IntentPreferences>) linker.requestBinding("com.fenletix.android.pref.IntentPreferences", GCMIntentService.class, getClass().getClassLoader());
    // The members/ key asks only for the superclass's injectable members, so inherited injections
    // are filled without constructing a separate GCMBaseIntentService.
    supertype = (Binding<GCMBaseIntentService>) linker.requestBinding("members/com.google.android.gcm.GCMBaseIntentService", GCMIntentService.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(gson);
    injectMembersBindings.add(mainUserManager);
    injectMembersBindings.add(preferences);
    injectMembersBindings.add(supertype);
  }

  @Override
  public GCMIntentService get() {
    GCMIntentService result = new GCMIntentService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(GCMIntentService object) {
    object.serviceProvider = serviceProvider.get();
    object.gson = gson.get();
    object.mainUserManager = mainUserManager.get();
    object.preferences = preferences.get();
    // Runs after this class's own four fields are set.
    supertype.injectMembers(object);
  }

}
