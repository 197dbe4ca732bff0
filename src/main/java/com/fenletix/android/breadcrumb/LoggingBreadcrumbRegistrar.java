/*
 * Logs one message for each handler passed in and keeps no reference to it, so that handler gets
 * no breadcrumbs from here.
 */
package com.fenletix.android.breadcrumb;

import com.fenletix.android.logging.Logger;

public class LoggingBreadcrumbRegistrar implements BreadcrumbRegistrar {
  @Override
  public void registerHandler(BreadcrumbHandler handler) {
    Logger.getInstance().log("Could not register handler for breadcrumbs events.");
  }
}
