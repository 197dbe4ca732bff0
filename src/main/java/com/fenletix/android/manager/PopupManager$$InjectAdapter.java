/*
 * Supplies PopupManager instances to the dependency graph. attach looks up five bindings by type
 * name, and getDependencies lists them for members injection. get builds the object and fills its
 * package-private fields. Context is also resolved by key, so the graph must provide
 * android.content.Context.
 */
package com.fenletix.android.manager;

import android.content.Context;

import com.fenletix.android.pref.UserPreferences;
import com.fenletix.android.tracker.EventTracker;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PopupManager$$InjectAdapter extends Binding<PopupManager> implements Provider<PopupManager>, MembersInjector<PopupManager> {
  private Binding<UserPreferences> userPreferences;
  private Binding<MainUserManager> mainUserManager;
  private Binding<SettingsManager> settingsManager;
  private Binding<EventTracker> eventTracker;
  private Binding<Context> context;

  public PopupManager$$InjectAdapter() {
    // Marked as a singleton, matching @Singleton on PopupManager.
    super("com.fenletix.android.manager.PopupManager", "members/com.fenletix.android.manager.PopupManager", true, PopupManager.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // As in the other adapter, each key must be the exact fully qualified type name of the field
    // it fills.
    userPreferences = (Binding<UserPreferences>) linker.requestBinding("com.fenletix.android.pref.UserPreferences", PopupManager.class, getClass().getClassLoader());
    mainUserManager = (Binding<MainUserManager>) linker.requestBinding("com.fenletix.android.manager.MainUserManager", PopupManager.class, getClass().getClassLoader());
    settingsManager = (Binding<SettingsManager>) linker.requestBinding("com.fenletix.android.manager.SettingsManager", PopupManager.class, getClass().getClassLoader());
    eventTracker = (Binding<EventTracker>) linker.requestBinding("com.fenletix.android.tracker.EventTracker", PopupManager.class, getClass().getClassLoader());
    context = (Binding<Context>) linker.requestBinding("android.content.Context", PopupManager.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only members-injection dependencies are listed, because the constructor takes no arguments.
    injectMembersBindings.add(userPreferences);
    injectMembersBindings.add(mainUserManager);
    injectMembersBindings.add(settingsManager);
    injectMembersBindings.add(eventTracker);
    injectMembersBindings.add(context);
  }

  @Override
  public PopupManager get() {
    // PopupManager's constructor runs here, before injectMembers, so nothing it does can use the
    // injected fields yet.
    PopupManager result = new PopupManager();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PopupManager object) {
    object.userPreferences = userPreferences.get();
    object.mainUserManager = mainUserManager.get();
    object.settingsManager = settingsManager.get();
    object.eventTracker = eventTracker.get();
    object.context = context.get();
  }
}
