/*
 * Parses a save response in two passes over the same JSON: once as a SaveResponse through the
 * default Gson, and, only when that reports success, again as a Save attached to it. A JSON null
 * yields null rather than an empty response.
 */
package com.fenletix.android.model.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.fenletix.android.api.DeserializerRegistry;
import com.fenletix.android.api.response.SaveResponse;
import com.fenletix.android.model.Save;

import java.lang.reflect.Type;

public class SaveResponseDeserializer implements JsonDeserializer<SaveResponse> {

    @Override
    public SaveResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        SaveResponse baseResponse = null;

        if (!json.isJsonNull()) {
            baseResponse = DeserializerRegistry.defaultDeserializer.fromJson(json, SaveResponse.class);
            if (baseResponse.isSuccessful()) {
                baseResponse.setSave(DeserializerRegistry.defaultDeserializer.fromJson(json, Save.class));
            }
        }

        return baseResponse;
    }
}
