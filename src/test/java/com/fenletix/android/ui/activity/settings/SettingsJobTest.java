/*
 * Works through the settings screens in their UI and checks each change on screen and again
 * through AppHost.api or the server log. openMenuItem reaches the profile's popup menu, find
 * searches a view tree depth first, tap clicks a preference by its list position, and edit builds
 * on tap to fill an EditTextPreference dialog. The first test chains the profile edit, push
 * settings, help page, photo upload and sign-out in one session, so each step starts where the
 * previous one left off. The second test checks username validation and the password form.
 */
package com.fenletix.android.ui.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.R;
import com.fenletix.android.ui.activity.LaunchActivity;
import com.fenletix.android.ui.activity.login.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The profile's menu opens the settings, where the user edits the profile, changes the
 * photo, password and push settings, and opens the help pages; the menu signs the user out.
 */
public class SettingsJobTest extends JobTestBase {

    /** Opens the own profile's menu and taps the item with the given title. */
    private static void openMenuItem(Activity main, String title) {
        AppHost.click(main, R.id.profile);
        // The settings button only becomes shown after the profile opens, hence the wait before
        // clicking it.
        AppHost.waitFor(() -> main.findViewById(R.id.settings).isShown(), 10000);
        AppHost.click(main, R.id.settings);
        // The menu opens in a window of its own, outside main's view tree, so the test searches
        // the last root registered with WindowManagerGlobal for its ListView.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] roots = windows.getViewRootNames();
        ListView list = find(windows.getRootView(roots[roots.length - 1]), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            // Items are matched by title text: every matching item is clicked, and an unknown
            // title clicks nothing.
            if (title.equals(((MenuItem) list.getItemAtPosition(i)).getTitle().toString())) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        AppHost.idle();
    }

    /**
     * Returns the view itself if it has the type, otherwise the first match among its descendants
     * in child order, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof check in the loop condition ends the walk at leaf views before any cast
        // to ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The preference with the key, tapped in the settings' list. */
    private static Preference tap(Activity settings, String key) {
        // The fragment is looked up by the "settings_fragment" tag; tap is also used on the push
        // screen, so that screen must register its fragment under the same tag.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentByTag("settings_fragment");
        ListView list = find(fragment.getView(), ListView.class);
        Preference preference = fragment.findPreference(key);
        for (int i = 0; i < list.getCount(); i++) {
            // The comparison uses identity, so it only finds the row if the adapter's items are
            // the Preference objects that findPreference returns.
            if (list.getItemAtPosition(i) == preference) {
                list.performItemClick(null, i, i);
            }
        }
        AppHost.idle();
        return preference;
    }

    /** Taps the settings' text preference with the key, types the text into its dialog and confirms. */
    private static void edit(Activity settings, String key, String text) {
        ((EditTextPreference) tap(settings, key)).getEditText().setText(text);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The latest dialog is the one the preference just opened; its positive button commits the
        // typed text.
        AppHost.idle();
    }

    @Test
    public void editsTheProfileAndSignsOut() throws Exception {
        // The returned token authorizes the notification_settings read further down.
        String token = AppHost.signUpOnServer("settler", "secret123");
        Activity main = AppHost.signIn("settler");
        openMenuItem(main, "Settings");
        Activity settings = AppHost.follow(main);
        assertTrue(settings instanceof SettingsActivity);

        edit(settings, "key_fullname", "Sam Settler");
        AppHost.waitFor(() -> AppHost.visibleTexts(settings).contains("Sam Settler"), 10000);
        // The new full name is checked on the server as well as on screen.
        assertEquals("Sam Settler", AppHost.api("GET", "users/settler", null, null).get("full_name").getAsString());

        tap(settings, "key_push_notifications");
        Activity push = AppHost.follow(settings);
        AppHost.waitFor(() -> AppHost.visibleTexts(push).contains("Comments"), 10000);
        CheckBoxPreference comments = (CheckBoxPreference) tap(push, "comments");
        AppHost.waitFor(() -> AppHost.server().log().contains("POST /api/v1/users/me/notification_settings -> 200"), 10000);
        // One tap must leave Comments unchecked, and only after the settings POST has been
        // answered.
        assertFalse(comments.isChecked());
        // Comments is entry 1 of push_notifications, and the whole JSON object is compared, so
        // field order and wording must match exactly.
        assertEquals("{\"id\":\"comments\",\"title\":\"Comments\",\"description\":\"Someone comments on your product, save or story\",\"value\":false}",
                AppHost.api("GET", "users/me/notification_settings", token, null).getAsJsonArray("push_notifications").get(1).toString());
        // The push screen is closed before the test goes back to tapping the settings list.
        push.finish();

        tap(settings, "key_help");
        Activity help = AppHost.follow(settings);
        // The help page is a WebView, and its last loaded URL is read through its Robolectric
        // shadow.
        assertEquals("https://help.app.example", shadowOf(find(help.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());

        // This 40×30 JPEG in the cache dir is the file handed back as the picker's result.
        File jpeg = new File(settings.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        tap(settings, "key_profile_picture");
        Activity photo = AppHost.follow(settings);
        // The photo screen starts a picker for a result; the test answers that very intent with
        // RESULT_OK and the file's Uri.
        Intent picker = shadowOf(photo).getNextStartedActivityForResult().intent;
        shadowOf(photo).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        AppHost.waitFor(photo::isFinishing, 10000);
        // Once the photo screen finishes, its result goes to the settings screen, which must then
        // be finishing too.
        AppHost.returnResult(photo, settings);
        assertTrue(settings.isFinishing());
        // After the upload, the server's x80 image path must end in "-1/x80.png".
        assertTrue(AppHost.api("GET", "users/settler", null, null).getAsJsonObject("images").get("x80").getAsString().endsWith("-1/x80.png"));

        openMenuItem(main, "Sign out");
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(main::isFinishing, 10000);
        assertTrue(AppHost.follow(main) instanceof LoginActivity);
        // The session is gone: the app starts at the login screen again.
        assertTrue(AppHost.follow(AppHost.launch(LaunchActivity.class, null)) instanceof LoginActivity);
    }

    /** A username the rules refuse is not sent; a new password is sent only when typed twice alike, whether Done is tapped or the keyboard's. */
    @Test
    public void refusesABadUsernameAndChangesThePassword() throws Exception {
        AppHost.signUpOnServer("keyholder", "secret123");
        Activity main = AppHost.signIn("keyholder");
        openMenuItem(main, "Settings");
        Activity settings = AppHost.follow(main);

        // Successful PUTs are counted beforehand, so an unchanged count shows the invalid username
        // was never sent.
        int updates = Collections.frequency(AppHost.server().log(), "PUT /api/v1/users -> 200");
        edit(settings, "key_username", "key holder!");
        assertEquals("This username is not valid.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(updates, Collections.frequency(AppHost.server().log(), "PUT /api/v1/users -> 200"));

        tap(settings, "key_change_password");
        Activity change = AppHost.follow(settings);
        AppHost.type(change, R.id.current_password, "secret123");
        AppHost.type(change, R.id.new_password, "opensesame");
        AppHost.type(change, R.id.new_password_repeat, "opensesami");
        AppHost.click(change, R.id.btn_done);
        assertEquals("Passwords do not match", ((TextView) change.findViewById(R.id.new_password_repeat)).getError().toString());
        // PUT lines with any status are counted here; the keyboard's Done with mismatched fields
        // must send nothing, so after the corrected Done the total is exactly one more.
        long puts = AppHost.server().log().stream().filter(line -> line.startsWith("PUT /api/v1/users ")).count();
        ((TextView) change.findViewById(R.id.new_password_repeat)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppHost.idle();
        AppHost.type(change, R.id.new_password_repeat, "opensesame");
        AppHost.click(change, R.id.btn_done);
        AppHost.waitFor(change::isFinishing, 10000);
        assertEquals("the keyboard's Done checks the fields too", puts + 1,
                AppHost.server().log().stream().filter(line -> line.startsWith("PUT /api/v1/users ")).count());
        // Once the form closes, the test signs in through the API with the new password.
        AppHost.api("POST", "users/sign_in", null, "{\"user_login\":{\"username_or_email\":\"keyholder\",\"password\":\"opensesame\"}}");
    }
}
