/*
 * Receives a RequestStatus when code reports a status change.
 */
package com.fenletix.android.listener;

public interface StatusListener {
    void onStatusChanged(RequestStatus status);
}
