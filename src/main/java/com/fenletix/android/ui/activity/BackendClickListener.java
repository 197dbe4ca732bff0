/*
 * Shared listener with no state; INSTANCE is its only instance, and each click passes its view to
 * BackendActivity.onViewClick.
 */
package com.fenletix.android.ui.activity;

import android.view.View;

public final class BackendClickListener implements View.OnClickListener {
  public static final BackendClickListener INSTANCE = new BackendClickListener();

  private BackendClickListener() {}

  @Override
  public final void onClick(View view) {
    BackendActivity.onViewClick(view);
  }
}
