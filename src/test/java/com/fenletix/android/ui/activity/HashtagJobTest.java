/*
 * Runs the app against the test server to follow a hashtag from end to end. A first account is
 * created through the API and posts a product whose comment holds a hashtag. A second account that
 * follows the first opens that product from its feed and taps the hashtag link. The test then
 * follows and unfollows the tag on the tag screen. After each tap it checks the screen text, the
 * server log and the server's follower count, which it reads through the followers helper.
 */
package com.fenletix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.R;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.activity.product.ProductJobTest;
import com.fenletix.android.ui.view.product.ProductGridImage;

import org.junit.Test;

import java.util.Arrays;

/**
 * A hashtag in a product's first comment opens the tag's page with its products; the tag
 * is followed and unfollowed there, and its followers list shows the user.
 */
public class HashtagJobTest extends JobTestBase {

    /**
     * Reads the count from the server without a token, so the assertions check what was stored and
     * not what the label shows.
     */
    private static int followers(String tagId) throws Exception {
        return AppHost.api("GET", "tags/" + tagId, null, null).get("followers_count").getAsInt();
    }

    @Test
    public void hashtagFromACommentShowsItsProductsAndIsFollowed() throws Exception {
        String token = AppHost.signUpOnServer("hj_sel", "secret123");
        String cid = AppHost.api("POST", "users/me/collections", token, "{\"name\":\"Picks\"}").get("id").getAsString();
        // The comment holds the hashtag that later becomes the tappable link, and the product goes
        // into the collection created just above.
        String id = AppHost.api("POST", "products?async=true", token, "{\"comment\":\"Love it #linen\",\"collection_id\":\"" + cid
                + "\",\"url\":\"https://northwind.example/products/scarf\",\"product\":{\"name\":\"Scarf\",\"price\":\"25\"}}")
                .get("id").getAsString();
        // The viewer follows the seller so the product reaches the viewer's feed; "$25.00 Scarf"
        // is how the posted price "25" and the name appear in the feed row.
        Activity main = ProductJobTest.signInFollowing("hj_ann", "hj_sel");
        Activity product = ProductJobTest.openFromFeed(main, id, "$25.00 Scarf");
        TextView comment = product.findViewById(R.id.save_first_comment);
        // The comment text loads after the screen opens, so the test waits for it before tapping
        // the link inside it.
        AppHost.waitFor(() -> comment.getText().toString().equals("Love it #linen"), 10000);

        CollectionJobTest.tapLink(comment, "#linen");
        Activity tag = AppHost.follow(product);
        assertTrue(tag instanceof HashtagActivity);
        // A label of "Follow" means the tag's follow state has loaded; a new tag starts with no
        // followers.
        AppHost.waitFor(() -> AppHost.visibleTexts(tag).contains("Follow"), 10000);
        assertTrue(AppHost.visibleTexts(tag).containsAll(Arrays.asList("#linen", "Followers: 0")));
        // Each grid image carries its bound Product as a view tag, and the first one must be the
        // product just posted.
        ProductGridImage image = AppHost.views(tag, ProductGridImage.class).get(0);
        assertEquals(id, ((Product) image.getTag(R.id.product_tag)).getId());

        AppHost.click(tag, R.id.follow);
        AppHost.waitFor(() -> AppHost.visibleTexts(tag).contains("Following"), 10000);
        // The tag exists only once the hashtag has been saved, so its id is looked up by name on
        // the server.
        String tagId = AppHost.api("GET", "tags/show?name=linen", null, null).get("id").getAsString();
        // The label can read "Following" before the request is answered, so the test waits for the
        // logged 200 before it counts followers.
        AppHost.waitFor(() -> AppHost.server().log().contains("POST /api/v1/tags/" + tagId + "/followers -> 200"), 10000);
        assertEquals(1, followers(tagId));

        AppHost.click(tag, R.id.followers);
        Activity list = AppHost.follow(tag);
        assertTrue(list instanceof FollowableListActivity);
        AppHost.waitFor(() -> AppHost.visibleTexts(list).contains("hj_ann"), 10000);
        // Closes the list so the tag screen is in front again for the unfollow tap.
        list.finish();

        // A second tap on the same button unfollows the tag.
        AppHost.click(tag, R.id.follow);
        AppHost.waitFor(() -> AppHost.server().log().contains("DELETE /api/v1/tags/" + tagId + "/followers -> 200"), 10000);
        assertEquals(0, followers(tagId));
        assertTrue(AppHost.visibleTexts(tag).contains("Follow"));
    }
}
