/*
 * Caches the scraper script, the settings and the theme list in DiskStorage, each under its own
 * fixed key. Every setter hands the write to the executor and returns at once, while getters read
 * the store on the calling thread. A read made right after a setter may still see the old value.
 */
package com.fenletix.android.pref;

import com.fenletix.android.api.response.ThemeListResponse;
import com.fenletix.android.cache2.DiskStorage;
import com.fenletix.android.manager.ExecutorManager;
import com.fenletix.android.model.Settings;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CachePreferences {

  private final DiskStorage store;
  private final ExecutorManager executor;

  @Inject public CachePreferences(DiskStorage store, ExecutorManager executor) {
    this.store = store;
    this.executor = executor;
  }

  private void cacheScraperJs(String value) {
    store.writeString(KEY_CACHED_SCRAPER_JS, value, true);
  }

  private static final String KEY_CACHED_SCRAPER_JS = "cached_scraper_js";

  public String getScraperJs() {
    return store.readString(KEY_CACHED_SCRAPER_JS, true);
  }

  public void setScraperJs(String js) {
    executor.execute(() -> cacheScraperJs(js));
  }

  private void cacheSettings(Settings settings) {
    store.writeBinary(KEY_CACHED_SETTINGS_BIN, settings);
  }

  private static final String KEY_CACHED_SETTINGS_BIN = "cached_settings_bin";

  /**
   * Returns the cached settings, or the defaults when nothing is cached.
   */
  public Settings getSettings() {
    Settings localSettings = store.readBinary(KEY_CACHED_SETTINGS_BIN, Settings.class);
    // If nothing is stored, the defaults are built instead of returning null.
    return localSettings != null ? localSettings : Settings.createWithDefaults();
  }

  public void setSettings(Settings settings) {
    executor.execute(() -> cacheSettings(settings));
  }

  private void cacheThemeList(ThemeListResponse response) {
    store.writeJson(KEY_CACHED_THEME_LIST_V2, response, true);
  }

  private static final String KEY_CACHED_THEME_LIST_V2 = "cached_theme_list_v2";

  /**
   * Also removes the old "cached_theme_list" entry in the background.
   */
  public boolean isThemeListCached() {
    // The old-key removal is only queued and is not awaited. The check itself looks at the v2 key
    // alone.
    executor.execute(this::removeOldThemeList);
    return store.exists(KEY_CACHED_THEME_LIST_V2, true);
  }

  public ThemeListResponse getThemeList() {
    return store.readJson(KEY_CACHED_THEME_LIST_V2, ThemeListResponse.class, true);
  }

  public void setThemeList(ThemeListResponse themeListResponse) {
    executor.execute(() -> cacheThemeList(themeListResponse));
  }

  /**
   * Removes the old "cached_theme_list" entry.
   */
  private void removeOldThemeList() {
    store.remove(KEY_CACHED_THEME_LIST, true);
  }

  private static final String KEY_CACHED_THEME_LIST = "cached_theme_list";
}
