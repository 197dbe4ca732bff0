/*
 * Reads a Notification with the default Gson, then resolves its two polymorphic fields,
 * "notification_object" and "notification_secondary_object". Each is parsed as the Base subclass
 * named by its own "object_type". A JSON null input yields null.
 */
package com.fenletix.android.model.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.fenletix.android.api.DeserializerRegistry;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.Notification;
import com.fenletix.android.model.PolymorphicBaseObject;

import java.lang.reflect.Type;

public class WNotificationDeserializer implements JsonDeserializer<Notification> {

    @Override
    public Notification deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Notification notification = null;

        if (!json.isJsonNull()) {
            notification = DeserializerRegistry.defaultDeserializer.fromJson(json, Notification.class);

            Base notificationObject = getNotificationObject(json, "notification_object");
            notification.setNotificationObject(notificationObject);

            Base notificationSecondaryObject = getNotificationObject(json, "notification_secondary_object");
            notification.setNotificationSecondaryObject(notificationSecondaryObject);
        }

        return notification;
    }

    /**
     * Returns null when the field is absent or when its object_type maps to no class. A present
     * field must be an object with an "object_type" value. If "object_type" is missing,
     * getAsString throws a NullPointerException, and a field set to JSON null fails in
     * getAsJsonObject.
     */
    private Base getNotificationObject(JsonElement json, String objectName) {
        JsonElement notificationObjectElement = json.getAsJsonObject().get(objectName);
        Base notificationObject = null;

        if (notificationObjectElement != null) {
            Class<? extends Base> notificationObjectClass = PolymorphicBaseObject.getClazzByJsonType(
                    notificationObjectElement.getAsJsonObject().get("object_type").getAsString()
            );
            if (notificationObjectClass != null) {
                notificationObject = DeserializerRegistry.defaultDeserializer.fromJson(
                        notificationObjectElement,
                        notificationObjectClass
                );
            }
        }

        return notificationObject;
    }
}
