/*
 * A follow-state change on a collection, passed to FollowEvent as the followable and also kept
 * typed, so getCollection needs no cast.
 */
package com.fenletix.android.events;

import com.fenletix.android.model.Collection;

public class CollectionFollowEvent extends FollowEvent {
    private final Collection collection;

    public CollectionFollowEvent(Collection collection, boolean followed, String lastView) {
        super(collection, followed, lastView);
        this.collection = collection;
    }

    public Collection getCollection() {
        return collection;
    }
}
