package com.fenletix.android.model.product;

import com.google.gson.JsonObject;

// Product detail that also holds its raw json
public class ProductDetailWithJson extends ProductDetail {
    /**
     * Transient, so Java serialization and Gson's default serialization skip this field.
     */
    private transient JsonObject json;

    public JsonObject getJson() {
        return json;
    }

    public void setJson(JsonObject json) {
        this.json = json;
    }
}
