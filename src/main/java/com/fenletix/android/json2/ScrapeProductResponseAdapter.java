/*
 * Reads a scrape response through the delegate. For a successful object response, it parses the
 * same top-level fields a second time, either as a ProductDetail or as a ScrapedProduct. Before
 * that second parse, a null "shop" is dropped and a non-primitive one is turned into its JSON
 * text.
 */
package com.fenletix.android.json2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.fenletix.android.api.response.ScrapeProductResponse;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.scraper.ScrapedProduct;

import java.io.IOException;

public class ScrapeProductResponseAdapter extends BaseJsonAdapter<ScrapeProductResponse> {

    @Override
    public ScrapeProductResponse read(JsonReader in) throws IOException {
        JsonElement productScrapedResponseElement = readElement(in);

        if (isNullOrJsonNull(productScrapedResponseElement)) {
            return null;
        }

        ScrapeProductResponse productScrapedResponse = (ScrapeProductResponse) getDelegate().fromJsonTree(productScrapedResponseElement);
        if (!productScrapedResponse.isSuccessful() || !productScrapedResponseElement.isJsonObject()) {
            return productScrapedResponse;
        }
        JsonObject jo = productScrapedResponseElement.getAsJsonObject();
        // The choice is by key presence: "id" without "title" gives a ProductDetail, and any other
        // mix, including neither key, gives a ScrapedProduct. For example, {"id":5,"title":"x"} is
        // read as a ScrapedProduct.
        boolean hasProduct = jo.has("id");
        boolean hasScrapedProduct = jo.has("title");
        if (jo.has("shop")) {
            JsonElement shop = jo.get("shop");

            if (isNullOrJsonNull(shop)) {
                // jo is the same object as the element, so these edits change what the second
                // parse below reads.
                jo.remove("shop");
            } else if (!shop.isJsonPrimitive()) {
                // store a non-primitive shop as its json text
                jo.remove("shop");
                jo.add("shop", new JsonPrimitive(shop.toString()));
            }
        }

        if (hasProduct && !hasScrapedProduct) {
            ProductDetail detail = getGson().fromJson(productScrapedResponseElement, ProductDetail.class);
            productScrapedResponse.setProduct(detail);
        } else {
            ScrapedProduct scrapedProduct = getGson().fromJson(productScrapedResponseElement, ScrapedProduct.class);
            productScrapedResponse.setScrapedProduct(scrapedProduct);
        }
        return productScrapedResponse;
    }
}
