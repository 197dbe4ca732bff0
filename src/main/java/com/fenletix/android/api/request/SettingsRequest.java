/*
 * Loads the app Settings object from the settings API in one call with no arguments.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.model.Settings;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.AggressiveRetryRequest;

public class SettingsRequest extends AggressiveRetryRequest<Settings> {

    public SettingsRequest(ApiProvider apiProvider) {
        super(Settings.class, apiProvider);
    }

    @Override
    public Settings loadDataFromNetwork() {
        return getApiProvider().getSettingsApi().getSettings();
    }
}
