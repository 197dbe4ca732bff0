/*
 * Builds Images by copying, as strings, only the keys listed in Images.imageKeys from a JSON
 * object; other keys are dropped. A JSON null yields null.
 */
package com.fenletix.android.model.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.fenletix.android.model.Images;

import java.lang.reflect.Type;

public class WImagesDeserializer implements JsonDeserializer<Images> {

    @Override
    public Images deserialize(
            JsonElement json, Type typeOfT, JsonDeserializationContext context
    ) throws JsonParseException {
        Images images = null;
        if (!json.isJsonNull()) {
            images = new Images();
            JsonObject object = json.getAsJsonObject();
            for (String key : Images.imageKeys) {
                JsonElement jsonElement = object.get(key);
                // A missing key is skipped, but a key mapped to a JSON null, an object or an array
                // makes getAsString throw.
                if (jsonElement != null) {
                    images.add(key, jsonElement.getAsString());
                }
            }
        }

        return images;
    }
}
