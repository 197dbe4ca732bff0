package com.fenletix.android.api.response;

/**
 * Represents product deletion response
 */
public class ProductDeletionResponse extends BaseResponse {
}
