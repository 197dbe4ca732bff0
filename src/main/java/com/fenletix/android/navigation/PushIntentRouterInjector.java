/*
 * Dagger MembersInjector that writes PushIntentRouter's request processor field, taking a value
 * from its provider on each injectMembers call; the static method sets the field on its own.
 */
package com.fenletix.android.navigation;

import com.fenletix.android.manager.RequestProcessor;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PushIntentRouterInjector implements MembersInjector<PushIntentRouter> {
  private final Provider<RequestProcessor> requestManagerProvider;

  public PushIntentRouterInjector(Provider<RequestProcessor> requestManagerProvider) {
    this.requestManagerProvider = requestManagerProvider;
  }

  @Override
  public void injectMembers(PushIntentRouter instance) {
    injectRequestManager(instance, requestManagerProvider.get());
  }

  @InjectedFieldSignature("com.fenletix.android.navigation.PushIntentRouter.requestManager")
  public static void injectRequestManager(PushIntentRouter instance, RequestProcessor requestManager) {
    instance.requestManager = requestManager;
  }
}
