/*
 * Calls the app's API services directly, with no screens, against a server started once for the
 * class. It pins the rules beneath the UI: error answers are parsed into the same response types,
 * a stored session is attached to later calls, next-page links are used as given, and the API URL
 * setting redirects each environment. The ApiProvider is fetched from the current Application on
 * each use because Robolectric creates a new Application for each test.
 */
package com.fenletix.android.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenletix.android.AppHost;
import com.fenletix.android.FenletixApp;
import com.fenletix.android.api.response.NotificationsResponse;
import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.api.response.SessionCreatedResponse;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.provider.ApiProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/**
 * The rules every request rests on, through the app's own ApiProvider and services against the
 * replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPathTest {

    @BeforeClass
    public static void server() throws Exception {
        // One server serves the whole class. Its URL is what the API URL property holds, which the
        // last test restores after clearing it.
        AppHost.startServer();
    }

    private static FenletixApp app() {
        return (FenletixApp) RuntimeEnvironment.getApplication();
    }

    private static ApiProvider api() {
        return app().getAppComponent().getApiProvider();
    }

    @Test
    public void anErrorAnswerIsReadLikeAnyOtherBody() {
        // With a wrong password the call still returns a response object. It is not successful,
        // but its error message is non-empty, which shows the error body was read.
        SessionCreatedResponse response = api().getSessionApi().signIn("path_nobody", "wrong", null);

        assertFalse(response.isSuccessful());
        assertTrue(response.getErrorMessage(), response.getErrorMessage().length() > 0);
    }

    @Test
    public void aStoredSessionSignsEveryCall() throws Exception {
        AppHost.signUpOnServer("path_ann", "secret123");
        // Before any session is stored, the notifications call fails. After setSession, the same
        // call succeeds, so the session signs later calls.
        NotificationsResponse signedOut = api().getFeedApi().getNotifications(null, null);
        assertFalse(signedOut.isSuccessful());

        SessionCreatedResponse session = api().getSessionApi().signIn("path_ann", "secret123", null);
        app().getMainUserManager().setSession(session.getAuthToken(), session.getMe());

        assertTrue(api().getFeedApi().getNotifications(null, null).isSuccessful());
    }

    @Test
    public void theNextPageIsFollowedAsGiven() {
        // The first page asks for 4 products. Its next-page URL is passed back unchanged, and the
        // second page must also hold 4 products. ids.add returns false for an id already on the
        // first page, so any repeat fails the test.
        ProductsResponse first = api().getFeedApi().getJustPostedProducts("products/recent?per_page=4", null);
        assertTrue(first.hasNextPage());
        ProductsResponse second = api().getFeedApi().getJustPostedProducts(first.getNextPageURL(), null);

        Set<String> ids = new HashSet<>();
        for (Product product : first.getProducts()) {
            ids.add(product.getId());
        }
        assertEquals(4, second.getProducts().size());
        for (Product product : second.getProducts()) {
            assertTrue(ids.add(product.getId()));
        }
    }

    @Test
    public void theSettingPointsEveryEnvironmentAtThisMachine() {
        String url = AppHost.server().getUrl();
        assertEquals(url, Environment2.PRODUCTION.getApiUrl());
        assertEquals(url, Environment2.STAGING.getCdnUrl());
        // With the property cleared, PRODUCTION falls back to its built-in URL. The finally block
        // puts the local URL back even if the assertion fails, so later requests still reach the
        // test server.
        System.clearProperty(Environment2.API_URL_PROPERTY);
        try {
            assertEquals("https://api.shopnet.example/api/v1/", Environment2.PRODUCTION.getApiUrl());
        } finally {
            System.setProperty(Environment2.API_URL_PROPERTY, url);
        }
        assertNotNull(api().getSettingsApi());
    }
}
