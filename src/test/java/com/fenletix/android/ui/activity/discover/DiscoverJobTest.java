/*
 * End-to-end tests of the Discover screen, reached from the discover button of the alerts tab,
 * against the test server behind AppHost. The first test walks the stores and people tabs: a row
 * opens a list screen, its followable titles are read, and following the first row must raise a
 * count the server reports. The second test runs the Facebook friends row twice, first with the
 * friends permission declined and then granted. In the granted run, the token built here is turned
 * into the SDK's login result by reflection, and the friends list then opens. Helpers find
 * fragments, tap list rows, read titles and follow the first row.
 */
package com.fenletix.android.ui.activity.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.R;
import com.fenletix.android.model.followable.IFollowable;
import com.fenletix.android.ui.activity.FollowableListActivity;
import com.fenletix.android.ui.activity.FragmentAlerts;
import com.fenletix.android.ui.activity.FragmentFacebookFriends;
import com.fenletix.android.ui.activity.FragmentHandlerActivity;
import com.fenletix.android.ui.activity.facebook.fragment.FacebookActionActivity;
import com.fenletix.android.ui.activity.facebook.fragment.FacebookAuthorizeFragment;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiscoverJobTest extends JobTestBase {

    /**
     * Scans the activity's support fragments in order and returns the first instance of the type.
     * If none is found it throws AssertionError naming the type, so a missing screen fails the
     * test there and not later as a null.
     */
    static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Signs in and opens Discover with the discover button of the alerts tab. */
    static Activity openDiscover(String user) {
        Activity main = AppHost.signIn(user);
        AppHost.click(main, R.id.alerts);
        // The discover button belongs to the alerts fragment's view, not the activity's layout, so
        // it is looked up there after the alerts tab is clicked.
        fragment(main, FragmentAlerts.class).getView().findViewById(R.id.discover_btn).performClick();
        return AppHost.follow(main);
    }

    /**
     * Passes the same number as child index, adapter position and id, so row matches the adapter
     * position only while the list's first visible child is item 0.
     */
    private static void tapRow(Activity activity, int listId, int row) {
        ListView list = activity.findViewById(listId);
        list.performItemClick(list.getChildAt(row), row, row);
        AppHost.idle();
    }

    /** The titles of the list's items, once it has loaded. */
    private static List<String> titles(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        // Waits up to 10 seconds for an adapter whose first item is loaded, so an empty list fails
        // by timeout instead of returning an empty result.
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItem(0) != null, 10000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items that are not IFollowable are skipped, so the result holds only followable
            // titles, in adapter order.
            if (list.getAdapter().getItem(i) instanceof IFollowable) {
                titles.add(((IFollowable) list.getAdapter().getItem(i)).getTitle());
            }
        }
        return titles;
    }

    private static void followFirstRow(Activity activity, int listId) {
        View button = ((ListView) activity.findViewById(listId)).getChildAt(0).findViewById(R.id.follow_button);
        button.performClick();
        // The follow button is expected to be disabled while its request runs; waiting for it to
        // be enabled again is what lets callers read the server's counts right after.
        AppHost.waitFor(button::isEnabled, 10000);
    }

    @Test
    public void topStoresAndPeopleWithTheirFilters() throws Exception {
        // Two male accounts give the Top Men list members to show; disc_ann is created without a
        // gender and signs in, and the list must not show her.
        AppHost.signUpOnServer("disc_max", "secret123", "male", null);
        AppHost.signUpOnServer("disc_leo", "secret123", "male", null);
        AppHost.signUpOnServer("disc_ann", "secret123");
        Activity discover = openDiscover("disc_ann");

        AppHost.click(discover, R.id.view_stores_tab);
        tapRow(discover, R.id.stores_list, 0);
        Activity popular = AppHost.follow(discover);
        assertTrue(popular instanceof FollowableListActivity);
        List<String> stores = titles(popular, R.id.list);
        // containsAll is used because the popular list may hold more stores than these five; the
        // list's text is the failure message.
        assertTrue(stores.toString(), stores.containsAll(Arrays.asList("Northwind Apparel", "Harbor Home", "Cedar & Pine",
                "Lumen Shoes", "Basic Goods")));
        followFirstRow(popular, R.id.list);
        assertEquals(1, AppHost.api("GET", "users/disc_ann", null, null).get("stores_i_follow_count").getAsInt());

        tapRow(discover, R.id.stores_list, 3);
        Activity luxury = AppHost.follow(discover);
        assertTrue(AppHost.visibleTexts(luxury).contains("$$$"));
        // Unlike the popular list, row 3 must list exactly these two stores in this order.
        assertEquals(Arrays.asList("Harbor Home", "Lumen Shoes"), titles(luxury, R.id.list));

        AppHost.click(discover, R.id.view_people_tab);
        tapRow(discover, R.id.people_list, 2);
        Activity men = AppHost.follow(discover);
        assertTrue(AppHost.visibleTexts(men).contains("Top Men"));
        List<String> people = titles(men, R.id.list);
        assertTrue(people.toString(), people.containsAll(Arrays.asList("disc_max", "disc_leo")) && !people.contains("disc_ann"));
        // The count is read before following, so the check needs only the +1 change and does not
        // depend on the start value.
        int followers = AppHost.api("GET", "users/" + people.get(0), null, null).get("followers_count").getAsInt();
        followFirstRow(men, R.id.list);
        assertEquals(followers + 1, AppHost.api("GET", "users/" + people.get(0), null, null).get("followers_count").getAsInt());

        // Facebook friends need a Facebook account: this one has none, so it is asked to connect one.
        tapRow(discover, R.id.people_list, 0);
        // Only the intent is checked, not a followed activity: it must name FacebookActionActivity
        // and carry FacebookAuthorizeFragment as its fragment class extra.
        Intent next = shadowOf(discover).getNextStartedActivity();
        assertEquals(FacebookActionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(FacebookAuthorizeFragment.class.getName(), next.getStringExtra("fragment_class_name"));
    }

    /**
     * Builds a session for the given token with the given permissions granted; the user id is the
     * token with "fb_" in front, and the remaining fields are left null.
     */
    private static AccessToken facebookToken(String token, String... permissions) {
        return new AccessToken(token, FacebookSdk.getApplicationId(), "fb_" + token, Arrays.asList(permissions),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
    }

    /** What the Facebook SDK's login screen hands back once the user grants what it asked for. */
    private static Intent facebookLoginResult(Intent login, AccessToken granted) throws Exception {
        // The SDK's login intent carries its request parcelable in a bundle under this key; the
        // result must be built from that same request.
        Parcelable request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // LoginClient$Result.createTokenResult is not public, so it is found by reflection on the
        // request's runtime class and made accessible before a static invoke.
        Method create = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        create.setAccessible(true);
        // Packs the result under the key the SDK's login fragment reads, giving the intent its
        // login screen returns on success.
        return new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) create.invoke(null, request, granted));
    }

    @Test
    public void facebookFriendsAfterTheFriendsPermission() throws Exception {
        // bea, cat and ann have Facebook tokens and can match as friends; dan has none and must
        // never appear in the friends list.
        AppHost.signUpOnServer("fbf_bea", "secret123", "female", "fbtok_bea");
        AppHost.signUpOnServer("fbf_cat", "secret123", "female", "fbtok_cat");
        AppHost.signUpOnServer("fbf_ann", "secret123", "female", "fbtok_ann");
        AppHost.signUpOnServer("fbf_dan", "secret123");
        // The Facebook session of this device, as the sign-in service left it: no friends permission.
        AccessToken.setCurrentAccessToken(facebookToken("fbtok_ann", "public_profile", "email"));
        Activity discover = openDiscover("fbf_ann");
        AppHost.click(discover, R.id.view_people_tab);

        // Asked for the friends permission, the user declines: no friends list opens.
        tapRow(discover, R.id.people_list, 0);
        Activity permission = AppHost.follow(discover);
        Intent login = shadowOf(permission).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.FacebookActivity", login.getComponent().getClassName());
        // RESULT_CANCELED with no data is how a declined Facebook login comes back.
        shadowOf(permission).receiveResult(login, Activity.RESULT_CANCELED, null);
        AppHost.waitFor(permission::isFinishing, 10000);
        AppHost.returnResult(permission, discover);
        Intent started = shadowOf(discover).peekNextStartedActivity();
        // A null next activity maps to null, so the check passes both when nothing started and
        // when something other than the friends screen started.
        assertNotEquals(FragmentHandlerActivity.class.getName(), started == null ? null : started.getComponent().getClassName());

        // Asked again, the user grants it: the new token goes to the server and the friends list opens.
        tapRow(discover, R.id.people_list, 0);
        permission = AppHost.follow(discover);
        login = shadowOf(permission).getNextStartedActivityForResult().intent;
        shadowOf(permission).receiveResult(login, Activity.RESULT_OK,
                facebookLoginResult(login, facebookToken("fbtok_ann2", "public_profile", "email", "user_friends")));
        AppHost.waitFor(permission::isFinishing, 10000);
        AppHost.returnResult(permission, discover);
        assertTrue(AppHost.server().log().contains("PUT /api/v1/users/me/fb_access_token -> 200"));
        Activity friends = AppHost.follow(discover);
        // Used only as an assertion: fragment() throws if the friends fragment is absent.
        fragment(friends, FragmentFacebookFriends.class);
        List<String> names = titles(friends, R.id.users_list);
        assertTrue(names.toString(), names.containsAll(Arrays.asList("fbf_bea", "fbf_cat"))
                && !names.contains("fbf_ann") && !names.contains("fbf_dan"));
        String first = names.get(0);
        followFirstRow(friends, R.id.users_list);
        // The first listed friend had no followers before, so exactly 1 shows this follow went
        // through.
        assertEquals(1, AppHost.api("GET", "users/" + first, null, null).get("followers_count").getAsInt());
        assertNotEquals(0, AppHost.api("GET", "users/fbf_ann", null, null).get("following_count").getAsInt());
    }
}
