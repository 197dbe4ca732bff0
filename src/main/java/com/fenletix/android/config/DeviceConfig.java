/*
 * Collects device and runtime facts once, when constructed with the application: SDK level flags,
 * heap and memory limits, processor count, screen checks and app version. The memory class selects
 * a DeviceClassType. Its fields then set the image memory cache size, bitmap configs, scale types
 * and purgeable decoding for six prebuilt DisplayImageOptions sets. The maximum heap size also
 * sets how many products may be loaded before partial loading, and in total. Other code reads the
 * results as public fields, of which only display and imageMemoryCacheSize are not final; toString
 * gives a multi-line summary.
 */
package com.fenletix.android.config;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fenletix.android.Utils;
import com.fenletix.android.FenletixApp;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.fenletix.android.image.ImageLoaderProxy;
import com.fenletix.android.image.ImageOptionExtra;

public class DeviceConfig {
    private static final int HEAP_PRODUCT_RATIO    = 40;   // Bigger = less products to be loaded at start
                                                            // For example val = 10 => 10% of heap memory will be used
    private static final int MAX_PRODUCT_RATIO     = 20;  // Max product mount of all places (e.g. collections, menu feeds)

    private static final int PRODUCT_MEMORY_AMOUNT = 64 * 64; // Approximate memory usage of one product in bytes

    /**
     * Screen size in pixels as width x height, for example 1080x1920, set by the constructor from
     * the display metrics.
     */
    public String             display              = "";
    public final int sdk = Build.VERSION.SDK_INT;
    public final boolean olderThanHoneycomb = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    public final boolean honeycombAndAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    public final boolean icsAndAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    /**
     * True on API levels 3 through 17 inclusive, the range between the CUPCAKE and JELLY_BEAN_MR1
     * version codes.
     */
    public final boolean hasEditTextLeak = Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE &&
            Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1;

    public final boolean isKindleFireFirstGen = Build.MANUFACTURER.equals("Amazon") && Build.MODEL.equals("Kindle Fire");

    /**
     * True for the first-generation model match, or for any model from the same manufacturer whose
     * model name starts with KF.
     */
    public final boolean isKindleFire = isKindleFireFirstGen ||
            (Build.MANUFACTURER.equals("Amazon") && Build.MODEL.startsWith("KF")); // any Kindle Fire

    /**
     * Largest heap the VM will try to use, from Runtime.maxMemory, in bytes; it drives both the
     * image cache size and the product counts.
     */
    public final long heapSize;
    /**
     * Heap already allocated at construction time; it is a snapshot that is never refreshed, and
     * in this class it only feeds toString.
     */
    public final long totalMemory;
    public final int processors;
    /**
     * Per-app memory limit in megabytes reported by ActivityManager; it alone decides deviceType.
     */
    public final int memoryClass;

    public final DeviceClassType deviceType;

    public final boolean hasGsfPackage;
    public final boolean isTablet;
    public final boolean isLargeScreen;
    public final boolean isBigScreen;
    public final int minWidth;

    public final int currentAppVersion;
    public final String currentAppVersionName;

    /**
     * Image memory cache budget in bytes. It is writable, but the choice of whether the option
     * sets cache in memory is made once in the constructor, so later changes do not reach them.
     */
    public int imageMemoryCacheSize;

    public final int totalProductCountBeforePartialLoad;
    public final int maxProductToBeLoaded;

    public final SimpleBitmapDisplayer defaultBitmapDisplayer;

    // display options
    public final DisplayImageOptions defaultImageOptions;
    public final DisplayImageOptions thumbImageOptions;
    public final DisplayImageOptions productPreviewImageOptions;
    public final DisplayImageOptions listAvatarImageOptions;
    public final DisplayImageOptions avatarImageOptions;
    public final DisplayImageOptions fullImageOptions;

