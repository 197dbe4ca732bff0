/*
 * Fetches a page of holiday stories from the story API. copyWithUrl narrows its return type to
 * HolidayStoriesRequest, so callers get the concrete type without casting. Each load sends only
 * the current URL and the last view.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.StoriesResponse;
import com.fenletix.android.provider.ApiProvider;

public class HolidayStoriesRequest extends PagedRequest<StoriesResponse> {
    public HolidayStoriesRequest(ApiProvider apiProvider, String url) {
        super(StoriesResponse.class, apiProvider, url);
    }

    @Override
    public HolidayStoriesRequest copyWithUrl(String url) {
        return new HolidayStoriesRequest(getApiProvider(), url);
    }

    @Override
    public StoriesResponse loadDataFromNetwork() {
        return getApiProvider().getStoryApi().getHolidayStories(getUrl(), getLastView());
    }
}
