/*
 * Shared base for the package's Gson adapters: it holds a delegate adapter, a JsonElement adapter
 * and the Gson instance, and all three must be set before read or write runs. By default it passes
 * reading and writing straight to the delegate. Subclasses buffer the input into a tree with
 * readElement, let the delegate build the object from that tree, and then fill in extra fields
 * from the same tree.
 */
package com.fenletix.android.json2;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Base single-type TypeAdapter that reads and writes through a delegate adapter.
 *
 * @param <T> the handled type
 */
abstract class BaseJsonAdapter<T> extends TypeAdapter<T> {
    private TypeAdapter delegate;
    private TypeAdapter<JsonElement> elementAdapter;
    private Gson gson;

    @Override
    public T read(JsonReader in) throws IOException {
        return (T) delegate.read(in);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        delegate.write(out, value);
    }

    TypeAdapter getDelegate() {
        return delegate;
    }

    Gson getGson() {
        return gson;
    }

    boolean isNullOrJsonNull(JsonElement element) {
        return element == null || element.isJsonNull();
    }

    public void setDelegate(TypeAdapter delegate) {
        this.delegate = delegate;
    }

    public void setElementAdapter(TypeAdapter<JsonElement> elementAdapter) {
        this.elementAdapter = elementAdapter;
    }

    public void setGson(Gson gson) {
        this.gson = gson;
    }

    JsonElement readElement(JsonReader in) throws IOException {
        // A JSON null token is consumed here and returned as Java null, so subclasses need only
        // the isNullOrJsonNull check before they touch the tree.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        return elementAdapter.read(in);
    }

    void writeElement(JsonWriter out, JsonElement element) throws IOException {
        elementAdapter.write(out, element);
    }
}
