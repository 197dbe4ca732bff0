/*
 * Dagger MembersInjector for DefaultPushHandler: injectMembers fetches a Gson and a UserManager
 * from its providers and writes them into the handler's package-private fields in that order; the
 * static methods each set a single field and carry the field's name in @InjectedFieldSignature.
 */
package com.fenletix.android.push.firebase;

import com.google.gson.Gson;
import com.fenletix.android.manager.UserManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class DefaultPushHandler_MembersInjector implements MembersInjector<DefaultPushHandler> {
  private final Provider<Gson> gsonProvider;

  private final Provider<UserManager> mainUserManagerProvider;

  public DefaultPushHandler_MembersInjector(Provider<Gson> gsonProvider,
      Provider<UserManager> mainUserManagerProvider) {
    this.gsonProvider = gsonProvider;
    this.mainUserManagerProvider = mainUserManagerProvider;
  }

  public static MembersInjector<DefaultPushHandler> create(Provider<Gson> gsonProvider,
      Provider<UserManager> mainUserManagerProvider) {
    return new DefaultPushHandler_MembersInjector(gsonProvider, mainUserManagerProvider);
  }

  /**
   * Each call asks the providers anew, so the handler gets whatever instances their bindings
   * supply at that moment.
   */
  @Override
  public void injectMembers(DefaultPushHandler instance) {
    injectGson(instance, gsonProvider.get());
    injectMainUserManager(instance, mainUserManagerProvider.get());
  }

  @InjectedFieldSignature("com.fenletix.android.push.firebase.DefaultPushHandler.gson")
  public static void injectGson(DefaultPushHandler instance, Gson gson) {
    instance.gson = gson;
  }

  @InjectedFieldSignature("com.fenletix.android.push.firebase.DefaultPushHandler.mainUserManager")
  public static void injectMainUserManager(DefaultPushHandler instance, UserManager mainUserManager) {
    instance.mainUserManager = mainUserManager;
  }
}
