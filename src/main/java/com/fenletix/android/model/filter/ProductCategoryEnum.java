/*
 * Maps each product category to a lowercase key, the id of its toggle button and its display
 * string resource. Lookups go by button id or by key, and toString yields the key.
 */
package com.fenletix.android.model.filter;

import com.fenletix.android.R;

public enum ProductCategoryEnum {
    /**
     * ProductSearchFilter stores these ordinals in parcels and preferences, so reordering or
     * inserting constants changes which category a stored index restores.
     */
    WOMEN("women", R.id.btnFemale, R.string.category_women),
    MEN("men", R.id.btnMale, R.string.category_men),
    HOME("home", R.id.btnHome, R.string.category_home);

    private final String value;
    private final int buttonId;
    private final int stringResId;

    ProductCategoryEnum(String value, int buttonId, int stringResId){
        this.value = value;
        this.buttonId = buttonId;
        this.stringResId = stringResId;
    }

    public static ProductCategoryEnum getByButtonId(int id) {
        for (ProductCategoryEnum pce : ProductCategoryEnum.values()){
            if (pce.getButtonId() == id){
                return pce;
            }
        }
        return null;
    }

    public int getButtonId() {
        return buttonId;
    }

    /**
     * Matches case-insensitively, so "Women" finds WOMEN; null or unknown input falls through to
     * null.
     */
    public static ProductCategoryEnum getByValue(String value){
        for (ProductCategoryEnum pce : ProductCategoryEnum.values()){
            if (pce.getValue().equalsIgnoreCase(value))
                return pce;
        }
        return null;
    }

    public int getStringResId(){
        return stringResId;
    }

    public String getValue(){
        return this.value;
    }

    /**
     * Returning the key means string concatenation and joins print the API value, not the enum
     * name.
     */
    @Override
    public String toString() {
        return getValue();
    }
}
