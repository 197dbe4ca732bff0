/*
 * Loads images into views through Picasso. URLs come directly, from an Images object by the size
 * name ImageSize gives, or from a product by ImageSize.getUrl. Loads into a LoadableImageView skip
 * blank URLs and URLs the view has already loaded, and any RetryingImageCallback is given its view
 * and URL before the request starts. Preloads only warm Picasso's cache, and only when the
 * configuration state enables prefetch. The many short public methods at the end all delegate to
 * these loads, placeholders, resets and cancels.
 */
package com.fenletix.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.fenletix.android.R;
import com.fenletix.android.manager.ConfigurationManager;
import com.fenletix.android.model.Images;
import com.fenletix.android.model.product.ProductBase;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.view.image.LoadableImageView;
import com.fenletix.android.ui.widget.image.ZoomableImageView;

import com.fenletix.android.util.StringUtils;

import java.io.IOException;

public class ImageLoader {

  private final ConfigurationManager configurationManager;

  public ImageLoader(ConfigurationManager configurationManager) {
    this.configurationManager = configurationManager;
  }

  private static boolean isValidUrl(String url) {
    return StringUtils.isNotBlank(url);
  }

  /**
   * A null view is ignored; otherwise Picasso drops any pending request for that view.
   */
  public void cancelRequest(ImageView imageView) {
    if (imageView != null) {
      Picasso.with(imageView.getContext()).cancelRequest(imageView);
    }
  }

  /**
   * Resolves the URL through ImageSize.getSizeParam, which needs AppInjector.init for most sizes.
   * A null image returns false without touching the view.
   */
  public boolean loadImage(Images image, LoadableImageView imageView, ImageSize size) {
    if (image != null) {
      String imageUrl = image.getImageUrlByName(size.getSizeParam());
      return loadUrlWithCallback(imageUrl, imageView, null);
    }
    return false;
  }

  /**
   * Goes through loadIntoView, which does not compare against an already loaded URL and registers
   * cb as the retry target.
   */
  public boolean loadZoomableImage(Images image, ZoomableImageView imageView, ImageSize size, RetryingImageCallback cb) {
    if (image != null) {
      String imageUrl = image.getImageUrlByName(size.getSizeParam());
      return loadIntoView(imageUrl, imageView, cb);
    }
    return false;
  }

  public boolean loadProductImage(ProductBase product, LoadableImageView imageView, ImageSize imageSize) {
    // The URL is null when either product or size is null.
    String url = (product != null && imageSize != null) ? imageSize.getUrl(product) : null;
    // Returns false without touching the view when StringUtils.equals matches the URL against the
    // one the view already loaded.
    if (StringUtils.equals(url, imageView.getLoadedUrl())) return false;
    // The placeholder is skipped only for a full-size image of a real product, so the view keeps
    // its current picture until the full image arrives.
    boolean needResetImage = !(product != null && imageSize == ImageSize.PRODUCT_FULL);

    if (needResetImage) showProductPlaceholder(imageView);
    // With a null or blank URL, this returns false and the placeholder stays shown.
    return loadUrlWithCallback(url, imageView, null);
  }

  /**
   * Works on any ImageView. It returns true once the request is handed to Picasso, not when it
   * finishes.
   */
  public boolean loadIntoView(String url, ImageView dest, ImageLoadCallback callback) {
    if (dest != null && isValidUrl(url)) {
      setRetryTarget(callback, dest, url);
      Picasso.with(dest.getContext()).load(url).into(dest, callback);
      return true;
    }
    return false;
  }

  public boolean loadUrl(String url, LoadableImageView dest) {
    return this.loadUrlWithCallback(url, dest, null);
  }

  public boolean loadUrlWithCallback(String url, LoadableImageView dest, ImageLoadCallback callback) {
    if (dest != null && isValidUrl(url)) {
      // Skips reloading a URL the view already shows, and reports it as false.
      if (StringUtils.equals(url, dest.getLoadedUrl())) {
        return false;
      }

      // Runs before the request starts, so an error callback already knows which view and URL to
      // retry.
      setRetryTarget(callback, dest, url);
      Picasso.with(dest.getContext()).load(url).into(dest, callback);
      return true;
    }
    return false;
  }

  /**
   * Picasso's get() is synchronous, so this must run off the main thread. The bitmap is scaled to
   * the platform's notification large icon size.
   */
  public Bitmap fetchBitmap(Context context, String url) {
    Bitmap bitmap = null;
    try {
      RequestCreator bitmapRequest = Picasso.with(context).load(url);
      bitmapRequest.resizeDimen(android.R.dimen.notification_large_icon_width, android.R.dimen.notification_large_icon_height);
      bitmap = bitmapRequest.get();
    } catch (IOException ex) {
      // An IOException is logged and gives a null result; other exceptions pass through to the
      // caller.
      CrashReporter.logException(ex);
    }
    return bitmap;
  }

  /**
   * Only a RetryingImageCallback is given a target; other callbacks, and null, are left as they
   * are.
   */
  private static void setRetryTarget(ImageLoadCallback callback, ImageView dest, String url) {
    if (callback instanceof RetryingImageCallback) {
      ((RetryingImageCallback) callback).setTarget(dest, url);
    }
  }

  /**
   * Does none of the checks the other loads make: no null view or blank URL check, no loaded-URL
   * comparison, and no retry target.
   */
  public void loadUrlDirect(String url, LoadableImageView imageView, ImageLoadCallback callback) {
    Picasso.with(imageView.getContext()).load(url).into(imageView, callback);
  }

  public void release() {
  }

