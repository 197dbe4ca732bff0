/*
 * Reads a feed entry whose type field chooses the concrete FeedItem subclass through FeedType,
 * records that type on the result, and converts each entry of the optional objects array into the
 * model class its object_type names. Entries without object_type or with an unknown one are
 * dropped, so the typed list can be shorter than the array.
 */
package com.fenletix.android.model.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.fenletix.android.api.DeserializerRegistry;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.PolymorphicBaseObject;
import com.fenletix.android.model.feed.FeedItem;
import com.fenletix.android.model.feed.FeedType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FeedItemDeserializer implements JsonDeserializer<FeedItem> {

    public static final String OBJECT_TYPE = "object_type";

    @Override
    public FeedItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        FeedItem response = null;
        if (!json.isJsonNull()) {
            // The type field is required; a missing key makes get return null and this call fail.
            String feedTypeCode = json.getAsJsonObject().get("type").getAsString();
            FeedType type = FeedType.getByTypeName(feedTypeCode);
            Class<? extends FeedItem> clazz = type.getFeedClass();
            response = DeserializerRegistry.defaultDeserializer.fromJson(json, clazz);
            response.setFeedType(type);

            // Without an objects key no list is set at all, while an empty array sets an empty
            // list.
            JsonArray typedObjects = json.getAsJsonObject().has("objects") ? json.getAsJsonObject().get("objects").getAsJsonArray() : null;
            if (typedObjects != null) {
                List<Base> objects = new ArrayList<Base>();
                // Example: three entries where the second lacks object_type give a two-element
                // list in the original order.
                for (int i = 0; i < typedObjects.size(); i++) {
                    JsonElement e = typedObjects.get(i);
                    JsonElement objectTypeElement = e.getAsJsonObject().get(OBJECT_TYPE);
                    if (objectTypeElement != null) {
                        Class<? extends Base> typedObjectType = PolymorphicBaseObject.getClazzByJsonType(objectTypeElement.getAsString());
                        if (typedObjectType != null) {
                            objects.add(DeserializerRegistry.defaultDeserializer.fromJson(e, typedObjectType));
                        }
                    }
                }
                response.setTypedObjects(objects);
            }
        }

        return response;
    }
}
