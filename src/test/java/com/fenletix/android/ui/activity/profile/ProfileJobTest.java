/*
 * Job tests for profile screens, driven through the app while setup and checks go straight to the
 * server. Setup posts, follows, stories and deletions are made with users' server tokens. The app
 * is then driven from the signed-in user's own profile tab, or from a product's saver to another
 * user's profile. Long-press deletes are checked against the server log and the resulting list or
 * dialog. The h900dp qualifier applies to all tests, and one test replaces it with a tablet
 * configuration. Helpers: post makes a product in a fresh collection, tab switches profile tabs,
 * image waits for a product's grid view, and products counts a user's products on the server.
 */
package com.fenletix.android.ui.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.R;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.activity.BigImageActivity;
import com.fenletix.android.ui.activity.ProfileActivity;
import com.fenletix.android.ui.activity.product.ProductJobTest;
import com.fenletix.android.ui.view.product.ProductGridImage;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * One's own profile (tab 4) with its products, one of which is deleted, and another
 * user's profile, opened from the saver of a product, with its collections, products and stories.
 */
@Config(qualifiers = "h900dp")
public class ProfileJobTest extends JobTestBase {

    /** A product the user posts from another device into a new collection of theirs. */
    static String post(String token, String url, String name) throws Exception {
        // Each post makes a new collection named after the product plus " picks", which is the
        // name the collections tab later shows.
        String cid = AppHost.api("POST", "users/me/collections", token,
                "{\"name\":\"" + name + " picks\",\"collection_description\":\"\"}").get("id").getAsString();
        return AppHost.api("POST", "products?async=true", token, "{\"collection_id\":\"" + cid + "\",\"url\":\"" + url
                + "\",\"product\":{\"name\":\"" + name + "\",\"price\":\"25\"}}").get("id").getAsString();
    }

