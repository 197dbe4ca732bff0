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
        Map<String, Object> params = buildLastViewParams(null);

        String url = "products/scraping_js";

        return getRestClient().get(url, String.class, params, false);
    }

    /**
     * The product's url is sent twice, once at top level and once inside the nested "product" map.
     * commentBody is sent under "comment". collection, scrapedProduct and scrapedImage must be
     * non-null, since getters are called on each.
     */
    public ProductDetailWithJsonResponse postProduct(ScrapedProduct scrapedProduct, ScrapedImage scrapedImage,
                                                       Collection collection,
                                                       String commentBody,
                                                       String sourceView) {
        Map<String, Object> params = buildLastViewParams(sourceView);
        Map<String, Object> product = new HashMap<String, Object>();
        product.put("name", scrapedProduct.getTitle());
        product.put("remote_image_url", scrapedImage.getSrc());
        product.put("price", scrapedProduct.getPrice());
        product.put("shop", scrapedProduct.getShop());
        product.put("url", scrapedProduct.getUrl());

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("comment", commentBody);
        body.put("collection_id", collection.getId());
        body.put("url", scrapedProduct.getUrl());
        body.put("product", product);

        // async=true is written into the fixed path rather than added through params.
        String url = "products?async=true";

        return getRestClient().post(url, body, ProductDetailWithJsonResponse.class, params, true);
    }

    /**
     * category must be non-null, because getSlug is called on it.
     */
    public BaseResponse postProductDetails(String productId, String price, ProductCategory category, String sourceView) {
        Map<String, Object> params = buildLastViewParams(sourceView);
        params.put("id", productId);

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("price", price);
        body.put("category_slug", category.getSlug());

        String url = "products/{id}/details";

        return getRestClient().put(url, body, BaseResponse.class, params, false);
    }

    public ScrapeProductResponse scrapeProduct(String url, String sourceView) {

        Map<String, Object> params = buildLastViewParams(sourceView);
        // The page url is put in the params map under "url" to pair with the {url} placeholder in
        // the query string.
        params.put("url", url);

        String apiUrl = "products/pre_post?url={url}";
        return getRestClient().get(apiUrl, ScrapeProductResponse.class, params, true);
    }
}
