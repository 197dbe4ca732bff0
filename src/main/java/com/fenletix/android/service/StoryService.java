/*
 * Story endpoints: creating, fetching and deleting a story, listing a user's stories or the
 * holiday stories, listing likers and reposters, and liking or reposting and undoing either. Each
 * method seeds its variable map with buildLastViewParams(lastViewId), adds the id its path
 * placeholder needs, and makes one call through the shared rest client. Likes and reposts each use
 * a single path, POST to add and DELETE to remove, so the paired methods must keep their paths in
 * step.
 */
package com.fenletix.android.service;

import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.api.response.CreateStoryResponse;
import com.fenletix.android.api.response.LikeResponse;
import com.fenletix.android.api.response.StoriesResponse;
import com.fenletix.android.api.response.StoryResponse;
import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.model.Story;
import com.fenletix.android.model.User;
import com.fenletix.android.model.command.NewStoryCommand;
import com.fenletix.android.request.ApiClient;
import com.fenletix.android.request.ApiEndpoints;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class StoryService extends ApiEndpoints {

    @Inject
    public StoryService(ApiClient apiClient) {
        super(apiClient);
    }

    public CreateStoryResponse createStory(NewStoryCommand newStory, String lastViewId) {
        Map<String, Object> urlParams = buildLastViewParams(lastViewId);
        // The command is put into the variable map and is also sent as the request body on the
        // next line.
        urlParams.put("story", newStory);

        return getRestClient().post("stories", newStory,
                                                                                CreateStoryResponse.class, urlParams, false);
    }

    public BaseResponse deleteStory(String storyId, String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);
        params.put("story_id", storyId);
        // This delete overload takes no body object, so the story id travels only in the path.
        return getRestClient().delete("stories/{story_id}", BaseResponse.class, params, false);

    }

    public StoryResponse getStory(String storyId, String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);
        params.put("story_id", storyId);
        return getRestClient().get("stories/{story_id}", StoryResponse.class, params, true);
    }

    public StoriesResponse getHolidayStories(String nextUrl, String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);
        // Holiday stories need no id, so the map holds only the last-view entries and paging
        // relies on nextUrl alone.
        String url = defaultIfNull(nextUrl, "stories/holidays");
        return getRestClient().get(url, StoriesResponse.class, params, true);
    }

    public UsersResponse getLikers(Story story, String nextUrl, String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);
        params.put("story_id", story.getId());
        // Likers and reposters are paged the same way: the first call uses the template with
        // story_id, and later calls pass a nextUrl instead.
        String url = defaultIfNull(nextUrl, "stories/{story_id}/likes");
        return getRestClient().get(url, UsersResponse.class, params, true);
    }

    public UsersResponse getReposters(Story story, String nextUrl, String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);
        params.put("story_id", story.getId());
        String url = defaultIfNull(nextUrl, "stories/{story_id}/republishes");
        return getRestClient().get(url, UsersResponse.class, params, true);
    }

    /**
     * Takes a bare id string, unlike getLikers and getReposters, which take a Story and read its
     * id.
     */
    public LikeResponse like(String storyId, String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);
        params.put("story_id", storyId);
        // The new Object() is an empty body; which story is liked is carried by the path alone.
        return getRestClient().post("stories/{story_id}/likes", new Object(), LikeResponse.class, params, false);
    }

    public StoriesResponse getStories(User user, String nextUrl, String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);
        // A user's stories are keyed by user_id, not story_id, to match the placeholder in
        // users/{user_id}/stories.
        params.put("user_id", user.getId());
        return getRestClient().get(defaultIfNull(nextUrl, "users/{user_id}/stories"), StoriesResponse.class, params, true);
    }

    public BaseResponse repostStory(String storyId, String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);
        params.put("story_id", storyId);
        // As in like, the body is empty and the id is in the path.
        return getRestClient().post("stories/{story_id}/republishes", new Object(), BaseResponse.class, params, false);
    }

    public LikeResponse unlikeStory(String storyId, String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);
        params.put("story_id", storyId);
        // Mirrors like on the same path, using DELETE.
        return getRestClient().delete("stories/{story_id}/likes", LikeResponse.class, params, false);
    }

    public BaseResponse unrepostStory(String storyId, String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);
        params.put("story_id", storyId);
        // Mirrors repostStory on the same path, using DELETE.
        return getRestClient().delete("stories/{story_id}/republishes", BaseResponse.class, params, false);
    }
}
