/*
 * Reads a comment-creation response and, only when it reports success, reads the same JSON object
 * again as a Comment and attaches it. A JSON null input returns null.
 */
package com.fenletix.android.model.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.fenletix.android.api.DeserializerRegistry;
import com.fenletix.android.api.response.comment.CommentCreatedResponse;
import com.fenletix.android.model.Comment;

import java.lang.reflect.Type;

public class CommentResponseDeserializer implements JsonDeserializer<CommentCreatedResponse> {

    @Override
    public CommentCreatedResponse deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        CommentCreatedResponse response = null;
        if (!jsonElement.isJsonNull()) {
            response = DeserializerRegistry.defaultDeserializer.fromJson(jsonElement, CommentCreatedResponse.class);

            // On failure no comment is attached, so callers should check isSuccessful before
            // reading it.
            if (response.isSuccessful()) {
                Comment comment = DeserializerRegistry.defaultDeserializer.fromJson(jsonElement, Comment.class);
                response.setComment(comment);
            }
        }
        return response;
    }
}
