/*
 * Static helpers that read the app version, device identity and screen configuration from
 * PackageManager, Build and Resources. The class also offers layout listener removal and a fixed
 * store URI.
 */
package com.fenletix.android.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.view.ViewTreeObserver;

import com.fenletix.android.R;
import com.fenletix.android.model.Settings;

import org.apache.commons.lang3.StringUtils;

public class DeviceInfo {

  /**
   * Any Throwable from the package lookup is swallowed and 0 is returned.
   */
  public static Integer getVersionCode(Context context) {
    Integer result = 0;
    try {
      result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    } catch (Throwable e) {
    }
    return result;
  }

  /**
   * Falls back to "1.0" when the lookup throws; otherwise returns versionName as the package
   * reports it.
   */
  public static String getVersionName(Context context) {
    String result = "1.0";
    try {
      result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (Throwable e) {
    }
    return result;
  }

  public static int getVersionInt(Settings settings) {
    return settings.getCurrentVersionInt();
  }

  public static String getDeviceName() {
    String manufacturer = android.os.Build.MANUFACTURER;
    String model = android.os.Build.MODEL;
    // Case-sensitive: manufacturer "maker" with model "maker Tab 2" gives "Maker Tab 2", while
    // model "Tab 2" gives "Maker Tab 2" by joining both.
    if (model.startsWith(manufacturer)) {
      return StringUtils.capitalize(model);
    } else {
      return StringUtils.capitalize(manufacturer) + " " + model;
    }
  }

  public static boolean isKindleFire() {
    // Exact, case-sensitive comparison of both Build strings.
    return android.os.Build.MANUFACTURER.equals("Amazon") && android.os.Build.MODEL.equals("Kindle Fire");
  }

  public static boolean isLandscape(Context context) {
    int orientation = context.getResources().getConfiguration().orientation;
    return orientation == Configuration.ORIENTATION_LANDSCAPE;
  }

  public static boolean isLargeScreen(Context context) {
    int screenLayout = context.getResources().getConfiguration().screenLayout;
    // Keeps only the size bits of screenLayout, so both large and xlarge screens count.
    screenLayout = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    return screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE ||
        screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE;
  }

  public static boolean hasTelephony(Context context) {
    return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
  }

  public static boolean isTablet(Context context) {
    // The answer comes from a boolean resource, so it follows resource qualifier selection rather
    // than any measurement.
    return context.getResources().getBoolean(R.bool.is_tablet);
  }

  public static void removeLayoutListener(final ViewTreeObserver observer,
                                          final ViewTreeObserver.OnGlobalLayoutListener listener) {
    observer.removeOnGlobalLayoutListener(listener);
  }

  public static String getPlayStoreUrl() {
    return "market://details?id=com.example.app";
  }
}
