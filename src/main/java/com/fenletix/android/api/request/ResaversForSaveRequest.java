/*
 * Pages through the users who resaved a save. Only save.getId() is sent to the product API with
 * the current URL and the last view value, and copyWithUrl keeps the Save for later pages.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.model.Save;
import com.fenletix.android.provider.ApiProvider;

public class ResaversForSaveRequest extends PagedUsersRequest {

    private final Save save;

    public ResaversForSaveRequest(ApiProvider apiProvider, Save save, String url) {
        super(apiProvider, url);
        this.save = save;
    }

    @Override
    public PagedRequest<UsersResponse> copyWithUrl(String url) {
        return new ResaversForSaveRequest(getApiProvider(), save, url);
    }

    @Override
    public UsersResponse loadDataFromNetwork() {
        return getApiProvider().getProductApi().getResavers(save.getId(), getUrl(), getLastView());
    }
}
