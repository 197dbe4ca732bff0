package com.fenletix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.fenletix.android.AppHost;
import com.fenletix.android.R;
import com.fenletix.android.ui.adapter.base.GridRowAdapter;
import com.fenletix.android.ui.adapter.base.RefreshableAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 8: the home feed (tab 0 of MainActivity): the magic feed with the daily sale banner, the
 * "Following" grid feed paged to its end, and pull to refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedJobTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Before
    public void bind() {
        AppHost.bindServices();
    }

    @Test
    public void homeFeedShowsPicksSaleAndFollowingToItsEnd() throws Exception {
        // Another device: bob saves every product into two collections; ann follows him.
        String bob = AppHost.signUpOnServer("feed_bob", "secret123");
        String ann = AppHost.signUpOnServer("feed_ann", "secret123");
        int saves = 0;
        for (String name : new String[] {"Feed looks", "Feed gifts"}) {
            String collection = AppHost.api("POST", "users/me/collections", bob,
                    "{\"name\":\"" + name + "\",\"collection_description\":\"\"}").get("id").getAsString();
            for (JsonElement product : AppHost.api("GET", "products/trending?per_page=100", null, null).getAsJsonArray("products")) {
                AppHost.api("PUT", "users/me/collections/" + collection + "/products_response", bob,
                        "{\"product_id\":\"" + product.getAsJsonObject().get("id").getAsString() + "\"}");
                saves++;
            }
        }
        JsonObject bobUser = AppHost.api("GET", "users/feed_bob", null, null);
        AppHost.api("PUT", "users/me/followers", ann, "{\"user_id\":\"" + bobUser.get("id").getAsString() + "\"}");

        MainActivity main = (MainActivity) AppHost.signIn("feed_ann");
        FragmentMainPage page = main.getMainPageFragment();
        Fragment magic = page.getChildFragmentManager().findFragmentByTag("FragmentMagicFeed");
        ListView magicList = magic.getView().findViewById(R.id.list);
        try { AppHost.waitFor(() -> items(magicList) > 0 && AppHost.visibleTexts(main).contains("On sale now"), 10000); } catch (AssertionError e) { System.out.println("DBG " + main + main.isFinishing() + magicList.getChildCount() + " hdr " + magicList.getHeaderViewsCount() + " " + items(magicList) + AppHost.visibleTexts(main) + AppHost.server().log()); throw e; }
        assertTrue(AppHost.server().log().contains("POST /api/v1/users/me/daily_sales -> 200"));

        // "Following": bob's saves, newest first, paged to the end.
        AppHost.click(main, R.id.view_my_feed);
        Fragment following = page.getChildFragmentManager().findFragmentByTag("FragmentMyFeed");
        assertTrue(following.isVisible() && magic.isHidden());
        ListView grid = following.getView().findViewById(R.id.list);
        AppHost.waitFor(() -> items(grid) > 0, 10000);
        for (int i = 0; i < 20 && items(grid) < saves; i++) {
            grid.scrollListBy(grid.getHeight());
            AppHost.idle();
            System.out.println("DBGP " + items(grid) + " cnt " + grid.getAdapter().getCount() + " last " + grid.getLastVisiblePosition() + " lr " + grid.isLayoutRequested() + " h " + grid.getHeight() + " ch " + grid.getChildCount() + " first " + grid.getFirstVisiblePosition() + " tops " + grid.getChildAt(0).getTop() + "/" + grid.getChildAt(grid.getChildCount() - 1).getBottom() + " lc " + grid.getCount() + " shown " + grid.isShown() + " att " + grid.isAttachedToWindow());
            Thread.sleep(300);
        }
        assertEquals(saves, items(grid));
        long gridCalls = AppHost.server().log().stream().filter(l -> l.contains("activity_feed/grid")).count();
        assertEquals(2, gridCalls);

        // Back on "For you", a pull from the top reloads the feed with refresh=true.
        AppHost.click(main, R.id.view_magic_feed);
        int before = AppHost.server().log().size();
        pullDown(magic.getView().findViewById(R.id.swipe_refresh));
        AppHost.waitFor(() -> AppHost.server().log().subList(before, AppHost.server().log().size()).stream()
                .anyMatch(l -> l.startsWith("GET /api/v1/users/me/activity_feed/unified")), 10000);
    }

    /** Items (not rows) in the grid behind the list's header and endless wrappers. */
    private static int items(ListView list) {
        RefreshableAdapter endless = (RefreshableAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        return ((GridRowAdapter<?, ?>) endless.getWrappedAdapter()).getItemCount();
    }

    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y < 800; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, 800, 0));
        AppHost.idle();
    }
}
