/*
 * Runs a search from the categories tab and checks the products tab against the server. The test
 * reads the same query from the server with serverProducts and compares the result with the ids
 * the list shows. listedProducts gets those ids by unwrapping the list's adapters. The test then
 * applies the on-sale filter, compares again, and opens the stores and people tabs, each of which
 * must be fetched only once.
 */
package com.fenletix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.R;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.adapter.base.GridRowAdapter;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;
import com.fenletix.android.ui.widget.list.StickyHeaderListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * A search from the categories tab lists products, stores and people; the filter narrows
 * the products.
 */
public class SearchJobTest extends JobTestBase {

    /** The ids of the products listed on the products tab, sorted. */
    private static List<String> listedProducts(Activity search) {
        // The ids sit three adapters deep: a HeaderViewListAdapter wrapping a PagedEndlessAdapter,
        // which holds a GridRowAdapter.
        ListAdapter list = ((StickyHeaderListView) search.findViewById(R.id.product_list)).getListView().getAdapter();
        List<String> ids = new ArrayList<>();
        // Until the headers are in place, the adapter is not the wrapper, so an empty list is
        // returned and the callers' waits keep polling.
        if (list instanceof HeaderViewListAdapter) {
            PagedEndlessAdapter<?, ?> endless = (PagedEndlessAdapter<?, ?>) ((HeaderViewListAdapter) list).getWrappedAdapter();
            GridRowAdapter<?, ?> rows = (GridRowAdapter<?, ?>) endless.getAdapter();
            for (int i = 0; i < rows.getItemCount(); i++) {
                ids.add(((Product) rows.getItem(i)).getId());
            }
        }
        // Sorting lets the callers compare ids without depending on the list's order.
        ids.sort(null);
        return ids;
    }

    @Test
    public void searchListsProductsStoresAndPeopleAndFiltersProducts() throws Exception {
        AppHost.signUpOnServer("s12_ann", "secret123");
        Activity main = AppHost.signIn("s12_ann");
        AppHost.click(main, R.id.search);
        AppHost.click(main, R.id.search_btn);
        TextView box = main.findViewById(R.id.search_field);
        // A query of only spaces must start no screen.
        box.setText("  ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.idle();
        assertEquals("a blank search opens nothing", null, AppHost.follow(main));
        // The trailing space is dropped: the results must match the server's results for
        // "northwind".
        box.setText("northwind ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.idle();
        Activity search = AppHost.follow(main);
        assertTrue(search instanceof SearchActivity);

        // The search applies the Women and Home categories by default, as the "Filter: Women,
        // Home" label shows.
        List<String> women = AppHost.serverProducts("search/products?query=northwind&categories=women,home");
        AppHost.waitFor(() -> listedProducts(search).size() == women.size(), 30000);
        assertEquals(women, listedProducts(search));
        List<String> texts = AppHost.visibleTexts(search);
        // The result count appears as its own text.
        assertTrue(texts.toString(), texts.contains(String.valueOf(women.size())) && texts.contains("Filter: Women, Home"));

        AppHost.click(search, R.id.btn_filter);
        AppHost.click(search, R.id.btnOnSale);
        AppHost.click(search, R.id.btn_apply);
        List<String> onSale = AppHost.serverProducts("search/products?query=northwind&categories=women,home&on_sale=true");
        // The on-sale results must be a non-empty, strictly smaller set, or the filter check would
        // prove nothing.
        assertTrue(onSale.size() > 0 && onSale.size() < women.size());
        AppHost.waitFor(() -> listedProducts(search).equals(onSale), 30000);

        AppHost.click(search, R.id.stores_tab);
        AppHost.waitFor(() -> AppHost.visibleTexts(search).contains("Northwind Apparel"), 30000);
        AppHost.click(search, R.id.people_tab);
        AppHost.waitFor(() -> AppHost.visibleTexts(search).contains("northwind_team"), 30000);
        // Each tab fetches its results once.
        assertEquals(1, AppHost.served("GET /api/v1/search/stores -> 200"));
        assertEquals(1, AppHost.served("GET /api/v1/search/users -> 200"));
    }
}
