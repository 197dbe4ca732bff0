/*
 * Dagger MembersInjector for FenletixInAppMessageManagerListener: it holds one provider per
 * @Inject field and, on injectMembers, asks each provider for a value and writes it straight into
 * the listener's package-private field, popup manager first, then user manager.
 */
package com.fenletix.android.push;

import com.fenletix.android.manager.UpdatePromptManager;
import com.fenletix.android.manager.UserManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FenletixInAppMessageManagerListener_MembersInjector
    implements MembersInjector<FenletixInAppMessageManagerListener> {
  /**
   * Queried on every injectMembers call; whether that yields a shared or a fresh
   * UpdatePromptManager depends on how the provider is bound.
   */
  private final Provider<UpdatePromptManager> popupManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  public FenletixInAppMessageManagerListener_MembersInjector(
      Provider<UpdatePromptManager> popupManagerProvider, Provider<UserManager> userManagerProvider) {
    this.popupManagerProvider = popupManagerProvider;
    this.userManagerProvider = userManagerProvider;
  }

  public static MembersInjector<FenletixInAppMessageManagerListener> create(
      Provider<UpdatePromptManager> popupManagerProvider, Provider<UserManager> userManagerProvider) {
    return new FenletixInAppMessageManagerListener_MembersInjector(popupManagerProvider, userManagerProvider);
  }

  @Override
  public void injectMembers(FenletixInAppMessageManagerListener instance) {
    injectPopupManager(instance, popupManagerProvider.get());
    injectUserManager(instance, userManagerProvider.get());
  }

  /**
   * The annotation names the field this method writes; the static form lets other injection code
   * set this one field without a whole injector.
   */
  @InjectedFieldSignature("com.fenletix.android.push.FenletixInAppMessageManagerListener.popupManager")
  public static void injectPopupManager(FenletixInAppMessageManagerListener instance,
      UpdatePromptManager popupManager) {
    instance.popupManager = popupManager;
  }

  @InjectedFieldSignature("com.fenletix.android.push.FenletixInAppMessageManagerListener.userManager")
  public static void injectUserManager(FenletixInAppMessageManagerListener instance, UserManager userManager) {
    instance.userManager = userManager;
  }
}
