/*
 * Drives a signed-in user through the follow buttons of three lists and checks each tap against
 * the server's counts. The setup works through the API: it posts a product as one user, has a
 * second user follow that seller and a store, then signs the second user in. The test then walks
 * from the product to its savers list, the seller's profile and that profile's followers, and
 * finally to the followed-stores list on the user's own profile. Each tap goes through a helper
 * that waits for the button to be enabled again, so the server read that follows sees the change.
 */
package com.fenletix.android.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.R;
import com.fenletix.android.ui.activity.FollowableListActivity;
import com.fenletix.android.ui.activity.ProfileActivity;
import com.fenletix.android.ui.activity.product.ProductJobTest;
import com.google.gson.JsonObject;

import org.junit.Test;

/**
 * Following and unfollowing from the lists of a product's savers, a user's followers and
 * one's own followed stores, with the counts kept in step on the profile.
 */
public class FollowJobTest extends JobTestBase {

    /** The list's first row's follow button, once the list has loaded. */
    private static CompoundButton firstButton(Activity list) {
        ListView view = list.findViewById(R.id.list);
        // Both the first row and its follow button must exist before the button is returned; with
        // no rows, getChildAt(0) is null and the lookup on the next line would throw.
        AppHost.waitFor(() -> view.getChildCount() > 0 && view.getChildAt(0).findViewById(R.id.follow_button) != null, 10000);
        return view.getChildAt(0).findViewById(R.id.follow_button);
    }

    private static void tap(CompoundButton button) {
        // The wait assumes the button stays disabled while its request is out. Once it is enabled
        // again, the caller can read the server and expect the new state.
        button.performClick();
        AppHost.waitFor(button::isEnabled, 10000);
    }

    private static JsonObject user(String name) throws Exception {
        return AppHost.api("GET", "users/" + name, null, null);
    }

    @Test
    public void followAndUnfollowFromSaversFollowersAndFollowedStores() throws Exception {
        String id = ProductJobTest.postProduct("fj_sel", "https://northwind.example/products/silk-scarf", "Silk Scarf");
        String token = AppHost.signUpOnServer("fj_ann", "secret123");
        // A PUT on the caller's followers with a user_id makes the token's owner follow that user.
        // Here the signed-in user follows the seller before sign-in, so the savers row starts as
        // "Following".
        AppHost.api("PUT", "users/me/followers", token, "{\"user_id\":\"" + user("fj_sel").get("id").getAsString() + "\"}");
        String store = AppHost.api("GET", "stores/?name=Northwind%20Apparel", null, null).get("id").getAsString();
        // Following the store through the API gives the followed-stores list one row, and
        // stores_i_follow_count starts at 1.
        AppHost.api("POST", "stores/" + store + "/followers", token, "{}");
        Activity main = AppHost.signIn("fj_ann");

        Activity product = ProductJobTest.openFromFeed(main, id, "$25.00 Silk Scarf");
        AppHost.click(product, R.id.product_saves_count);
        Activity savers = AppHost.follow(product);
        assertTrue(savers instanceof FollowableListActivity);
        CompoundButton saver = firstButton(savers);
        assertTrue(AppHost.visibleTexts(savers).containsAll(java.util.Arrays.asList("Savers", "fj_sel", "Following")));
        // The first tap unfollows because the follow already exists, taking followers_count from 1
        // to 0 and the label back to "Follow". The second tap restores the count to 1.
        tap(saver);
        assertEquals(0, user("fj_sel").get("followers_count").getAsInt());
        assertTrue(AppHost.visibleTexts(savers).contains("Follow"));
        tap(saver);
        assertEquals(1, user("fj_sel").get("followers_count").getAsInt());

        ListView list = savers.findViewById(R.id.list);
        // Clicking row 0 opens that saver's profile, whose followers list must then show the
        // signed-in user.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity profile = AppHost.follow(savers);
        assertTrue(profile instanceof ProfileActivity);
        AppHost.click(profile, R.id.followers);
        Activity followers = AppHost.follow(profile);
        AppHost.waitFor(() -> AppHost.visibleTexts(followers).contains("fj_ann"), 10000);

        // The main screen is still under the opened screens and is driven directly. After the
        // store is unfollowed, its profile header must read "0 stores" without a reload.
        AppHost.click(main, R.id.profile);
        AppHost.click(main, R.id.following_stores);
        Activity stores = AppHost.follow(main);
        CompoundButton northwind = firstButton(stores);
        assertTrue(AppHost.visibleTexts(stores).contains("Northwind Apparel"));
        tap(northwind);
        assertEquals(0, user("fj_ann").get("stores_i_follow_count").getAsInt());
        assertEquals("0 stores", ((TextView) main.findViewById(R.id.following_stores)).getText().toString());
    }
}
