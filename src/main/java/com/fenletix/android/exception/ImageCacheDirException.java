package com.fenletix.android.exception;

/**
 * Logged when the image cache directory cannot be used.
 */
public class ImageCacheDirException extends FenletixBaseException {
    public ImageCacheDirException() {
    }
}
