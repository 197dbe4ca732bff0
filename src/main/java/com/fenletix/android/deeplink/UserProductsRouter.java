/*
 * Keeps UserRouter behaviour unchanged, registered under the USER_PRODUCTS route type.
 */
package com.fenletix.android.deeplink;

import com.fenletix.android.navigation.RouteType;

public class UserProductsRouter extends UserRouter {
    public UserProductsRouter() {
        super(RouteType.USER_PRODUCTS);
    }
}
