/*
 * Fetches the list of themes from the theme API; unlike most requests here it takes no identifier
 * and passes no last view, so its only input is the provider.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.ThemeListResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.AggressiveRetryRequest;

public class ThemeListRequest extends AggressiveRetryRequest<ThemeListResponse> {
    public ThemeListRequest(ApiProvider provider) {
        super(ThemeListResponse.class, provider);
    }

    @Override
    public ThemeListResponse loadDataFromNetwork() {
        return getApiProvider().getThemeApi().getThemes();
    }
}
