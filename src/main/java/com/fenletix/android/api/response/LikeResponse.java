package com.fenletix.android.api.response;

/**
 * Represents response after liking
 */
public class LikeResponse extends BaseResponse {
}
