package com.fenletix.android.api;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.DefaultResponseErrorHandler;

/**
 * Treats every HTTP status as a non-error, so responses are never turned into exceptions.
 */

public class FenletixResponseErrorHandler extends DefaultResponseErrorHandler {
    /**
     * Returning false lets 4xx and 5xx bodies go through normal response parsing.
     */
    @Override
    protected boolean hasError(HttpStatus statusCode) {
        return false;
    }
}
