/*
 * Keeps UserRouter behaviour unchanged, registered under the USER_STORIES route type.
 */
package com.fenletix.android.deeplink;

import com.fenletix.android.navigation.RouteType;

public class UserStoriesRouter extends UserRouter {

    public UserStoriesRouter() {
        super(RouteType.USER_STORIES);
    }

}
