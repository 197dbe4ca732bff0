/*
 * Reads a ProductResponse and, only when it reports success, reads the same JSON object as a
 * ProductDetail and sets it as the product. Unsuccessful responses come back without a product,
 * and a JSON null input returns null.
 */
package com.fenletix.android.model.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.fenletix.android.api.DeserializerRegistry;
import com.fenletix.android.api.response.ProductResponse;
import com.fenletix.android.model.product.ProductDetail;

import java.lang.reflect.Type;

public class ProductResponseDeserializer implements JsonDeserializer<ProductResponse> {

    @Override
    public ProductResponse deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        ProductResponse response = null;
        if (!jsonElement.isJsonNull()) {
            response = DeserializerRegistry.defaultDeserializer.fromJson(jsonElement, ProductResponse.class);
            if (response.isSuccessful()) {
                response.setProduct(DeserializerRegistry.defaultDeserializer.fromJson(jsonElement, ProductDetail.class));
            }
        }
        return response;
    }
}
