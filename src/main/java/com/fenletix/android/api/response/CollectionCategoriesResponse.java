/*
 * Reply carrying collection categories. It counts as successful only when the list is non-empty
 * and the base status is not "error".
 */
package com.fenletix.android.api.response;

import com.fenletix.android.model.CollectionCategory;

import java.util.ArrayList;
import java.util.List;

public class CollectionCategoriesResponse extends BaseResponse {

    private List<CollectionCategory> categories = new ArrayList<>();

    public List<CollectionCategory> getCategories() {
        return categories;
    }

    @Override
    public boolean isSuccessful() {
        // An empty list fails even with no error status.
        return categories.size() > 0 && super.isSuccessful();
    }

    public void setCategories(List<CollectionCategory> categories) {
        this.categories = categories;
    }
}
