/*
 * Carries the gender value before and after a change as plain strings, so listeners can compare
 * old and new.
 */
package com.fenletix.android.events;

public class GenderChangedEvent {

    private final String oldGender;

    private final String newGender;

    public GenderChangedEvent(String oldGender, String newGender) {
        this.oldGender = oldGender;
        this.newGender = newGender;
    }

    public String getOldGender() {
        return oldGender;
    }

    public String getNewGender() {
        return newGender;
    }
}
