/*
 * Fetches a page of comment summaries for a save as a BasePagedResponse. copyWithUrl keeps the
 * save id, and loadDataFromNetwork passes the id, getUrl() and getLastView() to
 * commentsSummaryForSave.
 */
package com.fenletix.android.api.request.comment;

import com.fenletix.android.api.request.PagedRequest;
import com.fenletix.android.api.response.BasePagedResponse;
import com.fenletix.android.provider.ApiProvider;

public class CommentsSummaryForSaveRequest extends PagedRequest<BasePagedResponse> {

    private final String saveId;

    public CommentsSummaryForSaveRequest(ApiProvider apiProvider, String saveId, String url) {
        // The base class is given BasePagedResponse.class, so callers get only what that type
        // declares unless they cast.
        super(BasePagedResponse.class, apiProvider, url);

        this.saveId = saveId;
    }

    @Override
    public PagedRequest<BasePagedResponse> copyWithUrl(String newUrl) {
        return new CommentsSummaryForSaveRequest(getApiProvider(), saveId, newUrl);
    }

    @Override
    public BasePagedResponse loadDataFromNetwork() {
        return getApiProvider().commentService().commentsSummaryForSave(saveId, getUrl(), getLastView());
    }
}
