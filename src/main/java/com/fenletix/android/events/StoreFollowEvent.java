/*
 * A follow-state change on a store, kept both as the base IFollowable and as a typed Store for
 * getStore.
 */
package com.fenletix.android.events;

import com.fenletix.android.model.Store;

public class StoreFollowEvent extends FollowEvent{
    private Store store;

    public StoreFollowEvent(Store store, boolean followed, String lastView) {
        super(store, followed, lastView);
        this.store = store;
    }

    public Store getStore() {
        return store;
    }
}
