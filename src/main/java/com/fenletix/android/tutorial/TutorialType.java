/*
 * Lists the tutorials, each with a fixed int id used as both the showcase id and the preference
 * key suffix.
 */
package com.fenletix.android.tutorial;

public enum TutorialType {

    DISCOVER_BUTTON(1);

    private int id;

    TutorialType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
