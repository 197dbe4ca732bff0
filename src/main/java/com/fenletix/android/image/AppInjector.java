/*
 * Picks size names from fixed lists of named pixel sizes, choosing the one that best fits the
 * shorter screen side split into a given number of columns. init must run first: it stores the
 * context, the width, the product column count and the profile image size, and clears every cached
 * name. Each getter computes its name once through pickSpecName and keeps it in a field until the
 * next init. Before init, getCollageName and zero-column lookups still work; every other lookup
 * throws.
 */
package com.fenletix.android.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.fenletix.android.R;
import com.fenletix.android.util.StringUtils;

import java.util.regex.Pattern;

public class AppInjector {

  /**
   * Captures the digits after a leading word character, as in x354.
   */
  public static final Pattern NAME_PATTERN = Pattern.compile("\\w(\\d+)");
  public static final String[] SIZE_NAMES = {
    "mobile_thumb", "mobile_full",
    "full", "full_size",
    "x50",
    "x60",
    "x80",
    "x100",
    "x160",
    "x177",
    "x200",
    "x354",
    "w620",
    "w736",
    "w788",
    "w1472"
  };
  /**
   * All twelve names with their pixel sizes, in ascending order of size.
   */
  public static final ImageSizeSpec[] IMAGE_SIZES = {
    new ImageSizeSpec(50, "x50"),
    new ImageSizeSpec(60, "x60"),
    new ImageSizeSpec(80, "x80"),
    new ImageSizeSpec(100, "x100"),
    new ImageSizeSpec(160, "x160"),
    new ImageSizeSpec(177, "x177"),
    new ImageSizeSpec(200, "x200"),
    new ImageSizeSpec(354, "x354"),
    new ImageSizeSpec(620, "w620"),
    new ImageSizeSpec(736, "w736"),
    new ImageSizeSpec(788, "w788"),
    new ImageSizeSpec(1472, "w1472")
  };
  /**
   * Must stay in ascending size order, because pickSpecName treats the last entry as the largest.
   */
  private static final ImageSizeSpec[] SMALL_SPECS = {
    new ImageSizeSpec("x50", 50),
    new ImageSizeSpec("x60", 60),
    new ImageSizeSpec("x80", 80),
    new ImageSizeSpec("x100", 100),
    new ImageSizeSpec("x160", 160),
    new ImageSizeSpec("x177", 177),
    new ImageSizeSpec("x200", 200),
    new ImageSizeSpec("x354", 354)
  };
  /**
   * Same ascending-order rule as SMALL_SPECS; this list reaches up to w1472 for product images.
   */
  private static final ImageSizeSpec[] LARGE_SPECS = {
    new ImageSizeSpec("x80", 80),
    new ImageSizeSpec("x160", 160),
    new ImageSizeSpec("x177", 177),
    new ImageSizeSpec("x200", 200),
    new ImageSizeSpec("x354", 354),
    new ImageSizeSpec("w620", 620),
    new ImageSizeSpec("w736", 736),
    new ImageSizeSpec("w1472", 1472)
  };

  private static final AppInjector INSTANCE = new AppInjector();
  /**
   * Stays -1 until init runs.
   */
  private int screenWidth = -1;
  /**
   * Stays -1 until init reads it from StringUtils.getProductColumnCount; getPreviewSize divides
   * the width by it.
   */
  private int productColumnCount = -1;

  /**
   * Only setScreenWidth sets this; while it is false, pickSpecName throws for any non-zero column
   * count.
   */
  private boolean initialized;
  private String productFullName;
  private String productMediumName;
  private String productThumbName;
  private String storeThumbName;
  private String userThumbName;
  private Context context;
  /**
   * Pixel size read from the profile_user_image_size dimension; it is the lower bound for the
   * store thumb size.
   */
  private int profileImageSize;

  private AppInjector() {
  }

