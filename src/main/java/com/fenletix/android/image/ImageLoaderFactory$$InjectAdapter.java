/*
 * Dependency injection binding for ImageLoaderFactory, built on Dagger's Binding API. attach must
 * run first: it looks up the SystemPreferences and ExecutorManager bindings by key through the
 * linker. get and injectMembers read those fields, so calling either one earlier fails on null
 * bindings. get builds the factory with its no-argument constructor and then fills its two
 * injected fields. injectMembers fills the fields of an instance that already exists.
 */
package com.fenletix.android.image;

import com.fenletix.android.manager.ExecutorManager;
import com.fenletix.android.pref.SystemPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ImageLoaderFactory$$InjectAdapter extends Binding<ImageLoaderFactory> implements Provider<ImageLoaderFactory>, MembersInjector<ImageLoaderFactory> {

  private Binding<SystemPreferences> systemPreferences;
  private Binding<ExecutorManager> executorManager;

  public ImageLoaderFactory$$InjectAdapter() {
    super("com.fenletix.android.image.ImageLoaderFactory", "members/com.fenletix.android.image.ImageLoaderFactory", false, ImageLoaderFactory.class);
  }

  @Override
  public void attach(Linker linker) {
    systemPreferences = (Binding<SystemPreferences>) linker.requestBinding("com.fenletix.android.pref.SystemPreferences", ImageLoaderFactory.class, getClass().getClassLoader());
    executorManager = (Binding<ExecutorManager>) linker.requestBinding("com.fenletix.android.manager.ExecutorManager", ImageLoaderFactory.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are reported as member-injection dependencies because they are assigned to fields, not
    // passed to a constructor.
    injectMembersBindings.add(systemPreferences);
    injectMembersBindings.add(executorManager);
  }

  @Override
  public ImageLoaderFactory get() {
    ImageLoaderFactory result = new ImageLoaderFactory();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ImageLoaderFactory object) {
    object.systemPreferences = systemPreferences.get();
    object.executorManager = executorManager.get();
  }

}
