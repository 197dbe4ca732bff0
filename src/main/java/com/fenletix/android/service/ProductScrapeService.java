package com.fenletix.android.service;

import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.api.response.ProductDetailWithJsonResponse;
import com.fenletix.android.api.response.ScrapeProductResponse;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.ProductCategory;
import com.fenletix.android.model.scraper.ScrapedImage;
import com.fenletix.android.model.scraper.ScrapedProduct;
import com.fenletix.android.request.ApiClient;
import com.fenletix.android.request.ApiEndpoints;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ProductScrapeService extends ApiEndpoints {

    @Inject
    public ProductScrapeService(ApiClient client) {
        super(client);
    }


    /**
     * The script is requested as a plain String, not mapped to a response class.
     */
    public String getScraperJs() {
        Map<String, Object> headers = buildLastViewParams(null);

        String url = "products/scraping_js";

        return getRestClient().get(url, String.class, headers, false);
    }

    /**
     * The product's url is sent twice, once at top level and once inside the nested "product" map.
     * scrapeUrl is sent under "comment". collection, scrapedProduct and scrapedImage must be
     * non-null, since getters are called on each.
     */
    public ProductDetailWithJsonResponse postProduct(ScrapedProduct scrapedProduct, ScrapedImage scrapedImage,
                                                       Collection collection,
                                                       String scrapeUrl,
                                                       String ifNoneMatch) {
        Map<String, Object> headers = buildLastViewParams(ifNoneMatch);
        Map<String, Object> product = new HashMap<String, Object>();
        product.put("name", scrapedProduct.getTitle());
        product.put("remote_image_url", scrapedImage.getSrc());
        product.put("price", scrapedProduct.getPrice());
        product.put("shop", scrapedProduct.getShop());
        product.put("url", scrapedProduct.getUrl());

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("comment", scrapeUrl);
        params.put("collection_id", collection.getId());
        params.put("url", scrapedProduct.getUrl());
        params.put("product", product);

        // async=true is written into the fixed path rather than added through params.
        String url = "products?async=true";

        return getRestClient().post(url, params, ProductDetailWithJsonResponse.class, headers, true);
    }

    /**
     * eTag goes to buildLastViewParams in place of an ifNoneMatch value. category must be
     * non-null, because getSlug is called on it.
     */
    public BaseResponse postProductDetails(String productId, String price, ProductCategory category, String eTag) {
        Map<String, Object> headers = buildLastViewParams(eTag);
        headers.put("id", productId);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("price", price);
        params.put("category_slug", category.getSlug());

        String url = "products/{id}/details";

        return getRestClient().put(url, params, BaseResponse.class, headers, false);
    }

    public ScrapeProductResponse scrapeProduct(String url, String eTag) {

        Map<String, Object> headers = buildLastViewParams(eTag);
        // The page url is put in the headers map under "url" to pair with the {url} placeholder in
        // the query string.
        headers.put("url", url);

        String apiUrl = "products/pre_post?url={url}";
        return getRestClient().get(apiUrl, ScrapeProductResponse.class, headers, true);
    }
}