  // Picks the spec whose size is closest to max(screenWidth / columns, minSize);
  // with ceil set, a later spec at equal distance wins.
  private String pickSpecName(int screenWidth,
                              int columns,
                              int minSize,
                              boolean ceil,
                              ImageSizeSpec[] specs) {

    // This check comes before the init check, so zero columns returns null even before init. The
    // getters treat null as empty and compute again on every call.
    if (columns == 0) {
      return null;
    }

    // Any name lookup before init throws, except one with zero columns.
    if (!initialized) {
      throw new RuntimeException("setScreenWidth() should be called first!");
    }
    // This is integer division. For example, width 1080 over 2 columns with a minimum of 0 gives
    // 540.
    int size = Math.max(screenWidth / columns, minSize);

    int length = specs.length;
    // A size past the largest spec takes that spec. For example, width 1080 with one column and
    // SMALL_SPECS gives 1080 > 354, so x354.
    if (size > specs[length - 1].size) {
      return specs[length - 1].name;
    }
    int[] distance = new int[length];

    // For example, getMediumSize at width 1080 gives 540, whose distances to w620, x354 and w736
    // are 80, 186 and 196, so w620 wins.
    for (int i = 0; i < length; i++) {
      distance[i] = Math.abs(specs[i].size - size);
    }

    int minIndex = -1;
    int res = 0;
    int min = Integer.MAX_VALUE;
    for (int i = 0; i < length; i++) {
      // The first entry always sets minIndex, since every distance is below Integer.MAX_VALUE. On
      // a tie, such as 55 between x50 and x60 (both 5 away), the earlier x50 stays without ceil,
      // and the later x60 replaces it with ceil.
      if (distance[i] < min || (ceil && distance[i] <= min)) {
        min = distance[i];
        minIndex = i;
      } else if (distance[i] == min) {
        res = i;
      }
    }
    if (minIndex == -1) {
      minIndex = res;
    }
    return specs[minIndex].name;
  }

  public static AppInjector getInstance() {
    return INSTANCE;
  }

  /**
   * The image size names products are shown in: the same one instance.
   */
  public static AppInjector getImageSizes() {
    return INSTANCE;
  }

  public String getPreviewImageKey() {
    return getPreviewSize();
  }

  public String getFullImageKey() {
    return getFullSize();
  }

  /**
   * The store thumb, user thumb, product thumb, medium and full names are cleared so they are picked again for
   * the new width.
   */
  private void setScreenWidth(int width) {
    initialized = true;
    screenWidth = width;
    // Reads through context, so init has to assign context before calling here.
    productColumnCount = StringUtils.getProductColumnCount(context);
    storeThumbName = null;
    productThumbName = null;
    productFullName = null;
    productMediumName = null;
    userThumbName = null;
    loadProfileImageSize();
  }

  private void loadProfileImageSize() {
    profileImageSize = context.getResources().getDimensionPixelSize(R.dimen.profile_user_image_size);
  }

  String getStoreThumbName() {
    if (TextUtils.isEmpty(storeThumbName)) {
      // Uses five columns but never goes below the profile image size. At width 1080 with a
      // profile size under 216, the size is 216 and x200 wins at distance 16.
      storeThumbName = pickSpecName(screenWidth, 5, profileImageSize, true, SMALL_SPECS);
    }
    return storeThumbName;
  }

  public String getFullSize() {
    if (TextUtils.isEmpty(productFullName)) {
      // Width 1080 gives max(1080, 620) = 1080. In LARGE_SPECS, w736 is 344 away and w1472 is 392
      // away, so w736 wins.
      productFullName = pickSpecName(this.screenWidth, 1, 620, false, LARGE_SPECS);
    }
    return this.productFullName;
  }

  public String getMediumSize() {
    if (TextUtils.isEmpty(productMediumName)) {
      productMediumName = pickSpecName(screenWidth, 2, 0, false, LARGE_SPECS);
    }
    return productMediumName;
  }

  public String getPreviewSize() {
    if (TextUtils.isEmpty(productThumbName)) {
      // The column count comes from init; a zero count yields null every time.
      productThumbName = pickSpecName(screenWidth, productColumnCount, 0, false, LARGE_SPECS);
    }
    return productThumbName;
  }

  String getUserThumbName() {
    if (TextUtils.isEmpty(userThumbName)) {
      // A whole-width user thumb: on any width above 354 this is x354.
      userThumbName = pickSpecName(screenWidth, 1, 0, true, SMALL_SPECS);
    }
    return userThumbName;
  }

  public void init(Context context) {
    this.context = context;
    DisplayMetrics metrics = context.getResources()
      .getDisplayMetrics();
    // Uses the shorter side, so the chosen names are the same whichever way the device is held.
    int width = Math.min(metrics.widthPixels, metrics.heightPixels);
    // Must come after the context assignment, because setScreenWidth reads the column count and
    // profile size through context.
    setScreenWidth(width);
  }

  /**
   * A fixed name that works without init.
   */
  String getCollageName() {
    return "x354";
  }

  /**
   * Pairs a size name with its pixel size; both constructors store the same two fields and differ
   * only in argument order.
   */
  public static class ImageSizeSpec {
    final String name;
    final int size;

    ImageSizeSpec(int size, String name) {
      this.name = name;
      this.size = size;
    }

    ImageSizeSpec(String name, int size) {
      this.name = name;
      this.size = size;
    }

    public String getLabel() {
      return name;
    }

    public int getSize() {
      return size;
    }
  }
}
