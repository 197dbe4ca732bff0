/*
 * Builds the list of users who reposted one story by wrapping a RepostersForStoryRequest, sent
 * through the story API, in a FollowableEndlessAdapter. Request creation and row clicks come from
 * UserFollowableAdapterCreator.
 */
package com.fenletix.android.ui.activity.followable.factory.adapter;

import com.fenletix.android.api.request.RepostersForStoryRequest;
import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.model.Story;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.adapter.FollowableAdapter;
import com.fenletix.android.ui.adapter.FollowableEndlessAdapter;

public class StoryRepostersAdapterCreator extends UserFollowableAdapterCreator {

    @Override protected FollowableEndlessAdapter createEndlessAdapter(FollowableAdapter adapter) {
        // The source object must be a Story, as in the likers list, or the cast throws
        // ClassCastException; a null source passes the cast.
        RepostersForStoryRequest request = new RepostersForStoryRequest(null,
                (Story) getSourceObject(), serviceProvider.getStoryApi());
        FollowableEndlessAdapter<RepostersForStoryRequest, UsersResponse, User> endlessAdapter =
                new FollowableEndlessAdapter<>(activity, mainUserManager, adapter,
                        spiceManager, imageLoader, request);
        return endlessAdapter;
    }
}
