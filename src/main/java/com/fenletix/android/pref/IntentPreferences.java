/*
 * Opens the private "intent_pref" SharedPreferences file once, in the constructor.
 * clearPreferences removes every key in it and lets apply write the change to disk in the
 * background.
 */
package com.fenletix.android.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenletix.android.FenletixApp;

public class IntentPreferences {

  private static final String PREF_INTENT = "intent_pref";
  private final SharedPreferences preferences;

  public IntentPreferences(FenletixApp app) {
    preferences = app.getSharedPreferences(PREF_INTENT, Context.MODE_PRIVATE);
  }

  public void clearPreferences() {
    preferences.edit().clear().apply();
  }
}
