/*
 * Uploads a photo chosen by Uri. loadDataFromNetwork first decodes the Uri into a Bitmap through
 * PhotoBitmapLoader using the stored Context. It then hands that bitmap and the last view value to
 * the user API upload call.
 */
package com.fenletix.android.api.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.api.response.PhotoUploadResponse;
import com.fenletix.android.image.PhotoBitmapLoader;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryListRequest;

public class PhotoUploadRequest extends DefaultRetryListRequest<PhotoUploadResponse> {

    private final Context context;
    private final Uri uri;

    public PhotoUploadRequest(Context context, ApiProvider apiProvider, Uri uri) {
        super(PhotoUploadResponse.class, apiProvider);
        this.uri = uri;
        this.context = context;
    }

    @Override
    public PhotoUploadResponse loadDataFromNetwork() throws SpiceException {
        Bitmap bitmap = new PhotoBitmapLoader(context, uri).loadBitmap();

        // A null bitmap means the Uri gave no image. Throwing a SpiceException here ends the
        // request before any upload call is made.
        if (bitmap == null) {
            throw new SpiceException("Cannot find photo");
        }

        return getApiProvider().getUserApi().uploadPhoto(bitmap, getLastView());
    }
}
