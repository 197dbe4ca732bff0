/*
 * Implements ProductsApi over three FenletixRestTemplate instances that share one token,
 * NetworkTimeUtil and ImageSizeManager: the inherited default one, one created with the
 * product-list flag and one that reads plain strings. Most methods put placeholder values into a
 * map keyed by placeholder name, optionally pass the template and an updated-at value through the
 * inherited getUrl, and call getForObject, putForObject or deleteForObject on the chosen template.
 * search instead builds and encodes the full URI itself, so that the search term is encoded as a
 * single query value.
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
import com.fenletix.android.image.ImageSizeManager;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.HashTag;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.ProductCategory;
import com.fenletix.android.model.Store;
import com.fenletix.android.model.User;
import com.fenletix.android.tracker.BugReporter;
import com.fenletix.android.util.NetworkTimeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpMethod;
import org.springframework.web.util.UriUtils;

public class ProductsApiImpl extends BaseApiClient implements ProductsApi {

    /**
     * Chosen for list requests when loadThin is true.
     */
    private FenletixRestTemplate restTemplateWithProductList;
    /**
     * Used only by getScraperJs, which expects a String body.
     */
    private FenletixRestTemplate restTemplateForString;

    /**
     * Builds all three templates from the same credentials. The boolean passed to create selects
     * the product-list variant, and the template created with false becomes the inherited
     * getRestTemplate().
     */
    public static ProductsApi createProductsApiSyncWithDefaults(String token, NetworkTimeUtil networkTimeUtil, ImageSizeManager imageSizeManager) {

        FenletixRestTemplate restTemplateWithDefaults = FenletixRestTemplate.create(token, networkTimeUtil, imageSizeManager, false);
        FenletixRestTemplate restTemplateWithProductList = FenletixRestTemplate.create(token, networkTimeUtil, imageSizeManager, true);
        FenletixRestTemplate restTemplateForString = FenletixRestTemplate.createForString(token, networkTimeUtil, imageSizeManager);
        return new ProductsApiImpl(restTemplateWithDefaults, restTemplateWithProductList, restTemplateForString);
    }

    /**
     * Protected, so instances come from the factory or a subclass; the first template becomes the
     * inherited default.
     */
    protected ProductsApiImpl(FenletixRestTemplate restTemplate, FenletixRestTemplate restTemplateWithProductList, FenletixRestTemplate restTemplateForString) {
        super(restTemplate);

        this.restTemplateWithProductList = restTemplateWithProductList;
        this.restTemplateForString = restTemplateForString;
    }

    @Override
    public ProductsResponse getTrendingProducts(String updatedAt, boolean loadThin) {
        // Trending and just-posted take no URL variables, so the overload without a map is used.
        final FenletixRestTemplate restTemplate = getCurrentRestTemplate(loadThin);
        return restTemplate.getForObject(getUrl(updatedAt, TRENDING_PRODUCTS_URL), ProductsResponse.class, true);
    }

    @Override
    public ProductsResponse getProductsForUser(User user, String updatedAt, boolean loadThin) {
        final Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("id", user.getId());
        final FenletixRestTemplate restTemplate = getCurrentRestTemplate(loadThin);

        return restTemplate.getForObject(getUrl(updatedAt, USER_PRODUCTS_URL), ProductsResponse.class, urlVariables, true);
    }

    /**
     * Package-private selector shared by every list method: true returns
     * restTemplateWithProductList, and false returns the inherited default template.
     */
    FenletixRestTemplate getCurrentRestTemplate(boolean loadThin) {
        FenletixRestTemplate restTemplate;
        if(loadThin) {
            restTemplate = restTemplateWithProductList;
        } else {
            restTemplate = getRestTemplate();
        }
        return restTemplate;
    }

    @Override
    public StoreWithProductsResponse getProductsForStore(Store store, String updatedAt, boolean loadThin, boolean useCdn) {
        final Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("id", store.getId());
        final FenletixRestTemplate restTemplate = getCurrentRestTemplate(loadThin);
        // This overload also forwards useCdn before the final flag, as getCommentsForProduct does.
        final StoreWithProductsResponse result = restTemplate.getForObject(getUrl(updatedAt, STORE_PRODUCTS_URL), StoreWithProductsResponse.class, urlVariables, useCdn, true);
        return result;
    }

    @Override
    public CollectionWithProductsResponse getProductsForCollection(User user, Collection collection, String updatedAt, boolean loadThin) {
        final Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("id", user.getId());
        urlVariables.put("collection_id", collection.getId());
        final FenletixRestTemplate restTemplate = getCurrentRestTemplate(loadThin);
        final CollectionWithProductsResponse result = restTemplate.getForObject(getUrl(updatedAt, COLLECTION_PRODUCTS_URL), CollectionWithProductsResponse.class, urlVariables, true);
        return result;
    }

    @Override
    public HashTagWithProductsResponse getProductsForHashTag(HashTag hashTag, String updatedAt, boolean loadThin) {
        final Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("id", hashTag.getId());
        final FenletixRestTemplate restTemplate = getCurrentRestTemplate(loadThin);
        final String url = getUrl(updatedAt, PRODUCTS_FOR_HASH_TAG_URL);
        final HashTagWithProductsResponse result = restTemplate.getForObject(url, HashTagWithProductsResponse.class, urlVariables, true);
        return result;
    }

    @Override
    public ProductSearchResponse search(String query, boolean fromStoresFollowed, boolean autoSwitch, String updatedAt, boolean loadThin) {
        // Created up front so that an encoding or URI failure still returns an empty response
        // rather than null.
        ProductSearchResponse result = new ProductSearchResponse();
        try {
            Map<String, String> queryVariables = new HashMap<>();
            String fromStoresFollowedStr = Boolean.toString(fromStoresFollowed);
            // auto_switch is sent only when both flags are true. autoSwitch with
            // fromStoresFollowed false still sends false.
            if (autoSwitch && fromStoresFollowed) {
                fromStoresFollowedStr = "auto_switch";
            }
            queryVariables.put("from_stores_followed", fromStoresFollowedStr);
            // The term is trimmed and appended unencoded. Encoding happens in a later step, where
            // the term is encoded as a single parameter value.
            final String urlRaw = getUrl(updatedAt, PRODUCTS_SEARCH_URL + StringUtils.trim(query),
                    queryVariables);

            // URL preparation and extra parameters always go through the default template, even
            // when loadThin later picks the product-list template to send the request.
            String url = getRestTemplate().prepareUrlForApiEndpoint(urlRaw, false);
            url = getRestTemplate().setExtraParameters(url, HttpMethod.GET, StringUtils.EMPTY);

            // encodeQuery leaves query delimiters such as &, = and + as they are, so a term like
            // a&b would split into two parameters; encodeSearchTerm then swaps the term for its
            // fully encoded form. Both steps use the trimmed query, so the term matches what was
            // appended.
            final URI uri = new URI(encodeSearchTerm(UriUtils.encodeQuery(url,"UTF-8"), StringUtils.trim(query)));
            final FenletixRestTemplate restTemplate = getCurrentRestTemplate(loadThin);
            result = restTemplate.getForObject(uri, ProductSearchResponse.class, true);
        } catch (UnsupportedEncodingException e) {
            // Failures are reported and the empty response created at the start is returned.
            BugReporter.notify(e);
        } catch (URISyntaxException e) {
            BugReporter.notify(e);
        }
        return result;
    }

    /**
     * Finds the query-encoded prefix plus term in encodedUrl and replaces the term with URLEncoder
     * output, turning + into %20. The prefix search/products?query= needs no encoding, so
     * termStart is start + 22. For the term a+b c, encodeQuery yields query=a+b%20c with the +
     * left literal, while the result holds query=a%2Bb%20c.
     */
    private String encodeSearchTerm(String encodedUrl, String term) throws UnsupportedEncodingException {
        final String target = UriUtils.encodeQuery(PRODUCTS_SEARCH_URL + term, "UTF-8");
        final int start = encodedUrl.indexOf(target);
        // An empty term, or a prefix not found after the earlier steps, returns the URL unchanged;
        // indexOf takes only the first match.
        if (StringUtils.isEmpty(term) || start < 0) {
            return encodedUrl;
        }
        final int termStart = start + UriUtils.encodeQuery(PRODUCTS_SEARCH_URL, "UTF-8").length();
        return encodedUrl.substring(0, termStart) + URLEncoder.encode(term, "UTF-8").replace("+", "%20")
                + encodedUrl.substring(start + target.length());
    }

    @Override
    public CommentsResponse getCommentsForProduct(String productId, String updatedAt, boolean useCdn) {
        final Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("id", productId);
        // Uses the paged comments template, while commentOnProduct posts to the unpaged one.
        return getRestTemplate().getForObject(getUrl(updatedAt, PAGED_COMMENTS_FOR_PRODUCT_URL),
                CommentsResponse.class, urlVariables, useCdn, true);
    }

    @Override
    public CommentCreatedResponse commentOnProduct(String productId, String commentBody, String perPageAndPage) {
        final Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("id", productId);
        final Map<String, String> request = new HashMap<>();
        request.put("comment", commentBody);
        // The raw template goes straight to putForObject without getUrl, and the map with the
        // single key comment becomes the request body.
        return getRestTemplate().putForObject(COMMENTS_FOR_PRODUCT_URL, request, CommentCreatedResponse.class,
                urlVariables, true, perPageAndPage);
    }

    @Override
    public ProductDeletionResponse deleteProductFromCollection(String productId, Collection collection, String perPageAndPage) {
        final Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("product_id", productId);
        urlVariables.put("collection_id", collection.getId());
        // Deletes pass false where reads pass true as the flag before the trailing string.
        return getRestTemplate().deleteForObject(DELETE_PRODUCT_FROM_COLLECTION_URL, ProductDeletionResponse.class,
                urlVariables, false, perPageAndPage);
    }

    @Override
    public ProductDeletionResponse deleteProduct(String productId, String perPageAndPage) {
        final Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("product_id", productId);
        return getRestTemplate().deleteForObject(DELETE_PRODUCT_URL, ProductDeletionResponse.class, urlVariables,
                false, perPageAndPage);
    }

    @Override
    public SaveResponse getOriginalSaveForProduct(String productId) {
        final Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("id", productId);
        // Like getSave and getProduct, this skips getUrl, so no updated-at value is added.
        return getRestTemplate().getForObject(ORIGINAL_SAVE_FOR_PRODUCT_URL, SaveResponse.class,
                urlVariables, true);
    }

    @Override
    public SaveResponse getSave(String saveId) {
        final Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("id", saveId);
        return getRestTemplate().getForObject(SAVE_URL, SaveResponse.class, urlVariables, true);
    }

    @Override
    public CommentsResponse getCommentsForSave(String saveId, String umtime) {
        final Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("id", saveId);
        return getRestTemplate().getForObject(getUrl(umtime, COMMENTS_FOR_SAVE_URL), CommentsResponse.class,
                urlVariables, true);
    }

    @Override
    public UsersResponse getResaversForSave(String saveId, String umtime) {
        final Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("id", saveId);
        return getRestTemplate().getForObject(getUrl(umtime, RESAVERS_FOR_SAVE_URL), UsersResponse.class,
                urlVariables, true);
    }

    @Override
    public CommentCreatedResponse commentOnSave(String saveId, String comment, String umtime) {
        final Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("id", saveId);
        final Map<String, String> request = new HashMap<>();
        request.put("comment", comment);
        return getRestTemplate().putForObject(COMMENTS_FOR_SAVE_URL, request, CommentCreatedResponse.class, urlVariables, true, umtime);
    }

    @Override
    public ProductResponse getProduct(String id) {
        final Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("id", id);
        return getRestTemplate().getForObject(PRODUCT_URL, ProductResponse.class, urlVariables, true);
    }

    @Override
    public ThemeListResponse getThemeList() {
        return getRestTemplate().getForObject(THEME_LIST_URL, ThemeListResponse.class, true);
    }

    @Override
    public ProductsResponse getThemeProducts(String umtime, String theme, boolean loadThin) {
        final Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("theme", theme);

        final Map<String, String> queryVariables = new HashMap<>();
        // Adds af=true as a query variable through the three-argument getUrl, the same overload
        // search uses.
        queryVariables.put("af", Boolean.TRUE.toString());


        final String url = getUrl(umtime, THEME_PRODUCTS_URL, queryVariables);
        final FenletixRestTemplate restTemplate = getCurrentRestTemplate(loadThin);
        return restTemplate.getForObject(url, ProductsResponse.class, urlVariables, true);
    }

    @Override
    public ProductsResponse getJustPostedProducts(String updatedAt, boolean loadThin) {
        final FenletixRestTemplate restTemplate = getCurrentRestTemplate(loadThin);
        return restTemplate.getForObject(getUrl(updatedAt, JUST_POSTED_PRODUCTS_URL), ProductsResponse.class,
                true);
    }

    @Override
    public ProductsResponse getRelatedProducts(String updatedAt, String productId, String saveId, boolean loadThin) {
        final Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("productId", productId);
        // isNotBlank skips null, empty and whitespace-only ids, so only a real saveId enters the
        // variables map.
        if (StringUtils.isNotBlank(saveId)) {
            urlVariables.put("saveId", saveId);
        }
        final String url = getUrl(updatedAt, RELATED_PRODUCTS_URL);
        final FenletixRestTemplate restTemplate = getCurrentRestTemplate(loadThin);
        return restTemplate.getForObject(url, ProductsResponse.class, urlVariables, true);
    }

    @Override
    public UsersResponse getSaversForProduct(String productId, String umtime) {
        final Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("id", productId);
        final String url = getUrl(umtime, SAVERS_FOR_PRODUCT_URL);
        return getRestTemplate().getForObject(url, UsersResponse.class, urlVariables, true);
    }

    @Override
    public String getScraperJs() {
        // The only call on the string template, and the only read that passes false as its last
        // flag.
        return restTemplateForString.getForObject(SCRAPER_JS_URL, String.class, false);
    }

    @Override
    public ScrapeProductResponse scrapeProductData(String productUrl) {
        final Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("product_url", productUrl);
        // Passes null as the updated-at value, and product_url is filled from the map by the rest
        // template.
        return getRestTemplate().getForObject(getUrl(null, SCRAPE_PRODUCT_URL), ScrapeProductResponse.class, urlVariables, true);
    }

    @Override
    public BaseResponse postProductDetails(ProductDetail product, String price, ProductCategory productCategory, String version) {
        // product and productCategory must be non-null, since their id and slug are read directly;
        // version is passed as the trailing string argument.
        final Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("id", product.getId());

        final Map<String, Object> request = new HashMap<>();
        request.put("price", price);
        request.put("category_slug", productCategory.getSlug());
        return getRestTemplate().putForObject(POST_PRODUCT_DETAILS_URL, request, BaseResponse.class, urlVariables, false, version);
    }
}
