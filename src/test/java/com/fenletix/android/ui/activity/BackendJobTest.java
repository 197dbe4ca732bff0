/*
 * Tests the hidden backend picker on the login screen. Ten taps on the logo, each followed by 300
 * ms of main-looper time, and then a long press open BackendActivity, whose radio list has one row
 * per Environment2 value with the PRODUCTION row checked. Tapping a row sets ApiClient.environment
 * and finishes the picker. The second test shows that eleven taps, or ten taps split by a 1.5 s
 * pause, keep the picker shut. The @After hook puts the default environment back so a switch made
 * in one test does not carry into the next.
 */
package com.fenletix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.R;
import com.fenletix.android.request.ApiClient;
import com.fenletix.android.request.Environment2;

import org.junit.After;
import org.junit.Test;

import java.time.Duration;

public class BackendJobTest extends JobTestBase {

    @After
    public void restore() {
        ApiClient.setEnvironment(Environment2.getDefault());
    }

    /**
     * After each click, 300 ms of main-looper time pass, so the taps are spaced as a user's are
     * and anything the click posted for that span runs before the next tap.
     */
    private static void tapLogo(Activity login, int times) {
        View logo = login.findViewById(R.id.logo);
        for (int i = 0; i < times; i++) {
            logo.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    @Test
    public void tenLogoTapsAndLongPressOpenThePickerThatSwitchesTheApi() {
        Activity login = AppHost.follow(AppHost.launch(LaunchActivity.class, null));
        tapLogo(login, 10);
        login.findViewById(R.id.logo).performLongClick();
        Activity backend = AppHost.follow(login);
        assertTrue(backend instanceof BackendActivity);

        // The list is the first child of the content view, and its rows follow the Environment2
        // order, so STAGING's row is found below by its ordinal.
        ViewGroup list = (ViewGroup) ((ViewGroup) backend.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Environment2.values().length, list.getChildCount());
        RadioButton production = (RadioButton) list.getChildAt(0);
        assertTrue(production.isChecked());
        assertTrue(production.getText().toString().startsWith("PRODUCTION"));

        list.getChildAt(Environment2.STAGING.ordinal()).performClick();
        assertEquals(Environment2.STAGING, ApiClient.environment);
        assertTrue(backend.isFinishing());
    }

    @Test
    public void anEleventhTapOrAPauseKeepsThePickerClosed() {
        Activity login = AppHost.follow(AppHost.launch(LaunchActivity.class, null));
        // Eleven taps go one past the ten that open the picker, so the long press must start
        // nothing.
        tapLogo(login, 11);
        login.findViewById(R.id.logo).performLongClick();
        assertNull(shadowOf(login).getNextStartedActivity());

        // Ten taps in total, split into two runs of five by a 1.5 s pause, must not count as ten
        // in a row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        tapLogo(login, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        tapLogo(login, 5);
        login.findViewById(R.id.logo).performLongClick();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(Environment2.PRODUCTION, ApiClient.environment);
    }
}
