/*
 * Maps each gender among a lowercase wire string, a radio-button id and its enum constant, with
 * lookups both ways that fall back to FEMALE when nothing matches.
 */
package com.fenletix.android.model;

import com.fenletix.android.R;

public enum Gender {

    FEMALE("female", R.id.btnGenderFemale),

    MALE("male", R.id.btnGenderMale),

    UNSPECIFIED("unspecified", R.id.btnGenderFemale);

    private final String value;
    private final int buttonId;

    Gender(String value, int buttonId) {
        this.value = value;
        this.buttonId = buttonId;
    }

    /**
     * Scans the constants in declaration order and returns the first match. UNSPECIFIED has the
     * same button id as FEMALE, which comes first, so this lookup returns FEMALE for that id and
     * never returns UNSPECIFIED.
     */
    public static Gender getByButtonId(int buttonId) {
        for (Gender gender : values()) {
            if (gender.getButtonId() == buttonId) {
                return gender;
            }
        }
        return FEMALE;
    }

    /**
     * Matching ignores case, so "MALE" yields MALE. Null or unknown text fails every
     * equalsIgnoreCase check and yields FEMALE.
     */
    public static Gender getByValue(String value) {
        for (Gender gender : values()) {
            if (gender.getValue().equalsIgnoreCase(value)) {
                return gender;
            }
        }
        return FEMALE;
    }

    public static Gender getFromRadioButton(int checkedRadioButtonId) {
        return getByButtonId(checkedRadioButtonId);
    }

    public int getButtonId() {
        return buttonId;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return getValue();
    }
}
