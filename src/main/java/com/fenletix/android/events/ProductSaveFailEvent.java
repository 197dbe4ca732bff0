package com.fenletix.android.events;

import com.fenletix.android.model.Collection;
import com.fenletix.android.model.Product;

public class ProductSaveFailEvent {

    private final Product product;
    private final Collection collection;
    private final String message;

    /**
     * Unlike the other events, the message comes first; product and collection follow.
     */
    public ProductSaveFailEvent(String message, Product product, Collection collection) {
        this.product = product;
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
