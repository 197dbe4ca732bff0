/*
 * Drives the review screens against the test server. The first test reaches a product through
 * ThemeJobTest.openDresses and checks that its summary shows two reviews with two pictures. It
 * then follows the summary into ProductReviewsActivity and opens and closes the picture pager
 * there. The second test opens the all-reviews link and follows a picture to its product, taking
 * the expected name from the server's reviews list. Both tests use shownCells, which keeps only a
 * grid's visible cells, so hidden cells are neither counted nor clicked.
 */
package com.fenletix.android.ui.activity.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.R;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.activity.product.ProductActivity;
import com.fenletix.android.ui.activity.product.ProductReviewsActivity;
import com.fenletix.android.ui.activity.theme.ThemeJobTest;
import com.fenletix.android.ui.view.product.ProductGridImage;

import com.google.gson.JsonElement;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * A product's review summary opens its reviews, listed from the server with their
 * pictures; a picture opens the pager there, or the review's product in the list of all reviews.
 */
public class ReviewsJobTest extends JobTestBase {

    @Test
    public void productReviewSummaryOpensItsReviews() throws Exception {
        Activity dresses = ThemeJobTest.openDresses("r33_ann");
        // The id of the first search hit for "linen wrap" is what the grid images are matched
        // against.
        String linen = AppHost.api("GET", "search/products?query=linen+wrap", null, null)
                .getAsJsonArray("products").get(0).getAsJsonObject().get("id").getAsString();
        for (ProductGridImage image : AppHost.views(dresses, ProductGridImage.class)) {
            // Each grid image carries its Product under R.id.product_tag; every image whose id
            // matches is clicked, and if none matches, nothing is clicked.
            if (((Product) image.getTag(R.id.product_tag)).getId().equals(linen)) {
                image.performClick();
            }
        }
        AppHost.idle();
        Activity product = AppHost.follow(dresses);
        assertTrue(product instanceof ProductActivity);
        // The summary loads asynchronously, so the test polls for up to 30 seconds before it
        // counts the two review pictures.
        AppHost.waitFor(() -> AppHost.visibleTexts(product).contains("Reviews: 2"), 30000);
        assertEquals(2, AppHost.views(product, ProductReviewImages.class).get(0).getChildCount());

        AppHost.click(product, R.id.product_review_summary_container);
        Activity reviews = AppHost.follow(product);
        assertTrue(reviews instanceof ProductReviewsActivity);
        AppHost.waitFor(() -> AppHost.visibleTexts(reviews).contains("Lovely colour, a little long for me."), 30000);
        List<String> texts = AppHost.visibleTexts(reviews);
        assertTrue(texts.contains("Fits true to size and the linen softens after a wash."));
        assertTrue(texts.contains("harbor_home"));
        // Server log lines read "METHOD path -> status", so this proves the list came from this
        // product's reviews endpoint.
        assertTrue(AppHost.server().log().contains("GET /api/v1/products/" + linen + "/reviews -> 200"));

        List<ProductReviewBoxImages> grids = AppHost.views(reviews, ProductReviewBoxImages.class);
        // Only one of the listed reviews has pictures, so exactly one ProductReviewBoxImages is on
        // screen.
        assertEquals("the review without pictures shows no grid", 1, grids.size());
        assertEquals(2, shownCells(grids.get(0)).size());
        // Clicking the second visible cell opens the pager at that picture, hence the "2 of 2"
        // counter.
        shownCells(grids.get(0)).get(1).performClick();
        AppHost.idle();
        assertTrue(AppHost.visibleTexts(reviews).contains("2 of 2"));
        // Back closes only the pager: the counter disappears, but the reviews screen keeps
        // running.
        reviews.onBackPressed();
        AppHost.idle();
        assertFalse(AppHost.visibleTexts(reviews).contains("2 of 2"));
        assertFalse(reviews.isFinishing());
    }

    @Test
    public void aPictureInAllReviewsOpensItsProduct() throws Exception {
        AppHost.signUpOnServer("r33_bea", "secret123");
        AppHost.signIn("r33_bea");
        Activity reviews = AppHost.openLink("/categories/reviews");
        assertTrue(reviews instanceof ProductReviewsActivity);
        AppHost.waitFor(() -> !AppHost.views(reviews, ProductReviewBoxImages.class).isEmpty(), 30000);
        ProductReviewBoxImages grid = AppHost.views(reviews, ProductReviewBoxImages.class).get(0);
        // The body text in the grid's parent row identifies the review in the server's /reviews
        // list, which gives its canonical product's name.
        String body = ((TextView) ((View) grid.getParent()).findViewById(R.id.body)).getText().toString();
        String name = null;
        // If several reviews share the body, the last match wins; if none matches, name stays
        // null.
        for (JsonElement review : AppHost.api("GET", "reviews", null, null).getAsJsonArray("reviews")) {
            if (review.getAsJsonObject().get("body").getAsString().equals(body)) {
                name = review.getAsJsonObject().getAsJsonObject("canonical_product").get("name").getAsString();
            }
        }
        shownCells(grid).get(0).performClick();
        AppHost.idle();
        Activity product = AppHost.follow(reviews);
        assertTrue(product instanceof ProductActivity);
        // The lambda needs an effectively final copy, because name is reassigned inside the loop.
        String shown = name;
        // The product screen may show the name after other text, so any visible text that ends
        // with it is accepted.
        AppHost.waitFor(() -> AppHost.visibleTexts(product).stream().anyMatch(t -> t.endsWith(shown)), 30000);
    }

    /**
     * The visible children come back in child order; a grid with none gives an empty list, and
     * get(0) on that list throws.
     */
    private static List<View> shownCells(ProductReviewBoxImages grid) {
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).isShown()) {
                cells.add(grid.getChildAt(i));
            }
        }
        return cells;
    }
}
