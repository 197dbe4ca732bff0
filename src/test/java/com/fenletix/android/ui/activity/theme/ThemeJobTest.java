/*
 * Drives the categories tab against the test server's themes. openDresses is public, and
 * ReviewsJobTest reuses it to reach the Women, Dresses products screen. The test here compares
 * that screen's products with the server's own theme query, before and after a free-shipping
 * filter.
 */
package com.fenletix.android.ui.activity.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ExpandableListView;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.R;

import org.junit.Test;

import java.util.List;

/**
 * The categories tab lists the server's themes; a sub-category opens its products, and the
 * filter narrows them.
 */
public class ThemeJobTest extends JobTestBase {

    /**
     * Signs a new user in, opens the categories tab and there Women, then Dresses; answers the
     * products screen with its two products shown.
     */
    public static Activity openDresses(String user) throws Exception {
        AppHost.signUpOnServer(user, "secret123");
        Activity main = AppHost.signIn(user);
        AppHost.click(main, R.id.search);
        ExpandableListView list = main.findViewById(R.id.theme_list);
        // The themes load from the server, so the test polls up to 30 seconds for the first group.
        AppHost.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0, 30000);
        AppHost.idle();
        // Exactly 7 groups must be listed, with the style group left out.
        assertEquals(7, list.getExpandableListAdapter().getGroupCount());
        assertFalse("styles stay out of the list", AppHost.visibleTexts(main).contains("Browse by style"));

        // Clicking flat position 0 expands the first group; its first child, Dresses, then sits at
        // flat position 1.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppHost.idle();
        assertTrue(AppHost.visibleTexts(main).contains("Dresses"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        AppHost.idle();
        Activity products = AppHost.follow(main);
        assertTrue(products instanceof ThemeProductsActivity);
        AppHost.waitFor(() -> AppHost.shownProducts(products).size() == 2, 30000);
        return products;
    }

    @Test
    public void categoryOpensItsProductsAndTheFilterNarrowsThem() throws Exception {
        List<String> dresses = AppHost.serverProducts("themes/products?theme_path=women/dresses");
        assertEquals(2, dresses.size());
        Activity products = openDresses("t10_ann");
        // Both the order and the ids of the shown products must equal the server's.
        assertEquals(dresses, AppHost.shownProducts(products));
        assertTrue(AppHost.visibleTexts(products).contains("Dresses"));

        AppHost.click(products, R.id.btn_filter);
        AppHost.click(products, R.id.btnFreeShipping);
        AppHost.click(products, R.id.btn_apply);
        List<String> shipFree = AppHost.serverProducts("themes/products?theme_path=women/dresses&free_shipping=true");
        assertEquals(1, shipFree.size());
        // Both must hold at once: four answered themes/products requests in the server log, and
        // exactly one product shown.
        AppHost.waitFor(() -> AppHost.served("GET /api/v1/themes/products -> 200") == 4 && AppHost.shownProducts(products).size() == 1, 30000);
        assertEquals(shipFree, AppHost.shownProducts(products));
        assertFalse(products.isFinishing());
    }
}
