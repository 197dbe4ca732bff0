/*
 * Tests the story screen opened from a story link. storyBy creates the publisher and posts a story
 * holding one recent product. A second account then likes and reposts the story through the API,
 * so the counts start at one. The signed-in user's taps are checked against both the screen text
 * and the server's view of the story. The people helper opens the list behind a count and reads
 * two usernames from it.
 */
package com.fenletix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

public class StoryJobTest extends JobTestBase {

    /** A story's link opens it; the user likes and reposts it, sees who did, undoes both and shares it. */
    @Test
    public void likesRepostsAndSharesAStory() throws Exception {
        String id = storyBy("story_ann", "Cosy evenings");
        String cara = AppHost.signUpOnServer("story_cara", "secret123");
        // The second account likes and reposts first, so the screen starts at "1 like" and "1
        // repost".
        AppHost.api("POST", "stories/" + id + "/likes", cara, "{}");
        AppHost.api("POST", "stories/" + id + "/republishes", cara, "{}");
        String bob = AppHost.signUpOnServer("story_bob", "secret123");
        AppHost.signIn("story_bob");
        Activity story = AppHost.openLink("/s/" + id);
        assertTrue(AppHost.visibleTexts(story).containsAll(Arrays.asList("story_ann posted a story", "Cosy evenings", "1 like", "1 repost")));

        AppHost.click(story, R.id.btn_like);
        // The like raises the count from 1 to 2.
        AppHost.waitFor(() -> AppHost.visibleTexts(story).contains("2 likes"), 10000);
        AppHost.click(story, R.id.btn_repost);
        AppHost.waitFor(() -> AppHost.server().log().contains("POST /api/v1/stories/" + id + "/republishes -> 200"), 10000);
        assertTrue(((CompoundButton) story.findViewById(R.id.btn_repost)).isChecked());
        // Both lists hold the two accounts that liked or reposted.
        assertEquals(Arrays.asList("story_bob", "story_cara"), people(story, R.id.like_count));
        assertEquals(Arrays.asList("story_bob", "story_cara"), people(story, R.id.reposter_count));
        JsonObject seen = AppHost.api("GET", "stories/" + id, bob, null);
        assertTrue(seen.get("liked").getAsBoolean() && seen.get("reposted").getAsBoolean());
        CompoundButton repost = story.findViewById(R.id.btn_repost);
        // The repost button has to be enabled again before the second tap, or the undo would not
        // go through.
        AppHost.waitFor(repost::isEnabled, 10000);
        AppHost.click(story, R.id.btn_repost);
        // The undo counts only once the server has answered the delete and the button is usable
        // again.
        AppHost.waitFor(() -> AppHost.served("DELETE /api/v1/stories/" + id + "/republishes -> 200") > 0 && repost.isEnabled(), 10000);
        assertFalse(repost.isChecked() || AppHost.api("GET", "stories/" + id, bob, null).get("reposted").getAsBoolean());

        AppHost.click(story, R.id.btn_like);
        // The count drops at the tap; the server hears of it when its request is answered.
        AppHost.waitFor(() -> AppHost.visibleTexts(story).contains("1 like")
                && AppHost.served("DELETE /api/v1/stories/" + id + "/likes -> 200") > 0, 10000);
        assertFalse(AppHost.api("GET", "stories/" + id, bob, null).get("liked").getAsBoolean());
        AppHost.click(story, R.id.btn_share);
        // The share goes through a chooser, so the real share intent is read from EXTRA_INTENT.
        Intent share = shadowOf(story).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is the body, a space, a newline and then a link ending in the story's path.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).matches("Cosy evenings \n.*/s/" + id));
    }

    /** The publisher's own story has a menu that deletes it; the screen closes. */
    @Test
    public void publisherDeletesHerStory() throws Exception {
        String id = storyBy("story_dee", "Old news");
        AppHost.signIn("story_dee");
        Activity story = AppHost.openLink("/s/" + id);
        // The publisher's own story shows no Repost button.
        assertFalse(AppHost.visibleTexts(story).contains("Repost"));

        AppHost.click(story, R.id.overflow_menu);
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is either the ListView itself or a group with the ListView as its
        // first child.
        ListView items = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        // The first menu item deletes the story.
        items.performItemClick(items.getChildAt(0), 0, 0);
        AppHost.idle();
        AppHost.waitFor(story::isFinishing, 10000);
        assertTrue(AppHost.server().log().contains("DELETE /api/v1/stories/" + id + " -> 200"));
    }

    /**
     * Creates the user, then posts a story holding that user's first recent product marked as
     * selected, and answers the new story's id.
     */
    private static String storyBy(String user, String body) throws Exception {
        String token = AppHost.signUpOnServer(user, "secret123");
        String product = AppHost.api("GET", "products/recent", token, null).getAsJsonArray("products")
                .get(0).getAsJsonObject().get("id").getAsString();
        return AppHost.api("POST", "stories", token, "{\"body\":\"" + body + "\",\"products\":[{\"product\":\""
                + product + "\",\"selected\":true}]}").get("id").getAsString();
    }

    /** The usernames in the list that the count opens. */
    private static List<String> people(Activity story, int count) {
        AppHost.click(story, count);
        Activity list = AppHost.follow(story);
        AppHost.waitFor(() -> AppHost.visibleTexts(list).contains("story_cara"), 10000);
        // The list's texts at indexes 1 and 3 are the two usernames.
        return Arrays.asList(AppHost.visibleTexts(list).get(1), AppHost.visibleTexts(list).get(3));
    }
}
