/*
 * Turns story actions into REST calls on the template held by the BaseApiClient parent. Most
 * methods put a story or user id into a variables map whose key matches the placeholder in a path
 * template, then call the template's GET, POST, PUT or DELETE helper with the class to parse the
 * reply into. Reads take an optional url, which getUrl receives together with the default path so
 * a next-page link can be followed. Writes pass the caller's lastView through unchanged.
 */
package com.fenletix.android.api;

import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.api.response.comment.CommentCreatedResponse;
import com.fenletix.android.api.response.comment.CommentsResponse;
import com.fenletix.android.api.response.CreateStoryResponse;
import com.fenletix.android.api.response.LikeResponse;
import com.fenletix.android.api.response.StoriesResponse;
import com.fenletix.android.api.response.StoryResponse;
import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.image.ImageSizeManager;
import com.fenletix.android.model.Story;
import com.fenletix.android.model.User;
import com.fenletix.android.model.command.NewStoryCommand;
import com.fenletix.android.util.NetworkTimeUtil;

import java.util.HashMap;
import java.util.Map;

public class StoryApiImpl extends BaseApiClient implements StoryApi {

    /**
     * Wraps a template built from the auth token, time helper and image-size helper, with its
     * final flag false, in a new instance typed as the StoryApi interface; the constructor is
     * protected, so outside callers go through here.
     */
    public static StoryApi createWithDefaults(String authToken, NetworkTimeUtil networkTimeUtil, ImageSizeManager imageSizeManager) {
        return new StoryApiImpl(
                FenletixRestTemplate.create(authToken, networkTimeUtil, imageSizeManager, false));
    }

    protected StoryApiImpl(FenletixRestTemplate restTemplate) {
        super(restTemplate);
    }

    @Override
    public CommentCreatedResponse commentOnStory(Story story, String commentBody, String lastView) {
        Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("story_id", story.getId());
        Map<String, String> request = new HashMap<>();
        request.put("comment", commentBody);
        return getRestTemplate().putForObject("stories/{story_id}/comments", request, CommentCreatedResponse.class, urlVariables, true, lastView);
    }

    @Override
    public CommentsResponse getCommentsForStory(Story story, String url) {
        Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("story_id", story.getId());
        return getRestTemplate().getForObject(getUrl(url, "stories/{story_id}/comments"), CommentsResponse.class, urlVariables, true);
    }

    @Override
    public LikeResponse likeStory(String storyId, String lastView) {
        Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("story_id", storyId);
        return getRestTemplate().postForObject("stories/{story_id}/likes", new Object(), LikeResponse.class, urlVariables, false, lastView);
    }

    @Override
    public LikeResponse unlikeStory(String storyId, String lastView) {
        Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("story_id", storyId);
        return getRestTemplate().deleteForObject("stories/{story_id}/likes", LikeResponse.class, urlVariables, false, lastView);
    }

    @Override
    public UsersResponse getLikersForStory(Story story, String url) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("story_id", story.getId());
        return getRestTemplate().getForObject(getUrl(url, "stories/{story_id}/likes"), UsersResponse.class, parameters, true);
    }

    @Override
    public UsersResponse getRepostersForStory(Story story, String url) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("story_id", story.getId());
        return getRestTemplate().getForObject(getUrl(url, "stories/{story_id}/republishes"), UsersResponse.class, parameters, true);
    }

    @Override
    public StoriesResponse getStories(User user, String url) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("user_id", user.getId());
        StoriesResponse result = getRestTemplate().getForObject(getUrl(url, "users/{user_id}/stories"), StoriesResponse.class, urlVariables, true);
        return result;
    }

    @Override
    public CreateStoryResponse createStory(NewStoryCommand newStoryCommand, String lastView) {
        Map<String, NewStoryCommand> request = new HashMap<String, NewStoryCommand>();
        request.put("story", newStoryCommand);
        CreateStoryResponse result = getRestTemplate().postForObject("stories", newStoryCommand, CreateStoryResponse.class, false, lastView);
        return result;
    }

    @Override
    public BaseResponse repost(String storyId, String lastView) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("story_id", storyId);
        return getRestTemplate().postForObject("stories/{story_id}/republishes", new Object(), BaseResponse.class, urlVariables, false, lastView);
    }

    @Override
    public BaseResponse unrepost(String storyId, String lastView) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("story_id", storyId);
        return getRestTemplate().deleteForObject("stories/{story_id}/republishes", BaseResponse.class, urlVariables, false, lastView);
    }

    @Override
    public StoryResponse getStory(String storyId) {
        Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("story_id", storyId);
        return getRestTemplate().getForObject("stories/{story_id}", StoryResponse.class, urlVariables, true);
    }

    @Override
    public BaseResponse deleteStory(String storyId, String lastView) {
        Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("story_id", storyId);
        return getRestTemplate().deleteForObject("stories/{story_id}", BaseResponse.class, urlVariables, false, lastView);
    }

    @Override
    public StoriesResponse getHolidayStories(String url) {
        Map<String, Object> urlVariables = new HashMap<>();

        StoriesResponse result = getRestTemplate().getForObject(getUrl(url, "stories/holidays"), StoriesResponse.class, urlVariables, true);
        return result;
    }
}