    /**
     * deviceType has to be assigned before the cache size and option sets are computed, because
     * they read its fields.
     */
    public DeviceConfig(FenletixApp application) {
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        memoryClass = am.getMemoryClass();
        display = metrics.widthPixels + "x" + metrics.heightPixels;
        heapSize = Runtime.getRuntime().maxMemory();
        totalMemory = Runtime.getRuntime().totalMemory();
        processors = Runtime.getRuntime().availableProcessors();
        deviceType = DeviceClassType.selectDeviceClassType(memoryClass);

        hasGsfPackage = Utils.doesContainGsfPackage(application);
        isTablet = Utils.isTablet(application);
        isLargeScreen = Utils.isLargeScreen(application);
        isBigScreen = Utils.isBigScreen(application);
        minWidth = Utils.getMinWidth(application);
        currentAppVersion = Utils.getCurrentAppVersion(application);
        currentAppVersionName = Utils.getCurrentAppVersionName(application);

        // The cache takes a share of the heap set by the device type, capped at 24 MB: a 256 MB
        // heap with a ratio of 8 gives 32 MB, which is cut to 24 MB.
        imageMemoryCacheSize = (int) (heapSize / deviceType.heapSizeRatioForImageCache);
        if (imageMemoryCacheSize > 24 * 1024 * 1024) {
            imageMemoryCacheSize = 24 * 1024 * 1024;
        }

        // Under 2 MB, the default, thumb, list avatar and avatar sets skip memory caching; product
        // previews cache in memory regardless, and full images never do.
        boolean cacheInMemory = true;
        if (imageMemoryCacheSize < 2 * 1024 * 1024) {
            cacheInMemory = false;
        }

        // Integer division at each step: a 64 MB heap gives 67108864 / 40 = 1677721, then / 4096 =
        // 409 products before partial load, and 409 * 20 = 8180 as the overall maximum.
        totalProductCountBeforePartialLoad = (int) (heapSize / HEAP_PRODUCT_RATIO / PRODUCT_MEMORY_AMOUNT);
        maxProductToBeLoaded = totalProductCountBeforePartialLoad * MAX_PRODUCT_RATIO;

        defaultBitmapDisplayer = new SimpleBitmapDisplayer();
        // Every set starts from createCommonBuilder with the device type's purgeable flag and uses
        // the one shared displayer; the default and full sets take their own bitmap config and
        // scale type, and the rest use the thumb ones.
        defaultImageOptions = createCommonBuilder(deviceType.inPurgeable)
                .cacheInMemory(cacheInMemory)
                .bitmapConfig(deviceType.defaultBitmapConfig)
                .imageScaleType(deviceType.defaultScaleType)
                .displayer(defaultBitmapDisplayer)
                .build();

        thumbImageOptions = createCommonBuilder(deviceType.inPurgeable)
                .cacheInMemory(cacheInMemory)
                .bitmapConfig(deviceType.thumbBitmapConfig)
                .imageScaleType(deviceType.thumbScaleType)
                .displayer(defaultBitmapDisplayer)
                .build();

        // Extra data handed to the downloader through extraForDownloader; this one carries the
        // PRODUCT_PREVIEW size type, and the list avatar one below carries LIST_AVATAR.
        ImageOptionExtra cardImageExtra = new ImageOptionExtra(true, deviceType.reuseBitmap, Integer.MAX_VALUE, 1.1f, "", ImageLoaderProxy.ImageSizeType.PRODUCT_PREVIEW);
        productPreviewImageOptions = createCommonBuilder(deviceType.inPurgeable)
                .cacheInMemory(true)
                .bitmapConfig(deviceType.thumbBitmapConfig)
                .imageScaleType(deviceType.thumbScaleType)
                .displayer(defaultBitmapDisplayer)
                .extraForDownloader(cardImageExtra)
                .build();

        ImageOptionExtra listAvatarImageExtra = new ImageOptionExtra(true, deviceType.reuseBitmap, Integer.MAX_VALUE, 1.1f, "", ImageLoaderProxy.ImageSizeType.LIST_AVATAR);
        listAvatarImageOptions = createCommonBuilder(deviceType.inPurgeable)
                .cacheInMemory(cacheInMemory)
                .bitmapConfig(deviceType.thumbBitmapConfig)
                .imageScaleType(deviceType.thumbScaleType)
                .displayer(defaultBitmapDisplayer)
                .extraForDownloader(listAvatarImageExtra)
                .build();

        avatarImageOptions = createCommonBuilder(deviceType.inPurgeable)
                .cacheInMemory(cacheInMemory)
                .bitmapConfig(deviceType.thumbBitmapConfig)
                .imageScaleType(deviceType.thumbScaleType)
                .displayer(defaultBitmapDisplayer)
                .build();

        fullImageOptions = createCommonBuilder(deviceType.inPurgeable)
                .cacheInMemory(false)
                .bitmapConfig(deviceType.fullBitmapConfig)
                .imageScaleType(deviceType.fullScaleType)
                .displayer(defaultBitmapDisplayer)
                .build();
    }

    /**
     * Create the default image options, common for all devices.
     */
    private static DisplayImageOptions.Builder createCommonBuilder(boolean inPurgeable) {
        // A fresh BitmapFactory.Options per call, so the option sets never share one decoding
        // object.
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inPurgeable = inPurgeable;

        // All sets cache on disc; callers add memory caching, bitmap config, scale type and
        // displayer before build.
        return new DisplayImageOptions.Builder()
                .decodingOptions(ops)
                .cacheOnDisc(true);
    }


    @Override
    public String toString() {
        StringBuffer logBuff = new StringBuffer();
        logBuff.append("Device properties: ");
        logBuff.append("\n\t version=");         logBuff.append(Build.VERSION.SDK_INT);
        logBuff.append("\n\t heapSize=");         logBuff.append(heapSize / 1024 / 1024); logBuff.append(" MB");
        logBuff.append("\n\t totalMemory=");     logBuff.append(totalMemory / 1024 / 1024); logBuff.append(" MB");
        logBuff.append("\n\t processors=");      logBuff.append(processors);
        logBuff.append("\n\t memoryClass=");     logBuff.append(memoryClass);
        logBuff.append("\n\t device type=");     logBuff.append(deviceType.name());
        logBuff.append("\n\t memoryCacheSize="); logBuff.append(imageMemoryCacheSize / 1024 / 1024); logBuff.append(" MB");
        // Counts are shown with a page estimate of the count divided by 60 in integer math, so 409
        // products show as about 6 pages.
        logBuff.append("\n\t totalProductCountBeforePartialLoad="); logBuff.append(totalProductCountBeforePartialLoad); logBuff.append(" (~");logBuff.append(totalProductCountBeforePartialLoad/60); logBuff.append(" pages)");
        logBuff.append("\n\t maxProductToBeLoaded="); logBuff.append(maxProductToBeLoaded); logBuff.append(" (~"); logBuff.append(maxProductToBeLoaded/60);logBuff.append(" pages)");
        logBuff.append("\n");

        return logBuff.toString();
    }
}
