/*
 * A product image cell inflated from a layout, holding a GridImageView plus delete and check views
 * whose visibility comes from styled attributes. Dragging is shown as a border on the image,
 * applied on a later pass of the view's message queue.
 */
package com.fenletix.android.ui.view.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.fenletix.android.R;
import com.fenletix.android.StyleableResources;
import com.fenletix.android.ui.widget.image.RadioImage;

public class UserProductImageView extends FrameLayout {
  private GridImageView image;
  private View deleteImage;
  private RadioImage checkImage;
  private boolean showDelete;
  private boolean showCheck;

  public UserProductImageView(Context context) {
    super(context);
    init(context, null, 0);
  }

  public UserProductImageView(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    init(context, attrs, 0);
  }

  public UserProductImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs, defStyle);
  }

  private void applyDragging(boolean dragging) {
    image.setPaintBorder(dragging);
  }

  private void init(Context context, AttributeSet attrs, int defStyle) {
    LayoutInflater.from(context).inflate(R.layout.user_products_image_view, this, true);
    image = (GridImageView) findViewById(R.id.product_image);
    checkImage = (RadioImage) findViewById(R.id.check_img);
    deleteImage = findViewById(R.id.delete_img);

    if (attrs != null) {
      TypedArray a =
          context.obtainStyledAttributes(attrs, StyleableResources.UserImageView, defStyle, 0);
      // Index 0 is the check flag and index 1 the delete flag, both false by default; this class
      // only ever shows these views, so otherwise the layout's own visibility applies.
      showCheck = a.getBoolean(0, showCheck);
      showDelete = a.getBoolean(1, showDelete);
      a.recycle();
    }

    if (showDelete) {
      deleteImage.setVisibility(View.VISIBLE);
    }
    if (showCheck) {
      checkImage.setVisibility(View.VISIBLE);
    }
  }

  public Bitmap getBitmap() {
    return image.bitmapDrawable.getBitmap();
  }

  public GridImageView getImage() {
    return image;
  }

  public void setChecked(boolean newValue) {
    checkImage.setChecked(newValue);
  }

  public void setDragging(final boolean dragging) {
    // post defers the border change to the UI thread's queue, so setDragging can be called from
    // any thread.
    post(() -> applyDragging(dragging));
  }

  public void setOnDeleteListener(OnClickListener onClickListener) {
    deleteImage.setOnClickListener(onClickListener);
  }

  @Override
  public void setTag(Object tag) {
    super.setTag(tag);
    // The delete view shares the tag, so its click listener can tell which item was tapped from
    // view.getTag().
    deleteImage.setTag(tag);
  }
}
