/*
 * Saves a product into a collection, with an optional comment and attribution ids, and returns the
 * save response enriched with the product and its fresh detail. The save call runs first. The
 * detail is then fetched through ProductDetailManager, and both objects are attached to the
 * response before it is returned.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.SaveResponse;
import com.fenletix.android.manager.ProductDetailManager;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryItemRequest;

public class SaveProductRequest extends DefaultRetryItemRequest<SaveResponse> {

    private final ProductDetailManager productManager;
    private final Product product;
    private final Collection collection;
    private final String commentBody;
    private final String attributedSaveId;
    private final String attributedUserId;

    public SaveProductRequest(ApiProvider apiProvider, ProductDetailManager productManager, Product product, Collection collection, String commentBody,
                              String attributedSaveId, String attributedUserId, String lastView) {
        super(SaveResponse.class, apiProvider);
        // The caller supplies the last view value here, and it is later passed to saveProduct.
        setLastView(lastView);
        this.productManager = productManager;
        this.product = product;
        this.collection = collection;
        this.commentBody = commentBody;
        this.attributedSaveId = attributedSaveId;
        this.attributedUserId = attributedUserId;
    }

    @Override
    public SaveResponse loadDataFromNetwork() {
        SaveResponse response = getApiProvider().getProductApi().saveProduct(product, collection, commentBody, attributedSaveId, attributedUserId, getLastView());
        // Runs only after saveProduct has returned, so a save that throws ends the request before
        // any detail is fetched. The lookup uses the product's id and save id.
        ProductDetail details = productManager.getProductDetail(product.getId(), product.getSaveId(), true);
        // The product passed in and the freshly fetched detail are both attached, so callers get
        // them from the response itself.
        response.setProduct(product);
        response.setProductDetail(details);
        return response;
    }
}
