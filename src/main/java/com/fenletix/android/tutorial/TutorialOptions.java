/*
 * Chainable settings for a Tutorial. Each setter stores one value and returns this, and Tutorial
 * reads the package-private fields directly, filling textStr and titleStr itself from the text and
 * title ids.
 */
package com.fenletix.android.tutorial;

import android.view.View;

public class TutorialOptions {

    TutorialType tutorialType;
    int text;
    String textStr;
    int title;
    String titleStr;
    View anchor;
    /**
     * Passed to setShowcaseIndicatorScale. It stays 0.5 unless scale() is called.
     */
    float scale = 0.5f;

    public TutorialOptions tutorialType(TutorialType type) {
        this.tutorialType = type;
        return this;
    }

    public TutorialOptions title(int title) {
        this.title = title;
        return this;
    }

    public TutorialOptions text(int text) {
        this.text = text;
        return this;
    }

    public TutorialOptions anchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    public TutorialOptions scale(float scale) {
        this.scale = scale;
        return this;
    }
}
