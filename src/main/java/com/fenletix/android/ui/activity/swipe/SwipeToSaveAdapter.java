/*
 * ArrayAdapter of ProductDetail items that mirrors each add, addAll and clear into its own items
 * list. When asked for a view, it loads the product image at the configured size into the
 * SwipableImageView passed in as convertView.
 */
package com.fenletix.android.ui.activity.swipe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.ui.view.SwipableImageView;
import com.fenletix.android.ui.view.SwipeViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class SwipeToSaveAdapter extends ArrayAdapter<ProductDetail> {
    private final ImageLoader imageLoader;
    private final ImageSize imageSize;
    /**
     * Kept in step with the ArrayAdapter's own storage by the overridden add, addAll and clear
     * methods.
     */
    private final List<ProductDetail> items = new ArrayList<>();

    SwipeToSaveAdapter(Context context, ImageLoader imageLoader, ImageSize imageSize, SwipeViewPager swipeViewPager, int resource) {
        super(context, resource);
        this.imageLoader = imageLoader;
        this.imageSize = imageSize;
        WeakReference<SwipeViewPager> swipePagerWrapper = new WeakReference<>(swipeViewPager);
    }

    @Override
    public void add(ProductDetail object) {
        super.add(object);
        items.add(object);
    }

    @Override
    public void addAll(ProductDetail ... items) {
        super.addAll(items);
        Collections.addAll(this.items, items);
    }

    @Override
    public void addAll(Collection<? extends ProductDetail> collection) {
        super.addAll(collection);
        this.items.addAll(collection);
    }

    @Override
    public void clear() {
        super.clear();
        this.items.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only an existing convertView is filled, and only for positions below getCount; the image
        // loads into the view's inner ImageView at imageSize.
        if (convertView != null && position < getCount()) {
            SwipableImageView imageView = (SwipableImageView) convertView;
            ProductDetail detail = getItem(position);
            imageLoader.displayImage(detail, imageView.getImageView(), imageSize);
        }
        return null;
    }

}
