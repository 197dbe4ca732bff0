/*
 * Reports a failed save of a product into a collection, with a message. It converts the product,
 * so the product must be non-null, but unlike the saved and posted events it leaves the
 * collection's updated time alone and only stores the collection.
 */
package com.fenletix.android.events;

import com.fenletix.android.model.Collection;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.model.product.ProductBase;

public class ProductSaveFailEvent {

    private final Product product;
    private final Collection collection;
    private final String message;

    public ProductSaveFailEvent(String message, ProductBase product, Collection collection) {
        // A detail is kept as its list Product, the form that collections hold.
        this.product = product.createProduct();
        this.collection = collection;
        this.message = message;
    }

    public Product getProduct() {
        return product;
    }

    public Collection getCollection() {
        return collection;
    }

    public String getMessage() {
        return message;
    }
}
