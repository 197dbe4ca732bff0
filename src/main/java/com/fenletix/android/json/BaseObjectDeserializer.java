package com.fenletix.android.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.PolymorphicBaseObject;

/**
 * Reads a JSON object as the model class its "object_type" names (see PolymorphicBaseObject).
 */
public final class BaseObjectDeserializer {

    private BaseObjectDeserializer() {
    }

    /**
     * Returns null when the object has no object_type or one that maps to no class.
     */
    public static Base deserialize(Gson gson, JsonElement element) {
        JsonElement type = element.getAsJsonObject().get("object_type");
        Class<? extends Base> clazz = type == null || type.isJsonNull() ? null
                : PolymorphicBaseObject.getClazzByJsonType(type.getAsString());
        return clazz == null ? null : gson.fromJson(element, clazz);
    }
}
