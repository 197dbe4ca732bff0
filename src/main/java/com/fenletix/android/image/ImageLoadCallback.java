/*
 * A Picasso callback that ignores both outcomes of a load; RetryingImageCallback overrides onError
 * to load again.
 */
package com.fenletix.android.image;

import com.squareup.picasso.Callback;

@SuppressWarnings("EmptyMethod")
public class ImageLoadCallback implements Callback {

  @Override
  public void onError() {
  }

  @Override
  public void onSuccess() {
  }
}
