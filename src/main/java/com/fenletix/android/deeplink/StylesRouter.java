/*
 * Opens a theme's product list from a theme key. handle asks the router's ThemeManager for the
 * theme tree and passes a StylesCallback. The callback looks up the key with
 * ThemeListResponse.findByKey and navigates to ThemeProductsActivity, or calls onRouteFailed when
 * the key is not found or loading fails. A false return means no key was found and no load was
 * started.
 */
package com.fenletix.android.deeplink;

import android.content.Intent;
import android.net.Uri;

import com.fenletix.android.api.response.ThemeListResponse;
import com.fenletix.android.manager.ThemeManager;
import com.fenletix.android.model.Theme;
import com.fenletix.android.navigation.BaseIntentRouter;
import com.fenletix.android.navigation.RouteType;
import com.fenletix.android.navigation.UriRouteHandler;
import com.fenletix.android.ui.activity.theme.ThemeProductsActivity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.LinkedList;

import org.apache.commons.lang3.StringUtils;

public class StylesRouter extends UriRouteHandler {

    public StylesRouter() {
        super(RouteType.STYLES);
    }

    @Override
    public boolean handle(BaseIntentRouter router, Uri uri, String path) {
        // The given path is the theme key unless StringUtils.isBlank accepts it, in which case the second uri
        // segment is read instead.
        String key = path;
        if (StringUtils.isBlank(key) && uri != null) {
            key = extractPathSegment(uri, 1);
        }
        if (key != null) {
            ThemeManager manager = router.getThemeManager();
            manager.getThemes(router.getSpiceClient(), new StylesCallback(router, key));
            return true;
        }
        return false;
    }

    private static class StylesCallback implements ThemeManager.ThemeCallback {
        /**
         * Held weakly, so a pending theme load does not keep the router reachable. A cleared
         * reference or an inactive router makes either callback method do nothing.
         */
        private final Reference<BaseIntentRouter> routerRef;
        private final String themeKey;

        private StylesCallback(BaseIntentRouter router, String key) {
            this.routerRef = new WeakReference<>(router);
            this.themeKey = key;
        }

        /**
         * Unlike CategoryCallback, this class keeps no finished flag, so each call to onLoaded or
         * onError acts again on an active router.
         */
        @Override
        public void onLoaded(ThemeListResponse result) {
            BaseIntentRouter router = routerRef.get();
            if (router != null && router.isActive()) {
                Intent intent = null;
                if (result != null) {
                    // Passed to findByKey and then to createIntent, so whatever findByKey puts in
                    // the list travels with the theme.
                    LinkedList<String> keyList = new LinkedList<String>();
                    Theme theme = result.findByKey(themeKey, keyList);
                    if (theme != null) {
                        intent = ThemeProductsActivity.createIntent(router, theme, keyList);
                    }
                }
                if (intent != null) {
                    router.navigateTo(intent);
                } else {
                    router.onRouteFailed();
                }
            }
        }

        @Override
        public void onError(String message) {
            BaseIntentRouter router = routerRef.get();
            if (router != null && router.isActive()) {
                router.onRouteFailed();
            }
        }
    }
}
