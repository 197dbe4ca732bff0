package com.fenletix.android.image;

/**
 * A load callback that tells a view when its image starts loading and when the load is over,
 * whether it worked or not; failures are also reported as RetryingImageCallback does.
 */
public class ImageLoadCallbackAdapter extends RetryingImageCallback {

  public ImageLoadCallbackAdapter(ImageLoader imageLoader) {
    super(imageLoader);
  }

  public void onLoadStarted() {
  }

  public void onLoadFinished() {
  }

  @Override
  public void onSuccess() {
    onLoadFinished();
  }

  @Override
  public void onError() {
    super.onError();
    onLoadFinished();
  }
}
