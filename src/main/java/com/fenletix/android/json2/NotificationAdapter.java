/*
 * Reads a notification with the delegate, then sets its primary and secondary objects by reading
 * two named members polymorphically. In each member, the "object_type" string picks a Base
 * subclass, and Gson parses the member as that class.
 */
package com.fenletix.android.json2;

import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.Notification;
import com.fenletix.android.model.PolymorphicBaseObject;

import java.io.IOException;

/**
 * Handle notification_object and notification_secondary_object fields as typed objects
 */
public class NotificationAdapter extends BaseJsonAdapter<Notification> {

    /**
     * Returns null when the member is absent or its object_type maps to no class. A present member
     * must be a JSON object carrying a string object_type, because the chained lookups throw
     * otherwise.
     */
    private Base readPolymorphic(JsonElement notificationObjectElement, String fieldName) {
        JsonElement object = notificationObjectElement.getAsJsonObject().get(fieldName);
        if (object != null) {
            String objectType = object.getAsJsonObject().get("object_type").getAsString();
            Class<? extends Base> clazz = PolymorphicBaseObject.getClazzByJsonType(objectType);
            if (clazz != null) {
                return getGson().fromJson(object, clazz);
            }

        }
        return null;
    }

    @Override
    public Notification read(JsonReader in) throws IOException {
        JsonElement notificationElement = readElement(in);

        if (isNullOrJsonNull(notificationElement)) {
            return null;
        }

        Notification notification = (Notification) getDelegate().fromJsonTree(notificationElement);

        Base notificationObject = readPolymorphic(notificationElement, "notification_object");
        // Both setters are always called, so a missing member sets that field to null and
        // overwrites whatever the delegate put there.
        notification.setNotificationObject(notificationObject);
        Base notificationSecondaryObject = readPolymorphic(notificationElement, "notification_secondary_object");
        notification.setNotificationSecondaryObject(notificationSecondaryObject);

        return notification;
    }
}
