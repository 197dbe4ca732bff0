/*
 * Reads a product detail through the delegate and stores it, paired with the JSON object it came
 * from, in the ProductStore given at construction. A null or JSON null input stores nothing.
 */
package com.fenletix.android.json2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.fenletix.android.manager.db.ProductStore;
import com.fenletix.android.model.product.ProductDetail;

import java.io.IOException;

/**
 * Puts each read ProductDetail together with its json object into the ProductStore
 */
public class ProductDetailAdapter extends BaseJsonAdapter<ProductDetail> {

    private final ProductStore productStore;

    public ProductDetailAdapter(ProductStore productStore) {
        this.productStore = productStore;
    }

    @Override
    public ProductDetail read(JsonReader in) throws IOException {
        JsonElement productDetailElement = readElement(in);

        if (isNullOrJsonNull(productDetailElement)) {
            return null;
        }

        ProductDetail productDetail = (ProductDetail) getDelegate().fromJsonTree(productDetailElement);
        // getAsJsonObject throws for a non-object element, and it runs before put, so the store
        // only gets entries backed by JSON objects.
        JsonObject productDetailObject = productDetailElement.getAsJsonObject();
        productStore.put(productDetail, productDetailObject);
        return productDetail;
    }
}
