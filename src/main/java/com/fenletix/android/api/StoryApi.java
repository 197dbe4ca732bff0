/*
 * Declares story operations: fetching one story with its comments, likers and reposters, liking
 * and reposting and undoing both, creating and deleting stories, and listing a user's stories or
 * the holiday stories. The URL templates use {story_id} or {user_id} placeholders, and most
 * methods take an umtime string for the implementation.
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
import com.fenletix.android.model.Story;
import com.fenletix.android.model.User;
import com.fenletix.android.model.command.NewStoryCommand;

public interface StoryApi {

    /**
     * Same path string as DELETE_STORY_URL.
     */
    String GET_STORY_URL = "stories/{story_id}";
    String COMMENTS_FOR_STORY_URL = "stories/{story_id}/comments";
    String LIKE_STORY_URL = "stories/{story_id}/likes";
    String REPOST_STORY_URL = "stories/{story_id}/republishes";
    String POST_STORY_URL = "stories";
    String STORIES_URL = "users/{user_id}/stories";
    String DELETE_STORY_URL = "stories/{story_id}";
    String HOLIDAY_STORIES_URL = "stories/holidays";

    StoryResponse getStory(String storyId);

    CommentsResponse getCommentsForStory(Story story, String umtime);

    CommentCreatedResponse commentOnStory(Story story, String comment, String umtime);

    UsersResponse getLikersForStory(Story story, String umtime);

    UsersResponse getRepostersForStory(Story story, String umtime);

    /**
     * likeStory/unlikeStory and repost/unrepost come in pairs, each taking only a story id and an
     * umtime string.
     */
    LikeResponse likeStory(String storyId, String umtime);

    LikeResponse unlikeStory(String storyId, String umtime);

    BaseResponse repost(String storyId, String umtime);

    BaseResponse unrepost(String storyId, String umtime);

    CreateStoryResponse createStory(NewStoryCommand command, String umtime);

    StoriesResponse getStories(User user, String umtime);

    BaseResponse deleteStory(String storyId, String umtime);

    /**
     * The only listing that takes updatedAt instead of umtime and no user.
     */
    StoriesResponse getHolidayStories(String updatedAt);
}
