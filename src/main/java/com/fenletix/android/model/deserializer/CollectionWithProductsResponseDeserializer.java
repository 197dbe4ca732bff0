/*
 * Reads a CollectionWithProductsResponse and fills its collection from the same JSON object, so
 * the collection's fields are expected at the top level rather than nested under a key. A JSON
 * null input returns null.
 */
package com.fenletix.android.model.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.fenletix.android.api.DeserializerRegistry;
import com.fenletix.android.api.response.CollectionWithProductsResponse;
import com.fenletix.android.model.Collection;

import java.lang.reflect.Type;

public class CollectionWithProductsResponseDeserializer implements JsonDeserializer<CollectionWithProductsResponse> {

    @Override
    public CollectionWithProductsResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        CollectionWithProductsResponse response = null;
        if (!json.isJsonNull()) {
            // The same element is parsed twice by the registry's default Gson, once as the
            // response and once as a Collection; no success check is made, so the collection is
            // set even for error responses.
            response = DeserializerRegistry.defaultDeserializer.fromJson(json, CollectionWithProductsResponse.class);
            Collection collection = DeserializerRegistry.defaultDeserializer.fromJson(json, Collection.class);
            response.setCollection(collection);
        }
        return response;
    }
}
