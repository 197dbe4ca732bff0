/*
 * Keeps per-user preferences, the auth token and the cached User object. Each user gets a private
 * SharedPreferences file named "user_" plus the username, and with no user the default shared
 * preferences are used. The prefs field picks the active file. The constructor sets it from
 * SystemPreferences' last logged-in user, and onLogin, clearUser and refresh change it, so every
 * getter and setter follows the current user. The token is loaded lazily into memory and copied to
 * ApiClient. The User object goes to DiskStorage through the executor.
 */
package com.fenletix.android.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenletix.android.FenletixApp;
import com.fenletix.android.cache2.DiskStorage;
import com.fenletix.android.manager.ExecutorManager;
import com.fenletix.android.model.User;
import com.fenletix.android.model.filter.ProductSearchFilter;
import com.fenletix.android.request.ApiClient;
import com.fenletix.android.util.DeviceInfo;

import org.apache.commons.lang3.StringUtils;

public class UserPreferences {
  private static final String PREF_KEY_UPDATE_COUNT = "update_count";
  private static final String PREF_KEY_RATE_DIALOG_COUNT = "rate_dialog_count";
  private static final String PREF_KEY_ONBOARDING_STEP = "onboarding_step";
  private static final String PREF_KEY_FOLLOW_ON_INSTAGRAM_COUNT = "follow_on_instagram_count";
  private static final String PREF_KEY_MAGIC_FEED_DIALOG_SEEN = "magic_feed_dialog_seen";
  private static final String PREF_KEY_SEEN_ONBOARDING = "seen_onboarding";
  private static final String PREF_FENLETIX_AUTH_TOKEN = "fenletix_auth_token";
  private static final String PREF_USER_SEARCH_FILTER = "search_filter_key";
  private static final String PREF_USER_SESSION_COUNT = "session_count";
  private static final String PREF_ASKED_CONFIRM_EMAIL_AFTER_PURCHASE = "asked_confirm_email_after_purchase";
  private static final String PREF_ASKED_FACEBOOK_PUBLISH_PERMISSION = "asked_facebook_publish_permission";
  private static final String PREF_CONTACTS_SYNCED = "contacts_synced";
  private static final String PREF_SELECTED_COLLECTION_ID = "selected_collection_id";
  private static final String PREF_CAN_SHOW_NOTIFICATION_SETTING_DIALOG = "can_show_notification_setting_dialog";
  private static final String PREF_SALES_POPUP_LAST_SHOWN = "sales_popup_last_shown";
  private static final String PREF_SALES_POPUP_ENABLED = "sales_popup_enabled";
  private static final String PREF_PUSH_TOKEN = "push_token";
  private final FenletixApp app;
  private final SystemPreferences systemPreferences;
  private final DiskStorage store;
  private final ExecutorManager executor;
  private final ApiClient authManager;

  /**
   * Replaced by switchUser. An editor taken before a switch still writes to the earlier user's
   * file.
   */
  private SharedPreferences prefs;
  private String username;
  /**
   * Null means not yet loaded, and getAuthToken then reads it from prefs.
   */
  private String authToken;

  public UserPreferences(FenletixApp app,
      SystemPreferences systemPreferences,
      DiskStorage store,
      ExecutorManager executor,
      ApiClient authManager) {
    this.app = app;
    this.systemPreferences = systemPreferences;
    this.store = store;
    this.executor = executor;
    this.authManager = authManager;

    // A null or empty last user selects the default preferences.
    switchUser(systemPreferences.getLastLoggedInUser());
  }

  private void saveAuthToken(String authToken) {
    SharedPreferences.Editor edit = editor();
    // The token is stored and passed on only when StringUtils.isNotEmpty(authToken) holds. Otherwise the stored token
    // is left as it was.
    if (StringUtils.isNotEmpty(authToken)) {
      edit.putString(PREF_FENLETIX_AUTH_TOKEN, authToken);
      setAuthToken(authToken);
    }
    edit.apply();
  }

  private void setAuthToken(String authToken) {
    this.authToken = authToken;
    // ApiClient gets the same value, including null from clearUser.
    authManager.setAuthToken(authToken);
  }

  private void switchUser(String username) {
    if (StringUtils.isNotEmpty(username)) {
      // For example, username "u1" opens the file "user_u1".
      prefs = app.getSharedPreferences("user_" + username, Context.MODE_PRIVATE);
      this.username = username;
    } else {
      prefs = PreferenceManager.getDefaultSharedPreferences(app);
      // getUser checks username with StringUtils.isNotEmpty before reading the user cache.
      this.username = "";
    }
  }

