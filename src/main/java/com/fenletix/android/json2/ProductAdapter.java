/*
 * Reads a product with the delegate and copies the preview and full image strings out of its
 * "images" object, using keys taken from AppInjector. It then records the product with its source
 * JSON object in the shared ProductStore.
 */
package com.fenletix.android.json2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.fenletix.android.image.AppInjector;
import com.fenletix.android.manager.db.ProductStore;
import com.fenletix.android.model.product.Product;

import java.io.IOException;

/**
 * Sets the preview and full image of each read product and puts it
 * together with its json object into the ProductStore
 */
public class ProductAdapter extends BaseJsonAdapter<Product> {

    private final ProductStore productStore;
    private final String previewKey;
    private final String fullKey;

    public ProductAdapter(ProductStore productStore) {
        this.productStore = productStore;
        // The image keys are fetched once, at construction. AppInjector must therefore be ready
        // when the factory is built, and later key changes are not seen.
        previewKey = AppInjector.getInstance().getPreviewImageKey();
        fullKey = AppInjector.getInstance().getFullImageKey();
    }

    @Override
    public Product read(JsonReader in) throws IOException {
        JsonElement productElement = readElement(in);

        if (isNullOrJsonNull(productElement)) {
            return null;
        }

        Product product = (Product) getDelegate().fromJsonTree(productElement);
        JsonObject productObject = productElement.getAsJsonObject();
        // The element must be an object holding an "images" object with strings under both keys. A
        // missing member returns null, and the chained call then throws.
        JsonObject images = productObject.get("images").getAsJsonObject();
        String preview = images.get(previewKey).getAsString();
        String full = images.get(fullKey).getAsString();
        product.setPreviewImg(preview);
        product.setFullImg(full);
        productStore.put(product, productObject);
        return product;
    }
}
