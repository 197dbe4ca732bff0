/*
 * Reloads an image once after a failed load, keeping the per-view attempt count in a view tag so
 * that a repeated failure ends the retries. The failure is first passed to the base listener. The
 * same listener is then reused for the retry, so a second failure comes back through this method.
 */
package com.fenletix.android.image;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.fenletix.android.R;
import com.fenletix.android.image.cache.ReferenceCountingMemoryCache;

public class RetryingImageLoadingListener extends BaseImageLoadingListener {

    public RetryingImageLoadingListener(ImageLoaderProxy imageLoader, ReferenceCountingMemoryCache imageCache) {
        super(imageLoader, imageCache);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);

        if (view != null) {
            int retryCount = getRetryCount(view);
            // With a limit of 1, a first failure sees count 0, stores 1 and reloads. A second
            // failure sees 1, resets the tag to 0 and gives up, so the next failure on that view
            // starts fresh.
            int RETRY_LIMIT = 1;

            if (retryCount < RETRY_LIMIT) {
                ImageLoaderProxy.ImageSizeType type = getSizeType(view);
                retryCount++;
                setRetryCount(view, retryCount);
                getImageLoader().displayImage(imageUri, (ImageView) view, type, this);
            } else {
                setRetryCount(view, 0);
            }
        }

    }

    public int getRetryCount(View view) {
        Integer result = 0;
        if (view != null) {
            Object tag = view.getTag(R.id.image_retry_count_tag);
            if (tag != null) {
                result = (Integer) tag;
            } else {
                result = 0;
            }
        }
        return result;
    }

    public void setRetryCount(View view, int value) {
        if (view != null) {
            view.setTag(R.id.image_retry_count_tag, value);
        }
    }
}
