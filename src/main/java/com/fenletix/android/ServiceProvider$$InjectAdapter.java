/*
 * Dagger binding that builds the ServiceProvider and fills its three injected fields. attach
 * resolves one binding per field from the linker, and getDependencies lists them so the graph can
 * link them. get creates the object and delegates to injectMembers, which pulls one instance from
 * each binding. attach must run before get, because the binding fields are null until then.
 */
package com.fenletix.android;

import com.fenletix.android.image.ImageSizeManager;
import com.fenletix.android.pref.UserPreferences;
import com.fenletix.android.util.NetworkTimeUtil;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ServiceProvider$$InjectAdapter extends Binding<ServiceProvider> implements Provider<ServiceProvider>, MembersInjector<ServiceProvider> {
  private Binding<UserPreferences> userPreferences;
  private Binding<NetworkTimeUtil> networkTimeUtil;
  private Binding<ImageSizeManager> imageSizeManager;

  public ServiceProvider$$InjectAdapter() {
    // true marks the binding as singleton, matching the class's @Singleton, so the graph hands out
    // one shared instance.
    super("com.fenletix.android.ServiceProvider", "members/com.fenletix.android.ServiceProvider", true, ServiceProvider.class);
  }

  @Override
  public void attach(Linker linker) {
    userPreferences = (Binding<UserPreferences>) linker.requestBinding("com.fenletix.android.pref.UserPreferences", ServiceProvider.class, getClass().getClassLoader());
    networkTimeUtil = (Binding<NetworkTimeUtil>) linker.requestBinding("com.fenletix.android.util.NetworkTimeUtil", ServiceProvider.class, getClass().getClassLoader());
    imageSizeManager = (Binding<ImageSizeManager>) linker.requestBinding("com.fenletix.android.image.ImageSizeManager", ServiceProvider.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(userPreferences);
    injectMembersBindings.add(networkTimeUtil);
    injectMembersBindings.add(imageSizeManager);
  }

  @Override
  public ServiceProvider get() {
    ServiceProvider result = new ServiceProvider();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ServiceProvider object) {
    // No superclass binding is applied, so only these three fields are set.
    object.userPreferences = userPreferences.get();
    object.networkTimeUtil = networkTimeUtil.get();
    object.imageSizeManager = imageSizeManager.get();
  }

}
