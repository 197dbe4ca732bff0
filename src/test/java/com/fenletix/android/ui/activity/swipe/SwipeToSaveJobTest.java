package com.fenletix.android.ui.activity.swipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fenletix.android.AppHost;
import com.fenletix.android.R;
import com.fenletix.android.ui.view.SwipableImageView;
import com.fenletix.android.ui.view.SwipeViewPager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Job 9: swipe to save, opened from the home feed: a swipe right saves the card into a "Quick
 * Saves" collection made on the way, skips are sent in batches, and done closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeToSaveJobTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Before
    public void bind() {
        AppHost.bindServices();
    }

    @Test
    public void swipeRightSavesLeftSkips() throws Exception {
        String token = AppHost.signUpOnServer("swipe_ann", "secret123");
        int cards = AppHost.api("GET", "users/me/activity_feed/swipe?per_page=100", token, null).getAsJsonArray("items").size();
        Activity main = AppHost.signIn("swipe_ann");
        AppHost.click(main, R.id.swipte_to_save_btn);
        Activity swipe = AppHost.follow(main);
        assertTrue(swipe instanceof ActivitySwipeToSave);
        SwipeViewPager pager = swipe.findViewById(R.id.swipe_image);
        AppHost.waitFor(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return swipe.findViewById(R.id.btn_like_swipe).isEnabled()
                    && ((SwipableImageView) pager.getLastChild()).getImageView().getDrawable() != null;
        }, 10000);

        // Right saves the card into "Quick Saves", made on the first save; five lefts fill the
        // skip batch, which is sent at once.
        drag(pager, 400);
        AppHost.waitFor(() -> AppHost.server().log().stream().anyMatch(l -> l.contains("products_response")), 10000);
        for (int i = 0; i < 5; i++) {
            drag(pager, -400);
        }
        AppHost.waitFor(() -> AppHost.server().log().contains("POST /api/v1/users/me/magic_feed/swipe_left -> 200"), 10000);
        assertEquals(1, AppHost.server().log().stream().filter(l -> l.startsWith("POST /api/v1/users/me/collections ")).count());
        assertEquals(cards - 6, AppHost.api("GET", "users/me/activity_feed/swipe?per_page=100", token, null).getAsJsonArray("items").size());
        assertEquals("Quick Saves", AppHost.api("GET", "users/swipe_ann/collections/preview", token, null)
                .getAsJsonArray("collections").get(0).getAsJsonObject().get("name").getAsString());

        AppHost.click(swipe, R.id.swipe_btn_done);
        assertTrue(swipe.isFinishing());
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
