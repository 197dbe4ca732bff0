/*
 * Reads a ProductDetailWithJson through the delegate and attaches the parsed JSON object to it, so
 * the model keeps its full source alongside the mapped fields.
 */
package com.fenletix.android.json2;

import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.product.ProductDetailWithJson;

import java.io.IOException;

/**
 * Reads a ProductDetailWithJson and keeps its source json object on it
 */
public class ProductDetailWithJsonAdapter extends BaseJsonAdapter<ProductDetail> {

    @Override
    public ProductDetail read(JsonReader in) throws IOException {
        JsonElement productDetailElement = readElement(in);

        if (isNullOrJsonNull(productDetailElement)) {
            return null;
        }

        // The cast holds because the factory registers this adapter under ProductDetailWithJson,
        // so the delegate is resolved for that class.
        ProductDetailWithJson productDetail = (ProductDetailWithJson) getDelegate().fromJsonTree(productDetailElement);
        productDetail.setJson(productDetailElement.getAsJsonObject());
        return productDetail;
    }
}
