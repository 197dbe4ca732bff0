/*
 * Reuses all UserRouter matching and navigation, bound to the USER_COLLECTIONS route type.
 */
package com.fenletix.android.deeplink;

import com.fenletix.android.navigation.RouteType;

// routes /username/collections
public class UserCollectionsRouter extends UserRouter {

    public UserCollectionsRouter() {
        super(RouteType.USER_COLLECTIONS);
    }

}
