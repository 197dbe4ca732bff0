/*
 * Singleton factory for the app's server API clients. Its three fields come from Dagger injection,
 * after which init starts the network time utility. Each API getter then calls a factory with the
 * auth token currently stored in UserPreferences, the shared time utility and the image size
 * manager.
 */
package com.fenletix.android;

import com.fenletix.android.api.AnalyticsApi;
import com.fenletix.android.api.AnalyticsApiImpl;
import com.fenletix.android.api.CollectionsApi;
import com.fenletix.android.api.CollectionsApiImpl;
import com.fenletix.android.api.ProductsApi;
import com.fenletix.android.api.ProductsApiImpl;
import com.fenletix.android.api.StoreApi;
import com.fenletix.android.api.StoreApiImpl;
import com.fenletix.android.api.StoryApi;
import com.fenletix.android.api.StoryApiImpl;
import com.fenletix.android.api.SuggestionsApi;
import com.fenletix.android.api.SuggestionsApiImpl;
import com.fenletix.android.api.UsersApi;
import com.fenletix.android.api.UsersApiImpl;
import com.fenletix.android.image.ImageSizeManager;
import com.fenletix.android.pref.UserPreferences;
import com.fenletix.android.util.NetworkTimeUtil;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton public class ServiceProvider {

    /**
     * All three fields are null until the object graph injects them, so every getter requires
     * injection first.
     */
    @Inject UserPreferences    userPreferences;
    @Inject NetworkTimeUtil    networkTimeUtil;
    @Inject ImageSizeManager   imageSizeManager;

    /*
     * Must be called after the fields have been injected
     */
    public void init() {
        networkTimeUtil.start();
    }

    /**
     * The token is read on every call, so a client obtained before the stored token changes keeps
     * the old token while the next getter call passes the new one.
     */
    public ProductsApi getProductApi() {
        return ProductsApiImpl.createProductsApiSyncWithDefaults(userPreferences.getAuthToken(), networkTimeUtil, imageSizeManager);
    }

    public UsersApi getUserApi() {
        return UsersApiImpl.createUserApiSyncImplWithDefaults(userPreferences.getAuthToken(), networkTimeUtil, imageSizeManager);
    }

    public SuggestionsApi getSuggestionsApi() {
        return SuggestionsApiImpl.createWithDefaults(userPreferences.getAuthToken(), networkTimeUtil, imageSizeManager);
    }

    public CollectionsApi getCollectionApi() {
        return CollectionsApiImpl.createCollectionsApiSyncWithDefaults(userPreferences.getAuthToken(), networkTimeUtil, imageSizeManager);
    }

    public AnalyticsApi getAnalyticsApi() {
        return AnalyticsApiImpl.createAnalyticsApiSyncWithDefaults(userPreferences.getAuthToken(), networkTimeUtil, imageSizeManager);
    }

    public StoryApi getStoryApi() {
        return StoryApiImpl.createWithDefaults(userPreferences.getAuthToken(), networkTimeUtil, imageSizeManager);
    }

    public StoreApi getStoreApi() {
        return StoreApiImpl.createCollectionsApiSyncWithDefaults(userPreferences.getAuthToken(), networkTimeUtil, imageSizeManager);
    }

    /**
     * Returns the same instance that is passed to every API client; it has been started if init
     * has run.
     */
    public NetworkTimeUtil getNetworkTimeUtil() {
        return networkTimeUtil;
    }
}
