/*
 * Decodes image streams for the image loader. From Honeycomb on, it can decode into a bitmap taken
 * from a shared pool instead of allocating a new one. decode borrows a temp buffer from
 * ByteArrayPool, reads the image bounds, builds the decoding options, rewinds or reopens the
 * stream, and then decodes. The finally block closes the stream and returns the buffer even when a
 * step throws. prepareDecodingOptions clears any earlier inBitmap and, for loads flagged for
 * reuse, fills it from the PoolableFifoLimitedCache given at construction. With a null cache,
 * decoding always allocates fresh bitmaps.
 */
package com.fenletix.android.image;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.pool.ByteArrayPool;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.utils.L;
import com.fenletix.android.Utils;

import java.io.IOException;
import java.io.InputStream;

public class ImageDecoder extends BaseImageDecoder {

    public static final String TAG = ImageDecoder.class.getSimpleName();
    private PoolableFifoLimitedCache bitmapCache;

    public ImageDecoder(PoolableFifoLimitedCache bitmapCache) {
        super(false);
        this.bitmapCache = bitmapCache;
    }

    @Override
    public Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException {
        // The borrowed buffer backs BitmapFactory's inTempStorage and must go back to the pool
        // once decoding ends, which the finally block ensures.
        byte[] tmpStorage = ByteArrayPool.acquire();
        imageDecodingInfo.getDecodingOptions().inTempStorage = tmpStorage;

        InputStream imageStream = null;
        Bitmap decodedBitmap;
        try {
            imageStream = getImageStream(imageDecodingInfo);
            ImageFileInfo imageInfo = defineImageSizeAndRotation(imageStream, imageDecodingInfo);
            BitmapFactory.Options decodingOptions = prepareDecodingOptions(imageInfo.imageSize, imageDecodingInfo);
            // Reading the bounds has already consumed part of the stream, so it must be rewound or
            // reopened before the full decode.
            imageStream = resetStream(imageStream, imageDecodingInfo);
            decodedBitmap = decodeStream(imageStream, decodingOptions);
            // A null result is only logged and then returned as null; no exception is thrown here.
            if (decodedBitmap == null) {
                L.e("Image can't be decoded [%s]", imageDecodingInfo.getImageKey());
            }
        } finally {
            if (imageStream != null) {
                IoUtils.closeSilently(imageStream);
            }
            ByteArrayPool.release(tmpStorage);
        }

        return decodedBitmap;
    }

    @Override
    protected InputStream resetStream(InputStream imageStream, ImageDecodingInfo imageDecodingInfo) throws IOException {

        //try using fresh input stream since mark/reset may fail
        try {
            imageStream.reset();
        } catch (IOException e) {
            try {
                imageStream.close();
            } catch (Throwable e1) {
                Log.e(TAG, "Cannot close stream");
            }

            // The old stream is replaced by a new one from the same source, so callers must use
            // the returned stream and not the one they passed in.
            imageStream = getImageStream(imageDecodingInfo);
        }
        return imageStream;
    }

    @Override
    protected BitmapFactory.Options prepareDecodingOptions(ImageSize targetSize, ImageDecodingInfo decodingInfo) {
        BitmapFactory.Options options = super.prepareDecodingOptions(targetSize, decodingInfo);

        if (!Utils.isOlderThanHoneycomb()) {
            // Clearing inBitmap first means a pooled bitmap is used only when reuseBitmap below
            // sets one for this particular load.
            resetInBitmap(options);

            //TODO: move this to an earlier lifecycle
            ImageOptionExtra extra = (ImageOptionExtra) decodingInfo.getExtraForDownloader();
            if (extra != null && extra.isReuseBitmap()) {
                // Android's inBitmap reuse before KitKat needs an inSampleSize of 1, so
                // downsampling is dropped for loads that reuse a bitmap.
                options.inSampleSize = 1;
                reuseBitmap(targetSize, options, decodingInfo);
            }
        }
        return options;
    }

    @Override
    protected Bitmap decodeStream(InputStream imageStream, BitmapFactory.Options options) throws IOException {
        Bitmap result;
        if (!Utils.isOlderThanHoneycomb()) {
            result = decodeForHoneycomb(imageStream, options);
        } else {
            result = BitmapFactory.decodeStream(imageStream, null, options);
        }

        return result;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected Bitmap decodeForHoneycomb(InputStream imageStream, BitmapFactory.Options options) throws IOException {
        Bitmap result;
        if (options.inBitmap != null) {
            result = BitmapFactory.decodeStream(imageStream, null, options);
            // When the decode into inBitmap succeeds, the pooled bitmap itself is returned, so the
            // caller holds the same instance the cache handed out. A null result still means
            // failure.
            if (result != null) {
                result = options.inBitmap;
            }
        } else {
            result = BitmapFactory.decodeStream(imageStream, null, options);
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void resetInBitmap(BitmapFactory.Options options) {
        options.inMutable = true;
        options.inBitmap = null;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void reuseBitmap(ImageSize targetSize, BitmapFactory.Options options, ImageDecodingInfo decodingInfo) {
        if (bitmapCache != null) {
            // Asks the pool for a bitmap of the target width and height. A null answer leaves
            // inBitmap unset, so the decode allocates a new bitmap.
            Bitmap bitmap = bitmapCache.acquire(targetSize.getWidth(), targetSize.getHeight(), decodingInfo);
            if (bitmap != null) {
                options.inBitmap = bitmap;
                options.inMutable = true;
            }
        }
    }
}
