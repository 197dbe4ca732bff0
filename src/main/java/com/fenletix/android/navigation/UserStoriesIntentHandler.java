/*
 * Reuses UserIntentHandler's profile routing for paths like /alice/stories.
 */
package com.fenletix.android.navigation;

public class UserStoriesIntentHandler extends UserIntentHandler {

    public UserStoriesIntentHandler() {
        super(URLPattern.USER_STORIES);
    }
}
