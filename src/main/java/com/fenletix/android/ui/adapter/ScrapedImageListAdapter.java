/*
 * Shows a scraped product's images in a grid, one RecyclingImageView per cell. The image is loaded
 * from the source URL at the default size. Each cell stores its flat position as its tag, and one
 * shared click listener turns that tag back into an image. The listener then reports the current
 * product and the chosen image to the selection listener. setProduct swaps in another product and
 * reloads its images, sending a single change notification.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenletix.android.R;
import com.fenletix.android.image.ImageLoaderProxy;
import com.fenletix.android.model.scraper.ScrapedImage;
import com.fenletix.android.model.scraper.ScrapedProduct;
import com.fenletix.android.ui.adapter.base.BaseListToGridAdapter;
import com.fenletix.android.ui.view.image.RecyclingImageView;
import com.fenletix.android.ui.widget.AutoScaleGridRow;

import java.util.List;

public class ScrapedImageListAdapter extends BaseListToGridAdapter<List<ScrapedImage>, ScrapedImage> {
    private static final int RESOURCE_ID = R.layout.post_image_grid_row;
    private final ImageLoaderProxy imageLoader;
    private final LayoutInflater layoutInflater;
    private PostProductImageSelectionListener listener;
    private ScrapedProduct product;


    /**
     * One instance serves every cell; the position comes from the view tag set in fillCellView.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer i = (Integer) v.getTag();
            // The bounds check ignores stale tags, for example tag 5 after the list has shrunk to
            // 3 images.
            if (i != null && getActualCount() > i) {
                ScrapedImage item = getItem(i);
                // A null listener makes clicks do nothing.
                if (ScrapedImageListAdapter.this.listener != null) {
                    ScrapedImageListAdapter.this.listener.onImageSelected(product, item);
                }
            }
        }
    };

    public ScrapedImageListAdapter(Context context, PostProductImageSelectionListener listener, ImageLoaderProxy imageLoader, int productCountPerRow, ScrapedProduct product) {
        super(context, RESOURCE_ID, productCountPerRow);
        this.imageLoader = imageLoader;
        this.layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.product = product;
        this.listener = listener;
    }

    public ViewGroup getRowView(int row, ViewGroup convertView, ViewGroup parent) {
        if (convertView == null) {
            // This works like the product grid: a row is inflated only when none is recycled, with
            // attachToRoot false.
            AutoScaleGridRow gridRow = (AutoScaleGridRow) layoutInflater.inflate(RESOURCE_ID, parent, false);
            gridRow.setColumnCount(getColumnCount());
            convertView = gridRow;
        }
        return convertView;
    }

    public void fillCellView(int actualPosition, View view) {
        RecyclingImageView imageView = (RecyclingImageView) view;
        ScrapedImage image = super.getItem(actualPosition);
        // The view is reset through the loader before the new request, because a recycled cell may
        // still hold another position's image.
        imageLoader.resetProductImage(imageView);
        imageLoader.displayImage(image.getSrc(), imageView, ImageLoaderProxy.ImageSizeType.DEFAULT, null);
        imageView.setVisibility(View.VISIBLE);
        // This tag is what imageClickListener reads, so it must be the flat position and not a row
        // index.
        imageView.setTag(actualPosition);
        imageView.setOnClickListener(imageClickListener);
    }

    public void setProduct(ScrapedProduct product) {
        this.product = product;
        // The product is replaced before the list, so clicks made after this point report the new
        // product.
        clear();
        // Notifications are paused while adding, so 4 images produce one notifyDataSetChanged
        // instead of 4.
        setNotifyOnChange(false);
        for (ScrapedImage image : product.getImages()) {
            add(image);
        }
        setNotifyOnChange(true);
        notifyDataSetChanged();
    }

    public ScrapedProduct getProduct() {
        return product;
    }

    /**
     * Called with the product held at click time and the clicked image.
     */
    public interface PostProductImageSelectionListener {
        void onImageSelected(ScrapedProduct product, ScrapedImage image);
    }
}
