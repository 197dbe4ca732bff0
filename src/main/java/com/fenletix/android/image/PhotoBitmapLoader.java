package com.fenletix.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.fenletix.android.logging.ErrorReporter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a picked or taken photo for upload, sampled down by powers of two until its longer side
 * is at most MAX_SIZE pixels, so a camera picture does not fill the memory.
 */
public class PhotoBitmapLoader {
    private static final int MAX_SIZE = 1024;

    private final Context context;
    private final Uri uri;

    public PhotoBitmapLoader(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /**
     * Null when the photo cannot be read or decoded.
     */
    public Bitmap loadBitmap() {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            int longerSide = Math.max(bounds.outWidth, bounds.outHeight);
            while (longerSide / options.inSampleSize > MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            return decode(options);
        } catch (IOException | RuntimeException e) {
            ErrorReporter.logException(e);
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
