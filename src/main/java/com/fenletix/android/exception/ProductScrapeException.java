package com.fenletix.android.exception;

/**
 * Logged when the scraped product data cannot be parsed.
 */
public class ProductScrapeException extends FenletixBaseException {
    public ProductScrapeException(String detailMessage) {
        super(detailMessage);
    }
}
