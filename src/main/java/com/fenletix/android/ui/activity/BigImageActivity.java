/*
 * Full-screen viewer for one image passed in the launch intent. onCreate picks a URL and starts an
 * asynchronous load into a zoomable view while the progress bar is showing. It then wraps the view
 * in a PhotoViewAttacher whose taps close the screen. On success or error, ImageLoadListener
 * refreshes the attacher, registers the tap listeners again and swaps the progress bar for the
 * image.
 */
package com.fenletix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.fenletix.android.R;
import com.fenletix.android.image.ImageLoadCallback;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.model.Images;
import com.fenletix.android.util.DeviceInfo;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.widget.image.ZoomableImageView;

import java.lang.ref.WeakReference;

public class BigImageActivity extends BaseActivity {

  private ZoomableImageView imageView;
  private ProgressBar progressBar;
  private uk.co.senab.photoview.PhotoViewAttacher photoAttacher;

  /**
   * Images travels as a parcelable extra under arg_images, which onCreate reads back.
   */
  public static void start(Context context, Images images) {
    Intent intent = new Intent(context, BigImageActivity.class);
    intent.putExtra("arg_images", images);
    context.startActivity(intent);
  }

  private void setupPhotoListeners() {
    // Both listeners end in finish, so tapping on or off the photo closes the viewer.
    photoAttacher.setOnViewTapListener((view, x, y) -> onPhotoTap(view, x, y));
    photoAttacher.setOnPhotoTapListener((view, x, y) -> onOutsideTap(view, x, y));
  }

  /**
   * Holds the activity weakly, so a load that is still running does not keep a closed activity
   * alive; if the activity was collected, the callback does nothing.
   */
  private static final class ImageLoadListener extends ImageLoadCallback {
    private final WeakReference<BigImageActivity> activityRef;

    private ImageLoadListener(BigImageActivity activity) {
      this.activityRef = new WeakReference<BigImageActivity>(activity);
    }

    @Override public void onSuccess() {
      refresh();
    }

    @Override
    public void onError() {
      refresh();
    }

    private void refresh() {
      BigImageActivity activity = activityRef.get();
      if (activity != null) {
        // The load starts before photoAttacher is created in onCreate, so the callback can run
        // while it is still null; onCreate sets the listeners up once it is made.
        if (activity.photoAttacher != null) {
          activity.photoAttacher.update();
          activity.setupPhotoListeners();
        }
        activity.showImage();
      }
    }
  }


  private void showImage() {
    progressBar.setVisibility(View.GONE);
    imageView.setVisibility(View.VISIBLE);
  }

  private void onOutsideTap(View view, float x, float y) {
    finish();
  }

  private void onPhotoTap(View view, float x, float y) {
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Skips all view setup if the activity is already finishing after the base onCreate.
    if (isFinishing()) return;

    setContentView(R.layout.full_sized_image);
    imageView = (ZoomableImageView) findViewById(R.id.image);
    progressBar = (ProgressBar) findViewById(R.id.progress);
    Images images = getIntent().getParcelableExtra("arg_images");

    String url;
    String fullUrl = images.getImageUrlByName("full");
    // isBlank treats null, empty and whitespace-only values as missing, and the code then falls
    // back to the USER_FULL size URL.
    if (org.apache.commons.lang3.StringUtils.isBlank(fullUrl)) {
      url = images.getImageUrlByName(ImageSize.USER_FULL.getSizeName());
    } else {
      url = fullUrl;
    }

    ImageLoadListener listener = new ImageLoadListener(this);
    // A false return means the load did not start. The image view is shown and the activity
    // finishes, yet the rest of onCreate still runs.
    if (!getImageLoader().loadIntoView(url, imageView, listener)) {
      showImage();
      finish();
    }

    View mainLayout = findViewById(R.id.main_layout);
    if (DeviceInfo.isLargeScreen(this)) {
      mainLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    photoAttacher = new uk.co.senab.photoview.PhotoViewAttacher(imageView);
    setupPhotoListeners();
  }

  @Override
  protected void initActivityComponents() {
    getApp().getComponent().inject(this);
  }

  @Override
  public String getScreenName() {
    return "Full sized image";
  }
}
