/*
 * A Picasso callback that, on a failed load, loads the same URL into the same view again, up to
 * three extra attempts per view. The attempt count is kept on the view through Retryable, not in
 * the callback. ImageLoader supplies the view and URL through setTarget when a load starts. Every
 * failure is logged, whether or not it is retried.
 */
package com.fenletix.android.image;

import android.view.View;

import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.view.image.LoadableImageView;
import com.fenletix.android.ui.view.image.Retryable;
import com.fenletix.android.ui.widget.image.ZoomableImageView;

public class RetryingImageCallback extends ImageLoadCallback {

  private ImageLoader imageLoader;
  private View target;
  private String url;

  private RetryingImageCallback(ImageLoader imageLoader, View target, String url) {
    this.imageLoader = imageLoader;
    this.target = target;
    this.url = url;
  }

  public RetryingImageCallback(ImageLoader imageLoader) {
    this(imageLoader, null, null);
  }

  /**
   * Set by ImageLoader when a load starts with this callback, so a failure can load the URL again.
   */
  void setTarget(View target, String url) {
    this.target = target;
    this.url = url;
  }

  @Override
  public void onError() {
    if (target != null && url != null && target instanceof Retryable) {
      Retryable retryable = ((Retryable) target);
      int count = retryable.getRetryCount();
      // Counts 0, 1 and 2 each allow one more load. For example, at count 2 it sets 3 and reloads;
      // the next failure sees 3 and stops.
      if (count < 3) {
        retryable.setRetryCount(count + 1);
        if (target instanceof LoadableImageView) {
          // Passing this again keeps the retry chain going, and setTarget stores the same view and
          // URL once more.
          imageLoader.loadUrlWithCallback(url, (LoadableImageView) target, this);
        } else if (target instanceof ZoomableImageView) {
          imageLoader.loadIntoView(url, (ZoomableImageView) target, this);
        }
      }
    }
    // Runs on every failure, including the ones that were retried.
    CrashReporter.logException(new Exception(url + " loading failed"));
  }
}
