/*
 * Buys a product through ProductOrderActivity against the test server. It checks what the form
 * refuses before anything is sent, and what the server stores after the order is placed. openOrder
 * finds the product's id by name, opens the product from the home feed and waits until buy can
 * work. It then follows to the order screen and waits for the order response to load. Each later
 * step is a fragment found by tag, and type and click act on views inside it and then idle. sent
 * counts log lines containing a path part, so counts taken before and after show whether a request
 * went out.
 */
package com.fenletix.android.ui.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.R;
import com.fenletix.android.ui.activity.product.ProductJobTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * A product sold here is bought from its page: size and colour, a verified address, a card
 * tokenized by the payment SDK, an email, then the order is placed.
 */
public class CheckoutJobTest extends JobTestBase {

    /**
     * Matches anywhere in a line, so an order id plus a path part is enough to pick out that
     * order's requests.
     */
    private static long sent(String part) {
        return AppHost.server().log().stream().filter(line -> line.contains(part)).count();
    }

    /** Opens the named product, sold here, from the home feed and taps buy; answers the order screen, loaded. */
    public static Activity openOrder(Activity main, String name) throws Exception {
        String id = null;
        // A later match overwrites an earlier one, and id stays null when no recent product has
        // that name.
        for (com.google.gson.JsonElement p : AppHost.api("GET", "products/recent?per_page=100", null, null).getAsJsonArray("products")) {
            id = name.equals(p.getAsJsonObject().get("name").getAsString()) ? p.getAsJsonObject().get("id").getAsString() : id;
        }
        // Copied into an effectively final local so the lambdas below can capture it.
        String wanted = id;
        ProductJobTest.feedImage(main, p -> p.getId().equals(wanted));
        Activity product = ProductJobTest.openFromFeed(main, wanted, null);
        // Buy does nothing until the product's details are in; the store line is drawn from them.
        AppHost.waitFor(() -> product.findViewById(R.id.store_info).isShown()
                && AppHost.served("GET /api/v1/products/" + wanted + "/variants/with_availability -> 200") > 0, 10000);
        AppHost.click(product, R.id.product_buy_it);
        // The order activity may start after the click returns, so the next started activity is
        // polled for before follow takes it.
        AppHost.waitFor(() -> shadowOf(product).peekNextStartedActivity() != null, 10000);
        ProductOrderActivity order = (ProductOrderActivity) AppHost.follow(product);
        // The order id that the tests read comes from this loaded order response.
        AppHost.waitFor(() -> order.getOrder().hasOrderResponse(), 10000);
        return order;
    }

    /** The view of the order screen's step with the given fragment tag. */
    private static View step(Activity order, String tag) {
        // Fails with a NullPointerException when no fragment carries the tag.
        return ((FragmentActivity) order).getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
        // The text is set directly rather than typed, then idling lets anything the change posted
        // run.
        AppHost.idle();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        AppHost.idle();
    }

    /** Picks the spinner item with the given text, as a tap in its list would. */
    private static void choose(Spinner spinner, String value) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are VariantInfo and matched by getValue. setSelection plus idle lets the
            // spinner report the selection.
            if (value.equals(((com.fenletix.android.model.order.VariantInfo) spinner.getItemAtPosition(i)).getValue())) {
                spinner.setSelection(i);
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("no option " + value);
    }

