/*
 * Downloads one image per product and merges them into a single square bitmap for the listener.
 * start() queues a download per product, recording product id to URL and keeping each target view
 * referenced. Every load callback (success, failure or cancel) lowers a shared counter. When the
 * counter reaches zero, the bitmaps are gathered back in product order and laid out by
 * prepareImage. A single image is centred on a square white canvas, several are placed in rows
 * shaped by CollageRule, and the result, possibly null, goes to onCollageComplete.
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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.fenletix.android.image.ImageLoaderProxy;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.tracker.BugReporter;
import com.fenletix.android.ui.view.image.RecyclingImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageCollageWorker implements ImageLoadingListener {

    private List<ProductDetail> productList;
    /**
     * Keyed by URL, so products sharing a URL share one bitmap; failed URLs have no entry.
     */
    private Map<String, Bitmap> urlToImageMap = new HashMap<String, Bitmap>();
    private Map<String, String> idToUrlMap = new HashMap<String, String>();
    /**
     * Starts at the product count and counts down once per finished, failed or cancelled download.
     */
    private int totalCount;
    /**
     * Reused across calls; its first nonzero count is kept.
     */
    private CollageRule rules = new CollageRule();
    private ImageLoaderProxy imageLoader;
    private CollageListener collageListener;
    private Context context;
    /**
     * Holds the target views so they stay referenced until every download ends.
     */
    private List<RecyclingImageView> fakeImageList = new ArrayList<RecyclingImageView>();

    public ImageCollageWorker(final Context context, final ImageLoaderProxy imageLoader,
            final List<ProductDetail> productList, final CollageListener collageListener) {
        super();
        this.imageLoader = imageLoader;
        this.productList = productList;
        this.totalCount = productList.size();
        this.collageListener = collageListener;
        this.context = context;
    }

    public void start() {
        try {
            final ImageLoaderProxy.ImageSizeType sizeType = ImageLoaderProxy.ImageSizeType.COLLAGE;
            String url = null;
            final int count = productList.size();
            String size;
            final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

            RecyclingImageView imgView;
            for (ProductDetail product : productList) {
                size = imageLoader.getImageSizeManager().getCollageImageSize();
                // One product gets its full image; otherwise the named collage size is used, or
                // the preview image when the product has no image set.
                if (count == 1) {
                    url = product.getFullImg(imageLoader.getImageSizeManager());
                }
                else if (product.getImages() != null) {
                    url = product.getImages().getImageUrlByName(size);
                }
                else {
                    url = product.getPreviewImg();
                }

                imgView = new RecyclingImageView(context);
                imgView.setLayoutParams(new ViewGroup.LayoutParams(displayMetrics.widthPixels,
                        displayMetrics.heightPixels));
                imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                idToUrlMap.put(product.getId(), url);
                fakeImageList.add(imgView);
                imageLoader.downloadImage(url, imgView, sizeType, this);
            }
        }
        catch (Throwable t) {
            Log.e("image", "", t);
        }
    }

    /**
     * Synchronized so concurrent callbacks cannot lose a decrement; whichever call brings the
     * count below 1 builds the collage on its own thread.
     */
    private synchronized void decrementCount() {
        this.totalCount--;
        if (totalCount < 1) {
            onLoadingComplete();
        }
    }

    private void onLoadingComplete() {
        fakeImageList.clear();
        final List<Bitmap> finalBitmapList = new ArrayList<Bitmap>();
        String url;
        Bitmap bmp;
        // Walks products, not URLs, so bitmap order matches product order; a product whose load
        // failed contributes null, which prepareImage skips, leaving a white cell.
        for (ProductDetail product : productList) {
            url = idToUrlMap.get(product.getId());
            bmp = urlToImageMap.get(url);
            finalBitmapList.add(bmp);
        }

        final Bitmap result = prepareImage(finalBitmapList);
        collageListener.onCollageComplete(result);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        decrementCount();
    }

    @Override
    public void onLoadingComplete(String imageUrl, View view, Bitmap bmp) {
        // Stored before decrementing so that the final decrement sees this bitmap.
        urlToImageMap.put(imageUrl, bmp);
        decrementCount();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        decrementCount();
    }

    @Override
    public void onLoadingCancelledAfterBitmap(String imageUri, Bitmap bitmap, LoadedFrom loadedFrom,
            DisplayImageOptions options) {
    }

    public Bitmap prepareImage(final List<Bitmap> bitmapList) {
        Bitmap result = null;
        try {
            final int imageCount = bitmapList.size();
            // A single image is scaled to fit a square whose side is its longer edge, centred,
            // with white bars on the shorter axis.
            if (imageCount == 1) {
                final Bitmap bitmap = bitmapList.get(0);
                int width = Math.max(bitmap.getWidth(), bitmap.getHeight());
                result = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(result);
                canvas.drawColor(Color.WHITE);
                final Paint paint = new Paint();

                final Matrix matrix = new Matrix();
                RectF rectF1 = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                RectF rectF2 = new RectF(0, 0, result.getWidth(), result.getHeight());
                matrix.setRectToRect(rectF1, rectF2, Matrix.ScaleToFit.CENTER);
                canvas.drawBitmap(bitmap, matrix, paint);
            }
            else {
                final int childCount = bitmapList.size();
                rules.calculateRowColumCount(childCount);

                final int whiteSpace = 10;
                final int horizontalPadding = 40;

                // Base width is 1062 content pixels plus padding. The first pass sums each row's
                // square cell height, e.g. 7 items in rows 2, 3, 2 give cells 536, 354 and 536 and
                // a height of 1446.
                int width = 1062 + horizontalPadding;
                int height = 0;
                int rowSpacing = 0;
                int itemWidth = 0;
                int colCount;
                int horizontalMargin = 0;

                for (int row = 0; row < rules.rowCount; row++) {
                    colCount = rules.columnCount[row];
                    rowSpacing = (colCount + 1) * whiteSpace;
                    itemWidth = (width - rowSpacing) / colCount;

                    height += itemWidth;

                    if (row != rules.rowCount - 1) {
                        height += whiteSpace;
                    }
                }

                int verticalPadding = 20;
                int paddedHeight = height + verticalPadding;

                // widen the square canvas if the rows are taller than it is wide
                if (paddedHeight > width) {
                    horizontalMargin = (paddedHeight - width) / 2;
                    width = paddedHeight;
                }

                result = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(result);
                final Paint paint = new Paint();
                final Rect rect = new Rect();
                canvas.drawColor(Color.WHITE);

                int childIndex = 0;
                Bitmap bmp;

                // Rows are centred vertically, e.g. (1466 - 1446) / 2 = 10 from the top.
                int childTop = (width - height) / 2;
                int childLeft = 0;
                for (int row = 0; row < rules.rowCount; row++) {
                    colCount = rules.columnCount[row];
                    // Side margins are subtracted so cell widths match the first pass.
                    rowSpacing = (colCount + 1) * whiteSpace + horizontalMargin * 2;
                    itemWidth = (width - rowSpacing) / colCount;

                    for (int col = 0; col < colCount; col++) {
                        // Stops once items run out, leaving later cells in the row white.
                        if (childIndex < childCount) {
                            bmp = bitmapList.get(childIndex++);

                            childLeft = (whiteSpace + itemWidth) * col + whiteSpace + horizontalMargin;
                            rect.set(childLeft, childTop, childLeft + itemWidth, childTop + itemWidth);
                            if (bmp != null) {
                                // A null source rect stretches the whole bitmap into the square
                                // cell.
                                canvas.drawBitmap(bmp, null, rect, paint);
                            }
                        }
                        else {
                            break;
                        }
                    }

                    childTop += itemWidth + whiteSpace;
                }
            }
        }
        catch (Throwable t) {
            // Errors are reported and whatever result holds is returned, null if the canvas bitmap
            // was not yet created.
            BugReporter.notify(t);
        }

        return result;
    }

    public static interface CollageListener {
        public void onCollageComplete(Bitmap bitmap);
    }
}
