/*
 * Copies every top-level key of a JSON object into a new HashMap with the value JSONObject gives
 * it; nested objects and arrays stay as they are, and an empty object gives an empty map.
 */
package com.fenletix.android.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The parameters of the link that opened the app, as analytics properties.
 */
public final class BranchParamsUtil {

    private BranchParamsUtil() {
    }

    public static Map<String, Object> toProperties(JSONObject params) throws JSONException {
        Map<String, Object> properties = new HashMap<>();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            properties.put(key, params.get(key));
        }
        return properties;
    }
}
