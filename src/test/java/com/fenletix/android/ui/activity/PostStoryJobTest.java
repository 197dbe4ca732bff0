/*
 * Tests the story posting screen opened from the post menu. Each test first seeds collections
 * through the server API with shoes, which files recent products into a collection. The test then
 * drives StoryPostActivity, with pickTwoShoes choosing two products from that collection, so shoes
 * must run before the picker opens. Results are checked in the server's stories list, in the
 * started share intent, or in the view positions of the story screen. postToInstagram registers a
 * fake Instagram package first, so the share has an app to target.
 */
package com.fenletix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class PostStoryJobTest extends JobTestBase {

    /**
     * The post menu's story screen; a text and two products picked from one of the user's
     * collections, shared to Instagram too. The story opens and hands Instagram a picture of it.
     */
    @Test
    public void postsAStoryFromACollectionAndSharesItToInstagram() throws Exception {
        String token = AppHost.signUpOnServer("story_sue", "secret123");
        AppHost.api("POST", "users/me/collections", token, "{\"name\":\"Hats\"}");
        String shoes = AppHost.api("POST", "users/me/collections", token, "{\"name\":\"Shoes\"}").get("id").getAsString();
        // Files three recent products into "Shoes", so the picker row holds three products and
        // pickTwoShoes can tap its first and third.
        JsonArray recent = shoes(token, shoes, 3);

        Activity story = postToInstagram("story_sue", "My weekend picks");
        assertTrue(AppHost.visibleTexts(story).contains("My weekend picks"));
        ViewGroup pictures = story.findViewById(R.id.story_products_container);
        // With two products, the first two picture slots are laid out and the third stays hidden;
        // a width above zero shows that the second slot was measured.
        assertTrue(pictures.getChildAt(1).isShown() && pictures.getChildAt(1).getWidth() > 0 && !pictures.getChildAt(2).isShown());
        JsonObject posted = AppHost.api("GET", "users/me/stories", token, null).getAsJsonArray("stories").get(0).getAsJsonObject();
        assertEquals("My weekend picks", posted.get("body").getAsString());
        assertEquals(shoes, posted.getAsJsonObject("collection").get("id").getAsString());
        // The posted products keep the order they were tapped in, so the row's third product,
        // recent item 2, comes first.
        assertEquals(recent.get(2).getAsJsonObject().get("id"), posted.getAsJsonArray("products").get(0).getAsJsonObject().get("id"));
        assertEquals(recent.get(0).getAsJsonObject().get("id"), posted.getAsJsonArray("products").get(1).getAsJsonObject().get("id"));
        // Moves the main looper clock on so that delayed work on the story screen can run before
        // the test looks for the share.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppHost.waitFor(() -> shadowOf(story).peekNextStartedActivity() != null, 10000);
        Intent share = shadowOf(story).getNextStartedActivity();
        // The share is aimed at Instagram's package, and its text is the story body with the
        // "#shopnest" tag added.
        assertEquals("com.instagram.android", share.getPackage());
        assertEquals("My weekend picks #shopnest", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A store's manager (the seed's harbor_home) chooses to post as the store, which publishes the story. */
    @Test
    public void aManagerPostsAStoryAsTheStore() throws Exception {
        // Uses an existing seeded account that manages a store, so the store choice appears.
        String token = AppHost.signInOnServer("harbor_home");
        shoes(token, AppHost.api("POST", "users/me/collections", token, "{\"name\":\"Shoes\"}").get("id").getAsString(), 3);
        StoryPostActivity post = (StoryPostActivity) AppHost.openFromPostMenu(AppHost.signIn("harbor_home"), R.id.post_story);
        RadioGroup stores = post.findViewById(R.id.store_post_container);
        // The choices load after the screen opens, and there must be two of them; child 1, clicked
        // below, is the store.
        AppHost.waitFor(() -> stores.getChildCount() == 2, 10000);
        // Lets delayed main-thread work finish so the group has a height when it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(stores.isShown() && stores.getHeight() > 0);

        AppHost.type(post, R.id.body, "New at the shop");
        pickTwoShoes(post);
        stores.getChildAt(1).performClick();
        AppHost.click(post, R.id.btn_done);
        AppHost.waitFor(post::isFinishing, 10000);
        JsonObject posted = AppHost.api("GET", "users/me/stories", token, null).getAsJsonArray("stories").get(0).getAsJsonObject();
        // The publisher's display name shows that the story was posted as the store and not as the
        // user.
        assertEquals("Harbor Home", posted.getAsJsonObject("publisher").get("display_name").getAsString());
    }

    /**
     * Shared to Instagram, a story whose first product's picture is gone from its site: the
     * picture Instagram gets still shows the second product.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSharedPictureKeepsTheProductsWhosePicturesLoad() throws Exception {
        String token = AppHost.signUpOnServer("story_ann", "secret123");
        String shoes = AppHost.api("POST", "users/me/collections", token, "{\"name\":\"Shoes\"}").get("id").getAsString();
        shoes(token, shoes, 2);
        // The image URL points at a path the test server doesn't have, so this product's picture
        // never loads.
        AppHost.api("POST", "products", token, "{\"collection_id\":\"" + shoes + "\",\"product\":{\"url\":\"http://shop.example/boots\","
                + "\"name\":\"Old boots\",\"remote_image_url\":\"" + AppHost.server().getUrl() + "images/gone.png\"}}");

        Activity story = postToInstagram("story_ann", "Boots");
        // The image loader retries the missing picture after a delay, so the clock moves on while it waits.
        AppHost.waitFor(() -> {
            // Each poll advances the clock by 100 ms, so the loader's retries run while the test
            // waits up to 10 s for the share.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(story).peekNextStartedActivity() != null;
        }, 10000);
        Uri shared = shadowOf(story).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap picture = BitmapFactory.decodeStream(story.getContentResolver().openInputStream(shared));
        // The left sample point falls where the missing picture would be and stays white, while
        // the right sample point shows the second product's picture.
        assertEquals(Color.WHITE, picture.getPixel(300, 550));
        assertNotEquals(Color.WHITE, picture.getPixel(800, 550));
    }

    /**
     * A product held still is dragged onto the other, which moves into its place, and the story
     * keeps the new order; a press that moves on (a scroll) lifts nothing.
     */
    @Test
    public void dragsAProductOntoTheOtherToReorderTheStory() throws Exception {
        String token = AppHost.signUpOnServer("story_dan", "secret123");
        JsonArray recent = shoes(token, AppHost.api("POST", "users/me/collections", token, "{\"name\":\"Shoes\"}").get("id").getAsString(), 3);
        StoryPostActivity post = (StoryPostActivity) AppHost.openFromPostMenu(AppHost.signIn("story_dan"), R.id.post_story);
        AppHost.type(post, R.id.body, "Swapped");
        pickTwoShoes(post);
        ViewGroup grid = post.findViewById(R.id.product_container);
        View first = grid.getChildAt(0);
        View second = grid.getChildAt(1);
        // firstX is the original slot position, and dx is how far the drag must move to cover the
        // second product.
        float firstX = first.getX();
        float dx = second.getX() - firstX;
        // The first product's centre, in the grid's coordinates, which is what dispatchTouchEvent
        // on the grid expects.
        float x = first.getLeft() + first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;

        touch(grid, MotionEvent.ACTION_DOWN, x - 30, y - 30);
        touch(grid, MotionEvent.ACTION_MOVE, x - 30, y - 30);
        // The finger moves 20 px before the long press fires, so the press counts as a scroll and
        // nothing should be lifted.
        touch(grid, MotionEvent.ACTION_MOVE, x - 30, y - 10);
        // The grid's long press is timed by a Timer, on the real clock.
        Thread.sleep(600);
        // Runs what the timer posted to the main thread.
        AppHost.idle();
        touch(grid, MotionEvent.ACTION_MOVE, x - 30, y);
        touch(grid, MotionEvent.ACTION_MOVE, x - 30, y + 10);
        touch(grid, MotionEvent.ACTION_UP, x - 30, y + 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // After the scroll gesture the first product is still in the grid and still in its
        // original slot.
        assertTrue(first.getParent() == grid && first.getX() == firstX);

        touch(grid, MotionEvent.ACTION_DOWN, x, y);
        // A 1 px move is small enough that the long press still lifts the product.
        touch(grid, MotionEvent.ACTION_MOVE, x + 1, y);
        Thread.sleep(600);
        AppHost.idle();
        touch(grid, MotionEvent.ACTION_MOVE, x, y);
        touch(grid, MotionEvent.ACTION_MOVE, x, y);
        // Dragging by dx puts the held product over the second one.
        touch(grid, MotionEvent.ACTION_MOVE, x + dx, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // While the product is still held, the second product has already slid into the first
        // slot, within 1 px.
        assertEquals(firstX, second.getX(), 1f);
        touch(grid, MotionEvent.ACTION_UP, x + dx, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        AppHost.click(post, R.id.btn_done);
        AppHost.waitFor(post::isFinishing, 10000);
        JsonArray posted = AppHost.api("GET", "users/me/stories", token, null).getAsJsonArray("stories").get(0).getAsJsonObject().getAsJsonArray("products");
        // After the drop the story posts recent item 0 first and recent item 2 second, the reverse
        // of the order they were picked.
        assertEquals(recent.get(0).getAsJsonObject().get("id"), posted.get(0).getAsJsonObject().get("id"));
        assertEquals(recent.get(2).getAsJsonObject().get("id"), posted.get(1).getAsJsonObject().get("id"));
    }

    /**
     * Builds a single-pointer event whose down time and event time are both now, in the view's
     * coordinates.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The user posts a story of two of the "Shoes" with the text, shared to Instagram too; answers the story screen. */
    private static Activity postToInstagram(String username, String body) {
        // Registered before the screen opens, so Instagram can be found by the time the story is
        // shared.
        installInstagram();
        StoryPostActivity post = (StoryPostActivity) AppHost.openFromPostMenu(AppHost.signIn(username), R.id.post_story);
        AppHost.type(post, R.id.body, body);
        pickTwoShoes(post);
        AppHost.click(post, R.id.btn_instagram);
        AppHost.click(post, R.id.btn_done);
        AppHost.waitFor(post::isFinishing, 10000);
        // After the post screen finishes, the activity it started is the story screen.
        return AppHost.follow(post);
    }

    /** The first count recent products saved into the collection; answers the recent products. */
    private static JsonArray shoes(String token, String collection, int count) throws Exception {
        // count must not exceed the number of recent products, or get throws.
        JsonArray recent = AppHost.api("GET", "products/recent", token, null).getAsJsonArray("products");
        for (int i = 0; i < count; i++) {
            // Each product is filed into the collection with its own PUT request.
            AppHost.api("PUT", "users/me/collections/" + collection + "/products_response", token,
                    "{\"product_id\":\"" + recent.get(i).getAsJsonObject().get("id").getAsString() + "\"}");
        }
        return recent;
    }

    /** Adds the third and first product of the "Shoes" collection to the story. */
    private static void pickTwoShoes(StoryPostActivity post) {
        // The add button opens a list; its first row's collection name leads to the collection
        // picker, where "Shoes" is chosen.
        AppHost.click(post, R.id.btn_add);
        ListView products = post.findViewById(R.id.list);
        products.getChildAt(0).findViewById(R.id.collection_name).performClick();
        AppHost.idle();
        AppHost.pickCollection(post, "Shoes");
        // The products load asynchronously, so the test waits until the list has two entries and
        // its second row has a third cell to tap.
        AppHost.waitFor(() -> products.getAdapter().getCount() == 2 && products.getChildAt(1) instanceof ViewGroup
                && ((ViewGroup) products.getChildAt(1)).getChildAt(2) != null, 10000);
        ViewGroup row = (ViewGroup) products.getChildAt(1);
        // Taps the row's first cell, then its third; the order of the taps is the order the story
        // keeps.
        row.getChildAt(0).performClick();
        row.getChildAt(2).performClick();
        ((View) products.getParent()).findViewById(R.id.btn_done).performClick();
        AppHost.idle();
    }

    /** A story needs a text, then a product: each missing one is named and nothing is posted. */
    @Test
    public void storyWithoutTextOrProductIsNotPosted() throws Exception {
        String token = AppHost.signUpOnServer("story_tom", "secret123");
        StoryPostActivity post = (StoryPostActivity) AppHost.openFromPostMenu(AppHost.signIn("story_tom"), R.id.post_story);

        // An empty text is reported before missing products are checked, so "No products" only
        // shows once a text has been typed.
        AppHost.click(post, R.id.btn_done);
        assertEquals("Your story is empty", alertTitle());
        AppHost.type(post, R.id.body, "Nothing to show yet");
        AppHost.click(post, R.id.btn_done);
        assertEquals("No products", alertTitle());
        assertFalse(post.isFinishing());
        // Neither failed attempt reached the server.
        assertEquals(0, AppHost.api("GET", "users/me/stories", token, null).getAsJsonArray("stories").size());
    }

    /**
     * Idling first lets the dialog be shown. Dismissing it after reading the title means the next
     * call reads a new dialog.
     */
    private static String alertTitle() {
        AppHost.idle();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        String title = ((TextView) alert.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
        alert.dismiss();
        return title;
    }

    /** Instagram as the system has it once installed: a package with a launcher screen. */
    static void installInstagram() {
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // Installing the package alone doesn't make it launchable, so a launcher resolve entry is
        // added as well.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(instagram);
        // Any launcher query limited to that package now resolves to the registered activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.instagram.android");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.instagram.android";
        info.activityInfo.name = "com.instagram.mainactivity.LauncherActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, info);
    }

}
