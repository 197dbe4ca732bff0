package com.fenletix.android.model.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.fenletix.android.api.DeserializerRegistry;
import com.fenletix.android.model.command.SignUpData;
import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.api.response.ConnectWithFacebookResponse;
import com.fenletix.android.api.response.SessionCreatedResponse;

import java.lang.reflect.Type;

public class ConnectWithFacebookResponseDeserializer implements JsonDeserializer<ConnectWithFacebookResponse> {

    @Override
    public ConnectWithFacebookResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ConnectWithFacebookResponse response = null;
        // JSON null yields null. Any other value must be a JSON object, or getAsJsonObject throws.
        if (json.isJsonNull()) return response;

        BaseResponse base = DeserializerRegistry.defaultDeserializer.fromJson(json, BaseResponse.class);
        response = new ConnectWithFacebookResponse(base);

        // Any auth_token key, even one with a JSON null value, selects the session branch.
        // Otherwise the same object is read as SignUpData, so exactly one of the two is set.
        if (json.getAsJsonObject().get("auth_token") != null) {
            response.setSessionCreatedResponse(DeserializerRegistry.defaultDeserializer.fromJson(json, SessionCreatedResponse.class));
        } else {
            response.setFbSignupData(DeserializerRegistry.defaultDeserializer.fromJson(json, SignUpData.class));
        }
        return response;
    }
}
