package com.fenletix.android.navigation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.R;
import com.fenletix.android.ui.activity.CollectionActivity;
import com.fenletix.android.ui.activity.HashtagActivity;
import com.fenletix.android.ui.activity.MainActivity;
import com.fenletix.android.ui.activity.SearchActivity;
import com.fenletix.android.ui.activity.login.LoginActivity;
import com.fenletix.android.ui.activity.product.ProductActivity;

import org.junit.Test;

/**
 * A link to the app's site opens the app at the linked screen: a product, a user's
 * collection, a hashtag, a search's tab; a link the app has no screen for opens the main screen.
 */
public class DeepLinkJobTest extends JobTestBase {

    /** Opens the link as the system does (a VIEW intent to the router); answers the router. */
    private static Activity link(String path) {
        return AppHost.launch(UrlIntentRouter.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://shopnet.example" + path)));
    }

    /** Opens the link and answers the screen it led to, started as the system would. */
    private static Activity open(String path) {
        Activity router = link(path);
        AppHost.waitFor(() -> shadowOf(router).peekNextStartedActivity() != null, 10000);
        Activity screen = AppHost.follow(router);
        while (shadowOf(router).getNextStartedActivity() != null) {
            // the main screen under the linked one
        }
        return screen;
    }

    private static void waitForText(Activity screen, String text) {
        AppHost.waitFor(() -> AppHost.visibleTexts(screen).stream().anyMatch(t -> t.contains(text)), 10000);
    }

    @Test
    public void linksOpenTheirScreens() throws Exception {
        String token = AppHost.signUpOnServer("linkseller", "secret123");
        String cid = AppHost.api("POST", "users/me/collections", token,
                "{\"name\":\"Beach days\",\"collection_description\":\"\"}").get("id").getAsString();
        String pid = AppHost.api("POST", "products?async=true", token, "{\"comment\":\"Love it #summer\",\"collection_id\":\""
                + cid + "\",\"url\":\"https://northwind.example/hat\",\"product\":{\"name\":\"Sunny Hat\",\"price\":\"25\"}}")
                .get("id").getAsString();
        AppHost.signUpOnServer("linker", "secret123");
        AppHost.signIn("linker");

        Activity product = open("/p/" + pid);
        assertTrue(product instanceof ProductActivity);
        waitForText(product, "Sunny Hat");

        Activity collection = open("/linkseller/collections/" + cid);
        assertTrue(collection instanceof CollectionActivity);
        waitForText(collection, "Beach days");

        Activity tag = open("/tags/summer");
        assertTrue(tag instanceof HashtagActivity);
        waitForText(tag, "#summer");

        assertTrue(open("/no/such/page") instanceof MainActivity);
        assertTrue(open("/open/android-app") instanceof MainActivity);

        assertTrue(open("/search/stores?q=northwind") instanceof SearchActivity);
        AppHost.waitFor(() -> AppHost.served("GET /api/v1/search/stores -> 200") == 1, 10000);
    }

    /** Signed out, the sign-in link (also wrapped in an app-open link) opens the login; a missing tag shows retry. */
    @Test
    public void signedOutLinksAndMissingTargets() {
        assertTrue(open("/users") instanceof LoginActivity);
        assertTrue(open("/open/android-app?landing_url=" + Uri.encode("https://shopnet.example/users")) instanceof LoginActivity);

        Activity router = link("/tags/nosuchtag");
        AppHost.waitFor(() -> router.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE, 10000);
    }
}
