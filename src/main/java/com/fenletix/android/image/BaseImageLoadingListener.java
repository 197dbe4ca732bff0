/*
 * Image loader callback that tags each view with a size type, reports failed loads, and gives
 * bitmaps back to a reference-counting cache when a load is cancelled. init and getSizeType share
 * state through one view tag: init stores the enum ordinal and getSizeType reads it back. On
 * failure, the cause goes to the bug reporter and the view's image tags are cleared through
 * ImageLoaderProxy. The loader and cache are fixed at construction. The cache may be null, and
 * then a cancelled load releases nothing.
 */
package com.fenletix.android.image;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.fenletix.android.R;
import com.fenletix.android.image.cache.ReferenceCountingMemoryCache;
import com.fenletix.android.tracker.BugReporter;

public class BaseImageLoadingListener extends SimpleImageLoadingListener {

    private ImageLoaderProxy imageLoader;
    private ReferenceCountingMemoryCache cache;

    public BaseImageLoadingListener(ImageLoaderProxy imageLoader, ReferenceCountingMemoryCache cache) {
        this.imageLoader = imageLoader;
        this.cache = cache;
    }

    /**
     * Does nothing when either argument is null, so getSizeType later finds no tag and returns
     * null.
     */
    public void init(View v, ImageLoaderProxy.ImageSizeType t) {
        if (v != null && t != null) {
            v.setTag(R.id.image_size_type_tag, Integer.valueOf(t.ordinal()));
        }
    }

    public ImageLoaderProxy.ImageSizeType getSizeType(View v) {
        ImageLoaderProxy.ImageSizeType imageSizeType = null;

        if (v != null) {
            Integer typeOrdinal = (Integer)v.getTag(R.id.image_size_type_tag);
            if (typeOrdinal != null) {
                // The stored ordinal is used as an array index, so the enum's constant order must
                // stay the same between storing and reading it.
                imageSizeType = ImageLoaderProxy.ImageSizeType.values()[typeOrdinal];
            }
        }
        return imageSizeType;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        remoteLogImageLoadingFailure(failReason);
        if (view != null) {
            ImageLoaderProxy.resetImageTags(view);
        }
    }

    private void remoteLogImageLoadingFailure(FailReason failReason) {
        BugReporter.notify(failReason.getCause());
    }

    @Override
    public void onLoadingCancelledAfterBitmap(String imageUri, Bitmap bitmap, LoadedFrom loadedFrom, DisplayImageOptions options) {
        super.onLoadingCancelledAfterBitmap(imageUri, bitmap, loadedFrom, options);
        if (cache != null) {
            ImageOptionExtra extra = (ImageOptionExtra) options.getExtraForDownloader();
            // Only loads flagged for bitmap reuse release the bitmap. This is the same flag under
            // which ImageDecoder decodes into a bitmap acquired from its pool.
            if (extra != null && extra.isReuseBitmap()) {
                cache.release(bitmap);
            }
        }
    }

    public ImageLoaderProxy getImageLoader() {
        return imageLoader;
    }
}
