package com.fenletix.android.api.response;

/**
 * Represents response after following
 */
public class FollowResponse extends BaseResponse {
}
