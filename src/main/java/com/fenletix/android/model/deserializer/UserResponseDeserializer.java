/*
 * Reads a UserResponse with the default Gson and, only when it reports success, reads the same
 * top-level JSON again as a User and attaches it. User fields therefore sit beside the response
 * fields. A JSON null yields null.
 */
package com.fenletix.android.model.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.fenletix.android.api.DeserializerRegistry;
import com.fenletix.android.api.response.UserResponse;
import com.fenletix.android.model.User;

import java.lang.reflect.Type;

public class UserResponseDeserializer implements JsonDeserializer<UserResponse> {

    @Override
    public UserResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        UserResponse result = null;

        if (!json.isJsonNull()) {
            result = DeserializerRegistry.defaultDeserializer.fromJson(json, UserResponse.class);

            if (result.isSuccessful()) {
                User user = DeserializerRegistry.defaultDeserializer.fromJson(json, User.class);
                result.setUser(user);
            }
        }

        return result;
    }
}
