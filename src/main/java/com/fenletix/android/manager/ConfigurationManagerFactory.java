/*
 * Builds a ConfigurationManager for Dagger. get() pulls a Context and an EventBus from their
 * providers and constructs the manager through newConfigurationManager. It then sets the manager's
 * deviceConfig field through ConfigurationManagerMembersInjector before returning it. Each get()
 * call asks all three providers again, so whether instances are shared depends on how those
 * providers are scoped.
 */
package com.fenletix.android.manager;

import android.content.Context;

import com.fenletix.android.device.DeviceInfo;
import org.greenrobot.eventbus.EventBus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfigurationManagerFactory implements Factory<ConfigurationManager> {
  private final Provider<Context> contextProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<DeviceInfo> deviceConfigProvider;

  public ConfigurationManagerFactory(
      Provider<Context> contextProvider,
      Provider<EventBus> eventBusProvider,
      Provider<DeviceInfo> deviceConfigProvider) {
    this.contextProvider = contextProvider;
    this.eventBusProvider = eventBusProvider;
    this.deviceConfigProvider = deviceConfigProvider;
  }

  @Override
  public ConfigurationManager get() {
    ConfigurationManager manager = newConfigurationManager(
        contextProvider.get(),
        eventBusProvider.get());
    // deviceConfig is assigned only after the constructor returns, so this value is not yet in
    // place while the ConfigurationManager constructor runs.
    ConfigurationManagerMembersInjector.injectDeviceConfig(manager, deviceConfigProvider.get());
    return manager;
  }

  public static ConfigurationManagerFactory create(
      Provider<Context> contextProvider,
      Provider<EventBus> eventBusProvider,
      Provider<DeviceInfo> deviceConfigProvider) {
    return new ConfigurationManagerFactory(
        contextProvider,
        eventBusProvider,
        deviceConfigProvider);
  }

  public static ConfigurationManager newConfigurationManager(Context context, EventBus eventBus) {
    return new ConfigurationManager(
        context,
        eventBus);
  }
}
