/*
 * Declares a readable and writable retry counter for an image view.
 */
package com.fenletix.android.ui.view.image;

public interface Retryable {
  int getRetryCount();

  void setRetryCount(int count);
}
