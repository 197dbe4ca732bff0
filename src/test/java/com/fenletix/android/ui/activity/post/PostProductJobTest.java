/*
 * Robolectric job tests that drive the post browser against the local shop pages and the app's
 * server. Each test signs a user up and in, opens PostProductActivity from the post menu, loads a
 * page with go and then calls pressPost. The WebView shadow runs no script, so pressPost follows
 * the press by calling the bridge's onProductScrapeError. After that call the app asks the server
 * to read the page, and it then shows either the picture and collection steps or an error dialog.
 * The static helpers api, reportScriptError and toastText are also imported by SharePostJobTest.
 */
package com.fenletix.android.ui.activity.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import androidx.appcompat.app.AlertDialog;

import com.fenletix.android.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The shadow applies to every test in the class: page loads finish, and javascript: URLs are
 * stored instead of run, which lets the test read back the script the app handed to the page.
 */
@Config(shadows = ShadowScriptlessWebView.class)
public class PostProductJobTest extends JobTestBase {

    /** The post menu's browser, a page's product, one of its pictures, into a chosen collection. */
    @Test
    public void postsAProductFromAWebPage() throws Exception {
        AppHost.signUpOnServer("post_pam", "secret123");
        Activity main = AppHost.signIn("post_pam");
        // Summer is made first, and Winter's id is kept. The test waits for Summer to show and
        // then picks Winter, so the final check proves that the chosen collection was used and not
        // the one shown first.
        api("post_pam", "POST", "users/me/collections", "{\"name\":\"Summer\"}");
        String winter = api("post_pam", "POST", "users/me/collections", "{\"name\":\"Winter\"}").get("id").getAsString();
        PostProductActivity post = (PostProductActivity) AppHost.openFromPostMenu(main, R.id.post_product);

        go(post, ShopPages.url("shirt.html"));
        pressPost(post);
        WebView web = post.findViewById(R.id.webview);
        // The first script the page received is the one that defines getProductDetails; the shadow
        // recorded it rather than running it.
        assertTrue(((ShadowScriptlessWebView) shadowOf(web)).getScripts().get(0).startsWith("javascript:window.getProductDetails="));
        // The image list appears only after the scrape error has sent the app to the server's page
        // reader.
        AppHost.waitFor(() -> AppHost.visibleTexts(post).contains("Select an image"), 10000);
        // Row 0, child 1 is the page's second picture, which is why the saved image must end in
        // shirt2/w620.png.
        ViewGroup row = (ViewGroup) ((ListView) post.findViewById(R.id.image_fragment)).getChildAt(0);
        row.getChildAt(1).performClick();
        AppHost.idle();
        // Summer showing means the step after the picture choice has loaded.
        AppHost.waitFor(() -> AppHost.visibleTexts(post).contains("Summer"), 10000);

        // textView returns null when no shown view has exactly this text, so a missing label fails
        // here with a NullPointerException.
        textView(post, "Men Shirts").performClick();
        AppHost.click(post, R.id.collection_name);
        AppHost.pickCollection(post, "Winter");
        AppHost.type(post, R.id.comment_edit_box, "Crisp for summer evenings");
        AppHost.click(post, R.id.btn_post);
        // Any toast ends the wait; its text is checked next.
        AppHost.waitFor(() -> ShadowToast.getLatestToast() != null, 10000);

        assertEquals("Product posted", toastText());
        // The address bar is visible again after the post.
        assertEquals(View.VISIBLE, post.findViewById(R.id.url).getVisibility());
        JsonObject posted = api("post_pam", "GET", "users/me/collections/" + winter, null)
                .getAsJsonArray("products").get(0).getAsJsonObject();
        assertEquals("Blue linen shirt", posted.get("name").getAsString());
        // The page's price meta of 49.50 is stored as 4950 cents.
        assertEquals(4950, posted.get("price_cents").getAsInt());
        assertTrue(posted.getAsJsonObject("images").get("x354").getAsString().endsWith("shirt2/w620.png"));
        // Posting a new product also sends its details with a PUT that must succeed.
        assertTrue(AppHost.server().log().contains("PUT /api/v1/products/" + posted.get("id").getAsString() + "/details -> 200"));
        // The comment is stored on the save that the product record points to through save_id, not
        // on the product.
        JsonObject comment = api("post_pam", "GET", "saves/" + posted.get("save_id").getAsString() + "/comments", null)
                .getAsJsonArray("comments").get(0).getAsJsonObject();
        assertEquals("Crisp for summer evenings", comment.get("body").getAsString());
    }

