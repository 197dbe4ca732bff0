/*
 * Tests of the Discover contacts tab, backed by DeviceContacts as the device's contacts provider.
 * Each test puts contact data rows in, opens Discover from the alerts tab and answers the app's
 * explanation dialog and then the READ_CONTACTS request. With permission, email contacts are
 * matched on the server: members get a follow button, the others can be ticked and invited. Ticks
 * drive the send button's label and, on a phone, an SMS invite instead of email. A denied request
 * must show a toast and send nothing for matching. Rows are found from their adapter position,
 * since the list need not start at row 0.
 */
package com.fenletix.android.ui.activity.invite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.R;
import com.fenletix.android.ui.activity.FragmentAlerts;
import com.fenletix.android.ui.activity.ProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ContactsJobTest extends JobTestBase {

    @Before
    public void contacts() {
        // Registers the in-memory provider before each test, so the app's contacts queries are
        // answered from the rows added here.
        DeviceContacts.install();
    }

    /** Puts a person into the device's contacts, as the contacts app would: one data row per email and phone. */
    private static void addContact(long id, String name, String email, String phone) {
        // A contact with both an email and a phone becomes two rows with the same id and name; a
        // null value adds no row, so a contact with neither is not stored.
        if (email != null) {
            addRow(id, name, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, email);
        }
        if (phone != null) {
            addRow(id, name, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, phone);
        }
    }

    private static void addRow(long id, String name, String mimetype, String data) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.CONTACT_ID, id);
        values.put(ContactsContract.Data.DISPLAY_NAME, name);
        values.put(ContactsContract.Data.MIMETYPE, mimetype);
        values.put(ContactsContract.Data.DATA1, data);
        // Each row is marked primary, so it stands as the contact's main email or phone.
        values.put(ContactsContract.Data.IS_PRIMARY, 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
    }

    /** Opens Discover (its contacts tab first) from the alerts tab, as a user does. */
    private static Activity openDiscover(Activity main) {
        AppHost.click(main, R.id.alerts);
        // The discover button is clicked in every FragmentAlerts found; there is normally one.
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentAlerts) {
                fragment.getView().findViewById(R.id.discover_btn).performClick();
            }
        }
        return AppHost.follow(main);
    }

    /** Answers the app's explanation, then the system's permission question. */
    private static void answerContactsPermission(Activity discover, boolean allow) {
        AlertDialog explanation = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(explanation.isShowing());
        // The explanation dialog comes first; its positive button is what asks the system for the
        // permission.
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(discover).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.READ_CONTACTS}, request.requestedPermissions);
        if (allow) {
            // Granting on the application as well keeps later permission checks in line with the
            // answer given.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        }
        // The shadow only records the request, so the answer is sent by calling
        // onRequestPermissionsResult with its request code and one result per permission.
        discover.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        AppHost.idle();
    }

    private static ListView contactList(Activity discover, int rows) {
        ListView list = discover.findViewById(R.id.list);
        // The list holds the contacts and its footer.
        AppHost.waitFor(() -> list.getAdapter().getCount() == rows + 1, 10000);
        AppHost.idle();
        return list;
    }

    /**
     * Taps the toggle of the row at that adapter position. The window is not in touch mode, so the
     * list keeps its selected footer in view and the first child shown need not be row 0.
     */
    private static void tap(ListView list, int row) {
        // Converts the adapter position to a child index: with the first visible position at 1,
        // row 2 is child 1.
        list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.follow_button).performClick();
        AppHost.idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void contactsFoundFollowedAndInvitedByEmail() throws Exception {
        AppHost.signUpOnServer("cont_bob", "secret123");
        AppHost.signUpOnServer("cont_ann", "secret123");
        addContact(1, "Bob Stone", "cont_bob@example.com", null);
        // Only Bob's email belongs to a member (cont_bob); Eve and Dana are not members, and Dana
        // also has a phone.
        addContact(2, "Eve Hart", "eve@mail.example", null);
        addContact(3, "Dana Reed", "dana@mail.example", "555-0102");
        Activity main = AppHost.signIn("cont_ann");
        Activity discover = openDiscover(main);
        answerContactsPermission(discover, true);

        // Members come first with a follow button; the others, by name, can be invited.
        ListView list = contactList(discover, 3);
        assertTrue(AppHost.server().log().contains("POST /api/v1/contacts/search -> 200"));
        // The member row shows the contact's name as title and the username with an @ in front.
        assertEquals("Bob Stone", text(list.getChildAt(0), R.id.title));
        assertEquals("@cont_bob", text(list.getChildAt(0), R.id.name));
        // Non-members follow the member sorted by name, Dana before Eve, each showing their email;
        // Dana's phone is not shown.
        assertEquals("dana@mail.example", text(list.getChildAt(1), R.id.name));
        assertEquals("eve@mail.example", text(list.getChildAt(2), R.id.name));

        tap(list, 0);
        View follow = list.getChildAt(0).findViewById(R.id.follow_button);
        AppHost.waitFor(follow::isEnabled, 10000);
        assertEquals(1, AppHost.api("GET", "users/cont_bob", null, null).get("followers_count").getAsInt());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(AppHost.follow(discover) instanceof ProfileActivity);

        AppHost.type(discover, R.id.search, "dan");
        // A search for "dan" leaves Dana plus the footer, 2 items; clearing it brings back all 3
        // rows and the footer.
        AppHost.waitFor(() -> list.getAdapter().getCount() == 2, 10000);
        AppHost.type(discover, R.id.search, "");
        AppHost.waitFor(() -> list.getAdapter().getCount() == 4, 10000);
        AppHost.idle();

        // Eve is ticked by mistake and unticked again: one invite is left.
        tap(list, 1);
        tap(list, 2);
        assertEquals("Send 2 invites", text(discover.getWindow().getDecorView(), R.id.sendButton));
        tap(list, 2);
        // The label follows the number of ticked rows and uses the singular for one.
        assertEquals("Send 1 invite", text(discover.getWindow().getDecorView(), R.id.sendButton));
        AppHost.click(discover, R.id.sendButton);

        Intent email = shadowOf(discover).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // ACTION_SENDTO with a bare mailto: data; the recipients go in EXTRA_EMAIL, here only
        // Dana.
        assertEquals("mailto:", email.getDataString());
        assertArrayEquals(new String[] {"dana@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("cont_ann invites you to Fenletix", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("http://get.app.example/friend"));
        shadowOf(discover).receiveResult(email, Activity.RESULT_OK, null);
        AppHost.idle();
        // A successful result from the email app hides the send bar.
        assertEquals(View.GONE, discover.findViewById(R.id.sendButtonContainer).getVisibility());
    }

    @Test
    public void deniedThenAllowedOnAPhoneInvitesBySms() throws Exception {
        // With telephony present the app invites by SMS instead of email.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        AppHost.signUpOnServer("sms_ann", "secret123");
        addContact(1, "Gil Moss", null, "555-0199");
        addContact(2, "Hal Ford", null, "1-800-FLOWERS");
        Activity main = AppHost.signIn("sms_ann");
        // The log size before Discover opens marks where the requests made by this screen begin in
        // the log.
        int requests = AppHost.server().log().size();
        Activity discover = openDiscover(main);
        answerContactsPermission(discover, false);
        assertEquals("No permission for contacts", ShadowToast.getTextOfLatestToast());
        List<String> sent = AppHost.server().log().subList(requests, AppHost.server().log().size());
        // After a denial no contacts may be sent for matching.
        assertTrue(sent.toString(), !sent.toString().contains("contacts/search"));

        // The denied screen is closed and Discover reopened, so the permission is asked again.
        discover.finish();
        discover = openDiscover(main);
        answerContactsPermission(discover, true);
        // Phone contacts only: none is sent to the server for matching, all can be invited by SMS.
        ListView list = contactList(discover, 2);
        // The names show the phone numbers as digits only; the expected values for both contacts
        // are listed here as the app should show them.
        assertEquals("5550199", text(list.getChildAt(0), R.id.name));
        assertEquals("18003569377", text(list.getChildAt(1), R.id.name));
        tap(list, 0);
        tap(list, 1);
        AppHost.click(discover, R.id.sendButton);
        Intent sms = shadowOf(discover).getNextStartedActivityForResult().intent;
        // The ticked numbers are joined with ";" in the order they were ticked, after the smsto:
        // prefix.
        assertEquals("smsto:5550199;18003569377", sms.getDataString());
        assertEquals("sms_ann invites you to Fenletix: http://get.app.example/yo", sms.getStringExtra("sms_body"));
    }
}
