/*
 * Names the kinds of image sizes the app shows and maps each to a size name, mostly by asking
 * AppInjector, or to a product's matching image URL. Separately, a synchronized static cache keeps
 * bitmaps decoded from drawable resources, keyed by resource id. isProcessingUrl marks URLs that
 * ImageLoader will not preload.
 */
package com.fenletix.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.fenletix.android.model.product.ProductBase;

import java.util.HashSet;
import java.util.Set;

public enum ImageSize {
  DEFAULT,
  PRODUCT_THUMB,
  PRODUCT_MEDIUM,
  PRODUCT_FULL,
  USER_THUMB,
  USER_FULL,
  STORE_THUMB,
  COMMENT_USER_THUMB,
  COLLAGE;

  /**
   * Maps a resource id to its bitmap; only decodeResource, which is synchronized, touches this and
   * sharedBitmaps.
   */
  private static final SparseArray<Bitmap> bitmapCache = new SparseArray<Bitmap>();
  /**
   * Records every bitmap placed in bitmapCache.
   */
  private static final Set<Bitmap> sharedBitmaps = new HashSet<Bitmap>();

  public static synchronized Bitmap decodeResource(Context context, int resId) {
    Bitmap bitmap = bitmapCache.get(resId);
    if (bitmap == null) {
      Drawable drawable = ContextCompat.getDrawable(context, resId);
      // Only bitmap drawables are cached. Any other drawable returns null, and the resource is
      // looked up again on the next call.
      if (drawable instanceof BitmapDrawable) {
        bitmap = ((BitmapDrawable) drawable).getBitmap();
        bitmapCache.put(resId, bitmap);
        sharedBitmaps.add(bitmap);
      }
    }
    return bitmap;
  }

  /**
   * Matches the marker anywhere in the URL, not just at the start of the query string.
   */
  public static boolean isProcessingUrl(String url) {
    return url != null && url.contains("?processing");
  }

  /**
   * All names except DEFAULT, COMMENT_USER_THUMB and COLLAGE come from AppInjector and need
   * init to have run. USER_THUMB and USER_FULL give the same name.
   */
  public String getSizeName() {
    return getSizeParam();
  }

  public String getName() {
    return getSizeParam();
  }

  public String getSizeParam() {
    AppInjector injector = AppInjector.getInstance();
    switch (this) {
      // DEFAULT maps to an empty name, not to an AppInjector size.
      case DEFAULT:
        return "";
      case PRODUCT_THUMB:
        return injector.getPreviewSize();
      case PRODUCT_MEDIUM:
        return injector.getMediumSize();
      case PRODUCT_FULL:
        return injector.getFullSize();
      case USER_THUMB:
      case USER_FULL:
        return injector.getUserThumbName();
      case STORE_THUMB:
        return injector.getStoreThumbName();
      // A fixed name that needs no init.
      case COMMENT_USER_THUMB:
        return "x80";
      case COLLAGE:
        return injector.getCollageName();
    }
    // The switch covers every constant, so this is reached only if a constant is added without a
    // case.
    throw new RuntimeException("Unknown image size type");
  }

  public String getUrl(ProductBase product) {
    if (product == null) {
      return "";
    }
    switch (this) {
      case PRODUCT_THUMB:
        return product.getPreviewImg();
      case PRODUCT_MEDIUM:
        return product.getMediumImg();
      case PRODUCT_FULL:
        return product.getFullImg();
    }
    // USER, STORE, COMMENT, COLLAGE and DEFAULT sizes have no product URL, and they give an empty
    // string.
    return "";
  }
}