    /** A page with no product: the server's page reader finds none and says so; the page stays in the history. */
    @Test
    public void pageWithoutAProductShowsTheErrorAndStaysInTheHistory() throws Exception {
        AppHost.signUpOnServer("post_nia", "secret123");
        Activity main = AppHost.signIn("post_nia");
        PostProductActivity post = (PostProductActivity) AppHost.openFromPostMenu(main, R.id.post_product);
        String about = ShopPages.url("about.html");
        go(post, about);
        pressPost(post);
        // The instanceof test is false while no dialog exists, so the wait covers both no dialog
        // and a dialog of another kind.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Could not find a product on this page.", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // A 422 from the server's page reader is what produces this message.
        assertTrue(AppHost.server().log().contains("GET /api/v1/products/pre_post -> 422"));
        // The dialog is dismissed before typing so the address bar can take focus and input.
        alert.dismiss();
        post.findViewById(R.id.url).requestFocus();
        AppHost.type(post, R.id.url, "about");
        ListView history = post.findViewById(R.id.history);
        // Typing "about" filters the history to exactly one entry, the full failed address, so a
        // failed page is still recorded.
        AppHost.waitFor(() -> history.getVisibility() == View.VISIBLE && history.getAdapter().getCount() == 1, 10000);
        assertEquals(about, ((TextView) history.getChildAt(0)).getText().toString());
    }

    /** A page whose product is already on the site: no picture or category to choose, the product is saved. */
    @Test
    public void pageOfAKnownProductSavesThatProduct() throws Exception {
        String shirt = ShopPages.url("linen-shirt.html");
        AppHost.signUpOnServer("post_owen", "secret123");
        // A second user posts the same address first, so the server already knows the product when
        // post_kim reaches the page.
        String owens = api("post_owen", "POST", "users/me/collections", "{\"name\":\"Shirts\"}").get("id").getAsString();
        String id = api("post_owen", "POST", "products?async=true", "{\"collection_id\":\"" + owens + "\",\"url\":\""
                + shirt + "\",\"product\":{\"name\":\"Blue linen shirt\",\"price\":\"49.50\",\"url\":\"" + shirt + "\"}}")
                .get("id").getAsString();
        AppHost.signUpOnServer("post_kim", "secret123");
        Activity main = AppHost.signIn("post_kim");
        String kims = api("post_kim", "POST", "users/me/collections", "{\"name\":\"Wishlist\"}").get("id").getAsString();
        PostProductActivity post = (PostProductActivity) AppHost.openFromPostMenu(main, R.id.post_product);
        go(post, shirt);
        pressPost(post);
        // Wishlist is post_kim's only collection; its showing means the save step is ready.
        AppHost.waitFor(() -> AppHost.visibleTexts(post).contains("Wishlist"), 10000);

        assertEquals(View.GONE, post.findViewById(R.id.category).getVisibility());
        AppHost.click(post, R.id.btn_post);
        AppHost.waitFor(() -> ShadowToast.getLatestToast() != null, 10000);
        assertEquals("Product posted", toastText());
        // The save goes to the collection's products_response. This may be logged after the toast,
        // hence the wait.
        AppHost.waitFor(() -> AppHost.server().log().contains("PUT /api/v1/users/me/collections/" + kims + "/products_response -> 200"), 10000);
        JsonObject saved = api("post_kim", "GET", "users/me/collections/" + kims, null)
                .getAsJsonArray("products").get(0).getAsJsonObject();
        // The saved entry is the existing product, with the id from the first user's post.
        assertEquals(id, saved.get("id").getAsString());
    }

    /** Calls the server as the user from another device. */
    static JsonObject api(String user, String method, String path, String body) throws Exception {
        // Signs the user in on the server for each call and sends the resulting token with method,
        // path and body; body is null for reads.
        return AppHost.api(method, path, AppHost.signInOnServer(user), body);
    }

    /** Types an address into the browser's bar and goes, as the keyboard's Go key does. */
    static void go(Activity post, String url) {
        EditText bar = post.findViewById(R.id.url);
        bar.requestFocus();
        bar.setText(url);
        // Sends IME_ACTION_GO to the bar directly, the same action the keyboard's Go key sends.
        bar.onEditorAction(EditorInfo.IME_ACTION_GO);
        AppHost.idle();
    }

    /**
     * Presses the browser's post button. The page runs the scraping script the app hands it; with no
     * script engine here it fails, and the page reports that through the app's bridge.
     */
    static void pressPost(Activity post) {
        AppHost.click(post, R.id.post_btn);
        reportScriptError(post);
    }

    /**
     * Fetches the object the app registered under ProductJsInterface and calls its error method,
     * as the page would. SharePostJobTest calls it without pressing any button.
     */
    static void reportScriptError(Activity post) {
        WebView web = post.findViewById(R.id.webview);
        ((FragmentPostProductBrowser.ProductJsInterface) shadowOf(web).getJavascriptInterface("ProductJsInterface"))
                .onProductScrapeError();
        AppHost.idle();
    }

    static TextView textView(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first and in child order; returns the first shown TextView whose whole text equals the
     * argument. Views inside a hidden parent fail isShown, so a hidden subtree never matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the toast_text view inside the toast's own view, so it works only for toasts built
        // with that layout.
        return ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }
}
