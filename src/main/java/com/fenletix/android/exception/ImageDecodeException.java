/*
 * Unchecked error whose message always says that an image cannot be decoded.
 */
package com.fenletix.android.exception;

public class ImageDecodeException extends FenletixBaseException {
    public ImageDecodeException() {
        super("Cannot decode image");
    }
}
