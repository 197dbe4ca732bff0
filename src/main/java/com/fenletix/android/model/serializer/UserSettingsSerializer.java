/*
 * Serializes user settings to JSON, dropping each of nine fields whose getter returns null so that
 * only values actually set are sent. The full tree comes from the registry's default instance and
 * is then pruned key by key.
 */
package com.fenletix.android.model.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.fenletix.android.api.DeserializerRegistry;
import com.fenletix.android.model.UserSettings;

import java.lang.reflect.Type;

public class UserSettingsSerializer implements JsonSerializer<UserSettings> {

    public JsonElement serialize(UserSettings userSettings, Type type, JsonSerializationContext jsonSerializationContext) {

        // The tree is built by the registry's default instance, not the passed context, so its key
        // names follow that instance; the strings removed below must match those names.
        final JsonElement jsonElement = DeserializerRegistry.defaultDeserializer.toJsonTree(userSettings, type);
        // getAsJsonObject throws if the settings serialize to anything other than a JSON object.
        JsonObject jsonObject = jsonElement.getAsJsonObject();

        if (userSettings.getUsername() == null) {
            jsonObject.remove("username");
        }
        if (userSettings.getFullName() == null) {
            jsonObject.remove("full_name");
        }
        if (userSettings.getBio() == null) {
            jsonObject.remove("bio");
        }
        if (userSettings.getLocation() == null) {
            jsonObject.remove("location");
        }
        if (userSettings.getUrl() == null) {
            jsonObject.remove("url");
        }
        if (userSettings.getGender() == null) {
            jsonObject.remove("gender");
        }
        if (userSettings.getTimelineOptin() == null) {
            jsonObject.remove("timeline_optin");
        }
        if (userSettings.getProductCategories() == null) {
            jsonObject.remove("product_categories");
        }
        if (userSettings.getPriceCategories() == null) {
            jsonObject.remove("price_categories");
        }
        return jsonObject;
    }

}
