/*
 * Reports a successful save: the SaveResponse, the product converted to its list form, the target
 * collection and an optional comment. The product must be non-null for that conversion.
 */
package com.fenletix.android.events;

import com.fenletix.android.api.response.SaveResponse;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.model.product.ProductBase;

import java.util.Date;

public class ProductSavedEvent {
    private final SaveResponse save;
    private final Product product;
    private final Collection collection;
    private final String comment;

    public ProductSavedEvent(SaveResponse save, ProductBase product, Collection collection, String comment){
        this.save = save;
        // A detail is kept as its list Product, the form that collections hold.
        this.product = product.createProduct();
        this.collection = collection;
        this.comment = comment;
        // Marks the collection as updated now when the event is built, the same step
        // ProductPostedEvent takes; this needs a non-null collection, and ProductSaveFailEvent
        // skips it.
        this.collection.setUpdatedAt(new Date());
    }

    public SaveResponse getSave() {
        return save;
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
