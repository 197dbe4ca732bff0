/*
 * Seeds orders straight through the API and ships them as store managers. Then it opens them in
 * the app from the profile's orders button. placeOrder runs create, shipping address, billing and
 * checkout, then returns the order as the server holds it. ship signs in as the manager and adds a
 * fulfillment with a tracking number to the first sub-order. The tests check the list order, the
 * details screen and the return flow, including a return requested through the API before the app
 * opens.
 */
package com.fenletix.android.ui.activity.placed_orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

/**
 * The user's placed orders, opened from the own profile's orders button; an order's
 * details, and a return requested for an order that Fenletix fulfils.
 */
public class PlacedOrdersJobTest extends JobTestBase {

    /** Places an order for the named product from another device of the user; answers the order. */
    static JsonObject placeOrder(String token, String name) throws Exception {
        String productId = null;
        // The last product with a matching name wins, and productId stays null when none matches.
        for (JsonElement p : AppHost.api("GET", "products/recent?per_page=100", null, null).getAsJsonArray("products")) {
            productId = name.equals(p.getAsJsonObject().get("name").getAsString()) ? p.getAsJsonObject().get("id").getAsString() : productId;
        }
        // Each later call uses the id returned by creation, and checkout runs after the address
        // and billing are set.
        String id = AppHost.api("POST", "orders", token, "{\"product_id\":\"" + productId + "\"}").get("id").getAsString();
        AppHost.api("POST", "orders/" + id + "/shipping_address", token, "{\"recipient_name\":\"Bo Park\","
                + "\"address1\":\"5 Elm St\",\"city\":\"Boston\",\"state_code\":\"MA\",\"zip_code\":\"02110\"}");
        AppHost.api("POST", "orders/" + id + "/billing_info", token, "{\"stripe_token\":\"tok_visa_4242\"}");
        AppHost.api("POST", "orders/" + id + "/checkout", token, "{}");
        // The order is fetched again so callers see sub_orders as the server holds them after
        // checkout.
        return AppHost.api("GET", "orders/" + id, token, null);
    }

    /** The store ships the order: its manager records the carrier's tracking number. Answers the sub-order's id. */
    static String ship(JsonObject order, String manager) throws Exception {
        // Only the first sub-order gets the fulfillment.
        String subOrder = order.getAsJsonArray("sub_orders").get(0).getAsJsonObject().get("id").getAsString();
        // The manager is signed in with secret123, and the returned auth_token authorises the
        // fulfillment.
        String token = AppHost.api("POST", "users/sign_in", null, "{\"username_or_email\":\"" + manager + "\","
                + "\"password\":\"secret123\"}").get("auth_token").getAsString();
        AppHost.api("POST", "sub_orders/" + subOrder + "/fulfillments", token, "{\"tracking_company\":\"UPS\","
                + "\"tracking_number\":\"1Z999AA1\",\"tracking_url\":\"https://ups.example/track/1Z999AA1\"}");
        return subOrder;
    }

    /** Signs in and opens the orders from the own profile's orders button. */
    static Activity openOrders(String user) {
        Activity main = AppHost.signIn(user);
        AppHost.click(main, R.id.profile);
        // The orders button may not exist until the profile is shown, so both null and visibility
        // are checked.
        AppHost.waitFor(() -> main.findViewById(R.id.your_orders_button) != null
                && main.findViewById(R.id.your_orders_button).isShown(), 10000);
        AppHost.click(main, R.id.your_orders_button);
        Activity orders = AppHost.follow(main);
        // More than one laid-out child means at least two rows are on screen.
        AppHost.waitFor(() -> ((ListView) orders.findViewById(R.id.list)).getChildCount() > 1, 10000);
        return orders;
    }

    private static void openReturn(Activity orders, int row) {
        ListView list = orders.findViewById(R.id.list);
        // The row index is passed as both position and id.
        list.performItemClick(list.getChildAt(row), row, row);
        AppHost.idle();
        // order_return_policy is tapped on the details opened by the row click.
        AppHost.click(orders, R.id.order_return_policy);
    }

