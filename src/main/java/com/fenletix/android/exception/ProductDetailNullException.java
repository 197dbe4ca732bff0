package com.fenletix.android.exception;

/**
 * Logged when a product action runs before the product detail is loaded.
 */
public class ProductDetailNullException extends FenletixBaseException {
    public ProductDetailNullException(String detailMessage) {
        super(detailMessage);
    }
}