    /** Taps a profile tab, and lets its delayed switch of lists run, as time passes for the user. */
    static void tab(Activity profile, int tab) {
        // Clicking alone does not run work posted with a delay; advancing the main looper by 100
        // ms lets it run.
        AppHost.click(profile, tab);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static ProductGridImage image(Activity activity, String productId) {
        ProductGridImage[] found = new ProductGridImage[1];
        // Polls for up to 10 seconds and keeps the last matching image; the wait fails if no grid
        // image tagged with this product appears.
        AppHost.waitFor(() -> {
            for (ProductGridImage image : AppHost.views(activity, ProductGridImage.class)) {
                Product product = (Product) image.getTag(R.id.product_tag);
                if (product != null && product.getId().equals(productId)) {
                    found[0] = image;
                }
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    static int products(String user) throws Exception {
        // Called without a token; it counts the products the server lists for that username.
        return AppHost.api("GET", "users/" + user + "/products", null, null).getAsJsonArray("products").size();
    }

    @Test
    public void ownProfileDeletesAProductAndAnotherProfileShowsItsTabs() throws Exception {
        String sellerToken = AppHost.signUpOnServer("pj_sel", "secret123");
        String sold = post(sellerToken, "https://northwind.example/products/silk-scarf", "Silk Scarf");
        // The story names the seller's product and is what the stories tab must later show.
        AppHost.api("POST", "stories", sellerToken, "{\"body\":\"Spring colours\",\"products\":[{\"product\":\"" + sold + "\"}]}");
        String token = AppHost.signUpOnServer("pj_ann", "secret123");
        String mine = post(token, "https://lumenshoes.example/products/loafers", "Loafers");
        String sellerId = AppHost.api("GET", "users/pj_sel", null, null).get("id").getAsString();
        // pj_ann follows the seller here, which is why the follow toggle must be checked later.
        AppHost.api("PUT", "users/me/followers", token, "{\"user_id\":\"" + sellerId + "\"}");
        Activity main = AppHost.signIn("pj_ann");

        AppHost.click(main, R.id.profile);
        assertTrue(AppHost.visibleTexts(main).contains("@pj_ann"));
        // A long-press opens a confirm dialog, and its positive button sends the DELETE.
        image(main, mine).performLongClick();
        AppHost.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> AppHost.server().log().contains("DELETE /api/v1/users/me/products/" + mine + " -> 200"), 10000);
        ListView list = main.findViewById(R.id.product_list);
        // Waits until no image of the deleted product sits in product_list, tested as the image's
        // grandparent. Images of the product elsewhere on screen do not keep the wait going.
        AppHost.waitFor(() -> {
            for (ProductGridImage image : AppHost.views(main, ProductGridImage.class)) {
                Product product = (Product) image.getTag(R.id.product_tag);
                if (product != null && product.getId().equals(mine) && image.getParent().getParent() == list) {
                    return false;
                }
            }
            return true;
        }, 10000);
        // The server has no products left for pj_ann.
        assertEquals(0, products("pj_ann"));

        AppHost.click(main, R.id.trending);
        Activity product = ProductJobTest.openFromFeed(main, sold, "$25.00 Silk Scarf");
        AppHost.click(product, R.id.user_image);
        Activity profile = AppHost.follow(product);
        assertTrue(profile instanceof ProfileActivity);
        // The follow toggle loads checked because of the follow made during setup.
        AppHost.waitFor(() -> ((ToggleButton) profile.findViewById(R.id.follow_button)).isChecked(), 10000);
        assertTrue(AppHost.visibleTexts(profile).containsAll(java.util.Arrays.asList("@pj_sel", "Followers: 1")));
        image(profile, sold);
        // The seller's photo zooms in over the profile, and back closes it again.
        View photo = profile.findViewById(R.id.big_photo_view);
        AppHost.click(profile, R.id.picture);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A scale of 1 means the image is shown unzoomed.
        assertTrue(photo.isShown() && photo.findViewById(R.id.zoomable_image_container).getScaleX() == 1f);
        profile.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Back hides only the photo view and leaves the profile open.
        assertFalse(photo.isShown() || profile.isFinishing());
        tab(profile, R.id.collections_tab);
        AppHost.waitFor(() -> AppHost.visibleTexts(profile).contains("Silk Scarf picks"), 10000);
        tab(profile, R.id.stories_tab);
        AppHost.waitFor(() -> AppHost.visibleTexts(profile).contains("Spring colours"), 10000);
    }

    /** On a tablet another user's photo opens in a screen of its own, also once the profile has loaded it. */
    @Test
    @Config(qualifiers = "sw600dp-w600dp-h900dp")
    public void aTabletOpensAnotherUsersPhotoInItsOwnScreen() throws Exception {
        String sold = post(AppHost.signUpOnServer("pt_sel", "secret123"), "https://northwind.example/products/linen-cap", "Linen Cap");
        AppHost.signUpOnServer("pt_ann", "secret123");
        Activity main = AppHost.signIn("pt_ann");
        AppHost.click(main, R.id.trending);
        Activity product = ProductJobTest.openFromFeed(main, sold, "$25.00 Linen Cap");
        AppHost.click(product, R.id.user_image);
        Activity profile = AppHost.follow(product);
        ImageView loaded = profile.findViewById(R.id.zoomable_image);
        // Each poll advances the looper clock by 100 ms until the profile's zoomable image holds a
        // drawable, so the tap comes after the photo is loaded.
        AppHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return loaded.getDrawable() != null;
        }, 10000);

        AppHost.click(profile, R.id.picture);
        Activity photo = AppHost.follow(profile);
        assertTrue(photo instanceof BigImageActivity && !photo.isFinishing());
        assertNotNull(((ImageView) photo.findViewById(R.id.image)).getDrawable());
    }

    /** A saved product already removed on another device is not deleted again: the server's error is shown. */
    @Test
    public void deletingAProductRemovedElsewhereShowsTheError() throws Exception {
        String sellerToken = AppHost.signUpOnServer("pd_sel", "secret123");
        String sold = post(sellerToken, "https://northwind.example/products/wool-hat", "Wool Hat");
        String token = AppHost.signUpOnServer("pd_ann", "secret123");
        String cid = AppHost.api("POST", "users/me/collections", token, "{\"name\":\"Hats\"}").get("id").getAsString();
        // pd_ann saves the seller's product into a collection rather than posting it.
        AppHost.api("PUT", "users/me/collections/" + cid + "/products_response", token, "{\"product_id\":\"" + sold + "\"}");
        Activity main = AppHost.signIn("pd_ann");
        AppHost.click(main, R.id.profile);
        ProductGridImage saved = image(main, sold);
        // The product is removed on the server while the app still lists it.
        AppHost.api("DELETE", "users/me/products/" + sold, token, null);

        saved.performLongClick();
        AppHost.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The app's delete now gets a 404 for the product it no longer has.
        AppHost.waitFor(() -> AppHost.server().log().contains("DELETE /api/v1/users/me/products/" + sold + " -> 404"), 10000);
        AppHost.waitFor(() -> {
            android.widget.TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            return message != null && message.getText().toString().equals("You haven't saved this product");
        }, 10000);
        // After the failure the product's image is still shown in the list.
        assertTrue(image(main, sold).isShown());
    }
}
