/*
 * Supplies AppStateManager to the injection graph by calling its no-argument constructor, with no
 * other bindings requested and no fields injected.
 */
package com.fenletix.android.manager;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class AppStateManager$$InjectAdapter extends Binding<AppStateManager> implements Provider<AppStateManager> {

  public AppStateManager$$InjectAdapter() {
    super("com.fenletix.android.manager.AppStateManager", "members/com.fenletix.android.manager.AppStateManager", true, com.fenletix.android.manager.AppStateManager.class);
  }



  @Override
  public AppStateManager get() {
    AppStateManager result = new AppStateManager();
    return result;
  }

}
