/*
 * Declares the product operations of the API client: product lists for a user, collection,
 * hashtag, store, theme or feed, plus search, comments, saves, savers, deletion and product
 * scraping. Each constant is a relative URL template. ProductsApiImpl fills the brace placeholders
 * from a map keyed by placeholder name, and loadThin picks which of its rest templates sends a
 * list request.
 */
package com.fenletix.android.api;

import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.api.response.CollectionWithProductsResponse;
import com.fenletix.android.api.response.comment.CommentCreatedResponse;
import com.fenletix.android.api.response.comment.CommentsResponse;
import com.fenletix.android.api.response.HashTagWithProductsResponse;
import com.fenletix.android.api.response.ProductDeletionResponse;
import com.fenletix.android.api.response.ProductResponse;
import com.fenletix.android.api.response.ProductSearchResponse;
import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.api.response.SaveResponse;
import com.fenletix.android.api.response.ScrapeProductResponse;
import com.fenletix.android.api.response.StoreWithProductsResponse;
import com.fenletix.android.api.response.ThemeListResponse;
import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.HashTag;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.ProductCategory;
import com.fenletix.android.model.Store;
import com.fenletix.android.model.User;

public interface ProductsApi {

    String USER_PRODUCTS_URL = "users/{id}/products";
    String STORE_PRODUCTS_URL = "stores/{id}/products";
    String COLLECTION_PRODUCTS_URL = "users/{id}/collections/{collection_id}";
    String PRODUCTS_FOR_HASH_TAG_URL = "tags/{id}";
    String JUST_POSTED_PRODUCTS_URL = "products/recent";
    String TRENDING_PRODUCTS_URL = "products/trending?product_categories_from_settings=1";
    String RELATED_PRODUCTS_URL = "suggestions/products/{productId}";
    /**
     * Ends in query= so the search term can be appended directly. ProductsApiImpl.encodeSearchTerm
     * looks for this exact prefix in the encoded URL to re-encode the term, so changing it changes
     * where the term is found.
     */
    String PRODUCTS_SEARCH_URL = "search/products?query=";
    String PRODUCT_URL = "products/{id}";
    String COMMENTS_FOR_PRODUCT_URL = "products/{id}/comments";
    String PAGED_COMMENTS_FOR_PRODUCT_URL = "products/{id}/comments?paged=1";
    String COMMENTS_FOR_SAVE_URL = "saves/{id}/comments";
    String RESAVERS_FOR_SAVE_URL = "saves/{id}/resavers";
    String SAVERS_FOR_PRODUCT_URL = "products/{id}/savers";
    /**
     * Uses the literal segment me instead of an id placeholder, so only collection_id and
     * product_id are filled from the variables map.
     */
    String DELETE_PRODUCT_FROM_COLLECTION_URL = "users/me/collections/{collection_id}/products/{product_id}";
    String DELETE_PRODUCT_URL = "users/me/products/{product_id}";
    String SCRAPER_JS_URL = "products/scraping_js";
    /**
     * The product_url placeholder sits inside the query string and is filled from the variables
     * map in scrapeProductData.
     */
    String SCRAPE_PRODUCT_URL = "products/pre_post?url={product_url}";
    String POST_PRODUCT_DETAILS_URL = "products/{id}/details";
    String THEME_LIST_URL = "products/themes";
    String THEME_PRODUCTS_URL = "products/themes/{theme}";
    String ORIGINAL_SAVE_FOR_PRODUCT_URL = "products/{id}/original_save";
    String SAVE_URL = "saves/{id}";


    ProductResponse getProduct(String id);

    /**
     * With loadThin true, ProductsApiImpl sends the request through the template built with the
     * product-list flag, and with false through the default one. The other list methods use the
     * flag the same way.
     */
    ProductsResponse getProductsForUser(User user, String updated_at, boolean loadThin);

    CollectionWithProductsResponse getProductsForCollection(User user, Collection collection, String updatedAt, boolean loadThin);

    HashTagWithProductsResponse getProductsForHashTag(HashTag hashTag, String updatedAt, boolean loadThin);

    ProductsResponse getTrendingProducts(String updatedAt, boolean loadThin);

    /**
     * saveId is optional: the implementation adds it to the URL variables only when it is not
     * blank.
     */
    ProductsResponse getRelatedProducts(String updated_at, String productId, String saveId, boolean loadThin);

    StoreWithProductsResponse getProductsForStore(Store store, String updatedAt, boolean loadThin, boolean useCdn);

    /**
     * When both fromStoresFollowed and autoswith are true, the implementation sends
     * from_stores_followed=auto_switch; otherwise it sends fromStoresFollowed as true or false.
     */
    ProductSearchResponse search(String keyword, boolean fromStoresFollowed, boolean autoswith, String updatedAt, boolean loadThin);

    CommentsResponse getCommentsForProduct(String productId, String updatedAt, boolean useCdn);

    /**
     * The implementation sends the comment body through putForObject on the unpaged comments
     * template, and forwards the last string to the rest template unchanged.
     */
    CommentCreatedResponse commentOnProduct(String productId, String comment, String perPageAndPage);

    CommentCreatedResponse commentOnSave(String saveId, String comment, String perPageAndPage);

    ProductDeletionResponse deleteProductFromCollection(String productId, Collection collection, String perPageAndPage);

    ProductDeletionResponse deleteProduct(String productId, String perPageAndPage);

    SaveResponse getOriginalSaveForProduct(String productId);

    SaveResponse getSave(String saveId);

    CommentsResponse getCommentsForSave(String saveId, String updatedAt);

    UsersResponse getResaversForSave(String saveId, String updatedAt);

    ProductsResponse getJustPostedProducts(String updatedAt, boolean loadThin);

    UsersResponse getSaversForProduct(String productId, String umtime);

    /**
     * Returns the raw response body as text, read through the string-only rest template.
     */
    String getScraperJs();

    ScrapeProductResponse scrapeProductData(String productUrl);

    /**
     * The product's id fills the template, and the price and the category's slug go in the request
     * body.
     */
    BaseResponse postProductDetails(ProductDetail product, String price, ProductCategory productCategory, String perPageAndPage);

    ProductsResponse getThemeProducts(String umtime, String theme, boolean loadThin);

    ThemeListResponse getThemeList();
}
