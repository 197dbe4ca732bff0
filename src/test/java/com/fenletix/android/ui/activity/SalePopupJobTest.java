package com.fenletix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.R;
import com.fenletix.android.ui.activity.order.ProductOrderActivity;

import org.junit.Test;

import java.util.List;

/**
 * The first signed-in screen of the day shows the daily sale popup, whose buy button opens
 * the order screen for that product; the popup doesn't come again that day.
 */
public class SalePopupJobTest extends JobTestBase {

    @Test
    public void dailySalePopupBuysItsProductOncePerDay() throws Exception {
        AppHost.signUpOnServer("s16_ann", "secret123");
        Activity main = AppHost.signInFromStart("s16_ann");
        AppHost.waitFor(main::isFinishing, 10000);

        // The screen under the popup is started again, then the popup over it.
        Activity first = AppHost.follow(main);
        Activity second = AppHost.follow(main);
        Activity popup = first instanceof SalePopupActivity ? first : second;
        assertTrue(popup instanceof SalePopupActivity && (popup == first ? second : first) instanceof MainActivity);
        AppHost.waitFor(() -> popup.findViewById(R.id.sales_popup_buy_button).isEnabled(), 10000);
        List<String> texts = AppHost.visibleTexts(popup);
        String name = texts.get(0);
        assertTrue(texts.get(1).matches("\\$\\d+\\.\\d\\d +\\$\\d+\\.\\d\\d"));

        AppHost.click(popup, R.id.sales_popup_buy_button);
        assertTrue(popup.isFinishing());
        Activity order = AppHost.follow(popup);
        assertTrue(order instanceof ProductOrderActivity);
        AppHost.waitFor(() -> AppHost.served("POST /api/v1/orders -> 200") == 1, 10000);
        assertTrue(AppHost.visibleTexts(order).stream().anyMatch(t -> t.endsWith(name)));
        assertEquals("the popup comes once a day", 1, AppHost.served("GET /api/v1/sale_products -> 200"));
        assertEquals(AppHost.api("GET", "sale_products", null, null).getAsJsonArray("products").get(3)
                .getAsJsonObject().get("name").getAsString(), name);
    }
}
