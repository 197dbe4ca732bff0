/*
 * Drives saving a product into a collection, managing the user's own collection and following
 * another user's collection through the screens, and checks each outcome against the server
 * through AppHost.api. Each test first seeds users, products and collections over the API and with
 * ProductJobTest helpers, then steps from each screen to the one it started with AppHost.follow.
 * The helpers advance the main looper, scroll a ListView until a wanted row shows, search every
 * window root for popup menu items, accept the latest alert dialog and search the server's request
 * log. Waits use AppHost.waitFor with time limits of 10 or 20 seconds.
 */
package com.fenletix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.R;
import com.fenletix.android.ui.activity.product.ProductJobTest;
import com.fenletix.android.ui.view.product.ProductGridImage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Saving a product into a collection from the product screen, creating and
 * editing collections, and viewing and following another user's collection.
 */
public class CollectionJobTest extends JobTestBase {

    /**
     * Signs in over the API with the password secret123 and returns the auth_token field. The
     * username is put into the JSON as it stands, so it must not hold a quote.
     */
    private static String token(String username) throws Exception {
        return AppHost.api("POST", "users/sign_in", null, "{\"user_login\":{\"username_or_email\":\"" + username
                + "\",\"password\":\"secret123\"}}").get("auth_token").getAsString();
    }

    /**
     * Creates a collection for the token's owner under users/me and returns the new collection's
     * id. The name is put into the JSON unescaped.
     */
    private static String createCollection(String token, String name) throws Exception {
        return AppHost.api("POST", "users/me/collections", token, "{\"name\":\"" + name + "\"}").get("id").getAsString();
    }

    /**
     * Reads a user's collection without a token and returns its products array, which the tests
     * count and check by product id.
     */
    private static JsonArray productsIn(String username, String collectionId) throws Exception {
        return AppHost.api("GET", "users/" + username + "/collections/" + collectionId, null, null).getAsJsonArray("products");
    }

    /** Opens the Save screen from the product screen's Save button, with the collections loaded. */
    private static Activity openSave(Activity product) {
        AppHost.click(product, R.id.product_save_it);
        Activity save = AppHost.follow(product);
        assertTrue(save instanceof SaveProductActivity);
        TextView name = save.findViewById(R.id.collection_name);
        // The name field is empty until the collections arrive, so its first non-empty text marks
        // the screen as ready.
        AppHost.waitFor(() -> name.getText().length() > 0, 10000);
        return save;
    }

    /**
     * Types the comment, taps Save, waits for the save screen to finish, and then hands its result
     * back to the product screen so that screen can show "Saved".
     */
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
        // The spans are looked up over the characters of the first occurrence of linkText.
        int start = text.toString().indexOf(linkText);
        // Only the first span found is clicked, because the loop returns after it. The
        // AssertionError is reached only when no ClickableSpan covers the text.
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
        // Before any save, the screen shows Alpha, the collection created before Wishlist.
        assertEquals("Alpha", ((TextView) save.findViewById(R.id.collection_name)).getText().toString());
        AppHost.pickCollection(save, "Wishlist");
        assertEquals("Wishlist", ((TextView) save.findViewById(R.id.collection_name)).getText().toString());
        saveWithComment(save, product, "For the spring");

        AppHost.waitFor(() -> AppHost.visibleTexts(product).contains("Saved"), 10000);
        JsonArray saved = productsIn("s18_ann", wishlist);
        assertEquals(1, saved.size());
        assertEquals(first, saved.get(0).getAsJsonObject().get("id").getAsString());

