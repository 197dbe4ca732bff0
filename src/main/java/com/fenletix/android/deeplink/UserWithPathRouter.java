/*
 * Keeps UserRouter behaviour unchanged, registered under the USER_WITH_PATH route type.
 */
package com.fenletix.android.deeplink;

import com.fenletix.android.navigation.RouteType;

public class UserWithPathRouter extends UserRouter {
    public UserWithPathRouter() {
        super(RouteType.USER_WITH_PATH);
    }
}
