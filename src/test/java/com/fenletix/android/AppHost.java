package com.fenletix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.fenletix.android.request.Environment2;
import com.fenletix.android.ui.activity.LaunchActivity;
import com.fenletix.server.ApiServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.segment.analytics.Analytics;
import com.squareup.picasso.Picasso;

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
     * Starts the API server (once per run) and points the app at it. Call it before the app is
     * created, e.g. from a @BeforeClass method.
     */
    public static synchronized ApiServer startServer() throws IOException {
        if (server == null) {
            server = new ApiServer().start(0);
            System.setProperty(Environment2.API_URL_PROPERTY, server.getUrl());
        }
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

    /**
     * Ends the app's process, as Android does between runs; call it from @After. Robolectric keeps
     * one JVM for all tests, so the library state a new process starts without is dropped here:
     * the Picasso and Segment singletons (FenletixApp sets each once per process) and the Facebook
     * session.
     */
    public static void endProcess() throws ReflectiveOperationException {
        for (Class<?> type : new Class<?>[] {Picasso.class, Analytics.class}) {
            java.lang.reflect.Field singleton = type.getDeclaredField("singleton");
            singleton.setAccessible(true);
            Object instance = singleton.get(null);
            singleton.set(null, null);
            if (instance != null) {
                type.getMethod("shutdown").invoke(instance);
            }
        }
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Runs the main looper until the condition holds, while the app's background threads work.
     */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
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
     * Signs in through the app as a user does: LaunchActivity -> LoginActivity -> SignInActivity.
     * Returns the LoginActivity, which has started MainActivity.
     */
    public static Activity signIn(String username, String password) {
        Activity login = follow(launch(LaunchActivity.class, null));
        click(login, R.id.sign_in);
        Activity signIn = follow(login);
        type(signIn, R.id.username, username);
        type(signIn, R.id.password, password);
        click(signIn, R.id.login);
        waitFor(signIn::isFinishing, 10000);
        returnResult(signIn, login);
        return login;
    }

    /**
     * The first signed-in screen of the day shows the daily sale popup over a new copy of itself:
     * waits for that, closes the popup and returns the new copy.
     */
    public static Activity closeSalePopup(Activity screen) {
        waitFor(screen::isFinishing, 10000);
        Activity popup = follow(screen);
        click(popup, R.id.sales_popup_close_button);
        return follow(screen);
    }

    /**
     * Signs a user up on the API server directly, as another device would, so the app can sign in.
     */
    public static void signUpOnServer(String username, String password) throws IOException {
        signUpOnServer(username, password, "female", null);
    }

    /**
     * The same with a gender, and with the token of a Facebook account the user joins with (or null).
     */
    public static void signUpOnServer(String username, String password, String gender, String facebookToken)
            throws IOException {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL(server.getUrl() + "users").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        String body = "{\"user\":{\"username\":\"" + username + "\",\"email\":\"" + username
                + "@example.com\",\"password\":\"" + password + "\",\"profile_attributes\":{\"gender\":\"" + gender + "\"}}"
                + (facebookToken == null ? "" : ",\"fb\":{\"access_token\":\"" + facebookToken + "\"}") + "}";
        connection.getOutputStream().write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        if (connection.getResponseCode() != 200) {
            throw new AssertionError("sign-up of " + username + " answered " + connection.getResponseCode());
        }
        connection.getInputStream().close();
    }

    /**
     * Reads what the API server holds, as another client would (e.g. "users/ann" for a profile).
     */
    public static JsonObject getFromServer(String path) throws IOException {
        try (java.io.Reader in = new java.io.InputStreamReader(new java.net.URL(server.getUrl() + path).openStream(),
                java.nio.charset.StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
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

    /**
     * Draws the activity's window into a PNG (needs Robolectric's native graphics).
     */
    public static void screenshot(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
