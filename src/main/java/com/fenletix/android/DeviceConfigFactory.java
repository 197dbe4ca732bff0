/*
 * Supplies a DeviceInfo by calling MainModule's provideDeviceDependentConfig. The module method's
 * name differs from the returned type, so look up that method, not one named after DeviceInfo,
 * when changing what is built.
 */
package com.fenletix.android;

import com.fenletix.android.device.DeviceInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeviceConfigFactory implements Factory<DeviceInfo> {
  private final MainModule module;

  public DeviceConfigFactory(MainModule module) {
    this.module = module;
  }

  @Override
  public DeviceInfo get() {
    // A null from the module becomes a NullPointerException here instead of a null injected field.
    return Preconditions.checkNotNull(module.provideDeviceDependentConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DeviceConfigFactory create(MainModule module) {
    return new DeviceConfigFactory(module);
  }

  /** Proxies {@link MainModule#provideDeviceDependentConfig()}. */
  public static DeviceInfo proxyProvideDeviceDependentConfig(MainModule instance) {
    return Preconditions.checkNotNull(instance.provideDeviceDependentConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }

}
