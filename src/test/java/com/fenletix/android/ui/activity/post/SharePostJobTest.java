/*
 * A single job test that starts PostProductShareActivity straight from an ACTION_SEND text/plain
 * intent, the way another app's share would. The page in the shared text loads, and the scrape
 * error is reported through the bridge without any post press. The test then picks the first
 * picture and posts into the user's only collection. The same intent carrying plain words instead
 * of a link must leave the activity finishing at once.
 */
package com.fenletix.android.ui.activity.post;

import static com.fenletix.android.ui.activity.post.PostProductJobTest.api;
import static com.fenletix.android.ui.activity.post.PostProductJobTest.reportScriptError;
import static com.fenletix.android.ui.activity.post.PostProductJobTest.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = ShadowScriptlessWebView.class)
public class SharePostJobTest extends JobTestBase {

    /** A link shared from another app opens the post browser on that page and posts its product; shared text with no link opens nothing. */
    @Test
    public void postsAProductSharedFromAnotherApp() throws Exception {
        AppHost.signUpOnServer("share_sam", "secret123");
        AppHost.signIn("share_sam");
        String shorts = api("share_sam", "POST", "users/me/collections", "{\"name\":\"Shorts\"}").get("id").getAsString();
        String page = ShopPages.url("shared-shirt.html");
        // The address sits between other words, so the activity must pick it out; the saved url
        // must equal page exactly.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Look what I found " + page + " so nice")
                .setClassName("com.fenletix.android", PostProductShareActivity.class.getName());
        Activity post = AppHost.launch(PostProductShareActivity.class, share);

        // No post button is pressed here; reporting the error alone leads on to the image choice.
        reportScriptError(post);
        AppHost.waitFor(() -> AppHost.visibleTexts(post).contains("Select an image"), 10000);
        ((ViewGroup) ((ListView) post.findViewById(R.id.image_fragment)).getChildAt(0)).getChildAt(0).performClick();
        AppHost.idle();
        // Shorts is the user's only collection, so no collection needs picking before posting.
        AppHost.waitFor(() -> AppHost.visibleTexts(post).contains("Shorts"), 10000);
        AppHost.click(post, R.id.btn_post);
        AppHost.waitFor(() -> ShadowToast.getLatestToast() != null, 10000);

        assertEquals("Product posted", toastText());
        JsonObject posted = api("share_sam", "GET", "users/me/collections/" + shorts, null)
                .getAsJsonArray("products").get(0).getAsJsonObject();
        assertEquals(page, posted.get("url").getAsString());
        assertTrue(posted.getAsJsonObject("images").get("x354").getAsString().endsWith("shirt1/w620.png"));

        // new Intent(share) copies the intent, and only EXTRA_TEXT is replaced.
        Activity word = AppHost.launch(PostProductShareActivity.class, new Intent(share).putExtra(Intent.EXTRA_TEXT, "sneakers"));
        assertTrue("shared text with no link opens nothing", word.isFinishing());
    }
}
