/*
 * Generic deserializer for MutableResponse subclasses: it parses the requested type, then, on
 * success, parses the same JSON object as the payload class that response names and attaches it. A
 * JSON null input returns null.
 */
package com.fenletix.android.model.deserializer;

import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.fenletix.android.api.DeserializerRegistry;
import com.fenletix.android.api.response.MutableResponse;

import java.lang.reflect.Type;

public class MutableResponseDeserializer implements JsonDeserializer<MutableResponse> {

    @Override
    public MutableResponse deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        MutableResponse response = null;
        if (!jsonElement.isJsonNull()) {
            // Parsing with the requested type rather than a fixed class keeps the concrete
            // subclass, whose getObjectClass then decides the payload type.
            response = (MutableResponse) DeserializerRegistry.defaultDeserializer.fromJson(jsonElement, type);

            if (response.isSuccessful()) {
                // getObjectClass must name a Parcelable type, or this cast throws
                // ClassCastException.
                Parcelable object = (Parcelable) DeserializerRegistry.defaultDeserializer.fromJson(jsonElement, response.getObjectClass());
                response.setObject(object);
            }
        }
        return response;
    }
}
