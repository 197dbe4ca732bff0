/*
 * Opens a shop link through UrlIntentRouter and checks the phrase screen against the server's
 * products for that phrase. The test then taps a related phrase and checks the next screen in the
 * same way.
 */
package com.fenletix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.navigation.UrlIntentRouter;

import org.junit.Test;

import java.util.List;

/**
 * A shop link opens the phrase's products, and a related phrase opens its own.
 */
public class ShopPhraseJobTest extends JobTestBase {

    @Test
    public void shopLinkListsThePhraseProductsAndRelatedPhrases() throws Exception {
        AppHost.signUpOnServer("p37_ann", "secret123");
        AppHost.signIn("p37_ann");
        Activity router = AppHost.launch(UrlIntentRouter.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://shopnet.example/shop/wrap-dress")));
        Activity phrase = AppHost.follow(router);
        assertTrue(phrase instanceof ShopPhraseActivity);
        // The phrase has one product and the related phrase has two, so the counts show which list
        // is on screen.
        List<String> wrapDress = AppHost.serverProducts("shop/wrap-dress/products");
        assertEquals(1, wrapDress.size());
        AppHost.waitFor(() -> AppHost.visibleTexts(phrase).contains("women dresses"), 30000);
        assertTrue(AppHost.visibleTexts(phrase).contains("wrap dress"));
        assertEquals(wrapDress, AppHost.shownProducts(phrase));

        TextView related = null;
        // Keeps the last TextView that reads "women dresses"; if there is none, related stays null
        // and the click throws.
        for (TextView text : AppHost.views(phrase, TextView.class)) {
            related = "women dresses".equals(text.getText().toString()) ? text : related;
        }
        related.performClick();
        AppHost.idle();
        Activity next = AppHost.follow(phrase);
        List<String> dresses = AppHost.serverProducts("shop/women-dresses/products");
        assertEquals(2, dresses.size());
        AppHost.waitFor(() -> AppHost.shownProducts(next).size() == 2, 30000);
        assertEquals(dresses, AppHost.shownProducts(next));
        assertTrue(AppHost.visibleTexts(next).contains("women dresses"));
    }
}
