/*
 * Reads a feed grid item, then resolves its nested typed_object into the model class named by that
 * object's object_type and attaches it as the source. The base item is parsed first, so it is
 * returned even when the nested object is missing, null or of an unknown type.
 */
package com.fenletix.android.model.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.fenletix.android.api.DeserializerRegistry;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.PolymorphicBaseObject;
import com.fenletix.android.model.feed.FeedGridItem;

import java.lang.reflect.Type;

public class FeedGridtemDeserializer implements JsonDeserializer<FeedGridItem> {

    @Override
    public FeedGridItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        FeedGridItem response = null;
        if (!json.isJsonNull()) {
            response = DeserializerRegistry.defaultDeserializer.fromJson(json, FeedGridItem.class);

            JsonElement typedObjectJson = json.getAsJsonObject().get("typed_object");
            // A missing key and a JSON null value both leave the source unset.
            if (typedObjectJson != null && !typedObjectJson.isJsonNull()) {
                JsonObject object = typedObjectJson.getAsJsonObject();
                // Once typed_object is present, object_type is required: a missing key makes get
                // return null and this call fail.
                String classType = object.get("object_type").getAsString();
                Class<? extends Base> typedObjectType = PolymorphicBaseObject.getClazzByJsonType(classType);
                // An unrecognised type name gives null from the lookup, and the source is then not
                // set.
                if (typedObjectType != null) {
                    Base baseObject = DeserializerRegistry.defaultDeserializer.fromJson(object, typedObjectType);
                    response.setSource(baseObject);
                }
            }
        }
        return response;
    }
}
