/*
 * Mutable holder of a request's current state. Both the constructor and the setter accept a
 * progress value, and neither stores it.
 */
package com.fenletix.android.listener;

public class RequestStatus {
    private RequestState state;

    public RequestStatus(RequestState state) {
        this(state, 0f);
    }

    public RequestStatus(RequestState state, float progress) {
        this.state = state;
    }

    public RequestState getState() {
        return state;
    }

    public void setState(RequestState state) {
        this.state = state;
    }

    public void setProgress(float f) {
        // Progress is not tracked.
    }
}
