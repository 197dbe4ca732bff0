/*
 * Builds a Story whose publisher can be one of several Base subtypes and whose reposting user sits
 * inside "attribution". The publisher is resolved first by its "object_type", parsed as that
 * class, and then removed from the JSON. The reposting user is parsed separately, and both are set
 * after the Story itself is parsed. A JSON null yields null.
 */
package com.fenletix.android.model.deserializer;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.fenletix.android.api.DeserializerRegistry;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.HashtagMention;
import com.fenletix.android.model.Images;
import com.fenletix.android.model.PolymorphicBaseObject;
import com.fenletix.android.model.Story;
import com.fenletix.android.model.User;

import java.lang.reflect.Type;

public class StoryDeserializer implements JsonDeserializer<Story> {

    /**
     * Uses the registry's image and hashtag adapters; Story itself is not registered on this
     * instance.
     */
    private static final Gson gsonLowerCaseWithUnderscoresDeserializer = new GsonBuilder().setFieldNamingPolicy(
            FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(Images.class, DeserializerRegistry.imageDeserializer)
            .registerTypeAdapter(HashtagMention.class, DeserializerRegistry.hashtagDeserializer)
            .create();

    @Override
    public Story deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Story story = null;
        if (!json.isJsonNull()) {
            Base publisher = null;
            User repostedBy = null;
            JsonObject jsonObject = json.getAsJsonObject();
            JsonElement publisherElement = jsonObject.get("publisher");
            if (publisherElement != null && !publisherElement.isJsonNull()) {
                JsonElement objectTypeJson = publisherElement.getAsJsonObject().get("object_type");
                Class<? extends Base> basePolymorphicType = null;
                if (objectTypeJson != null) {
                    basePolymorphicType = PolymorphicBaseObject.getClazzByJsonType(objectTypeJson.getAsString());
                }
                // An unknown or missing object_type leaves publisher null, yet the element is
                // still removed below.
                if (basePolymorphicType != null) {
                    publisher = gsonLowerCaseWithUnderscoresDeserializer.fromJson(publisherElement, basePolymorphicType);
                }
                // Removes the field from the input object itself, so the caller's JsonElement is
                // changed by this call.
                jsonObject.remove("publisher");
            }

            JsonElement attribution = jsonObject.get("attribution");

            // "attribution" stays in the JSON and is parsed along with the Story; only its
            // "reposted_by" object is read here, as a User.
            if (attribution != null && !attribution.isJsonNull() && attribution.isJsonObject() && attribution.getAsJsonObject().has("reposted_by")) {
                JsonElement userElement = attribution.getAsJsonObject().get("reposted_by");

                if (userElement != null && userElement.isJsonObject() && !userElement.isJsonNull()) {
                    repostedBy = gsonLowerCaseWithUnderscoresDeserializer.fromJson(userElement, User.class);
                }
            }

            // The setters run after parsing, so they overwrite whatever the reflective parse put
            // in those two fields.
            story = gsonLowerCaseWithUnderscoresDeserializer.fromJson(json, Story.class);
            story.setPublisher(publisher);
            story.setRepostedBy(repostedBy);
        }

        return story;
    }
}
