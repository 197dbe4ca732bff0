/*
 * Static device, screen, version and text helpers, gathered in one class that cannot be
 * instantiated. It inherits the statics of util.DeviceInfo and also forwards to StringUtils and
 * ViewUtils. Several methods are one-line renames of inherited or forwarded helpers. The others
 * read the Configuration held by the Context's resources, ask the PackageManager about a package,
 * or clear a framework cache through reflection.
 */
package com.fenletix.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.fenletix.android.util.DeviceInfo;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.util.ViewUtils;

import java.lang.reflect.Field;
import java.text.Collator;
import java.util.Map;

/**
 * Device, version and text helpers under the name much of the code calls. It is util.DeviceInfo
 * (whose statics it inherits) plus the helpers of StringUtils and ViewUtils it hands on to.
 */
public final class Utils extends DeviceInfo {

    /**
     * Package name that doesContainGsfPackage looks up.
     */
    private static final String GSF_PACKAGE = "com.google.android.gsf";

    /**
     * Private, so the class is used only through its static methods.
     */
    private Utils() {
    }

    public static boolean isOlderThanHoneycomb() {
        // True only on API levels below 11.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * The first-generation Kindle Fire, matched on its exact manufacturer and model.
     */
    public static boolean isKindleFireFirstGen() {
        // Returns the inherited isKindleFire result unchanged.
        return isKindleFire();
    }

    public static boolean isBigScreen(Context context) {
        // The mask keeps only the screen-size bits of screenLayout. Only XLARGE gives true, so a
        // LARGE screen gives false.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static int getMinWidth(Context context) {
        // The value is in dp and is the smaller screen dimension, so it does not change with
        // orientation.
        return context.getResources().getConfiguration().smallestScreenWidthDp;
    }

    public static int getCurrentAppVersion(Context context) {
        return getVersionCode(context);
    }

    public static String getCurrentAppVersionName(Context context) {
        return getVersionName(context);
    }

    public static String getMarketUrl() {
        return getPlayStoreUrl();
    }

    public static boolean doesContainGsfPackage(Context context) {
        try {
            // A flags value of 0 asks for no extra package details, only whether the package
            // exists. A missing package throws NameNotFoundException.
            context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // Only NameNotFoundException is caught, and any other exception reaches the caller.
            return false;
        }
    }

    public static boolean isAsciiString(String text) {
        return StringUtils.isAscii(text);
    }

    public static String getStringWithPlural(Context context, long count, int singularRes, int pluralRes) {
        return StringUtils.getPluralString(context, count, singularRes, pluralRes);
    }

    public static int getProductColumnCount(Context context) {
        return StringUtils.getProductColumnCount(context);
    }

    public static int getThemeTrendingProductColumnCount(Context context) {
        // Gives the same count as getProductColumnCount.
        return StringUtils.getProductColumnCount(context);
    }

    public static int getFollowableProductColumnCount(Context context) {
        // Uses the product-strip column count rather than the grid count.
        return StringUtils.getProductStripColumnCount(context);
    }

    public static int getFeedGridColumnCount(Context context) {
        return StringUtils.getFeedColumnCount(context);
    }

    public static Map<String, String> getExternalUrlHttpHeaders(String referer) {
        return StringUtils.getRefererHeaders(referer);
    }

    public static Collator createCollator() {
        return StringUtils.createCollator();
    }

    public static boolean isSubmitAction(int actionId, KeyEvent event) {
        return StringUtils.isDoneAction(actionId, event);
    }

    public static void hideKeyboard(View view) {
        ViewUtils.hideKeyboard(view);
    }

    /**
     * Up to API 17 the framework's static TextLine cache keeps the last edited text, and with it
     * the EditText, alive.
     */
    public static boolean hasEditTextLeak() {
        // True on API 17 and below.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * Empties that TextLine cache; on platforms without it nothing happens.
     */
    public static void fixEditTextLeak(EditText editText) {
        try {
            // TextLine and sCached are hidden framework members, so they are reached by
            // reflection. A missing class or field, a denied access or a failed cast all end in
            // the catch below.
            Field field = Class.forName("android.text.TextLine").getDeclaredField("sCached");
            field.setAccessible(true);
            // sCached is a static field, so no instance is passed to get.
            Object[] cached = (Object[]) field.get(null);
            if (cached != null) {
                // Locks the array object while its slots are cleared.
                synchronized (cached) {
                    for (int i = 0; i < cached.length; i++) {
                        // Nulling each slot drops the cached TextLine objects and, through them,
                        // the text they held.
                        cached[i] = null;
                    }
                }
            }
        } catch (Throwable ignored) {
            // No such cache on this platform.
        }
    }
}
