package com.fenletix.android.events;

import com.fenletix.android.model.Collection;
import com.fenletix.android.model.Product;

import java.util.Date;

public class ProductPostedEvent {
    private final Product product;
    private final Collection collection;
    private final String comment;

    public ProductPostedEvent(Product product, Collection collection, String comment){
        this.product = product;
        this.collection = collection;
        this.comment = comment;
        // Side effect: the passed collection's updatedAt is set to now, and a null collection
        // throws NullPointerException.
        this.collection.setUpdatedAt(new Date());
    }

    public Product getProduct() {
        return product;
    }

    public Collection getCollection() {
        return collection;
    }

    public String getComment() {
        return comment;
    }
}
