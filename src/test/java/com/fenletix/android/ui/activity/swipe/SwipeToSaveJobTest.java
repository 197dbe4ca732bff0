package com.fenletix.android.ui.activity.swipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.R;
import com.fenletix.android.ui.view.SwipableImageView;
import com.fenletix.android.ui.view.SwipeViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Swipe to save, opened from the home feed: a swipe right saves the card into a "Quick
 * Saves" collection made on the way, skips are sent in batches, and done closes the screen.
 */
public class SwipeToSaveJobTest extends JobTestBase {

    @Test
    public void swipeRightSavesLeftSkips() throws Exception {
        String token = AppHost.signUpOnServer("swipe_ann", "secret123");
        int cards = AppHost.api("GET", "users/me/activity_feed/swipe?per_page=100", token, null).getAsJsonArray("items").size();
        Activity main = AppHost.signIn("swipe_ann");
        AppHost.click(main, R.id.swipte_to_save_btn);
        Activity swipe = AppHost.follow(main);
        assertTrue(swipe instanceof ActivitySwipeToSave);
        SwipeViewPager pager = swipe.findViewById(R.id.swipe_image);
        waitForCards(swipe, pager);

        // Right saves the card into "Quick Saves", made on the first save; five lefts fill the
        // skip batch, which is sent at once.
        int start = AppHost.server().log().size();
        drag(pager, 400);
        AppHost.waitFor(() -> sent(start, "products_response") == 1, 10000);
        for (int i = 0; i < 5; i++) {
            drag(pager, -400);
        }
        AppHost.waitFor(() -> sent(start, "POST /api/v1/users/me/magic_feed/swipe_left -> 200") == 1, 10000);
        assertEquals(1, sent(start, "POST /api/v1/users/me/collections "));
        assertEquals(cards - 6, AppHost.api("GET", "users/me/activity_feed/swipe?per_page=100", token, null).getAsJsonArray("items").size());
        assertEquals("Quick Saves", AppHost.api("GET", "users/swipe_ann/collections/preview", token, null)
                .getAsJsonArray("collections").get(0).getAsJsonObject().get("name").getAsString());

        AppHost.click(swipe, R.id.swipe_btn_done);
        assertTrue(swipe.isFinishing());
    }

    @Test
    public void leavingSendsSkipsBelowTheBatchSize() throws Exception {
        String token = AppHost.signUpOnServer("swipe_bea", "secret123");
        int cards = AppHost.api("GET", "users/me/activity_feed/swipe?per_page=100", token, null).getAsJsonArray("items").size();
        Activity main = AppHost.signIn("swipe_bea");
        AppHost.click(main, R.id.swipte_to_save_btn);
        ActivityController<ActivitySwipeToSave> controller =
                Robolectric.buildActivity(ActivitySwipeToSave.class, shadowOf(main).getNextStartedActivity()).setup();
        Activity swipe = controller.get();
        SwipeViewPager pager = swipe.findViewById(R.id.swipe_image);
        waitForCards(swipe, pager);
        int start = AppHost.server().log().size();
        drag(pager, -400);
        drag(pager, -400);
        assertEquals(0, sent(start, "swipe_left"));

        // Done closes the screen; the system pauses it, which sends the two skips held back.
        AppHost.click(swipe, R.id.swipe_btn_done);
        assertTrue(swipe.isFinishing());
        controller.pause();
        AppHost.waitFor(() -> sent(start, "POST /api/v1/users/me/magic_feed/swipe_left -> 200") == 1, 10000);
        assertEquals(cards - 2, AppHost.api("GET", "users/me/activity_feed/swipe?per_page=100", token, null).getAsJsonArray("items").size());
    }

    /** Requests answered since the start index whose log line contains the text. */
    private static long sent(int start, String text) {
        List<String> log = AppHost.server().log();
        return log.subList(start, log.size()).stream().filter(l -> l.contains(text)).count();
    }

    /** Waits until the cards are bound and shown, and the swipe buttons take taps. */
    private static void waitForCards(Activity swipe, SwipeViewPager pager) {
        AppHost.waitFor(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return swipe.findViewById(R.id.btn_like_swipe).isEnabled()
                    && ((SwipableImageView) pager.getLastChild()).getImageView().getDrawable() != null;
        }, 10000);
    }

    /** A finger drags the top card sideways and lets go. */
    private static void drag(View view, int dx) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
