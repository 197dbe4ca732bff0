package com.fenletix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenletix.android.model.Collection;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.navigation.UrlIntentRouter;
import com.fenletix.android.request.Environment2;
import com.fenletix.android.ui.activity.LaunchActivity;
import com.fenletix.android.ui.view.product.ProductGridImage;
import com.fenletix.server.ApiServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part of running the app under Robolectric, as Android would run it: the replacement
 * API server (stubs/server) and the setting that points the app at it, the SpiceService binding that
 * RoboSpice asks the system for, the main looper, and following the activities the app starts.
 * Robolectric creates FenletixApp from the manifest; every app class is made by the app's own code.
 */
public final class AppHost {
    private static ApiServer server;

    private AppHost() {
    }

    /**
     * Starts a new API server, with only its seed data, and points the app at it. Call it before
     * the app is created, from a @BeforeClass method: each test class has a server of its own.
     */
    public static synchronized ApiServer startServer() throws IOException {
        if (server != null) {
            server.stop();
        }
        server = new ApiServer().start(0);
        System.setProperty(Environment2.API_URL_PROPERTY, server.getUrl());
        return server;
    }

    public static ApiServer server() {
        return server;
    }

    /**
     * Sets the device clock and binds SpiceService as the system would when RoboSpice asks for it.
     * Call it once the app is created and before a screen starts.
     */
    public static void bindServices() {
        // The device clock reads the wall time, as a device's does; Robolectric's starts in 1970,
        // so the framework's date checks (DateUtils.isToday) would never meet the app's own dates.
        long behind = System.currentTimeMillis() - SystemClock.uptimeMillis();
        if (behind > 0) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(behind));
        }
        Application app = RuntimeEnvironment.getApplication();
        SpiceService service = Robolectric.setupService(SpiceService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SpiceService.class),
                service.onBind(new Intent(app, SpiceService.class)));
    }

    /** How many times the server answered the request line, e.g. "GET /api/v1/settings -> 200". */
    public static int served(String line) {
        return (int) server().log().stream().filter(line::equals).count();
    }

    /**
     * Runs the main looper until the condition holds, while the app's background threads work.
     * On a busy machine the app's work takes longer, so it waits at least half a minute.
     */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + Math.max(timeoutMillis, 30000);
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMillis + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Starts the activity that the given one started, as the system would, or returns null.
     */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Delivers the result of a finished activity to the one that started it, as the system does.
     */
    public static void returnResult(Activity child, Activity parent) {
        org.robolectric.shadows.ShadowActivity shadowChild = shadowOf(child);
        shadowOf(parent).receiveResult(child.getIntent(), shadowChild.getResultCode(), shadowChild.getResultIntent());
        idle();
    }

    /** Opens a link to the app's site (path after the host), as tapping it in another app does; answers the screen it opens. */
    public static Activity openLink(String path) {
        Activity router = launch(UrlIntentRouter.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://shopnet.example" + path)));
        waitFor(() -> shadowOf(router).peekNextStartedActivity() != null, 10000);
        return follow(router);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    /**
     * Signs a user up on the API server directly, as another device would, so the app can sign in.
     * Returns the user's auth token, for further calls from that device.
     */
    public static String signUpOnServer(String username, String password) throws IOException {
        return signUpOnServer(username, password, "female", null);
    }

    /**
     * The same with a gender, and with the token of a Facebook account the user joins with (or null).
     */
    public static String signUpOnServer(String username, String password, String gender, String facebookToken)
            throws IOException {
        String body = "{\"user\":{\"username\":\"" + username + "\",\"email\":\"" + username
                + "@example.com\",\"password\":\"" + password + "\",\"profile_attributes\":{\"gender\":\"" + gender + "\"}}"
                + (facebookToken == null ? "" : ",\"fb\":{\"access_token\":\"" + facebookToken + "\"}") + "}";
        return api("POST", "users", null, body).get("auth_token").getAsString();
    }

    /** Signs the user (password secret123) in on the API server as another device would; answers its auth token. */
    public static String signInOnServer(String username) throws IOException {
        String login = "{\"user_login\":{\"username_or_email\":\"" + username + "\",\"password\":\"secret123\"}}";
        return api("POST", "users/sign_in", null, login).get("auth_token").getAsString();
    }

    /**
     * Calls the API server as another device would (with that device's auth token, or none) and
     * returns the answer; fails unless it is 200.
     */
    public static com.google.gson.JsonObject api(String method, String path, String token, String json)
            throws IOException {
        String url = server.getUrl() + path + (token == null ? "" : (path.contains("?") ? "&" : "?") + "auth_token=" + token);
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        connection.setRequestMethod(method);
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            throw new AssertionError(method + " " + path + " answered " + connection.getResponseCode());
        }
        try (java.io.Reader in = new java.io.InputStreamReader(connection.getInputStream(), java.nio.charset.StandardCharsets.UTF_8)) {
            return com.google.gson.JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Signs the user in from the app's start, as a user does, and answers the screen that login then opens. */
    public static Activity signInFromStart(String username) {
        Activity login = follow(launch(com.fenletix.android.ui.activity.LaunchActivity.class, null));
        click(login, R.id.sign_in);
        Activity signIn = follow(login);
        type(signIn, R.id.username, username);
        type(signIn, R.id.password, "secret123");
        click(signIn, R.id.login);
        waitFor(signIn::isFinishing, 10000);
        returnResult(signIn, login);
        return follow(login);
    }

    /**
     * Signs the user (made on the server, password secret123) in through the app, as a user would: LaunchActivity ->
     * LoginActivity -> SignInActivity -> MainActivity; the day's sale popup, which reopens the
     * screen under it, is closed with its close button. Answers the MainActivity in front.
     */
    public static Activity signIn(String username) {
        com.fenletix.android.ui.activity.base.BaseActivity main =
                (com.fenletix.android.ui.activity.base.BaseActivity) signInFromStart(username);
        waitFor(() -> main.isFinishing() || main.getPopupManager().canShowPrompt(), 10000);
        if (!main.isFinishing()) {
            return main;
        }
        Activity first = follow(main);
        Activity second = follow(main);
        Activity popup = first instanceof com.fenletix.android.ui.activity.SalePopupActivity ? first : second;
        click(popup, R.id.sales_popup_close_button);
        Activity reopened = popup == first ? second : first;
        return reopened;
    }

    /**
     * The views of the given type that are shown under the activity's window, in layout order.
     */
    public static <T extends View> List<T> views(Activity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        collectViews(activity.getWindow().getDecorView(), type, found);
        return found;
    }

    private static <T extends View> void collectViews(View view, Class<T> type, List<T> found) {
        if (!view.isShown()) {
            return;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectViews(group.getChildAt(i), type, found);
            }
        }
    }

    /**
     * The texts of the text views that are shown, in layout order.
     */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The ids of the products shown in the activity's grids, sorted. */
    public static List<String> shownProducts(Activity activity) {
        List<String> ids = new ArrayList<>();
        for (ProductGridImage image : views(activity, ProductGridImage.class)) {
            ids.add(((Product) image.getTag(R.id.product_tag)).getId());
        }
        ids.sort(null);
        return ids;
    }

    /** The ids of the products that the server lists at the path, sorted. */
    public static List<String> serverProducts(String path) throws IOException {
        List<String> ids = new ArrayList<>();
        api("GET", path, null, null).getAsJsonArray("products")
                .forEach(p -> ids.add(p.getAsJsonObject().get("id").getAsString()));
        ids.sort(null);
        return ids;
    }

    /** Chooses the item in the main screen's post menu and answers the screen it opens. */
    public static Activity openFromPostMenu(Activity main, int item) {
        click(main, R.id.post_btn);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(item).performClick();
        idle();
        return follow(main);
    }

    /** Picks the named collection in the collection chooser. */
    public static void pickCollection(Activity activity, String name) {
        ListView list = activity.findViewById(R.id.collection_list);
        waitFor(() -> list.getAdapter().getCount() > 1, 10000);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Collection && name.equals(((Collection) item).getName())) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no collection " + name);
    }

    /**
     * Draws the activity's window into a PNG (needs Robolectric's native graphics). A second of
     * the device's time passes first, as it does before anyone looks: Robolectric's clock stands
     * still, and Picasso delivers its images in batches after a delay and fades them in.
     */
    public static void screenshot(Activity activity, String path) throws IOException, InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
