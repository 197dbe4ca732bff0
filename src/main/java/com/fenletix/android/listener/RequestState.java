/*
 * Request phases, one per lifecycle stage from pending to complete.
 */
package com.fenletix.android.listener;

public enum RequestState {
    PENDING, READING_FROM_CACHE, LOADING_FROM_NETWORK, WRITING_TO_CACHE, COMPLETE;
}
