/*
 * Loads one image per product into off-screen LoadableImageView instances and draws them into a
 * single square Bitmap for CollageCallback.onCollageReady. loadImages starts the loads and records
 * each product's URL and view in product order. onSuccess and onError both go through countDown,
 * whose counter starts at the product count. When the counter reaches zero, buildCollage collects
 * each view's bitmap by URL. renderCollage then either letterboxes a single image or lays the
 * images out in rows taken from GridPattern.
 */
package com.fenletix.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenletix.android.logging.ErrorReporter;
import com.fenletix.android.image.ImageLoadCallback;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.view.image.LoadableImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollageBuilder extends ImageLoadCallback {

    // Base side length of the collage bitmap in pixels
    private static final int COLLAGE_SIZE = 1102;

    private final ImageLoader loader;
    private final List<Product> products;
    private final CollageCallback callback;
    /**
     * Loads not yet reported; only changed inside the synchronized countDown.
     */
    private int remaining;
    private final Context context;
    private final Map<String, Bitmap> bitmapCache = new HashMap<>();
    private final Map<String, String> imageUrls = new HashMap<>();
    private final GridPattern layout = new GridPattern();
    private final List<LoadableImageView> views = new ArrayList<>();

    public CollageBuilder(Context context, ImageLoader imageLoader, List<Product> products, CollageCallback callback) {
        this.loader = imageLoader;
        this.products = products;
        // With an empty product list no load starts, so countDown never runs and no collage is
        // delivered.
        this.remaining = products.size();
        this.callback = callback;
        this.context = context;
    }

    /**
     * Synchronized so concurrent load callbacks each decrement once and the zero check sees the
     * latest count.
     */
    private synchronized void countDown() {
        this.remaining--;

        if (this.remaining < 1) {
            buildCollage();
        }
    }

    private void buildCollage() {
        // Pairs views.get(i) with products.get(i), relying on loadImages having added one view per
        // product in list order.
        for (int i = 0; i < views.size(); i++) {
            // Bitmaps are stored under each product's URL and read back per product below, so
            // products with the same URL share one bitmap.
            bitmapCache.put(imageUrls.get(products.get(i).getId()), views.get(i).getImageBitmap());
        }
        // Drops the view references once their bitmaps have been copied out.
        this.views.clear();

        List<Bitmap> bitmaps = new ArrayList<>();

        for (Product product : products) {
            String imageUrl = imageUrls.get(product.getId());
            Bitmap bitmap = bitmapCache.get(imageUrl);
            bitmaps.add(bitmap);
        }

        Bitmap b = this.renderCollage(bitmaps);

        callback.onCollageReady(b);
    }

    private Bitmap renderCollage(List<Bitmap> bitmaps) {
        Bitmap bitmap = null;
        try {
            // An 800x600 image gives an 800x800 white canvas; CENTER keeps scale 1 and shifts the
            // image down 100 pixels. A null entry throws on getWidth, and the catch below leaves
            // the result null.
            if (bitmaps.size() == 1) {
                // Only one image to compose, no need to render a collage
                Bitmap singleImage = bitmaps.get(0);
                int maxDimension = Math.max(singleImage.getWidth(), singleImage.getHeight());

                bitmap = Bitmap.createBitmap(maxDimension, maxDimension, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);

                Paint paint = new Paint();
                Matrix matrix = new Matrix();
                matrix.setRectToRect(new RectF(0, 0, singleImage.getWidth(), singleImage.getHeight()), new RectF(0, 0, bitmap.getWidth(),
                        bitmap.getHeight()), Matrix.ScaleToFit.CENTER);
                canvas.drawBitmap(singleImage, matrix, paint);
            } else {

                // render grid

                // Grid spacing
                final int spacing = 10;

                int size = bitmaps.size();

                // Row layout chosen from the image count; pattern[i] is the column count of row i.
                layout.setType(size);

                // Total height of all rows, including the spacing between rows
                int hAll = 0;
                // Cells are square, so a row's height equals its cell width: for 3 columns (1102 -
                // 40) / 3 = 354.
                for (int i = 0; i < layout.size; i++) {
                    int block = layout.pattern[i];
                    hAll += (COLLAGE_SIZE - (block + 1) * spacing) / block;
                    if (i != layout.size - 1)
                    // add vertical spacing between rows
                    {
                        hAll += spacing;
                    }
                }

                int totalHeight = hAll + 2 * spacing; // spacing above and below the rows

                // Grow the square bitmap when the rows don't fit, and inset the columns accordingly
                int offset = 0;
                int bitmapSize = COLLAGE_SIZE;

                // Seven images use rows 2,3,2: hAll = 536+10+354+10+536 = 1446 and totalHeight is
                // 1466, so the bitmap grows to 1466 and an offset of 182 narrows each row back to
                // the base width.
                if (totalHeight > COLLAGE_SIZE) {
                    offset = (totalHeight - COLLAGE_SIZE) / 2;
                    bitmapSize = totalHeight;
                }

                bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                Rect rect = new Rect();
                canvas.drawColor(Color.WHITE);

                // Centres the rows vertically; for five images (rows 3,2, hAll 900) h = (1102 -
                // 900) / 2 = 101.
                int h = (bitmapSize - hAll) / 2;
                for (int i = 0, k = 0; i < layout.size; i++) {
                    int n = layout.pattern[i];
                    // Subtracting both offsets from the grown bitmap reproduces the widths used
                    // for hAll: (1466 - 394) / 2 = 536 for two columns.
                    int w = (bitmapSize - ((n + 1) * spacing + 2 * offset)) / n;
                    // k walks the bitmaps across rows and stops once every one is placed; more
                    // than nine images still get only the nine cells of the largest pattern.
                    for (int m = 0; m < n && k < size; m++, k++) {
                        Bitmap tempBitmap = bitmaps.get(k);
                        int left = (w + spacing) * m + spacing + offset;
                        rect.set(left, h, left + w, h + w);
                        // A null entry leaves its cell white.
                        if (tempBitmap != null) {
                            // A null source rect scales the whole bitmap into the square cell, so
                            // non-square images are stretched.
                            canvas.drawBitmap(tempBitmap, null, rect, paint);
                        }
                    }
                    h += spacing + w;
                }
            }
        } catch (Throwable t) {
            CrashReporter.logException(t);
        }
        return bitmap;
    }

    @Override
    public void onSuccess() {
        this.countDown();
    }

    @Override
    public void onError() {
        this.countDown();
    }

    /**
     * Starts loading each product image; every success or failure counts down toward building the collage.
     */
    public void loadImages() {
        try {
            ImageSize size = ImageSize.COLLAGE;

            int count = products.size();
            String itemUrl;

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            for (Product product : products) {
                // One product takes the full image and several take previews, matching the
                // letterbox versus grid rendering.
                if (count == 1) {
                    itemUrl = product.getFullImg();
                } else {
                    itemUrl = product.getPreviewImg();
                }

                LoadableImageView loadableImageView = new LoadableImageView(context);
                // The views serve only as load targets here, each given screen-sized layout params
                // and CENTER_CROP.
                loadableImageView.setLayoutParams(new ViewGroup.LayoutParams(metrics.widthPixels, metrics.heightPixels));
                loadableImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                imageUrls.put(product.getId(), itemUrl);

                views.add(loadableImageView);

                // Registers this builder so that its onSuccess or onError counts this load down.
                loader.loadUrlWithCallback(itemUrl, loadableImageView, this);
            }
        } catch (Throwable t) {
            // Failures while starting loads are passed to ErrorReporter rather than rethrown.
            ErrorReporter.report(t);
        }
    }

    public interface CollageCallback {
        void onCollageReady(Bitmap bitmap);
    }
}
