/*
 * Supplies a SaveProductActivity with its ProductSaveManager, stored in the activity's postManager
 * field. injectMembers asks the stored Provider for a value at call time. The static
 * injectPostManager writes a value the caller already holds. Either call replaces the field's
 * previous value.
 */
package com.fenletix.android.ui.activity;

import com.fenletix.android.manager.ProductSaveManager;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

public final class SaveProductActivityMembersInjector implements MembersInjector<SaveProductActivity> {
  private final Provider<ProductSaveManager> postManagerProvider;

  public SaveProductActivityMembersInjector(Provider<ProductSaveManager> postManagerProvider) {
    this.postManagerProvider = postManagerProvider;
  }

  @Override
  public void injectMembers(SaveProductActivity instance) {
    instance.postManager = postManagerProvider.get();
  }

  @InjectedFieldSignature("com.fenletix.android.ui.activity.SaveProductActivity.postManager")
  public static void injectPostManager(SaveProductActivity instance, ProductSaveManager postManager) {
    instance.postManager = postManager;
  }
}
