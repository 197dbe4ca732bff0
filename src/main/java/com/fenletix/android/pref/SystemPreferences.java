/*
 * Keeps app-wide values in the private "sys" SharedPreferences file, which getPreferences opens on
 * first use and then reuses. The constructor queues a cleanup of three old keys on the executor,
 * so the first access may happen on that executor thread. Most writes use apply, but
 * clearFirstOpen uses commit. The grid timestamp uses -1 when unset, and that is the value
 * isValidTimestamp rejects. The last-user accessors are package-private and are used by
 * UserPreferences.
 */
package com.fenletix.android.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenletix.android.FenletixApp;
import com.fenletix.android.manager.ExecutorManager;

/**
 * App-wide preferences that do not belong to a single user, such as the last logged in user.
 */
public class SystemPreferences {

  private static final String PREF_SYS = "sys";
  private static final String KEY_PRODUCTS_GRID_DB_TS = "grid_db_ts";
  private static final String KEY_FIRST_OPEN = "first_open";
  private static final String KEY_LAST_LOGGED_IN_USER = "last_logged_in_user";
  private static final String KEY_PRE_LOGIN_TUTORIAL = "pre_login_tutorial";
  private static final String KEY_PRE_LOGIN_ALARMS = "pre_login_alarms";
  private final FenletixApp app;
  private final ExecutorManager executor;
  private SharedPreferences cachedPreferences;

  public SystemPreferences(FenletixApp app, ExecutorManager executor) {
    this.app = app;
    this.executor = executor;

    executor.execute(this::runLegacyCleanup);
  }

  /**
   * Removes the old theme list, settings and scraper keys from these preferences.
   */
  private void removeLegacyKeys() {
    SharedPreferences prefs = getPreferences();

    // The contains check skips the edit when a key is absent. Each key present gets its own editor
    // and apply.
    if (prefs.contains("theme_list")) {
      prefs.edit()
          .remove("theme_list")
          .apply();
    }

    if (prefs.contains("settings_json")) {
      prefs.edit()
          .remove("settings_json")
          .apply();
    }

    if (prefs.contains("scraper_js")) {
      prefs.edit()
          .remove("scraper_js")
          .apply();
    }
  }

  private SharedPreferences.Editor editor() {
    return getPreferences().edit();
  }

  /**
   * Synchronized so the cleanup on the executor and callers on other threads all get the same
   * cached instance.
   */
  private synchronized SharedPreferences getPreferences() {
    if (cachedPreferences == null) {
      cachedPreferences = app.getSharedPreferences(PREF_SYS, Context.MODE_PRIVATE);
    }

    return cachedPreferences;
  }

  private void runLegacyCleanup() {
    removeLegacyKeys();
  }

  private void markPreLoginTutorialSeen() {
    editor().putBoolean(KEY_PRE_LOGIN_TUTORIAL, true).apply();
  }

  void clearLastLoggedInUser() {
    SharedPreferences.Editor sysEd = editor();
    // Putting null removes the key, so getLastLoggedInUser then returns its null default.
    sysEd.putString(KEY_LAST_LOGGED_IN_USER, null);
    sysEd.apply();
  }

  public Long getGridDbTimestamp() {
    // Boxed into a Long, and -1 when the timestamp was never set.
    return getPreferences().getLong(KEY_PRODUCTS_GRID_DB_TS, -1);
  }

  String getLastLoggedInUser() {
    return getPreferences().getString(KEY_LAST_LOGGED_IN_USER, null);
  }

  public boolean isPreLoginTutorialShown() {
    return getPreferences().getBoolean(KEY_PRE_LOGIN_TUTORIAL, false);
  }

  public boolean isPreLoginAlarmsEnabled() {
    return getPreferences().getBoolean(KEY_PRE_LOGIN_ALARMS, false);
  }

  public void enablePreLoginAlarms() {
    editor().putBoolean(KEY_PRE_LOGIN_ALARMS, true).apply();
  }

  public void clearFirstOpen() {
    // commit writes synchronously and blocks the caller until the value is on disk.
    editor().putBoolean(KEY_FIRST_OPEN, false).commit();
  }

  /**
   * Only queues the write. isPreLoginTutorialShown reads false until the task has run.
   */
  public void markPreLoginTutorialAsync() {
    executor.execute(this::markPreLoginTutorialSeen);
  }

  void setLastLoggedInUser(String username) {
    SharedPreferences.Editor sysEd = editor();
    sysEd.putString(KEY_LAST_LOGGED_IN_USER, username);
    sysEd.apply();
  }

  public void setGridDbTimestamp(long ts) {
    SharedPreferences.Editor editor = editor();
    editor.putLong(KEY_PRODUCTS_GRID_DB_TS, ts);
    editor.apply();
  }

  public boolean isValidTimestamp(long timestamp) {
    return timestamp != -1;
  }
}