    @Test
    public void buyerChoosesOptionsAddsAddressCardAndEmailAndPlacesOrder() throws Exception {
        String token = AppHost.signUpOnServer("o15_ann", "secret123");
        Activity main = AppHost.signIn("o15_ann");
        Activity order = openOrder(main, "Flannel Work Shirt");
        String orderId = ((ProductOrderActivity) order).getOrder().getId();
        assertTrue(AppHost.visibleTexts(order).containsAll(java.util.List.of("Select Size", "Select Color", "$54.00")));

        // Placing before a colour is chosen asks for the options and sends nothing.
        AppHost.click(order, R.id.order_place_order_button_scrolling);
        // The address step stays hidden, so placing without options did not advance.
        assertFalse(step(order, "address_fragment_tag").isShown());
        // Spinner 0 is size and spinner 1 is colour, by their order in the view tree. Choosing
        // both posts the order to the server.
        choose(AppHost.views(order, Spinner.class).get(0), "M");
        choose(AppHost.views(order, Spinner.class).get(1), "Green");
        AppHost.waitFor(() -> AppHost.served("POST /api/v1/orders/" + orderId + " -> 200") > 0, 10000);

        AppHost.click(order, R.id.order_place_order_button_scrolling);
        View address = step(order, "address_fragment_tag");
        assertTrue(address.isShown());
        type(address, R.id.address_full_name, "ann lee");
        type(address, R.id.address_street, "12 main street");
        type(address, R.id.address_city, "san francisco");
        type(address, R.id.address_state, "ca");
        long verifies = sent("addresses/verify");
        // Without a zip code the save is refused on the form, and the verify count is unchanged.
        click(address, R.id.btn_save);
        assertEquals("a missing zip code is refused on the form", verifies, sent("addresses/verify"));
        type(address, R.id.address_zipcode, "94110");
        click(address, R.id.btn_save);
        // Verification answers with an alert showing the capitalised, abbreviated address.
        // Accepting it posts the shipping address.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        AlertDialog verified = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("12 Main St, San Francisco, CA, 94110",
                ((TextView) verified.findViewById(R.id.verified_address)).getText().toString());
        verified.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> AppHost.served("POST /api/v1/orders/" + orderId + "/shipping_address -> 200") > 0, 10000);

        View card = step(order, "card_fragment_tag");
        AppHost.waitFor(card::isShown, 5000);
        // This number differs from the accepted one below only in its last digit.
        type(card, R.id.creditcard_number, "4242424242424241");
        type(card, R.id.creditcard_month_year, "1230");
        type(card, R.id.creditcard_cvv, "123");
        click(card, R.id.btn_save);
        assertEquals("a wrong card number is refused on the form", 0, sent(orderId + "/billing_info"));
        type(card, R.id.creditcard_number, "4242424242424242");
        click(card, R.id.btn_save);
        AppHost.waitFor(() -> AppHost.served("POST /api/v1/orders/" + orderId + "/billing_info -> 200") > 0, 10000);

        View email = step(order, "email_fragment_tag");
        AppHost.waitFor(email::isShown, 5000);
        type(email, R.id.order_email, "ann.lee@example.com");
        click(email, R.id.btn_save);
        // Saving the email places the order, and the screen finishes with RESULT_OK.
        AppHost.waitFor(order::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());

        // Read with the buyer's token, the order is new and shows the verified street, the card's
        // last four digits and the chosen size and colour. The user's email is also set.
        JsonObject placed = AppHost.api("GET", "orders/" + orderId, token, null);
        assertEquals("new", placed.get("state").getAsString());
        assertEquals("12 Main St", placed.getAsJsonObject("shipping_address").get("address1").getAsString());
        assertEquals("4242", placed.getAsJsonObject("payment_profile").get("last4").getAsString());
        JsonObject variant = placed.getAsJsonArray("sub_orders").get(0).getAsJsonObject()
                .getAsJsonArray("line_items").get(0).getAsJsonObject().getAsJsonObject("variant");
        assertEquals("M", variant.get("size").getAsString());
        assertEquals("Green", variant.get("color").getAsString());
        assertEquals("ann.lee@example.com", AppHost.api("GET", "users/me", token, null).get("email").getAsString());
    }

    /** An address the server can't verify is refused with the server's own message, and nothing is saved. */
    @Test
    public void addressTheServerRefusesShowsItsMessage() throws Exception {
        AppHost.signUpOnServer("o15_cy", "secret123");
        Activity order = openOrder(AppHost.signIn("o15_cy"), "Flannel Work Shirt");
        String orderId = ((ProductOrderActivity) order).getOrder().getId();
        choose(AppHost.views(order, Spinner.class).get(0), "L");
        choose(AppHost.views(order, Spinner.class).get(1), "Red");
        AppHost.click(order, R.id.order_place_order_button_scrolling);
        View address = step(order, "address_fragment_tag");
        type(address, R.id.address_full_name, "Cy Moss");
        type(address, R.id.address_street, "1 Pine Rd");
        type(address, R.id.address_city, "Reno");
        // XX is not a state code, so the server refuses the address with its own message.
        type(address, R.id.address_state, "XX");
        type(address, R.id.address_zipcode, "89501");
        click(address, R.id.btn_save);
        // The progress shown while the address is checked is a dialog too; the server's answer follows it.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog), 10000);
        // The message is read from the dialog that outlasted the progress dialog.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("State must be a two-letter US state code", message.getText().toString());
        // The address form stays up, and no shipping address is posted for the order.
        assertTrue(address.isShown());
        assertEquals(0, sent(orderId + "/shipping_address"));
    }
}
