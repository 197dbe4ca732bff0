/*
 * Assigns a RequestProcessor to the requestManager field of a FragmentPushNotificationSettings
 * instance, and the annotation records that field for Dagger's member injection.
 */
package com.fenletix.android.ui.activity.settings;

import com.fenletix.android.manager.RequestProcessor;

import dagger.internal.InjectedFieldSignature;

public final class FragmentPushNotificationSettingsInjector {
  @InjectedFieldSignature("com.fenletix.android.ui.activity.settings.FragmentPushNotificationSettings.requestManager")
  public static void injectRequestProcessor(FragmentPushNotificationSettings instance,
      RequestProcessor requestManager) {
    instance.requestManager = requestManager;
  }
}
