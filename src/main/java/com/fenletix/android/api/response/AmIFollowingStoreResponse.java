package com.fenletix.android.api.response;

/**
 * Whether the signed-in user follows a store.
 */
public class AmIFollowingStoreResponse extends BaseResponse {
    private boolean result;

    public boolean isResult() {
        return result;
    }
}
