package com.fenletix.android.image;

/**
 * A load callback handed out together with its ImageLoader: failures are reported the way
 * RetryingImageCallback reports them, and subclasses add what the screen does on either outcome.
 */
public class ImageLoadListener extends RetryingImageCallback {

  public ImageLoadListener(ImageLoader imageLoader) {
    super(imageLoader);
  }
}
