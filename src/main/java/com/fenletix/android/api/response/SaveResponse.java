package com.fenletix.android.api.response;

import com.fenletix.android.model.Save;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.model.product.ProductDetail;

/**
 * A flat Save answer. A product save (SaveProductRequest) also carries the saved product and its
 * freshly loaded detail for the caller; those are not part of the JSON.
 */
public class SaveResponse extends MutableResponse<Save> {

    private transient Product product;
    private transient ProductDetail productDetail;

    @Override
    public Class<Save> getObjectClass() {
        return Save.class;
    }

    public Save getSave() {
        return getObject();
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public ProductDetail getProductDetail() {
        return productDetail;
    }

    public void setProductDetail(ProductDetail productDetail) {
        this.productDetail = productDetail;
    }
}
