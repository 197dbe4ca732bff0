/*
 * Opens store pages the way a user reaches them, from a followed seller's product, and checks them
 * against the test server. openStore posts a product for a seller named after the user, signs the
 * user in following that seller, opens the product from the feed and taps its store info. grid
 * polls the store's product grid and collects the product ids it shows. The first test covers
 * following and filtering in a FragmentStore page; the second covers a FragmentStoreManaged page
 * with its tabs and site link. Every test runs with an h900dp screen qualifier.
 */
package com.fenletix.android.ui.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.R;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.activity.FragmentStore;
import com.fenletix.android.ui.activity.FragmentStoreManaged;
import com.fenletix.android.ui.activity.StoreActivity;
import com.fenletix.android.ui.activity.WebViewActivity;
import com.fenletix.android.ui.activity.product.ProductJobTest;
import com.fenletix.android.ui.view.product.ProductGridImage;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A store opened from a product of it: followed, its products filtered; a claimed store
 * shows its products, collections and stories in tabs and links to its site.
 */
@Config(qualifiers = "h900dp")
public class StoreJobTest extends JobTestBase {

    /** Opens the store of a product posted by a followed seller, from the product screen. */
    private static StoreActivity openStore(String user, String url, String name) throws Exception {
        // The seller is user + "_sel", so each test's user gets its own seller; the feed row for
        // the product reads "$25.00 " + name.
        String id = ProductJobTest.postProduct(user + "_sel", url, name);
        Activity main = ProductJobTest.signInFollowing(user, user + "_sel");
        Activity product = ProductJobTest.openFromFeed(main, id, "$25.00 " + name);
        // The store info only takes clicks once it has a listener, so the test waits for one
        // before clicking.
        AppHost.waitFor(() -> product.findViewById(R.id.store_info).hasOnClickListeners(), 10000);
        AppHost.click(product, R.id.store_info);
        return (StoreActivity) AppHost.follow(product);
    }

    /** The ids of the products in the store's grid, once it has some. */
    private static List<String> grid(Activity store) {
        List<String> ids = new ArrayList<>();
        AppHost.waitFor(() -> {
            // The list is cleared on every poll so ids from an earlier pass are not kept; images
            // without a Product tag are skipped.
            ids.clear();
            for (ProductGridImage image : AppHost.views(store, ProductGridImage.class)) {
                if (image.getTag(R.id.product_tag) != null) {
                    ids.add(((Product) image.getTag(R.id.product_tag)).getId());
                }
            }
            // An empty grid keeps the poll going for up to 10 seconds.
            return !ids.isEmpty();
        }, 10000);
        return ids;
    }

    @Test
    public void followAStoreAndFilterItsProducts() throws Exception {
        StoreActivity store = openStore("sj_ann", "https://lumenshoes.example/products/loafers", "Loafers");
        assertFalse("a store passed to a screen declares no file descriptors", store.getIntent().hasFileDescriptors());
        // This store is shown by FragmentStore; the store in the next test is shown by
        // FragmentStoreManaged.
        assertTrue(store.getSupportFragmentManager().getFragments().get(0) instanceof FragmentStore);
        AppHost.waitFor(() -> AppHost.visibleTexts(store).contains("Follow"), 10000);
        assertTrue(AppHost.visibleTexts(store).containsAll(Arrays.asList("Lumen Shoes", "Followers: 0")));
        List<String> all = grid(store);
        assertEquals(2, all.size());

        AppHost.click(store, R.id.follow);
        AppHost.waitFor(() -> AppHost.visibleTexts(store).contains("Following"), 10000);
        // The store's id from the activity is used to find the follower POST in the server log.
        String storeId = store.getStore().getId();
        AppHost.waitFor(() -> AppHost.server().log().contains("POST /api/v1/stores/" + storeId + "/followers -> 200"), 10000);
        // The server looks the store up by name here and must report exactly one follower.
        assertEquals(1, AppHost.api("GET", "stores/?name=Lumen%20Shoes", null, null).get("followers_count").getAsInt());

        AppHost.click(store, R.id.btn_filter);
        AppHost.click(store, R.id.btnOnSale);
        AppHost.click(store, R.id.btn_apply);
        // The grid is polled again until the on-sale filter leaves one product; that product must
        // be one of the two seen before and have a positive sale price on the server.
        AppHost.waitFor(() -> grid(store).size() == 1, 10000);
        String sale = grid(store).get(0);
        assertTrue(all.contains(sale));
        assertTrue(AppHost.api("GET", "products/" + sale, null, null).get("sale_price_cents").getAsInt() > 0);
        // Only On sale is tapped, yet the label must also list Women and Home.
        assertTrue(AppHost.visibleTexts(store).contains("Filter: Women, Home, On sale"));
    }

    /** A claimed store's page has tabs of its manager's collections and stories, and links to its site. */
    @Test
    public void claimedStoreShowsTabsAndLinksToItsSite() throws Exception {
        StoreActivity store = openStore("sm_ann", "https://northwind.example/products/silk-scarf", "Silk Scarf");
        assertTrue(store.getSupportFragmentManager().getFragments().get(0) instanceof FragmentStoreManaged);
        assertEquals(4, grid(store).size());
        AppHost.click(store, R.id.collections_tab);
        // Advancing the main looper by 100 ms runs the work the tab switch posted up to that time
        // before the polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AppHost.waitFor(() -> AppHost.visibleTexts(store).contains("This store has no collections yet."), 10000);
        AppHost.click(store, R.id.stories_tab);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AppHost.waitFor(() -> AppHost.visibleTexts(store).contains("This store has no stories yet."), 10000);

        AppHost.click(store, R.id.store_name);
        Activity site = AppHost.follow(store);
        assertTrue(site instanceof WebViewActivity);
        assertEquals("http://northwind.example", site.getIntent().getStringExtra("arg_url"));
    }
}
