/*
 * Posts a scraped product to the scraper API with the chosen image, target collection and comment
 * text. It returns the response holding the created product detail.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.ProductDetailWithJsonResponse;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.scraper.ScrapedImage;
import com.fenletix.android.model.scraper.ScrapedProduct;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryListRequest;

public class PostProductRequest extends DefaultRetryListRequest<ProductDetailWithJsonResponse> {

    private final ScrapedProduct product;
    private final ScrapedImage image;
    private final Collection collection;
    private final String commentBody;

    public PostProductRequest(ApiProvider apiProvider, ScrapedProduct product, ScrapedImage image, Collection collection, String commentBody) {
        super(ProductDetailWithJsonResponse.class, apiProvider);
        this.product = product;
        this.image = image;
        this.collection = collection;
        this.commentBody = commentBody;
    }

    @Override
    public ProductDetailWithJsonResponse loadDataFromNetwork() {
        // None of the values is checked here. All four constructor values and the last view value
        // go straight to postProduct, so a null argument reaches the API call as is.
        return getApiProvider().getScraperApi().postProduct(product, image, collection, commentBody, getLastView());
    }
}
