/*
 * Records a newly created collection, the user who created it, the source that triggered creation
 * and the last view string; only lastView is not final.
 */
package com.fenletix.android.events;

import com.fenletix.android.model.Collection;
import com.fenletix.android.model.User;

public class CollectionCreatedEvent {
    private final Collection collection;
    private final CollectionCreationSource source;
    private final User user;
    private String lastView;

    public CollectionCreatedEvent(Collection collection, CollectionCreationSource source, User user, String lastView){
        this.collection = collection;
        this.source = source;
        this.user = user;
        this.lastView = lastView;
    }

    public Collection getCollection() {
        return collection;
    }

    public CollectionCreationSource getSource() {
        return source;
    }

    public User getUser() {
        return user;
    }

    /**
     * The source must be non-null here, since equals is called on it; only Save returns true, so
     * SwipeToSave does not count.
     */
    public boolean isFromSave(){
        return getSource().equals(CollectionCreationSource.Save);
    }

    public String getLastView() {
        return lastView;
    }
}
