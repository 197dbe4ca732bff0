/*
 * Sets the deviceConfig field of an already-built ConfigurationManager. injectMembers fetches a
 * DeviceInfo from its provider and passes it to the static injectDeviceConfig, which
 * ConfigurationManagerFactory also calls directly right after construction.
 */
package com.fenletix.android.manager;

import com.fenletix.android.device.DeviceInfo;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ConfigurationManagerMembersInjector implements MembersInjector<ConfigurationManager> {
  private final Provider<DeviceInfo> deviceConfigProvider;

  public ConfigurationManagerMembersInjector(Provider<DeviceInfo> deviceConfigProvider) {
    this.deviceConfigProvider = deviceConfigProvider;
  }

  @Override
  public void injectMembers(ConfigurationManager instance) {
    injectDeviceConfig(instance, deviceConfigProvider.get());
  }

  @InjectedFieldSignature("com.fenletix.android.manager.ConfigurationManager.deviceConfig")
  public static void injectDeviceConfig(ConfigurationManager instance, DeviceInfo deviceConfig) {
    // This is a direct field write, so deviceConfig must stay accessible from this package for
    // this to compile.
    instance.deviceConfig = deviceConfig;
  }
}
