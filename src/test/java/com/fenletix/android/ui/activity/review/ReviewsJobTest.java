package com.fenletix.android.ui.activity.review;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.R;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.activity.product.ProductActivity;
import com.fenletix.android.ui.activity.product.ProductReviewsActivity;
import com.fenletix.android.ui.activity.theme.ThemeJobTest;
import com.fenletix.android.ui.view.product.ProductGridImage;

import org.junit.Test;

import java.util.List;

/**
 * Job 33: a product's review summary opens its reviews, listed from the server.
 */
public class ReviewsJobTest extends JobTestBase {

    @Test
    public void productReviewSummaryOpensItsReviews() throws Exception {
        Activity dresses = ThemeJobTest.openDresses("r33_ann");
        String linen = AppHost.api("GET", "search/products?query=linen+wrap", null, null)
                .getAsJsonArray("products").get(0).getAsJsonObject().get("id").getAsString();
        for (ProductGridImage image : AppHost.views(dresses, ProductGridImage.class)) {
            if (((Product) image.getTag(R.id.product_tag)).getId().equals(linen)) {
                image.performClick();
            }
        }
        AppHost.idle();
        Activity product = AppHost.follow(dresses);
        assertTrue(product instanceof ProductActivity);
        AppHost.waitFor(() -> AppHost.visibleTexts(product).contains("Reviews: 2"), 30000);

        AppHost.click(product, R.id.product_review_summary_container);
        Activity reviews = AppHost.follow(product);
        assertTrue(reviews instanceof ProductReviewsActivity);
        AppHost.waitFor(() -> AppHost.visibleTexts(reviews).contains("Lovely colour, a little long for me."), 30000);
        List<String> texts = AppHost.visibleTexts(reviews);
        assertTrue(texts.contains("Fits true to size and the linen softens after a wash."));
        assertTrue(texts.contains("harbor_home"));
        assertTrue(AppHost.server().log().contains("GET /api/v1/products/" + linen + "/reviews -> 200"));
    }
}
