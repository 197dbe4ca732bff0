package com.fenletix.android.json;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenletix.android.json2.JsonAdapterFactory;
import com.fenletix.android.manager.db.ProductStore;
import com.fenletix.android.model.Images;
import com.fenletix.android.v4.ImagesTypeAdapter;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The Gson setup of the API: lower_case_with_underscores field names and the json2 adapters, which
 * also keep each product read into the ProductStore; images as the server sends them.
 */
@Singleton
public class GsonConfig {

    private final ProductStore productStore;
    private Gson gson;

    @Inject
    public GsonConfig(ProductStore productStore) {
        this.productStore = productStore;
    }

    public Gson create() {
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapterFactory(new JsonAdapterFactory(productStore))
                .registerTypeAdapter(Images.class, new ImagesTypeAdapter())
                .create();
    }

    public synchronized Gson getGson() {
        if (gson == null) {
            gson = create();
        }
        return gson;
    }
}
