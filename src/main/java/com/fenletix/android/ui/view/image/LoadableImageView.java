/*
 * An image view that loads a URL through the app's ImageLoader and hands its bitmap back to it for
 * release. storedUrl and sizeType describe what to fetch, loadedUrl is cleared whenever the bitmap
 * is dropped, and stopLoading and startLoading let a screen drop bitmaps when hidden and fetch
 * them again when shown. Replacing or clearing a showing bitmap calls imageLoader.release once.
 * The two URLs, the size type and the default image survive view state saving through SavedState.
 */
package com.fenletix.android.ui.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.fenletix.android.R;
import com.fenletix.android.FenletixApp;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.ui.widget.tint.TintableImageView;

import org.apache.commons.lang3.StringUtils;

public class LoadableImageView extends TintableImageView implements Retryable {

  /**
   * Cleared on every reset while storedUrl is kept, so a later startLoading can fetch the image
   * again.
   */
  private String loadedUrl;
  private String storedUrl;
  private ImageSize sizeType;
  private int defaultImage;
  private ImageLoader imageLoader;
  private int retryCount;
  /**
   * When false, startLoading and stopLoading do nothing.
   */
  private boolean releaseBitmapOnStop = true;

  public LoadableImageView(Context context) {
    super(context);
    initImageLoader(context);
  }

  public LoadableImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initImageLoader(context);
  }

  public LoadableImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initImageLoader(context);
  }

  private void initImageLoader(Context context) {
    final Context applicationContext = context.getApplicationContext();
    // imageLoader stays null unless the application is a FenletixApp or setImageLoader is called.
    if (applicationContext instanceof FenletixApp) {
      imageLoader = ((FenletixApp) applicationContext).getImageLoader();
    }
  }

  private void releaseBitmap() {
    Bitmap imageBitmap = getImageBitmap();
    // Calls the parent setter directly, skipping this class's override, so release happens only
    // once below.
    super.setImageBitmap(null);
    if (imageBitmap != null) {
      imageLoader.release();
    }
  }

  public void clearImage() {
    // Clearing storedUrl as well stops a later startLoading from fetching the old image again.
    showEmptyImage();
    setStoredUrl(null);
  }

  public void startLoading() {
    // Reloads only if releaseBitmapOnStop is set, storedUrl passes StringUtils.isNotEmpty, sizeType is set and no
    // bitmap is showing, so a visible image is never fetched again.
    if (releaseBitmapOnStop) {
      Bitmap imageBitmap = getImageBitmap();
      if (StringUtils.isNotEmpty(storedUrl) && sizeType != null && imageBitmap == null) {
        imageLoader.load(storedUrl, this);
      }
    }
  }

  @Override
  protected void finalize() throws Throwable {
    // Releases any held bitmap before the object is collected.
    reset();
    super.finalize();
  }

  public void stopLoading() {
    if (releaseBitmapOnStop) {
      // reset releases the bitmap; a plain color resource is then shown as a placeholder.
      reset();
      setImageResource(R.color.default_image_bg);
    }
  }

  public int getDefaultImage() {
    return defaultImage;
  }

  public final Bitmap getImageBitmap() {
    Drawable drawable = getDrawable();
    // Only a BitmapDrawable yields a bitmap; any other drawable, such as the color set by
    // stopLoading, yields null.
    if (drawable != null && drawable instanceof BitmapDrawable) {
      return ((BitmapDrawable) drawable).getBitmap();
    }
    return null;
  }

  public ImageLoader getImageLoader() {
    return imageLoader;
  }

  public String getLoadedUrl() {
    return loadedUrl;
  }

  @Override
  public int getRetryCount() {
    return retryCount;
  }

  public String getStoredUrl() {
    return storedUrl;
  }

  public void reset() {
    // clear loaded URL immediately
    setLoadedUrl(null);
    releaseBitmap();
  }

  public void showEmptyImage() {
    // Resource id 0 means no image, so showResourceImage ends up setting null.
    showResourceImage(0);
  }

  public void showResourceImage(int resourceId) {
    reset();
    Bitmap bitmap = null;
    if (resourceId != 0) {
      bitmap = ImageSize.decodeResource(getContext(), resourceId);
    }
    // setImageBitmap can be overridden, so a subclass such as GridImageView applies its own
    // display path here.
    setImageBitmap(bitmap);
  }

  @Override protected void onRestoreInstanceState(Parcelable state) {

    // A state not written by this class goes straight to the parent unchanged.
    if (!(state instanceof SavedState)) {
      super.onRestoreInstanceState(state);
      return;
    }

    SavedState ss = (SavedState) state;
    // Only the two URLs, size type and default image are restored; retryCount, releaseBitmapOnStop
    // and the loader keep their current values.
    setLoadedUrl(ss.loadedUrl);
    setStoredUrl(ss.storedUrl);
    setSizeType(ss.sizeType);
    setDefaultImage(ss.defaultImage);
    super.onRestoreInstanceState(ss.getSuperState());
  }

  @Override protected Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    SavedState ss = new SavedState(superState);
    ss.loadedUrl = loadedUrl;
    ss.storedUrl = storedUrl;
    ss.sizeType = sizeType;
    ss.defaultImage = defaultImage;
    return ss;
  }

  public void setDefaultImage(int defaultImage) {
    this.defaultImage = defaultImage;
  }

  @Override
  public void setImageBitmap(Bitmap bitmap) {
    // Setting null still releases the bitmap being replaced.
    if (getImageBitmap() != null) {
      imageLoader.release();
    }
    super.setImageBitmap(bitmap);
  }

  public void setImageLoader(ImageLoader imageLoader) {
    this.imageLoader = imageLoader;
  }

  public void setLoadedUrl(String loadedUrl) {
    this.loadedUrl = loadedUrl;
  }

  public void setReleaseBitmapOnStop(boolean releaseBitmapOnStop) {
    this.releaseBitmapOnStop = releaseBitmapOnStop;
  }

  @Override
  public void setRetryCount(int retryCount) {
    this.retryCount = retryCount;
  }

  public void setSizeType(ImageSize sizeType) {
    this.sizeType = sizeType;
  }

  public void setStoredUrl(String originalUrl) {
    this.storedUrl = originalUrl;
  }

  /**
   * Custom view state to save loaded URL, stored URL, image size types
   */
  static class SavedState extends BaseSavedState {

    String loadedUrl;
    String storedUrl;
    ImageSize sizeType;
    int defaultImage;

    SavedState(Parcelable superState) {
      super(superState);
    }

    public SavedState(Parcel in) {
      super(in);
      loadedUrl = in.readString();
      storedUrl = in.readString();
      defaultImage = in.readInt();
      // -1 marks a null size type; any other value is an ImageSize ordinal, so the enum order must
      // match between writing and reading.
      int sizeTypeInt = in.readInt();
      if (sizeTypeInt != -1) {
        sizeType = ImageSize.values()[sizeTypeInt];
      }
    }

    @Override public void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);
      // Fields are written in the same order the Parcel constructor reads them; changing one order
      // without the other misreads every later field.
      out.writeString(loadedUrl);
      out.writeString(storedUrl);
      out.writeInt(defaultImage);
      if (sizeType != null) {
        out.writeInt(sizeType.ordinal());
      } else {
        out.writeInt(-1);
      }
    }

    public static final Parcelable.Creator<SavedState> CREATOR
        = new Parcelable.Creator<SavedState>() {
      @Override
      public SavedState createFromParcel(Parcel in) {
        return new SavedState(in);
      }

      @Override
      public SavedState[] newArray(int size) {
        return new SavedState[size];
      }
    };
  }
}
