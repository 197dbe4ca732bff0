/*
 * Stores per-tutorial "shown" flags in the private "showcase_internal" SharedPreferences file,
 * with one boolean key per TutorialType id. The preferences object is fetched lazily on first use
 * and reused afterwards.
 */
package com.fenletix.android.tutorial;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenletix.android.FenletixApp;

public class TutorialState {

    private SharedPreferences preferences;
    private FenletixApp context;

    public TutorialState(FenletixApp context) {
        this.context = context;
    }

    public boolean isShown(TutorialType type) {
        // For DISCOVER_BUTTON (id 1) the key is "tutorial_has_shot1". A missing key reads as
        // false.
        return getPreferences().getBoolean("tutorial_has_shot" + type.getId(), false);
    }

    public void shown(TutorialType type) {
        // commit() writes synchronously on the calling thread.
        edit().putBoolean("tutorial_has_shot" + type.getId(), true).commit();
    }

    /**
     * Synchronized so that concurrent first calls create the cached instance only once.
     */
    private synchronized SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = context.getSharedPreferences("showcase_internal", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    private SharedPreferences.Editor edit() {
        return getPreferences().edit();
    }
}
