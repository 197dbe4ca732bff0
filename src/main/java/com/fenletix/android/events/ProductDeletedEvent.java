package com.fenletix.android.events;

import com.fenletix.android.model.Collection;
import com.fenletix.android.model.Product;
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

    /**
     * A null collection means the product was not removed from a collection. The other fields have
     * no getters.
     */
    public boolean isDeletionFromCollection(){
        return collection != null;
    }
}
