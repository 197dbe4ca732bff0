/*
 * Adds a HashTag to a ProductsResponse and keeps its paging data and product list. The hashtag
 * starts null in every constructor and is set only through setHashTag.
 */
package com.fenletix.android.api.response;

import com.fenletix.android.model.HashTag;

public class HashTagWithProductsResponse extends ProductsResponse {
    private HashTag hashTag;

    public HashTagWithProductsResponse() {
    }

    public HashTag getHashTag() {
        return hashTag;
    }

    public void setHashTag(HashTag hashTag) {
        this.hashTag = hashTag;
    }

    public HashTagWithProductsResponse(BasePagedResponse response) {
        super(response);
    }

    /**
     * Goes through the ProductsResponse copy constructor, so this response shares the source's
     * product list.
     */
    public HashTagWithProductsResponse(ProductsResponse response) {
        super(response);
    }
}
