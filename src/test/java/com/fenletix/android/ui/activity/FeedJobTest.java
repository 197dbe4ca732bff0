package com.fenletix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.R;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.adapter.base.GridRowAdapter;
import com.fenletix.android.ui.adapter.base.RefreshableAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.lang.reflect.Field;

/**
 * The home feed (tab 0 of MainActivity): the magic feed with the daily sale banner, the
 * "Following" grid feed paged to its end.
 */
public class FeedJobTest extends JobTestBase {

    @Test
    public void homeFeedShowsPicksSaleAndFollowingToItsEnd() throws Exception {
        // Another device: bob saves every product into two collections; ann follows him.
        String bob = AppHost.signUpOnServer("feed_bob", "secret123");
        String ann = AppHost.signUpOnServer("feed_ann", "secret123");
        int saves = 0;
        String collection = null;
        for (String name : new String[] {"Feed looks", "Feed gifts"}) {
            collection = AppHost.api("POST", "users/me/collections", bob,
                    "{\"name\":\"" + name + "\",\"collection_description\":\"\"}").get("id").getAsString();
            for (JsonElement product : AppHost.api("GET", "products/trending?per_page=100", null, null).getAsJsonArray("products")) {
                AppHost.api("PUT", "users/me/collections/" + collection + "/products_response", bob,
                        "{\"product_id\":\"" + product.getAsJsonObject().get("id").getAsString() + "\"}");
                saves++;
            }
        }
        JsonObject bobUser = AppHost.api("GET", "users/feed_bob", null, null);
        AppHost.api("PUT", "users/me/followers", ann, "{\"user_id\":\"" + bobUser.get("id").getAsString() + "\"}");

        // A finger puts the window in touch mode; Robolectric's stays in key mode, where the list
        // keeps row 0 selected and lays it back into view after each scroll.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity main = (MainActivity) AppHost.signIn("feed_ann");
        FragmentMainPage page = main.getMainPageFragment();
        Fragment magic = page.getChildFragmentManager().findFragmentByTag("FragmentMagicFeed");
        ListView magicList = magic.getView().findViewById(R.id.list);
        AppHost.waitFor(() -> items(magicList) > 0 && AppHost.visibleTexts(main).contains("On sale now"), 10000);
        assertTrue(AppHost.server().log().contains("POST /api/v1/users/me/daily_sales -> 200"));

        // Pulled to refresh, the feed reloads: bob's new post leads it. SwipeRefreshLayout calls its
        // listener once its spinner has animated in, on a drawn frame, which Robolectric never draws.
        String scarf = AppHost.api("POST", "products?async=true", bob, "{\"comment\":\"New in\",\"collection_id\":\"" + collection
                + "\",\"url\":\"https://corner-shop.example/feed-scarf\",\"product\":{\"name\":\"Feed Scarf\",\"price\":\"25\"}}").get("id").getAsString();
        int all = saves + 1;
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(magic.getView().findViewById(R.id.swipe_refresh))).onRefresh();
        AppHost.waitFor(() -> items(magicList) > 0 && scarf.equals(((Product) grid(magicList).getItem(0)).getId()), 10000);

        // "Following": bob's saves, paged to the end.
        AppHost.click(main, R.id.view_my_feed);
        Fragment following = page.getChildFragmentManager().findFragmentByTag("FragmentMyFeed");
        assertTrue(following.isVisible() && magic.isHidden());
        ListView grid = following.getView().findViewById(R.id.list);
        AppHost.waitFor(() -> items(grid) > 0, 10000);
        AppHost.waitFor(() -> {
            grid.scrollListBy(grid.getHeight());
            return items(grid) == all;
        }, 10000);
        long gridCalls = AppHost.server().log().stream().filter(l -> l.contains("activity_feed/grid")).count();
        assertEquals(2, gridCalls);
    }

    /** Items (not rows) in the grid behind the list's header and endless wrappers. */
    private static int items(ListView list) {
        return grid(list).getItemCount();
    }

    private static GridRowAdapter<?, ?> grid(ListView list) {
        RefreshableAdapter endless = (RefreshableAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        return (GridRowAdapter<?, ?>) endless.getWrappedAdapter();
    }
}