  private SharedPreferences.Editor editor() {
    return prefs.edit();
  }

  private static String userCacheKey(String username) {
    // For example, "u1" gives the DiskStorage key "u1_up.bin".
    return username + "_up.bin";
  }

  private void markOnboardingSeen(SharedPreferences.Editor editor) {
    editor.putBoolean(PREF_KEY_SEEN_ONBOARDING, true).apply();
  }

  private void saveSearchFilter(ProductSearchFilter searchFilter, int mode, SharedPreferences.Editor prefs) {
    // A marker boolean under the base key, which getSearchFilter tests with contains. The filter
    // then writes its own values from that key and mode.
    prefs.putBoolean(PREF_USER_SEARCH_FILTER, true);
    searchFilter.writeToPreferences(PREF_USER_SEARCH_FILTER, mode, prefs);
    prefs.apply();
  }

  private void cacheUser(User user, String username) {
    // The username is taken when saveUserAsync is called, not when the task runs on the executor.
    // A user switch in between does not change the key.
    store.writeBinary(userCacheKey(username), user);
  }

  public void markPublishPermissionRequested() {
    editor().putBoolean(PREF_ASKED_FACEBOOK_PUBLISH_PERMISSION, true).apply();
  }

  public void setNotificationReminderEnabled(boolean flag) {
    editor().putBoolean(PREF_CAN_SHOW_NOTIFICATION_SETTING_DIALOG, flag).apply();
  }

  public void setContactsSynced(boolean synced) {
    editor().putBoolean(PREF_CONTACTS_SYNCED, synced).apply();
  }

  public void setFollowOnInstagramCount(int count) {
    editor().putInt(PREF_KEY_FOLLOW_ON_INSTAGRAM_COUNT, count).apply();
  }

  public void setOnboardingStep(int step) {
    editor().putInt(PREF_KEY_ONBOARDING_STEP, step).apply();
  }

  public void setMagicFeedInfoShown() {
    editor().putBoolean(PREF_KEY_MAGIC_FEED_DIALOG_SEEN, true).apply();
  }

  public void markOnboardingDone() {
    SharedPreferences.Editor editor = editor();
    // The editor is taken on the calling thread, so the flag goes to the file of the user current
    // at call time, even if the user switches before the task runs.
    executor.execute(() -> markOnboardingSeen(editor));
  }

  public void setRateDialogCount(int count) {
    editor().putInt(PREF_KEY_RATE_DIALOG_COUNT, count).apply();
  }

  public void setLastSalePopupDate(String time) {
    editor().putString(PREF_SALES_POPUP_LAST_SHOWN, time).apply();
  }

  /**
   * The push token last registered with the server for this user.
   */
  public void savePushToken(String token) {
    editor().putString(PREF_PUSH_TOKEN, token).apply();
  }

  public void setSelectedCollectionId(String collectionId) {
    editor().putString(PREF_SELECTED_COLLECTION_ID, collectionId).apply();
  }

  public void setUpdateCount(int count) {
    editor().putInt(PREF_KEY_UPDATE_COUNT, count).apply();
  }

  public void clearUser() {
    // The token is cleared in memory and in ApiClient, but the copy in the user's own file is
    // kept. Switching to null then selects the default preferences and sets username to "".
    setAuthToken(null);
    systemPreferences.clearLastLoggedInUser();
    switchUser(null);
  }

  public void updateSearchFilter(ProductSearchFilter searchFilter, int mode) {
    SharedPreferences.Editor editor = editor();
    // As in markOnboardingDone, the editor, and with it the target file, is fixed before the task
    // is queued.
    executor.execute(() -> saveSearchFilter(searchFilter, mode, editor));
  }

  public void saveUserAsync(User user) {
    String username = this.username;
    executor.execute(() -> cacheUser(user, username));
  }

  public boolean isNotificationReminderEnabled() {
    return prefs.getBoolean(PREF_CAN_SHOW_NOTIFICATION_SETTING_DIALOG, true);
  }

  public String getAuthToken() {
    // When no token is stored, the value stays null, and each call reads prefs again.
    if (authToken == null) {
      setAuthToken(prefs.getString(PREF_FENLETIX_AUTH_TOKEN, null));
    }
    return authToken;
  }

