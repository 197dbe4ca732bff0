package com.fenletix.android.exception;

/**
 * Reported when a product cannot be found locally or fetched.
 */
public class ProductNotFoundException extends FenletixBaseException {
    public ProductNotFoundException(String detailMessage) {
        super(detailMessage);
    }
}
