/*
 * Accepts a handler that is meant to receive breadcrumb strings.
 */
package com.fenletix.android.breadcrumb;

public interface BreadcrumbRegistrar {
  void registerHandler(BreadcrumbHandler handler);
}
