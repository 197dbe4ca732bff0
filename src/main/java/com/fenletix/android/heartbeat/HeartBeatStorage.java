/*
 * Keeps one process-wide SharedPreferences store that maps a key to its last heartbeat time in
 * milliseconds, and records the new time whenever a beat is due.
 */
package com.fenletix.android.heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

class HeartBeatStorage {
  private static HeartBeatStorage instance;
  private final SharedPreferences prefs;

  private HeartBeatStorage(Context context) {
    prefs = context.getSharedPreferences("FirebaseAppHeartBeat", Context.MODE_PRIVATE);
  }

  /**
   * Only the first caller's context opens the store; contexts passed on later calls are ignored.
   */
  static synchronized HeartBeatStorage getInstance(Context context) {
    if (instance == null) {
      instance = new HeartBeatStorage(context);
    }
    return instance;
  }

  synchronized boolean isGlobalHeartBeatDue(long currentTimeMillis) {
    return isHeartBeatDue("fire-global", currentTimeMillis);
  }

  // A heartbeat is due when none was recorded yet or the last one is at least a day old.
  synchronized boolean isHeartBeatDue(String sdkName, long currentTimeMillis) {
    if (prefs.contains(sdkName)) {
      // 86400000 ms is 24 hours. For example, a last beat at 1000 and a current time of 86401000
      // differ by exactly 86400000, so the beat is due.
      if (currentTimeMillis - prefs.getLong(sdkName, -1) >= 86400000) {
        prefs.edit().putLong(sdkName, currentTimeMillis).apply();
        return true;
      }
      return false;
    }
    prefs.edit().putLong(sdkName, currentTimeMillis).apply();
    return true;
  }
}
