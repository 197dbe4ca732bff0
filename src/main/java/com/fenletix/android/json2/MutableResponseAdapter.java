/*
 * Reads any MutableResponse subtype through the delegate. When the response reports success, it
 * parses the same JSON again as the Parcelable class the response names and stores the result as
 * the response's object.
 */
package com.fenletix.android.json2;

import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.fenletix.android.api.response.MutableResponse;

import java.io.IOException;

public class MutableResponseAdapter extends BaseJsonAdapter<MutableResponse> {

    @Override
    public MutableResponse read(JsonReader in) throws IOException {
        JsonElement mutableResponseElement = readElement(in);

        if (isNullOrJsonNull(mutableResponseElement)) {
            return null;
        }

        MutableResponse mutableResponse = (MutableResponse) getDelegate().fromJsonTree(mutableResponseElement);
        if (mutableResponse.isSuccessful()) {
            // The class is taken from the already-built response, so each subtype decides which
            // model its top-level fields are read into.
            Class<? extends Parcelable> objectClass = mutableResponse.getObjectClass();
            Parcelable parcelable = getGson().fromJson(mutableResponseElement, objectClass);
            mutableResponse.setObject(parcelable);
        }

        return mutableResponse;
    }
}
