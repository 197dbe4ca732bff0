/*
 * Reads the active network from the system ConnectivityManager and classifies it for the app.
 * getConnectionType maps the transport type and mobile subtype onto a NetworkType value. isRoaming
 * reports whether the active network is roaming.
 */
package com.fenletix.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.fenletix.android.device.NetworkType;

public class NetworkUtils {
  /**
   * Ethernet and WiMAX are grouped with Wi-Fi. Mobile links are split by radio subtype, so HSPAP
   * counts as 4G and UMTS as 3G, while unlisted subtypes such as HSDPA become MOBILE_UNKNOWN.
   */
  public static final NetworkType getConnectionType(final Context context) {
    try {
      final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
      // A network that is neither connected nor connecting is reported the same as having no
      // network.
      if (info == null || !info.isConnectedOrConnecting()) {
        return NetworkType.DISCONNECTED;
      }
      switch (info.getType()) {
        case ConnectivityManager.TYPE_WIFI:
        case ConnectivityManager.TYPE_ETHERNET:
        case ConnectivityManager.TYPE_WIMAX:
          return NetworkType.WIFI;
        case ConnectivityManager.TYPE_MOBILE:
          switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
              return NetworkType.MOBILE_3G;

            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
              return NetworkType.MOBILE_4G;

            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
              return NetworkType.MOBILE_2G;
            default:
              return NetworkType.MOBILE_UNKNOWN;
          }
        // Transports other than the four listed, such as Bluetooth, map to UNKNOWN.
        default:
          return NetworkType.UNKNOWN;
      }
    } catch (final Exception ex) {
      return NetworkType.UNKNOWN;
    }
  }

  /**
   * Unlike getConnectionType, this method does not catch a null context. A null service or no
   * active network gives false.
   */
  public static final boolean isRoaming(final Context context) {
    final ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivity == null) {
      return false;
    }
    final NetworkInfo info = connectivity.getActiveNetworkInfo();
    return info != null && info.isRoaming();
  }
}
