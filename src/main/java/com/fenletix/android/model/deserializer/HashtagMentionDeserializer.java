/*
 * Builds a HashtagMention and the HashTag it refers to from the same flat JSON object, using its
 * own Gson rather than the registry's. A JSON null input returns null.
 */
package com.fenletix.android.model.deserializer;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.fenletix.android.model.HashTag;
import com.fenletix.android.model.HashtagMention;

import java.lang.reflect.Type;

public class HashtagMentionDeserializer implements JsonDeserializer<HashtagMention> {
    /**
     * Maps snake_case keys to camelCase fields, e.g. a key created_at fills a field createdAt;
     * Gson instances are thread-safe, so one static copy serves all calls.
     */
    private final static Gson gsonLowerCaseWithUnderscoresDeserializer = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    @Override
    public HashtagMention deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        HashtagMention response = null;
        if (!json.isJsonNull()) {
            response = gsonLowerCaseWithUnderscoresDeserializer.fromJson(json, HashtagMention.class);
            HashTag hashTag = gsonLowerCaseWithUnderscoresDeserializer.fromJson(json, HashTag.class);
            response.setHashTag(hashTag);
        }
        return response;
    }
}
