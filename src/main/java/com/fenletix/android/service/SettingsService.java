/*
 * Reads app-wide settings and collection categories with plain GETs through the shared rest
 * client. Neither path has placeholders, so the variable map holds only what buildLastViewParams
 * returns.
 */
package com.fenletix.android.service;

import com.fenletix.android.api.response.CollectionCategoriesResponse;
import com.fenletix.android.model.Settings;
import com.fenletix.android.request.ApiClient;
import com.fenletix.android.request.ApiEndpoints;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SettingsService extends ApiEndpoints {

    @Inject
    public SettingsService(ApiClient apiClient) {
        super(apiClient);
    }

    public Settings getSettings() {
        // No screen id is taken here, so null is passed as lastViewId.
        Map<String, Object> params = buildLastViewParams(null);
        return getRestClient().get("settings", Settings.class, params, true);
    }

    public CollectionCategoriesResponse getCollectionCategories(String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);
        return getRestClient().get("collections/categories", CollectionCategoriesResponse.class, params, true);
    }
}
