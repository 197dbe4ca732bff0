/*
 * Supplies MainUserManager instances to the dependency graph. attach looks up a binding for each
 * of the nine injected fields by its fully qualified type name. getDependencies reports those
 * bindings as members-injection dependencies. get creates the object with the no-arg constructor
 * and passes it to injectMembers, which copies each resolved value into the matching
 * package-private field. attach has to run before get or injectMembers, because until then every
 * binding field is null.
 */
package com.fenletix.android.manager;

import com.google.gson.Gson;
import com.fenletix.android.image.ImageSizeManager;
import com.fenletix.android.pref.IntentPreferences;
import com.fenletix.android.pref.UserPreferences;
import com.fenletix.android.tracker.EventTracker;
import com.fenletix.android.util.NetworkTimeUtil;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

public final class MainUserManager$$InjectAdapter extends Binding<MainUserManager> implements Provider<MainUserManager>, MembersInjector<MainUserManager> {
  private Binding<UserPreferences> userPreferences;
  private Binding<IntentPreferences> intentPreferences;
  private Binding<Gson> gson;
  private Binding<EventTracker> eventTracker;
  private Binding<EventBus> eventBus;
  private Binding<NetworkTimeUtil> networkTimeUtil;
  private Binding<ImageSizeManager> imageSizeManager;
  private Binding<AppStateManager> appStateManager;
  private Binding<ExecutorManager> executorManager;

  public MainUserManager$$InjectAdapter() {
    // The first key serves requests for the instance, and the members/ key serves field injection
    // alone. The true flag marks the binding as a singleton, in step with @Singleton on
    // MainUserManager.
    super("com.fenletix.android.manager.MainUserManager", "members/com.fenletix.android.manager.MainUserManager", true, MainUserManager.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key string must equal the fully qualified name of the field's type, or the linker
    // cannot match the request to a provider. MainUserManager.class is passed as the type making
    // the request.
    userPreferences = (Binding<UserPreferences>) linker.requestBinding("com.fenletix.android.pref.UserPreferences", MainUserManager.class, getClass().getClassLoader());
    intentPreferences = (Binding<IntentPreferences>) linker.requestBinding("com.fenletix.android.pref.IntentPreferences", MainUserManager.class, getClass().getClassLoader());
    gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", MainUserManager.class, getClass().getClassLoader());
    eventTracker = (Binding<EventTracker>) linker.requestBinding("com.fenletix.android.tracker.EventTracker", MainUserManager.class, getClass().getClassLoader());
    eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", MainUserManager.class, getClass().getClassLoader());
    networkTimeUtil = (Binding<NetworkTimeUtil>) linker.requestBinding("com.fenletix.android.util.NetworkTimeUtil", MainUserManager.class, getClass().getClassLoader());
    imageSizeManager = (Binding<ImageSizeManager>) linker.requestBinding("com.fenletix.android.image.ImageSizeManager", MainUserManager.class, getClass().getClassLoader());
    appStateManager = (Binding<AppStateManager>) linker.requestBinding("com.fenletix.android.manager.AppStateManager", MainUserManager.class, getClass().getClassLoader());
    executorManager = (Binding<ExecutorManager>) linker.requestBinding("com.fenletix.android.manager.ExecutorManager", MainUserManager.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the members set is filled, because MainUserManager takes nothing through its
    // constructor, so getBindings stays empty.
    injectMembersBindings.add(userPreferences);
    injectMembersBindings.add(intentPreferences);
    injectMembersBindings.add(gson);
    injectMembersBindings.add(eventTracker);
    injectMembersBindings.add(eventBus);
    injectMembersBindings.add(networkTimeUtil);
    injectMembersBindings.add(imageSizeManager);
    injectMembersBindings.add(appStateManager);
    injectMembersBindings.add(executorManager);
  }

  @Override
  public MainUserManager get() {
    // The new object's injected fields stay null until injectMembers returns.
    MainUserManager result = new MainUserManager();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MainUserManager object) {
    // These direct field writes need the target fields to be non-private and in this package. Each
    // value comes from its own binding, so the order of assignment has no effect.
    object.userPreferences = userPreferences.get();
    object.intentPreferences = intentPreferences.get();
    object.gson = gson.get();
    object.eventTracker = eventTracker.get();
    object.eventBus = eventBus.get();
    object.networkTimeUtil = networkTimeUtil.get();
    object.imageSizeManager = imageSizeManager.get();
    object.appStateManager = appStateManager.get();
    object.executorManager = executorManager.get();
  }
}