  public int getFollowOnInstagramCount() {
    return prefs.getInt(PREF_KEY_FOLLOW_ON_INSTAGRAM_COUNT, -5);
  }

  public int getOnboardingStep() {
    return prefs.getInt(PREF_KEY_ONBOARDING_STEP, -1);
  }

  public User getUser() {
    // After clearUser or with no user, username is empty, so null is returned without touching the
    // store.
    if (StringUtils.isNotEmpty(username)) {
      return store.readBinary(userCacheKey(username), User.class);
    }
    return null;
  }

  public int getRateDialogCount() {
    return prefs.getInt(PREF_KEY_RATE_DIALOG_COUNT, -3);
  }

  public String getLastSalePopupDate() {
    return prefs.getString(PREF_SALES_POPUP_LAST_SHOWN, null);
  }

  public ProductSearchFilter getSearchFilter(int mode) {
    ProductSearchFilter searchFilter = null;
    // Returns null when no filter has been saved for the current user.
    if (prefs.contains(PREF_USER_SEARCH_FILTER)) {
      searchFilter = new ProductSearchFilter();
      searchFilter.readFromPreferences(PREF_USER_SEARCH_FILTER, mode, prefs);
    }
    return searchFilter;
  }

  public String getSelectedCollectionId() {
    return prefs.getString(PREF_SELECTED_COLLECTION_ID, "");
  }

  public int getUpdateCount() {
    return prefs.getInt(PREF_KEY_UPDATE_COUNT, 0);
  }

  public boolean hasSeenOnboarding() {
    return prefs.getBoolean(PREF_KEY_SEEN_ONBOARDING, false);
  }

  public boolean isOnBoardingComplete() {
    return hasSeenOnboarding();
  }

  /**
   * The daily sale popup is on unless the key says otherwise.
   */
  public boolean isSalePopupEnabled() {
    return prefs.getBoolean(PREF_SALES_POPUP_ENABLED, true);
  }

  /**
   * Drops what is cached in memory, so the next reads come from the current user's file again.
   */
  public void refresh() {
    switchUser(systemPreferences.getLastLoggedInUser());
    // The next getAuthToken reloads from the newly selected file. Until then, ApiClient keeps the
    // old token.
    authToken = null;
  }

  /**
   * Read-modify-write of two counters, the total and one keyed by app version code. For example,
   * with version code 42 the key is "session_count42". Synchronized keeps two calls on this object
   * from losing a count, and apply updates memory at once, so the second read sees the first
   * write.
   */
  public synchronized void incrementSessionCount() {
    long count = prefs.getLong(PREF_USER_SESSION_COUNT, 0);
    editor().putLong(PREF_USER_SESSION_COUNT, count + 1).apply();
    String perVersionCountPrefKey = PREF_USER_SESSION_COUNT + DeviceInfo.getVersionCode(app);
    long perVersionCount = prefs.getLong(perVersionCountPrefKey, 0);
    editor().putLong(perVersionCountPrefKey, perVersionCount + 1).apply();
  }

  public boolean hasAskedConfirmEmailAfterPurchase() {
    return prefs.getBoolean(PREF_ASKED_CONFIRM_EMAIL_AFTER_PURCHASE, false);
  }

  public boolean hasRequestedPublishPermission() {
    return prefs.getBoolean(PREF_ASKED_FACEBOOK_PUBLISH_PERMISSION, false);
  }

  public boolean isMagicFeedInfoShown() {
    return prefs.getBoolean(PREF_KEY_MAGIC_FEED_DIALOG_SEEN, false);
  }

  /**
   * Switches to the given user, then saves the auth token and the user.
   *
   * @param authToken
   *     new auth token
   * @param user
   *     the logged in user for the given auth token
   */
  public void onLogin(User user, String authToken) {
    String username = user.getUsername();

    // The last user is recorded first, so a later refresh or a new instance reopens this user's
    // file. Switching before saving the token puts it in the new user's file rather than the
    // previous one.
    systemPreferences.setLastLoggedInUser(username);
    switchUser(username);

    // save auth token after switch
    saveAuthToken(authToken);
    // save user after that
    saveUserAsync(user);
  }

  public void resetUpdateCount() {
    editor().putInt(PREF_KEY_UPDATE_COUNT, 0).apply();
  }

  public void markConfirmEmailAsked() {
    editor().putBoolean(PREF_ASKED_CONFIRM_EMAIL_AFTER_PURCHASE, true).apply();
  }
}
