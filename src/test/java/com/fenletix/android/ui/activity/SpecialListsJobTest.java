package com.fenletix.android.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.R;
import com.fenletix.android.model.Theme;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.view.product.ProductGridImage;

import com.google.gson.JsonElement;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

/**
 * The special lists opened from the categories tab: just posted, on sale, the buy feed and
 * featured stories.
 */
public class SpecialListsJobTest extends JobTestBase {

    @Test
    public void specialListsOpenFromCategories() throws Exception {
        // Another device posts a story with two products; ann opens each list from the categories tab.
        String bob = AppHost.signUpOnServer("lists_bob", "secret123");
        String ids = "";
        for (JsonElement product : AppHost.api("GET", "products/trending?per_page=2", null, null).getAsJsonArray("products")) {
            ids += (ids.isEmpty() ? "" : ",") + "{\"product\":\"" + product.getAsJsonObject().get("id").getAsString() + "\"}";
        }
        AppHost.api("POST", "stories", bob, "{\"body\":\"Holiday picks\",\"products\":[" + ids + "]}");
        AppHost.signUpOnServer("lists_ann", "secret123");
        Activity main = AppHost.signIn("lists_ann");
        AppHost.click(main, R.id.search);
        ExpandableListView themes = main.findViewById(R.id.theme_list);
        AppHost.waitFor(() -> themes.getCount() == 7, 10000);

        String[][] lists = {{"Just posted", "products/recent"}, {"On sale now", "sales/products"},
                {"Buy it here", "products/buyable"}};
        for (String[] list : lists) {
            Activity screen = open(main, themes, list[0]);
            Set<String> listed = new HashSet<>();
            for (JsonElement product : AppHost.api("GET", list[1] + "?per_page=100", null, null).getAsJsonArray("products")) {
                listed.add(product.getAsJsonObject().get("id").getAsString());
            }
            // The grid shows products of that list only (on sale: a few of the catalogue).
            AppHost.waitFor(() -> shown(screen).size() > 1 && listed.containsAll(shown(screen)), 10000);
            assertTrue(AppHost.server().log().stream().anyMatch(l -> l.startsWith("GET /api/v1/" + list[1] + " -> 200")));
        }
        Activity stories = open(main, themes, "Featured stories");
        AppHost.waitFor(() -> AppHost.visibleTexts(stories).contains("Holiday picks"), 10000);
    }

    /** The products the list's grid shows. */
    private static Set<String> shown(Activity screen) {
        Set<String> ids = new HashSet<>();
        for (ProductGridImage image : AppHost.views(screen, ProductGridImage.class)) {
            Product product = (Product) image.getTag(R.id.product_tag);
            if (product != null) {
                ids.add(product.getId());
            }
        }
        return ids;
    }

    /** Taps the category row of that name, scrolled into view, and answers the screen it opens. */
    private static Activity open(Activity main, ExpandableListView themes, String name) {
        for (int position = 0; position < themes.getCount(); position++) {
            if (name.equals(((Theme) themes.getItemAtPosition(position)).getName())) {
                themes.setSelection(position);
                AppHost.idle();
                View row = themes.getChildAt(position - themes.getFirstVisiblePosition());
                themes.performItemClick(row, position, themes.getItemIdAtPosition(position));
                AppHost.idle();
                return AppHost.follow(main);
            }
        }
        throw new AssertionError("no row " + name);
    }
}
