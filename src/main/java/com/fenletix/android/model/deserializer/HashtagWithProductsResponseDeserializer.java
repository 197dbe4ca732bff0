/*
 * Reads a HashTagWithProductsResponse and a HashTag from the same top-level JSON object and
 * attaches the tag to the response. There is no success check, so the tag is parsed even for error
 * responses; a JSON null input returns null.
 */
package com.fenletix.android.model.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.fenletix.android.api.DeserializerRegistry;
import com.fenletix.android.api.response.HashTagWithProductsResponse;
import com.fenletix.android.model.HashTag;

import java.lang.reflect.Type;

public class HashtagWithProductsResponseDeserializer implements JsonDeserializer<HashTagWithProductsResponse> {

    @Override
    public HashTagWithProductsResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        HashTagWithProductsResponse response = null;
        if (!json.isJsonNull()) {
            response = DeserializerRegistry.defaultDeserializer.fromJson(json, HashTagWithProductsResponse.class);
            HashTag hashTag = DeserializerRegistry.defaultDeserializer.fromJson(json, HashTag.class);
            response.setHashTag(hashTag);
        }
        return response;
    }
}
