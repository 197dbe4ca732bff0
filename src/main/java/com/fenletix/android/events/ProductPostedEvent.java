/*
 * Reports a product posted into a collection, together with comment text. Building the event
 * converts the product to its list form and changes the collection itself, so the product and
 * collection must both be non-null.
 */
package com.fenletix.android.events;

import com.fenletix.android.model.Collection;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.model.product.ProductBase;

import java.util.Date;

public class ProductPostedEvent {
    private final Product product;
    private final Collection collection;
    private final String comment;

    public ProductPostedEvent(ProductBase product, Collection collection, String comment){
        // A detail is kept as its list Product, the form that collections hold.
        this.product = product.createProduct();
        this.collection = collection;
        this.comment = comment;
        // Stamps the shared collection's updated time with now, so anything holding that
        // collection sees the post as its latest change.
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
