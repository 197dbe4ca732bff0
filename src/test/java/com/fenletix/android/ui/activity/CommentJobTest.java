/*
 * Tests writing comments from a story and from a product screen, checking both the screens' text
 * and what the server stored. The story test seeds a story with two comments by other users over
 * the API, signs bob in, and opens the story by link. It then opens the comments screen, builds a
 * comment with a mention picked from the suggestions and a hashtag, and sends it. Under the story,
 * comments run newest first. On the comments screen, they run oldest first. The type helper
 * inserts text at the cursor, and focusWindow gives the screen's window input focus, which the
 * suggestion dropdown needs.
 */
package com.fenletix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewRootImpl;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.R;
import com.fenletix.android.ui.activity.product.ProductJobTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

public class CommentJobTest extends JobTestBase {

    /**
     * From a story's "Add a comment", the comments in the order written; the user mentions
     * a commenter picked from the suggestions and sends. The list and the story show the comment.
     */
    @Test
    public void commentsOnAStoryMentioningACommenter() throws Exception {
        String ann = AppHost.signUpOnServer("com_ann", "secret123");
        // The story is built on the first product of products/recent.
        String product = AppHost.api("GET", "products/recent", ann, null).getAsJsonArray("products")
                .get(0).getAsJsonObject().get("id").getAsString();
        String id = AppHost.api("POST", "stories", ann, "{\"body\":\"Cosy evenings\",\"products\":[{\"product\":\""
                + product + "\",\"selected\":true}]}").get("id").getAsString();
        AppHost.api("POST", "stories/" + id + "/comments", AppHost.signUpOnServer("com_cara", "secret123"), "{\"comment\":\"First!\"}");
        AppHost.api("POST", "stories/" + id + "/comments", AppHost.signUpOnServer("com_dan", "secret123"), "{\"comment\":\"Second\"}");
        AppHost.signUpOnServer("com_bob", "secret123");
        AppHost.signIn("com_bob");
        Activity story = AppHost.openLink("/s/" + id);
        // The comments stand under the story, scrolled to as a finger would.
        ListView list = story.findViewById(R.id.listView);
        // Each round scrolls a full list height and idles until the "See all comments" entry
        // shows, which means the comments below the story have been laid out.
        AppHost.waitFor(() -> {
            list.scrollListBy(list.getHeight());
            AppHost.idle();
            return AppHost.visibleTexts(story).contains("See all comments");
        }, 10000);
        // Matching on the joined text checks that the entries sit next to each other in order:
        // com_dan's newer comment stands above com_cara's.
        assertTrue(AppHost.visibleTexts(story).toString().contains("com_dan Second, moments ago, com_cara First!"));

        AppHost.click(story, R.id.add_comment);
        Activity comments = AppHost.follow(story);
        AppHost.waitFor(() -> AppHost.visibleTexts(comments).toString().contains("com_cara First!, moments ago, com_dan Second"), 10000);
        focusWindow(comments);
        AutoCompleteTextView box = comments.findViewById(R.id.comment_edit_box);
        type(box, "Lovely");
        AppHost.click(comments, R.id.btn_user_at);
        // After the @ button, "com_c" narrows the suggestions to com_cara, since com_dan, com_bob
        // and com_ann do not start with it. The count of one below relies on that.
        type(box, "com_c");
        AppHost.waitFor(box::isPopupShowing, 10000);
        // The suggestions live in the latest popup window, whose content view is the list that is
        // tapped.
        ListView suggestions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(1, box.getAdapter().getCount());
        // Only "Lovely", "com_c" and "#cozy" are typed. The @, the rest of the name and the spaces
        // in the stored "Lovely @com_cara #cozy" are not typed here.
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        type(box, "#cozy");
        AppHost.click(comments, R.id.btn_send);
        AppHost.waitFor(() -> AppHost.visibleTexts(story).toString().contains("com_bob Lovely @com_cara #cozy, moments ago, com_dan Second"), 10000);

        assertTrue(AppHost.visibleTexts(comments).toString().contains("com_dan Second, moments ago, com_bob Lovely @com_cara #cozy"));
        // The server lists the newest comment first, so bob's comment is the first entry. It
        // carries com_cara as its user mention.
        JsonArray saved = AppHost.api("GET", "stories/" + id + "/comments", ann, null).getAsJsonArray("comments");
        JsonObject mine = saved.get(0).getAsJsonObject();
        assertEquals("Lovely @com_cara #cozy", mine.get("body").getAsString());
        assertEquals("com_cara", mine.getAsJsonArray("user_mentions").get(0).getAsJsonObject()
                .getAsJsonObject("user").get("username").getAsString());
    }

    /** A product opened from the feed: its comments take in the poster's; the new one goes on the product. */
    @Test
    public void commentsOnAProductFromItsScreen() throws Exception {
        String id = ProductJobTest.postProduct("com_sel", "https://corner-shop.example/scarf", "Wool Scarf");
        Activity product = ProductJobTest.openFromFeed(ProductJobTest.signInFollowing("com_vic", "com_sel"), id, "$25.00 Wool Scarf");
        // The count reads "1 comment" before anything is typed, because the poster's own comment
        // is counted.
        AppHost.waitFor(() -> AppHost.visibleTexts(product).contains("1 comment"), 10000);

        AppHost.click(product, R.id.product_comments_count);
        Activity comments = AppHost.follow(product);
        AppHost.waitFor(() -> AppHost.visibleTexts(comments).toString().contains("com_sel Love it"), 10000);
        type(comments.findViewById(R.id.comment_edit_box), "Is it warm?");
        AppHost.click(comments, R.id.btn_send);
        AppHost.waitFor(() -> AppHost.server().log().contains("POST /api/v1/products/" + id + "/comments -> 200"), 10000);

        JsonArray saved = AppHost.api("GET", "products/" + id + "/comments", null, null).getAsJsonArray("comments");
        // Two comments are stored, the poster's and the new one, and the new one comes first.
        assertEquals(2, saved.size());
        assertEquals("Is it warm?", saved.get(0).getAsJsonObject().get("body").getAsString());
    }

    /** Types at the cursor, as the keyboard does. */
    private static void type(AutoCompleteTextView box, String text) {
        // getSelectionEnd is negative when the box has no cursor. In that case, the text goes in
        // at the start.
        box.getText().insert(box.getSelectionEnd() < 0 ? 0 : box.getSelectionEnd(), text);
        AppHost.idle();
    }

    /** The window in front has the input focus, as on a device; the mention dropdown shows only then. */
    private static void focusWindow(Activity activity) {
        // Once the activity is attached, the decor view's parent is its ViewRootImpl, and
        // Robolectric's shadow of it delivers the window focus change.
        ViewRootImpl root = (ViewRootImpl) activity.getWindow().getDecorView().getParent();
        ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
        AppHost.idle();
    }
}
