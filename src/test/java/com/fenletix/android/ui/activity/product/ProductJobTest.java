package com.fenletix.android.ui.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.R;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.view.product.ProductGridImage;

import org.junit.Test;

import java.util.List;

/**
 * A product opened from the home feed shows its details, saver, related products,
 * size chart and share; buying where no variant is sold here opens the store's page.
 */
public class ProductJobTest extends JobTestBase {

    /** A second user, made on the server, posts a product from a store's site into a collection. */
    public static String postProduct(String seller, String url, String name) throws Exception {
        String token = AppHost.api("POST", "users", null, "{\"user\":{\"username\":\"" + seller + "\",\"email\":\""
                + seller + "@example.com\",\"password\":\"secret123\"}}").get("auth_token").getAsString();
        String cid = AppHost.api("POST", "users/me/collections", token,
                "{\"name\":\"" + seller + " picks\",\"collection_description\":\"\"}").get("id").getAsString();
        return AppHost.api("POST", "products?async=true", token, "{\"comment\":\"Love it\",\"collection_id\":\"" + cid
                + "\",\"url\":\"" + url + "\",\"product\":{\"name\":\"" + name + "\",\"price\":\"25\"}}").get("id").getAsString();
    }

    /** Signs the user up and in through the app, following the sellers, whose saves then lead the home feed. */
    public static Activity signInFollowing(String username, String... sellers) throws Exception {
        String token = AppHost.signUpOnServer(username, "secret123");
        for (String seller : sellers) {
            String id = AppHost.api("GET", "users/" + seller, null, null).get("id").getAsString();
            AppHost.api("PUT", "users/me/followers", token, "{\"user_id\":\"" + id + "\"}");
        }
        return AppHost.signIn(username);
    }

    /** Taps the product in the signed-in user's home feed and answers the product screen, loaded. */
    public static Activity openFromFeed(Activity main, String productId, String title) {
        feedImage(main, p -> p.getId().equals(productId)).performClick();
        AppHost.idle();
        Activity product = AppHost.follow(main);
        assertTrue(product instanceof ProductActivity);
        AppHost.waitFor(() -> title == null || AppHost.visibleTexts(product).contains(title), 15000);
        return product;
    }

    /** The feed's first shown product that matches; products of earlier tests share the feed, so it scrolls on. */
    public static View feedImage(Activity main, java.util.function.Predicate<Product> wanted) {
        View[] found = new View[1];
        AppHost.waitFor(() -> {
            for (ProductGridImage image : AppHost.views(main, ProductGridImage.class)) {
                Product product = (Product) image.getTag(R.id.product_tag);
                if (product != null && wanted.test(product)) {
                    found[0] = image;
                    return true;
                }
            }
            for (android.widget.ListView list : AppHost.views(main, android.widget.ListView.class)) {
                list.scrollListBy(list.getHeight() / 2);
            }
            return false;
        }, 30000);
        return found[0];
    }

    @Test
    public void productFromFeedShowsDetailsSaverSizeChartAndShares() throws Exception {
        String id = postProduct("p13_seller", "https://northwind.example/products/silk-scarf", "Silk Scarf");
        Activity main = signInFollowing("p13_ann", "p13_seller");
        Activity product = openFromFeed(main, id, "$25.00 Silk Scarf");
        // The poster's comment, asked of the product or of its original save, whichever the screen
        // knows first.
        AppHost.waitFor(() -> AppHost.visibleTexts(product).contains("1 comment"), 10000);

        List<String> texts = AppHost.visibleTexts(product);
        assertTrue(texts.contains("from Northwind Apparel"));
        assertTrue(texts.contains("1 save"));
        assertTrue(AppHost.served("GET /api/v1/products/" + id + " -> 200") > 0);
        assertTrue(AppHost.served("GET /api/v1/products/" + id + "/details -> 200") > 0);
        assertTrue(AppHost.served("GET /api/v1/products/" + id + "/original_save -> 200") > 0);
        // Related products load once the user scrolls down to them.
        android.widget.ListView list = product.findViewById(R.id.listView);
        AppHost.waitFor(() -> {
            list.setSelection(list.getCount() - 1);
            return AppHost.served("GET /api/v1/suggestions/products/" + id + " -> 200") > 0;
        }, 10000);
        AppHost.idle();
        assertTrue("related products listed", list.getAdapter().getCount() > 2);
        list.setSelection(0);
        AppHost.idle();

        AppHost.click(product, R.id.btn_size_chart);
        assertNotNull(((FragmentActivity) product).getSupportFragmentManager().findFragmentByTag("size_image_fragment_tag"));
        product.onBackPressed();
        AppHost.idle();

        AppHost.click(product, R.id.share);
        Intent chooser = shadowOf(product).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Silk Scarf \nhttp://127.0.0.1:"));
    }

