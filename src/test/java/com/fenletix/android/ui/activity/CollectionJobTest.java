package com.fenletix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.fenletix.android.AppHost;
import com.fenletix.android.R;
import com.fenletix.android.ui.activity.product.ProductJobTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 18, 19 and 20: saving a product into a collection from the product screen, creating and
 * editing collections, and viewing and following another user's collection.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionJobTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Before
    public void bind() {
        AppHost.bindServices();
    }

    private static String token(String username) throws Exception {
        return AppHost.api("POST", "users/sign_in", null, "{\"user_login\":{\"username_or_email\":\"" + username
                + "\",\"password\":\"secret123\"}}").get("auth_token").getAsString();
    }

    private static String createCollection(String token, String name) throws Exception {
        return AppHost.api("POST", "users/me/collections", token, "{\"name\":\"" + name + "\"}").get("id").getAsString();
    }

    private static JsonArray productsIn(String username, String collectionId) throws Exception {
        return AppHost.api("GET", "users/" + username + "/collections/" + collectionId, null, null).getAsJsonArray("products");
    }

    /** Opens the Save screen from the product screen's Save button, with the collections loaded. */
    private static Activity openSave(Activity product) {
        AppHost.click(product, R.id.product_save_it);
        Activity save = AppHost.follow(product);
        assertTrue(save instanceof SaveProductActivity);
        TextView name = save.findViewById(R.id.collection_name);
        AppHost.waitFor(() -> name.getText().length() > 0, 10000);
        return save;
    }

    private static void pickCollection(Activity save, String name) {
        AppHost.click(save, R.id.collection_name);
        ListView list = save.findViewById(R.id.collection_list);
        AppHost.idle();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item != null && name.equals(((com.fenletix.android.model.Collection) item).getName())) {
                list.performItemClick(list.getChildAt(i), i, i);
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("no collection " + name);
    }

    private static Activity saveWithComment(Activity save, Activity product, String comment) {
        AppHost.type(save, R.id.comment_edit_box, comment);
        AppHost.click(save, R.id.product_save_it);
        AppHost.waitFor(save::isFinishing, 10000);
        AppHost.returnResult(save, product);
        return save;
    }

    /** Taps the link span over the given text in the text view, as a user taps a link. */
    static void tapLink(TextView view, String linkText) {
        Spanned text = (Spanned) view.getText();
        int start = text.toString().indexOf(linkText);
        for (ClickableSpan span : text.getSpans(start, start + linkText.length(), ClickableSpan.class)) {
            span.onClick(view);
            AppHost.idle();
            return;
        }
        throw new AssertionError("no link over " + linkText + " in " + text);
    }

    @Test
    public void saveIntoAChosenCollectionWhichIsRememberedNextTime() throws Exception {
        String first = ProductJobTest.postProduct("s18_seller", "https://northwind.example/products/linen-scarf", "Linen Scarf");
        String second = ProductJobTest.postProduct("s18_other", "https://lumenshoes.example/products/loafers", "Loafers");
        Activity main = ProductJobTest.signInFollowing("s18_ann", "s18_seller", "s18_other");
        String token = token("s18_ann");
        createCollection(token, "Alpha");
        String wishlist = createCollection(token, "Wishlist");

        Activity product = ProductJobTest.openFromFeed(main, first, "$25.00 Linen Scarf");
        Activity save = openSave(product);
        assertEquals("Alpha", ((TextView) save.findViewById(R.id.collection_name)).getText().toString());
        pickCollection(save, "Wishlist");
        assertEquals("Wishlist", ((TextView) save.findViewById(R.id.collection_name)).getText().toString());
        saveWithComment(save, product, "For the spring");

        AppHost.waitFor(() -> AppHost.visibleTexts(product).contains("Saved"), 10000);
        JsonArray saved = productsIn("s18_ann", wishlist);
        assertEquals(1, saved.size());
        assertEquals(first, saved.get(0).getAsJsonObject().get("id").getAsString());

        product.finish();
        Activity next = ProductJobTest.openFromFeed(main, second, "$25.00 Loafers");
        Activity nextSave = openSave(next);
        assertEquals("Wishlist", ((TextView) nextSave.findViewById(R.id.collection_name)).getText().toString());
    }
}
