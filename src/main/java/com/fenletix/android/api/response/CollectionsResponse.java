/*
 * The list starts empty, so getCollections still returns a list when the parsed answer has no
 * collections field.
 */
package com.fenletix.android.api.response;

import com.fenletix.android.model.Collection;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's collections (not paged).
 */
public class CollectionsResponse extends BaseResponse {
    private List<Collection> collections = new ArrayList<>();

    public List<Collection> getCollections() {
        return collections;
    }
}
