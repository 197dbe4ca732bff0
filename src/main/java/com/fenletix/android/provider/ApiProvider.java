/*
 * Owns one instance of each service client: the constructor only stores the settings, HTTP client
 * and tracker, and start() builds the clients, so every client getter returns null until start()
 * has run. The getters are plain field reads with no locking or lazy creation; many are aliases,
 * so callers asking under different names share one client and whatever state it keeps.
 */
package com.fenletix.android.provider;

import com.fenletix.android.config.AppSettings;
import com.fenletix.android.manager.AppSessionTracker;
import com.fenletix.android.request.ApiClient;
import com.fenletix.android.service.AuthService;
import com.fenletix.android.service.CollectionApi;
import com.fenletix.android.service.CommentApi;
import com.fenletix.android.service.ContactService;
import com.fenletix.android.service.EventApi;
import com.fenletix.android.service.HashTagService;
import com.fenletix.android.service.OnboardingService;
import com.fenletix.android.service.OrderService;
import com.fenletix.android.service.ProductApi;
import com.fenletix.android.service.ProductScrapeService;
import com.fenletix.android.service.ProductService;
import com.fenletix.android.service.ReviewService;
import com.fenletix.android.service.SalesService;
import com.fenletix.android.service.SearchService;
import com.fenletix.android.service.SettingsService;
import com.fenletix.android.service.StoreService;
import com.fenletix.android.service.StoryService;
import com.fenletix.android.service.ThemeService;
import com.fenletix.android.service.TopListService;
import com.fenletix.android.service.UserService;
import com.fenletix.android.service.UserSettingsService;

/**
 * The one entry to the server API: holds the service/* clients, all sharing the app's ApiClient.
 * The clients are created by start(), which FenletixApp calls once after injection; several
 * getters hand out the same client under the name each caller uses.
 */
public class ApiProvider {

    /**
     * Handed out by getAppSettings; start() does not pass it to any client.
     */
    private final AppSettings appSettings;
    private final ApiClient apiClient;
    /**
     * Likewise only stored and handed out, through getViewTracker.
     */
    private final AppSessionTracker tracker;

    /**
     * The client fields stay null between construction and start(); none is final because start()
     * assigns them after the constructor.
     */
    private AuthService authService;
    private CollectionApi collectionApi;
    private CommentApi commentApi;
    private ContactService contactService;
    private EventApi eventApi;
    private HashTagService hashTagService;
    private OnboardingService onboardingService;
    private OrderService orderService;
    private ProductApi productApi;
    private ProductScrapeService productScrapeService;
    private ProductService productService;
    private ReviewService reviewService;
    private SalesService salesService;
    private SearchService searchService;
    private SettingsService settingsService;
    private StoreService storeService;
    private StoryService storyService;
    private ThemeService themeService;
    private TopListService topListService;
    private UserService userService;
    private UserSettingsService userSettingsService;

    public ApiProvider(AppSettings appSettings, ApiClient apiClient, AppSessionTracker tracker) {
        this.appSettings = appSettings;
        this.apiClient = apiClient;
        this.tracker = tracker;
    }

    /**
     * Builds each client around the same apiClient instance. Calling it again assigns fresh
     * clients, while references callers fetched earlier keep pointing at the old ones.
     */
    public void start() {
        authService = new AuthService(apiClient);
        collectionApi = new CollectionApi(apiClient);
        commentApi = new CommentApi(apiClient);
        contactService = new ContactService(apiClient);
        eventApi = new EventApi(apiClient);
        hashTagService = new HashTagService(apiClient);
        onboardingService = new OnboardingService(apiClient);
        orderService = new OrderService(apiClient);
        productApi = new ProductApi(apiClient);
        productScrapeService = new ProductScrapeService(apiClient);
        productService = new ProductService(apiClient);
        reviewService = new ReviewService(apiClient);
        salesService = new SalesService(apiClient);
        searchService = new SearchService(apiClient);
        settingsService = new SettingsService(apiClient);
        storeService = new StoreService(apiClient);
        storyService = new StoryService(apiClient);
        themeService = new ThemeService(apiClient);
        topListService = new TopListService(apiClient);
        userService = new UserService(apiClient);
        userSettingsService = new UserSettingsService(apiClient);
    }

    /**
     * Returns the shared ApiClient itself.
     */
    public ApiClient getApiConfig() {
        return apiClient;
    }

    /**
     * The auth token of the signed-in user, null when signed out.
     */
    public String getSession() {
        // Read from the shared client on each call rather than cached here, so it reflects
        // whatever token the client holds at that moment.
        return apiClient.getAuthToken();
    }

    /**
     * The settings whose server clock offset dates the current user's comments.
     */
    public AppSettings getAppSettings() {
        return appSettings;
    }

    public AppSessionTracker getViewTracker() {
        return tracker;
    }

    /**
     * Same instance as getNotificationSettingsApi.
     */
    public UserSettingsService getAccountApi() {
        return userSettingsService;
    }

    /**
     * Same instance as getTrackingApi.
     */
    public EventApi getAppApi() {
        return eventApi;
    }

    public CollectionApi getCollectionApi() {
        return collectionApi;
    }

    /**
     * getFeedApi, getOnSaleApi and getProductsApi all return this one productApi.
     */
    public ProductApi getFeedApi() {
        return productApi;
    }

    public ContactService getFriendsApi() {
        return contactService;
    }

    public HashTagService getHashTagApi() {
        return hashTagService;
    }

    /**
     * Same AuthService as getSessionApi.
     */
    public AuthService getLookupApi() {
        return authService;
    }

    public UserSettingsService getNotificationSettingsApi() {
        return userSettingsService;
    }

    public OnboardingService getOnboardingApi() {
        return onboardingService;
    }

    public ProductApi getOnSaleApi() {
        return productApi;
    }

    /**
     * getProductApi, getSaveApi and getSwipeApi share the one ProductService; ProductApi is a
     * separate client, returned by getProductsApi.
     */
    public ProductService getProductApi() {
        return productService;
    }

    public ProductApi getProductsApi() {
        return productApi;
    }

    /**
     * Same UserService as getUserApi.
     */
    public UserService getPushApi() {
        return userService;
    }

    public ReviewService getReviewApi() {
        return reviewService;
    }

    public SalesService getSalesApi() {
        return salesService;
    }

    public ProductService getSaveApi() {
        return productService;
    }

    public ProductScrapeService getScraperApi() {
        return productScrapeService;
    }

    public SearchService getSearchApi() {
        return searchService;
    }

    public AuthService getSessionApi() {
        return authService;
    }

    public SettingsService getSettingsApi() {
        return settingsService;
    }

    public StoreService getStoreApi() {
        return storeService;
    }

    public StoryService getStoryApi() {
        return storyService;
    }

    public ProductService getSwipeApi() {
        return productService;
    }

    public ThemeService getThemeApi() {
        return themeService;
    }

    public TopListService getTopApi() {
        return topListService;
    }

    public EventApi getTrackingApi() {
        return eventApi;
    }

    public UserService getUserApi() {
        return userService;
    }

    /**
     * The comment and order clients are reached through these two methods, which are named without
     * the get prefix.
     */
    public CommentApi commentService() {
        return commentApi;
    }

    public OrderService orderService() {
        return orderService;
    }
}
