/*
 * Receives breadcrumb strings, one per call, from whatever it is registered with.
 */
package com.fenletix.android.breadcrumb;

public interface BreadcrumbHandler {
  void onBreadcrumb(String breadcrumb);
}
