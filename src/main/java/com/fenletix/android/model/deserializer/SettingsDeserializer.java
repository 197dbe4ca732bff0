/*
 * Reads settings with the default Gson, then sets the report type lists from the nested "reports"
 * object. Its "Product" and "Comment" keys each hold an array of ReportType entries. A JSON null
 * yields null.
 */
package com.fenletix.android.model.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.fenletix.android.api.DeserializerRegistry;
import com.fenletix.android.model.ReportType;
import com.fenletix.android.model.Settings;

import java.lang.reflect.Type;
import java.util.List;

public class SettingsDeserializer implements JsonDeserializer<Settings> {
    @Override
    public Settings deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Settings settings = null;

        if (!json.isJsonNull()) {
            settings = DeserializerRegistry.defaultDeserializer.fromJson(json, Settings.class);

            // Assumes the input is an object. "reports" must be an object as well, or
            // getAsJsonObject throws.
            final JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject.has("reports")) {
                JsonObject jsonObjectReports = jsonObject.getAsJsonObject("reports");

                // The anonymous TypeToken subclass keeps the generic List<ReportType> type at
                // runtime, so Gson builds ReportType elements rather than untyped maps.
                final Type listType = new TypeToken<List<ReportType>>() {}.getType();
                // Keys are case sensitive. A missing key leaves that list as the first pass left
                // it.
                if (jsonObjectReports.has("Product")) {
                    List<ReportType> reportTypeList = DeserializerRegistry.defaultDeserializer.fromJson(
                            jsonObjectReports.get("Product"),
                            listType
                    );
                    settings.setProductReportTypes(reportTypeList);
                }
                if (jsonObjectReports.has("Comment")) {
                    List<ReportType> reportTypeList = DeserializerRegistry.defaultDeserializer.fromJson(
                            jsonObjectReports.get("Comment"),
                            listType
                    );
                    settings.setCommentReportTypes(reportTypeList);
                }
            }
        }

        return settings;
    }
}
