/*
 * Maps each price filter to the lowercase string stored in user settings and to the id of its
 * toggle button, with lookups in both directions that fall back to LOW when nothing matches.
 */
package com.fenletix.android.model;

import com.fenletix.android.R;

public enum PriceCategory {
    LOW("low", R.id.btnPriceLow),
    MEDIUM("medium", R.id.btnPriceMedium),
    HIGH("high", R.id.btnPriceHigh);

    private final String value;
    private final int buttonId;

    PriceCategory(String value, int buttonId) {
        this.value = value;
        this.buttonId = buttonId;
    }

    public String getValue() {
        return value;
    }

    public int getButtonId() {
        return buttonId;
    }

    /**
     * Matching ignores case, so "HIGH" gives HIGH. A null or unknown string such as "cheap" gives
     * LOW.
     */
    public static PriceCategory getByValue(String value) {
        for (PriceCategory category : PriceCategory.values()) {
            if (category.getValue().equalsIgnoreCase(value)) {
                return category;
            }
        }
        return LOW;
    }

    /**
     * An id that belongs to none of the three buttons gives LOW.
     */
    public static PriceCategory getByButtonId(int buttonId) {
        for (PriceCategory category : PriceCategory.values()) {
            if (category.getButtonId() == buttonId) {
                return category;
            }
        }
        return LOW;
    }

    @Override
    public String toString() {
        return getValue();
    }
}
