/*
 * Reports a product removed, optionally by a user and optionally from a collection;
 * isDeletionFromCollection tells the two cases apart by whether the collection is null.
 */
package com.fenletix.android.events;

import com.fenletix.android.model.Collection;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.model.User;

public class ProductDeletedEvent {
    private final User user;
    private final Product product;
    private final Collection collection;

    public ProductDeletedEvent(User user, Product product, Collection collection){
        this.user = user;
        this.product = product;
        this.collection = collection;
    }

    public ProductDeletedEvent(Product product, Collection collection) {
        // The two-argument form sets the user to null and keeps the same collection rule.
        this(null, product, collection);
    }

    public Product getProduct() {
        return product;
    }

    public Collection getCollection() {
        return collection;
    }

    /**
     * A null collection means the product was not removed from a collection.
     */
    public boolean isDeletionFromCollection(){
        return collection != null;
    }
}
