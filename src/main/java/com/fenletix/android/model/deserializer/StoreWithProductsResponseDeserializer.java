/*
 * Reads a StoreWithProductsResponse with the default Gson and parses the same top-level JSON again
 * as a Store to attach to it. Store fields and response fields therefore share one object level.
 * The store is attached without a success check, and a JSON null yields null.
 */
package com.fenletix.android.model.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.fenletix.android.api.DeserializerRegistry;
import com.fenletix.android.api.response.StoreWithProductsResponse;
import com.fenletix.android.model.Store;

import java.lang.reflect.Type;

public class StoreWithProductsResponseDeserializer implements JsonDeserializer<StoreWithProductsResponse> {

    @Override
    public StoreWithProductsResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        StoreWithProductsResponse result = null;

        if (!json.isJsonNull()) {
            result = DeserializerRegistry.defaultDeserializer.fromJson(json, StoreWithProductsResponse.class);

            Store store = DeserializerRegistry.defaultDeserializer.fromJson(json, Store.class);
            result.setStore(store);
        }

        return result;
    }
}