    @Test
    public void buyWhereNoVariantIsSoldHereOpensTheStoreSite() throws Exception {
        String id = postProduct("p14_seller", "https://northwind.example/products/wool-hat", "Wool Hat");
        Activity main = signInFollowing("p14_ann", "p14_seller");
        Activity product = openFromFeed(main, id, "$25.00 Wool Hat");
        assertTrue(AppHost.visibleTexts(product).contains("See:"));

        AppHost.click(product, R.id.product_buy_it);
        AppHost.waitFor(() -> AppHost.served("POST /api/v1/products/" + id + "/buy_click -> 200") > 0, 10000);
        Intent web = shadowOf(product).peekNextStartedActivity();
        assertEquals(com.fenletix.android.ui.activity.ProductWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://northwind.example/products/wool-hat", web.getStringExtra("arg_url"));
        assertEquals("northwind.example", web.getStringExtra("arg_progress_str"));
        assertNotNull(AppHost.follow(product));
    }

    /**
     * A product of no known store asks before its site opens; a product sold here with an
     * available variant goes to the order screen instead of the site.
     */
    @Test
    public void buyBranchesUnknownStoreWarnsAndBuyableVariantOrdersHere() throws Exception {
        String id = postProduct("pb_seller", "https://corner-shop.example/lamp", "Paper Lamp");
        Activity main = signInFollowing("pb_ann", "pb_seller");
        Activity product = openFromFeed(main, id, "$25.00 Paper Lamp");
        // Buy does nothing until the product's details are in; they turn the button to "See".
        AppHost.waitFor(() -> AppHost.visibleTexts(product).contains("See:"), 10000);

        AppHost.click(product, R.id.product_buy_it);
        AppHost.waitFor(() -> AppHost.served("POST /api/v1/products/" + id + "/buy_click -> 200") > 0, 10000);
        android.app.Dialog warning = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(shadowOf(product).peekNextStartedActivity() == null ? warning : null);
        ((androidx.appcompat.app.AlertDialog) warning).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals("https://corner-shop.example/lamp", shadowOf(product).getNextStartedActivity().getStringExtra("arg_url"));

        product.finish();
        View seedImage = feedImage(main, p -> p.isBuyable() && p.hasVariantCount());
        String sold = ((Product) seedImage.getTag(R.id.product_tag)).getId();
        Activity seed = openFromFeed(main, sold, null);
        AppHost.waitFor(() -> seed.findViewById(R.id.store_info).isShown()
                && AppHost.served("GET /api/v1/products/" + sold + "/variants/with_availability -> 200") > 0, 10000);
        AppHost.click(seed, R.id.product_buy_it);
        AppHost.waitFor(() -> shadowOf(seed).peekNextStartedActivity() != null, 30000);
        assertEquals(com.fenletix.android.ui.activity.order.ProductOrderActivity.class.getName(),
                shadowOf(seed).getNextStartedActivity().getComponent().getClassName());
    }
}
