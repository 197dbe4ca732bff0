/*
 * Base class for dialogs. It fills its injected manager, preferences and tracker fields from the
 * application's object graph in onCreate, so the getters return null before that call. It assumes
 * its host is a BaseActivity, casting it for the activity accessor and borrowing that activity's
 * SpiceManager instead of owning one.
 */
package com.fenletix.android.ui.activity.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.octo.android.robospice.SpiceManager;
import com.fenletix.android.FenletixApp;
import com.fenletix.android.manager.MainUserManager;
import com.fenletix.android.pref.UserPreferences;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.tracker.EventTracker;

import javax.inject.Inject;

/**
 * Base class for dialogs in the app. Gives the dialog fragment access to mainUserManager and other injected
 * services.
 */
public class FenletixDialogFragment extends DialogFragment {

    @Inject MainUserManager mainUserManager;
    @Inject UserPreferences userPreferences;
    @Inject EventTracker eventTracker;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((FenletixApp) getActivity().getApplication()).getObjectGraph().inject(this);
        CrashReporter.log("Create dialog fragment" + getClass().getName());
    }

    public BaseActivity getFenletixActivity() {
        return (BaseActivity) getActivity();
    }

    public MainUserManager getMainUserManager() {
        return mainUserManager;
    }

    public UserPreferences getUserPreferences() {
        return userPreferences;
    }

    public EventTracker getEventTracker() {
        return eventTracker;
    }

    /**
     * Works only while the fragment is attached, since it goes through getActivity().
     */
    public SpiceManager getSpiceManager() {
        return getFenletixActivity().getSpiceManager();
    }

}
