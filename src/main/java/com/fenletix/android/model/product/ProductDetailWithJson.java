package com.fenletix.android.model.product;

import com.google.gson.n;

// Product detail that also holds its raw json
public class ProductDetailWithJson extends ProductDetail {
    /**
     * Transient, so Java serialization and Gson's default serialization skip this field.
     */
    private transient n json;

    public n getJson() {
        return json;
    }

    public void setJson(n json) {
        this.json = json;
    }
}
