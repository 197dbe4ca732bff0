/*
 * Carries a deleted collection with the last view string; lastView is not final, but nothing in
 * the class changes it after construction.
 */
package com.fenletix.android.events;

import com.fenletix.android.model.Collection;

public class CollectionDeletedEvent {
    private final Collection collection;
    private String lastView;

    public CollectionDeletedEvent(Collection collection, String lastView){
        this.collection = collection;
        this.lastView = lastView;
    }

    public Collection getCollection() {
        return collection;
    }

    public String getLastView() {
        return lastView;
    }
}
