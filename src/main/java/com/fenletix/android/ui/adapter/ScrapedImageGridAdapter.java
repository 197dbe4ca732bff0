/*
 * Shows a scraped product's images in a grid made of rows with a fixed column count;
 * GridRowAdapter asks createRowView for rows and bindItemView for each cell. setProduct replaces
 * the items with the product's images in one batch. One shared click listener maps a cell's
 * position tag back to its image and reports it together with the current product.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenletix.android.R;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.model.scraper.ScrapedImage;
import com.fenletix.android.model.scraper.ScrapedProduct;
import com.fenletix.android.ui.adapter.base.GridRowAdapter;
import com.fenletix.android.ui.view.image.LoadableImageView;
import com.fenletix.android.ui.widget.AutoScaleGridRow;

import java.util.List;

/**
 * Adapter for displaying images in a scraped product.
 */
public class ScrapedImageGridAdapter extends GridRowAdapter<List<ScrapedImage>, ScrapedImage> {
  private final ImageLoader imageLoader;
  private final LayoutInflater inflater;
  /**
   * Replaced by setProduct, and reported with every image click, so clicks always name the product
   * shown now.
   */
  private ScrapedProduct product;
  private final OnImageClickListener clickListener;

  public ScrapedImageGridAdapter(Context context, OnImageClickListener clickListener,
                            ImageLoader imageLoader, int columnCount,
                            ScrapedProduct product) {
    super(context, R.layout.post_image_grid_row, columnCount);
    this.imageLoader = imageLoader;
    this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.product = product;
    this.clickListener = clickListener;
  }

  @Override
  public void bindItemView(int position, View convertView) {
    LoadableImageView imageView = (LoadableImageView) convertView;
    ScrapedImage image = getItem(position);

    // The recycled cell is reset through the image loader before this image's URL is requested,
    // with no load callback.
    imageLoader.resetView(imageView);
    imageLoader.loadUrlWithCallback(image.getSrc(), imageView, null);
    imageView.setVisibility(View.VISIBLE);
    // The shared click listener finds the image through this position tag, so the tag must be set
    // again on every bind.
    imageView.setTag(position);

    imageView.setOnClickListener(imageClickListener);
  }

  /**
   * A single instance is shared by all cells, which works because each cell carries its own
   * position tag.
   */
  private final View.OnClickListener imageClickListener = new View.OnClickListener() {
    public void onClick(View v) {
      Integer position = (Integer) v.getTag();
      // Ignores stale tags after the item list has shrunk. For example, tag 5 with only 4 items
      // does nothing.
      if (position != null && getItemCount() > position) {
        ScrapedImage image = getItem(position);
        if (clickListener != null) {
          clickListener.onImageClick(product, image);
        }
      }
    }
  };

  @Override
  public ViewGroup createRowView(int position, ViewGroup convertView, ViewGroup parent) {
    // Only newly inflated rows get the column count set; recycled rows keep the count they got
    // when inflated.
    if (convertView == null) {
      AutoScaleGridRow rowView = (AutoScaleGridRow) inflater.inflate(R.layout.post_image_grid_row, parent, false);
      convertView = rowView;
      rowView.setColumnCount(getColumnCount());
    }
    return convertView;
  }

  @Override
  public void recycleView(View convertView) {
    LoadableImageView imageView = (LoadableImageView) convertView;
    imageView.clearImage();
  }

  public ScrapedProduct getProduct() {
    return product;
  }

  /**
   * Clears the old items before adding the new product's images.
   */
  public void setProduct(ScrapedProduct product) {
    this.product = product;
    clear();
    // Change notification is off while the images are added and back on afterwards, followed by a
    // single notifyDataSetChanged.
    setNotifyOnChange(false);
    for (ScrapedImage image: product.getImages()) {
      add(image);
    }
    setNotifyOnChange(true);
    notifyDataSetChanged();
  }

  public interface OnImageClickListener {
    void onImageClick(ScrapedProduct product, ScrapedImage image);
  }
}