  public void preloadImage(Context context, Images image, ImageSize size) {
    if (image != null) {
      preloadUrl(context, image.getImageUrlByName(size.getSizeParam()));
    }
  }

  public void preloadProductImage(Context context, ProductBase product, ImageSize size) {
    // Checks prefetch before size.getUrl runs, so nothing is resolved when prefetch is off.
    if (!configurationManager.getState().isPrefetchEnabled()) return;
    preloadUrl(context, (size != null) ? size.getUrl(product) : "");
  }

  public void preloadUrl(Context context, String url) {
    if (!configurationManager.getState().isPrefetchEnabled()) return;
    // URLs marked as still processing are not fetched into the cache.
    if (!isValidUrl(url) || ImageSize.isProcessingUrl(url)) return;
    // fetch() downloads into Picasso's cache without a target view.
    Picasso.with(context).load(url).fetch();
  }

  public void showHashTagGridPlaceholder(LoadableImageView imageView) {
    imageView.showResourceImage(R.drawable.feed_icon_hash_tag_grid);
  }

  public void showHashTagPlaceholder(LoadableImageView imageView) {
    imageView.showResourceImage(R.drawable.feed_icon_hash_tag);
  }

  public void showProductPlaceholder(LoadableImageView imageView) {
    imageView.showResourceImage(R.drawable.product_image_bg);
  }

  public void showStorePlaceholder(LoadableImageView imageView) {
    imageView.showResourceImage(R.drawable.feed_icon_store);
  }

  public void resetImage(LoadableImageView imageView) {
    imageView.reset();
  }

  public void showAvatarPlaceholder(LoadableImageView imageView) {
    imageView.showResourceImage(R.drawable.default_avatar);
  }

  // The names the screens and renderers call; each hands on to one of the loads above.

  public boolean display(Images image, LoadableImageView imageView, ImageSize size) {
    return loadImage(image, imageView, size);
  }

  public boolean displayImage(Images image, LoadableImageView imageView, ImageSize size) {
    return loadImage(image, imageView, size);
  }

  public boolean displayImages(Images image, LoadableImageView imageView, ImageSize size) {
    return loadImage(image, imageView, size);
  }

  public boolean loadImages(Images image, LoadableImageView imageView, ImageSize size) {
    return loadImage(image, imageView, size);
  }

  public boolean load(Images image, LoadableImageView imageView, ImageSize size) {
    return loadImage(image, imageView, size);
  }

  public boolean displayImage(Images image, ZoomableImageView imageView, ImageSize size, RetryingImageCallback cb) {
    return loadZoomableImage(image, imageView, size, cb);
  }

  public boolean displayImage(ProductBase product, LoadableImageView imageView, ImageSize size) {
    return loadProductImage(product, imageView, size);
  }

  public boolean displayProductImage(ProductBase product, LoadableImageView imageView, ImageSize size) {
    return loadProductImage(product, imageView, size);
  }

  public boolean loadProduct(ProductBase product, LoadableImageView imageView, ImageSize size) {
    return loadProductImage(product, imageView, size);
  }

  public boolean load(ProductBase product, LoadableImageView imageView, ImageSize size) {
    return loadProductImage(product, imageView, size);
  }

  public boolean displayImage(String url, LoadableImageView imageView) {
    return loadUrl(url, imageView);
  }

  public boolean displayImage(String url, LoadableImageView imageView, ImageLoadCallback callback) {
    return loadUrlWithCallback(url, imageView, callback);
  }

  /**
   * The listener hears of the start at once, and of the end through the load's callback.
   */
  public boolean displayImage(String url, ZoomableImageView imageView, ImageLoadCallbackAdapter listener) {
    // The start is reported even when loadIntoView turns the URL away and returns false.
    listener.onLoadStarted();
    return loadIntoView(url, imageView, listener);
  }

  public boolean load(String url, LoadableImageView imageView) {
    return loadUrl(url, imageView);
  }

  public boolean load(String url, LoadableImageView imageView, ImageLoadCallback callback) {
    return loadUrlWithCallback(url, imageView, callback);
  }

  public void preload(Context context, ProductBase product, ImageSize size) {
    preloadProductImage(context, product, size);
  }

  public void preload(Context context, Images image, ImageSize size) {
    preloadImage(context, image, size);
  }

  public void cancel(ImageView imageView) {
    cancelRequest(imageView);
  }

  public void cancelDisplay(ImageView imageView) {
    cancelRequest(imageView);
  }

  public void cancelLoad(ImageView imageView) {
    cancelRequest(imageView);
  }

  public void clear(LoadableImageView imageView) {
    resetImage(imageView);
  }

  public void clearImage(LoadableImageView imageView) {
    resetImage(imageView);
  }

  public void resetView(LoadableImageView imageView) {
    resetImage(imageView);
  }

  public void prepareImage(LoadableImageView imageView) {
    showAvatarPlaceholder(imageView);
  }

  public void prepareUserImage(LoadableImageView imageView) {
    showAvatarPlaceholder(imageView);
  }

  public void showUserPlaceholder(LoadableImageView imageView) {
    showAvatarPlaceholder(imageView);
  }

  public void prepareProductImage(LoadableImageView imageView) {
    showProductPlaceholder(imageView);
  }

  public void showDefaultPlaceholder(LoadableImageView imageView) {
    showProductPlaceholder(imageView);
  }

  public void prepareStoreImage(LoadableImageView imageView) {
    showStorePlaceholder(imageView);
  }

  public void prepareHashTagImage(LoadableImageView imageView) {
    showHashTagPlaceholder(imageView);
  }

  public void showHashtagImage(LoadableImageView imageView) {
    showHashTagPlaceholder(imageView);
  }
}