        product.finish();
        Activity next = ProductJobTest.openFromFeed(main, second, "$25.00 Loafers");
        Activity nextSave = openSave(next);
        // The second product's save screen opens on Wishlist, the collection the previous save
        // went into.
        assertEquals("Wishlist", ((TextView) nextSave.findViewById(R.id.collection_name)).getText().toString());
    }

    /** Lets the given time pass on the device, as a user waits, running what the app posted for later. */
    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the profile tab and its collections tab, and answers the collections list. */
    private static ListView profileCollections(Activity main) {
        AppHost.click(main, R.id.profile);
        // Searches the main screen's fragments for the FragmentProfile and taps its collections
        // tab. If no such fragment is found, the method fails.
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentProfile) {
                fragment.getView().findViewById(R.id.collections_tab).performClick();
                // The tab shows its list 60 ms after the tap.
                pass(100);
                return fragment.getView().findViewById(R.id.collection_list);
            }
        }
        throw new AssertionError("no profile");
    }

    /** Scrolls the list until a row holding a view with the given id (and text, if given) is shown. */
    private static View row(ListView list, int id, String text) {
        // A one-slot array lets the lambda, which can capture only effectively final locals, hand
        // back the matching row.
        View[] found = new View[1];
        AppHost.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View view = list.getChildAt(i).findViewById(id);
                // With a null text, any row holding the id matches. Otherwise the view is read as
                // a TextView, and its text must equal the given text exactly.
                if (view != null && (text == null || text.equals(((TextView) view).getText().toString()))) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            // Each failed check scrolls by half the list height, so consecutive checks overlap and
            // no row is skipped between them.
            list.scrollListBy(list.getHeight() / 2);
            return false;
        }, 10000);
        return found[0];
    }

    /** Taps the item of the popup menu that is shown, as a user does. */
    private static void menuItem(String title) {
        // A popup menu has its own window outside the activity's view tree, so every root view
        // known to WindowManagerGlobal is searched for lists.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            List<ListView> lists = new ArrayList<>();
            listsIn(windows.getRootView(name), lists);
            for (ListView list : lists) {
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                        // The adapter position is also used as the child index, which holds only
                        // while the list is not scrolled. For example, "Edit" at position 1 is
                        // clicked through child 1.
                        list.performItemClick(list.getChildAt(i), i, i);
                        AppHost.idle();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Collects ListViews depth-first. It does not descend into a ListView, so lists nested inside
     * one are not found.
     */
    private static void listsIn(View view, List<ListView> found) {
        if (view instanceof ListView) {
            found.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                listsIn(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * Presses the positive button of the most recently shown dialog, which must be an appcompat
     * AlertDialog, and idles so the app's response runs.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    /**
     * Matches a log line by its start and its end. For example, "GET" with "/categories -> 200"
     * matches "GET /api/v1/collections/categories -> 200".
     */
    private static boolean served(String method, String ending) {
        return AppHost.server().log().stream().anyMatch(line -> line.startsWith(method) && line.endsWith(ending));
    }

    /**
     * The product tiles currently in the collection screen's view tree, used as the count of shown
     * products.
     */
    private static List<ProductGridImage> grid(Activity collection) {
        return AppHost.views(collection, ProductGridImage.class);
    }

    @Test
    public void ownCollectionIsCreatedEmptiedRenamedAndDeleted() throws Exception {
        String token = AppHost.signUpOnServer("c19_ann", "secret123");
        Activity main = AppHost.signIn("c19_ann");
        ListView collections = profileCollections(main);
        // Tapping the row that holds row1 opens the collection editor. The test waits for the
        // categories request so the category list has data.
        row(collections, R.id.row1, null).performClick();
        Activity edit = AppHost.follow(main);
        AppHost.waitFor(() -> AppHost.server().log().contains("GET /api/v1/collections/categories -> 200"), 10000);

        // Saving with no name shows the error and sends nothing.
        int requests = AppHost.server().log().size();
        AppHost.click(edit, R.id.collection_save_it);
        assertEquals("Please enter a collection name.", String.valueOf(((TextView) edit.findViewById(R.id.title_edit_box)).getError()));
        assertEquals(requests, AppHost.server().log().size());

        AppHost.type(edit, R.id.title_edit_box, "Summer");
        AppHost.type(edit, R.id.desc_edit_box, "Light things");
        AppHost.click(edit, R.id.category_button);
        // A second passes after opening the category list and another after the pick, so whatever
        // those taps posted for later has run.
        pass(1000);
        ListView categories = edit.findViewById(R.id.category_list);
        // Position 2 is the entry that the assertions below expect to be named Gifts.
        categories.performItemClick(categories.getChildAt(2), 2, 2);
        pass(1000);
        AppHost.click(edit, R.id.collection_save_it);
        AppHost.waitFor(edit::isFinishing, 10000);
        // The preview's first collection is taken as the new one, since this user has only this
        // one, as the count of zero after the delete confirms.
        JsonObject created = AppHost.api("GET", "users/c19_ann/collections/preview", null, null)
                .getAsJsonArray("collections").get(0).getAsJsonObject();
        assertEquals("Summer", created.get("name").getAsString());
        assertEquals("Light things", created.get("description").getAsString());
        assertEquals("Gifts", created.getAsJsonObject("category").get("name").getAsString());
        String cid = created.get("id").getAsString();

        // Two products are saved into it from another device.
        String first = ProductJobTest.postProduct("c19_seller", "https://northwind.example/products/sun-hat", "Sun Hat");
        String second = ProductJobTest.postProduct("c19_other", "https://lumenshoes.example/products/sandals", "Sandals");
        AppHost.api("PUT", "users/me/collections/" + cid + "/products_response", token, "{\"product_id\":\"" + first + "\"}");
        AppHost.api("PUT", "users/me/collections/" + cid + "/products_response", token, "{\"product_id\":\"" + second + "\"}");

        ((ViewGroup) row(collections, R.id.title, "Summer").findViewById(R.id.root_container)).getChildAt(0).performClick();
        AppHost.idle();
        // The collection screen opens when the first child of the Summer row's root_container is
        // tapped.
        Activity collection = AppHost.follow(main);
        assertTrue(collection instanceof CollectionActivity);
        AppHost.waitFor(() -> grid(collection).size() == 2, 20000);
        assertTrue(AppHost.visibleTexts(collection).containsAll(List.of("Summer", "Light things")));

        // A long press on a product offers to remove it from the collection.
        grid(collection).get(0).performLongClick();
        AppHost.idle();
        // Accepting the dialog that the long press opened removes the product. The grid drops to
        // one tile, and the server keeps one product.
        confirm();
        AppHost.waitFor(() -> grid(collection).size() == 1, 10000);
        JsonArray left = productsIn("c19_ann", cid);
        assertEquals(1, left.size());

        AppHost.click(collection, R.id.overflow_menu);
        // The editor opens prefilled with the collection's current name.
        menuItem("Edit");
        Activity editor = AppHost.follow(collection);
        assertEquals("Summer", ((TextView) editor.findViewById(R.id.title_edit_box)).getText().toString());
        AppHost.type(editor, R.id.title_edit_box, "Summer days");
        AppHost.click(editor, R.id.collection_save_it);
        AppHost.waitFor(editor::isFinishing, 10000);
        assertEquals("Summer days", AppHost.api("GET", "users/c19_ann/collections/" + cid, null, null).get("name").getAsString());
        // The open collection screen shows the new name as soon as the editor finishes. It is
        // found as the first TextView with the id collection_name.
        assertEquals("Summer days", ((TextView) AppHost.views(collection, TextView.class).stream()
                .filter(v -> v.getId() == R.id.collection_name).findFirst().get()).getText().toString());

        AppHost.click(collection, R.id.overflow_menu);
        // Deleting also asks for confirmation. After it, the collection screen finishes and the
        // user's preview lists no collections.
        menuItem("Delete");
        confirm();
        AppHost.waitFor(collection::isFinishing, 10000);
        assertEquals(0, AppHost.api("GET", "users/c19_ann/collections/preview", null, null).getAsJsonArray("collections").size());
    }

    @Test
    public void anotherUsersCollectionOpensFromTheProductIsFollowedAndListsItsFollowers() throws Exception {
        String id = ProductJobTest.postProduct("c20_seller", "https://northwind.example/products/silk-tie", "Silk Tie");
        Activity main = ProductJobTest.signInFollowing("c20_ann", "c20_seller");
        Activity product = ProductJobTest.openFromFeed(main, id, "$25.00 Silk Tie");
        // The line reads "posted" once both the product's details and its save are in.
        AppHost.waitFor(() -> AppHost.visibleTexts(product).contains("c20_seller posted this to c20_seller picks"), 10000);
        // In each TextView that reads exactly this line, the link over the collection name is
        // tapped, and the collection screen is then started from the product screen.
        for (TextView view : AppHost.views(product, TextView.class)) {
            if (view.getText().toString().equals("c20_seller posted this to c20_seller picks")) {
                tapLink(view, "c20_seller picks");
            }
        }
        Activity collection = AppHost.follow(product);
        assertTrue(collection instanceof CollectionActivity);
        AppHost.waitFor(() -> grid(collection).size() == 1, 20000);
        // Each tile carries its Product under product_tag, so the single tile must be the posted
        // product.
        assertEquals(id, ((com.fenletix.android.model.product.Product) grid(collection).get(0).getTag(R.id.product_tag)).getId());
        assertTrue(AppHost.visibleTexts(collection).containsAll(List.of("Follow", "c20_seller picks", "Followers: 0")));

        // The seller's first preview collection is the one this product was saved into, and it is
        // used to check the follow on the server.
        String cid = AppHost.api("GET", "users/c20_seller/collections/preview", null, null)
                .getAsJsonArray("collections").get(0).getAsJsonObject().get("id").getAsString();
        AppHost.click(collection, R.id.follow);
        // The label changes to Following right after the tap, before the server answers. Only then
        // does the test wait for the POST to appear in the log.
        assertTrue(AppHost.visibleTexts(collection).contains("Following"));
        AppHost.waitFor(() -> served("POST", "/collections/" + cid + "/followers -> 200"), 10000);
        JsonArray followers = AppHost.api("GET", "users/c20_seller/collections/" + cid + "/followers", null, null).getAsJsonArray("users");
        assertEquals(1, followers.size());
        assertEquals("c20_ann", followers.get(0).getAsJsonObject().get("username").getAsString());

        ListView list = collection.findViewById(R.id.collection_list);
        // The followers control sits in the list's first row. It opens FollowableListActivity,
        // which loads the followers with a GET and shows c20_ann.
        list.getChildAt(0).findViewById(R.id.followers).performClick();
        AppHost.idle();
        Activity followersList = AppHost.follow(collection);
        assertTrue(followersList instanceof FollowableListActivity);
        AppHost.waitFor(() -> AppHost.visibleTexts(followersList).contains("c20_ann"), 10000);
        assertTrue(served("GET", "/collections/" + cid + "/followers -> 200"));
    }
}
