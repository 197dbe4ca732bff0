/*
 * A Gson adapter that turns an Images into a JSON object keyed by each image's label with its URL
 * as the value, and back again; a JSON null on either side maps to a null Images.
 */
package com.fenletix.android.v4;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.fenletix.android.model.Image;
import com.fenletix.android.model.Images;

import java.io.IOException;

/**
 * Reads and writes Images as the server sends them: an object of size label to URL, such as
 * {"x80": "https://...", "w620": "https://..."}. Null labels' values are skipped.
 */
public class ImagesTypeAdapter extends TypeAdapter<Images> {

    @Override
    public void write(JsonWriter out, Images images) throws IOException {
        if (images == null) {
            out.nullValue();
            return;
        }
        out.beginObject();
        for (Image image : images.getImages()) {
            // Entries appear in the order getImages returns them.
            out.name(image.getLabel()).value(image.getUrl());
        }
        out.endObject();
    }

    @Override
    public Images read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        Images images = new Images();
        in.beginObject();
        while (in.hasNext()) {
            String label = in.nextName();
            // A null value is consumed and skipped, which leaves the reader on the next name.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                continue;
            }
            // A value that is an object or array makes nextString throw, failing the whole read.
            Image image = new Image(in.nextString());
            image.setLabel(label);
            images.add(label, image);
        }
        in.endObject();
        return images;
    }
}
