/*
 * Parses a scrape response and attaches either an existing product or a newly scraped one, both
 * read from the top level of the same JSON. The response envelope is read first through the
 * default Gson. Only a successful response whose JSON is an object gets a product, and a JSON null
 * yields null.
 */
package com.fenletix.android.model.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.fenletix.android.api.DeserializerRegistry;
import com.fenletix.android.api.response.ScrapeProductResponse;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.scraper.ScrapedProduct;

import java.lang.reflect.Type;

public class ScrapedProductResponseDeserializer implements JsonDeserializer<ScrapeProductResponse> {

    @Override
    public ScrapeProductResponse deserialize(
            JsonElement json, Type typeOfT, JsonDeserializationContext context
    ) throws JsonParseException {
        ScrapeProductResponse baseResponse = null;

        if (!json.isJsonNull()) {
            baseResponse = DeserializerRegistry.defaultDeserializer.fromJson(json, ScrapeProductResponse.class);
            if (baseResponse.isSuccessful() && json.isJsonObject()) {
                JsonObject jsonObject = json.getAsJsonObject();

                boolean hasIdField = jsonObject.has("id");
                boolean hasTitleField = jsonObject.has("title");

                // An "id" without a "title" is read as a ProductDetail. Every other shape,
                // including neither field being present, goes to ScrapedProduct, so exactly one of
                // the two setters runs.
                if (hasIdField && !hasTitleField) {
                    ProductDetail product = DeserializerRegistry.defaultDeserializer.fromJson(json, ProductDetail.class);
                    baseResponse.setProduct(product);
                } else {
                    ScrapedProduct scrapedProduct = DeserializerRegistry.defaultDeserializer.fromJson(
                            json, ScrapedProduct.class
                    );
                    baseResponse.setScrapedProduct(scrapedProduct);
                }

            }
        }

        return baseResponse;
    }
}
