/*
 * Loads pages of stories through PagedEndlessAdapter and appends each story to the wrapped
 * StoryAdapter. The response's story list is then emptied. The prefetch gap is set to 16 for every
 * instance.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.widget.ListAdapter;

import com.octo.android.robospice.SpiceManager;
import com.fenletix.android.api.request.PagedRequest;
import com.fenletix.android.api.response.StoriesResponse;
import com.fenletix.android.manager.MainUserManager;
import com.fenletix.android.model.Story;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;

public class StoryEndlessAdapter<T extends PagedRequest<StoriesResponse>> extends PagedEndlessAdapter<T, StoriesResponse> implements ListAdapter {
    public StoryEndlessAdapter(Context context, MainUserManager mainUserManager, StoryAdapter wrapped, SpiceManager spiceManager, T request, PagedEndlessAdapterCallback<StoriesResponse> pagedEndlessAdapterCallback) {
        super(context, mainUserManager, wrapped, spiceManager, request, pagedEndlessAdapterCallback);
        // How this gap decides when the next page loads is handled in PagedEndlessAdapter.
        setPrefetchGap(16);
    }

    @Override
    public void onNewPageLoaded(StoriesResponse response) {
        StoryAdapter wrapped = (StoryAdapter) getWrappedAdapter();
        for (Story s : response.getStories()) {
            // Each add goes through ArrayAdapter's own add, appending after the stories already
            // loaded.
            wrapped.add(s);
        }
        // The list is emptied after copying, so only the wrapped adapter holds the stories.
        response.getStories().clear();
    }
}
