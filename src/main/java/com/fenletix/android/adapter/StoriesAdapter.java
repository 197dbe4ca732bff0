/*
 * Adds each page of stories delivered by PagedEndlessAdapter to a wrapped ArrayAdapter of Story,
 * in response order. It preloads no images, then empties the response's story list.
 */
package com.fenletix.android.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fenletix.android.api.core.robospice.SpiceClient;
import com.fenletix.android.api.request.PagedRequest;
import com.fenletix.android.api.response.StoriesResponse;
import com.fenletix.android.device.NetworkState;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.model.Story;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;

/**
 * Appends each loaded page of stories to the wrapped story list adapter.
 */
public class StoriesAdapter<T extends PagedRequest<StoriesResponse>> extends PagedEndlessAdapter<T, StoriesResponse> {

    public StoriesAdapter(Context context, NetworkState networkState, UserManager userManager, ArrayAdapter<Story> adapter, SpiceClient stub, T request, PageLoadListener<StoriesResponse> pageLoadListener) {
        super(context, networkState, userManager, adapter, stub, request, pageLoadListener);
    }

    @Override
    public void onResponseReceived(StoriesResponse response) {
        // The cast is unchecked, and the constructor's parameter type is what ensures it holds.
        ArrayAdapter<Story> arrayAdapter = (ArrayAdapter<Story>) getAdapter();
        // A null response or a null story list adds nothing.
        if (response != null && response.getStories() != null) {
            for (Story story : response.getStories()) {
                arrayAdapter.add(story);
            }
            // Clearing after the loop leaves the stories held only by the wrapped adapter.
            response.getStories().clear();
        }
    }
}
