package com.fenletix.android.events;

/**
 * Carries an error message for the current screen to show.
 */
public class ToastEvent {
    private final String message;

    public ToastEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