    /**
     * A shipped order of a store that ships its own goods shows the store's return policy; one
     * whose return was already asked opens on its return label.
     */
    @Test
    public void returnOfOwnShippingStoreShowsPolicyAndAskedReturnShowsLabel() throws Exception {
        String token = AppHost.signUpOnServer("o17_di", "secret123");
        // The dress is shipped by northwind_team and the lamp by harbor_home. Only the dress has a
        // return requested before the app opens.
        String dress = ship(placeOrder(token, "Linen Wrap Dress"), "northwind_team");
        ship(placeOrder(token, "Ceramic Table Lamp"), "harbor_home");
        AppHost.api("POST", "sub_orders/" + dress + "/return_request", token, "{\"reason_id\":\"damaged\"}");
        Activity orders = openOrders("o17_di");

        // The list shows the lamp, placed last, first, so row 0 is the lamp and shows its store's
        // policy text.
        openReturn(orders, 0);
        TextView policy = orders.findViewById(R.id.return_policy);
        AppHost.waitFor(() -> policy.isShown() && policy.getText().length() > 0, 10000);
        assertEquals("Returns accepted within 30 days of delivery, unworn and with tags.", policy.getText().toString());

        // Two backs are pressed before row 1 of the list is clicked.
        orders.onBackPressed();
        orders.onBackPressed();
        AppHost.idle();
        // Row 1 is the dress, whose return was already asked, so it opens on the label.
        openReturn(orders, 1);
        TextView label = orders.findViewById(R.id.return_instructions_address);
        AppHost.waitFor(label::isShown, 10000);
        assertTrue(label.getText().toString().startsWith("Send the item to Northwind Apparel Returns"));
    }

    @Test
    public void ordersListedWithDetailsAndAReturnIsRequested() throws Exception {
        String token = AppHost.signUpOnServer("o17_bo", "secret123");
        JsonObject dress = placeOrder(token, "Linen Wrap Dress");
        placeOrder(token, "Ceramic Table Lamp");
        String subOrder = ship(dress, "northwind_team");
        Activity orders = openOrders("o17_bo");
        ListView list = orders.findViewById(R.id.list);
        AppHost.waitFor(() -> AppHost.visibleTexts(orders).contains("Linen Wrap Dress"), 10000);
        List<String> texts = AppHost.visibleTexts(orders);
        // The lamp, placed second, is listed above the dress.
        assertTrue(texts.indexOf("Ceramic Table Lamp") < texts.indexOf("Linen Wrap Dress"));
        assertTrue(texts.contains("Northwind Apparel") && texts.contains("Order placed"));

        // Row 1 is the shipped dress. Its details show the variant, card, address, tracking number
        // and total.
        list.performItemClick(list.getChildAt(1), 1, 1);
        AppHost.idle();
        texts = AppHost.visibleTexts(orders);
        assertTrue(texts.toString(), texts.containsAll(List.of("Size: S, Color: Sand", "Visa ending in 4242", "Bo Park, 5 Elm St, Boston, MA, 02110",
                "Shipped", "1Z999AA1", "Total", "$72.45")));

        AppHost.click(orders, R.id.order_return_policy);
        ListView reasons = orders.findViewById(R.id.reason_list);
        AppHost.waitFor(() -> reasons.getChildCount() > 1, 10000);
        assertTrue(AppHost.visibleTexts(orders).containsAll(List.of("Too small", "Too big", "Arrived damaged")));
        // Reason row 1 is "Too big", which the server stores as too_big.
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        TextView label = orders.findViewById(R.id.return_instructions_address);
        AppHost.waitFor(label::isShown, 10000);
        assertTrue(label.getText().toString().startsWith("Send the item to Northwind Apparel Returns"));
        JsonObject request = AppHost.api("GET", "sub_orders/" + subOrder + "/return_request", token, null);
        assertEquals("too_big", request.getAsJsonObject("return_request").getAsJsonObject("reason").get("id").getAsString());
    }
}
