/*
 * Reads settings through the delegate, then fills the product and comment report type lists from
 * the nested "reports" object. Its "Product" and "Comment" members are each parsed as a
 * List<ReportType>, and a missing key leaves the matching list as the delegate set it.
 */
package com.fenletix.android.json2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.fenletix.android.model.ReportType;
import com.fenletix.android.model.Settings;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Handle ProductReportTypes and CommentReportTypes as deserialized List
 */
public class SettingsAdapter extends BaseJsonAdapter<Settings> {

    @Override
    public Settings read(JsonReader in) throws IOException {
        JsonElement settingsElement = readElement(in);

        if (isNullOrJsonNull(settingsElement)) {
            return null;
        }

        Settings settings = (Settings) getDelegate().fromJsonTree(settingsElement);
        JsonObject settingsObject = settingsElement.getAsJsonObject();
        if (settingsObject.has("reports")) {
            // "reports" must be a JSON object when it is present, since getAsJsonObject with a
            // member name does not check the member's kind.
            final JsonObject reportsObject = settingsObject.getAsJsonObject("reports");
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // ReportType items for the list.
            Type listType = new TypeToken<List<ReportType>>() {
            }.getType();
            if (reportsObject.has("Product")) {
                JsonElement reportsElement = reportsObject.get("Product");
                List<ReportType> productReportTypes = getGson().fromJson(reportsElement, listType);
                settings.setProductReportTypes(productReportTypes);
            }
            if (reportsObject.has("Comment")) {
                JsonElement reportsElement = reportsObject.get("Comment");
                List<ReportType> commentReportTypes = getGson().fromJson(reportsElement, listType);
                settings.setCommentReportTypes(commentReportTypes);
            }
        }

        return settings;
    }
}
