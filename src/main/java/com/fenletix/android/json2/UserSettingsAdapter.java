/*
 * Writes user settings as a partial update. The delegate turns the object into a tree, each listed
 * field whose getter returns null is stripped, and the remaining tree is written out. Reading is
 * left to the base class delegate.
 */
package com.fenletix.android.json2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;
import com.fenletix.android.model.UserSettings;

import java.io.IOException;

public class UserSettingsAdapter extends BaseJsonAdapter<UserSettings> {

    @Override
    public void write(JsonWriter out, UserSettings userSettings) throws IOException {
        JsonElement userSettingsElement = getDelegate().toJsonTree(userSettings);
        // userSettings must be non-null and must serialize to an object. Otherwise getAsJsonObject
        // throws here, and the getters below would be called on null.
        JsonObject userSettingsObject = userSettingsElement.getAsJsonObject();
        // leave out every field that is not set
        if (userSettings.getUsername() == null) {
            // The keys are serialized names and must match what the delegate emits for each
            // getter; if one differs, that removal has no effect.
            userSettingsObject.remove("username");
        }
        if (userSettings.getFullName() == null) {
            userSettingsObject.remove("full_name");
        }
        if (userSettings.getBio() == null) {
            userSettingsObject.remove("bio");
        }
        if (userSettings.getLocation() == null) {
            userSettingsObject.remove("location");
        }
        if (userSettings.getUrl() == null) {
            userSettingsObject.remove("url");
        }
        if (userSettings.getGender() == null) {
            userSettingsObject.remove("gender");
        }
        if (userSettings.getTimelineOptin() == null) {
            userSettingsObject.remove("timeline_optin");
        }
        if (userSettings.getProductCategories() == null) {
            userSettingsObject.remove("product_categories");
        }
        if (userSettings.getPassword() == null) {
            userSettingsObject.remove("password");
        }

        if (userSettings.getCurrentPassword() == null) {
            userSettingsObject.remove("current_password");
        }

        if (userSettings.getPasswordConfirmation() == null) {
            userSettingsObject.remove("password_confirmation");
        }

        if (userSettings.getEmail() == null) {
            userSettingsObject.remove("email");
        }
        // The pruned tree is written through the element adapter rather than the delegate, so
        // userSettings is not serialized a second time.
        writeElement(out, userSettingsElement);
    }
}
