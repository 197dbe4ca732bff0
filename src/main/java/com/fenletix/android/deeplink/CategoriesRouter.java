/*
 * Resolves a comma-separated category path to a theme and opens its product list with a search
 * query. handle asks the router's ThemeManager for the theme tree and passes a CategoryCallback
 * that holds the router only weakly. When the themes arrive, the callback uses the last key as the
 * query, walks the remaining keys down the tree, and then navigates to ThemeProductsActivity; it
 * calls onRouteFailed when nothing matches or loading fails.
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CategoriesRouter extends UriRouteHandler {

    public CategoriesRouter() {
        super(RouteType.CATEGORIES);
    }

    @Override
    public boolean handle(BaseIntentRouter router, Uri uri, String path) {
        // Key comes from path, or from the second uri segment when StringUtils.isBlank accepts path; a null key
        // returns false.
        String key = path;
        if (StringUtils.isBlank(key) && uri != null) {
            key = extractPathSegment(uri, 1);
        }
        if (key != null) {
            router.getThemeManager().getThemes(router.getSpiceClient(), new CategoryCallback(router, key));
            return true;
        }
        return false;
    }

    private static class CategoryCallback implements ThemeManager.ThemeCallback {
        private final Reference<BaseIntentRouter> routerRef;
        private List<String> pathKeys;
        private boolean finished;

        private CategoryCallback(BaseIntentRouter router, String path) {
            this.routerRef = new WeakReference<>(router);
            // Split on commas into a mutable ArrayList because onLoaded may remove the last
            // element; "women,dresses,red" gives three keys.
            this.pathKeys = new ArrayList<String>(Arrays.asList(path.split(",")));
            this.finished = false;
        }

        @Override
        public void onLoaded(ThemeListResponse result) {
            // Only the first onLoaded or onError call acts. finished is set even when the router
            // is gone or inactive, so any later result is ignored too.
            if (this.finished) {
                return;
            }
            BaseIntentRouter router = routerRef.get();
            if (router != null && router.isActive()) {
                Intent intent = null;
                if (result != null) {
                    // The last key doubles as the search query. With more than two keys it is
                    // dropped from the lookup path, so "women,dresses,red" searches "red" inside
                    // women > dresses. With one or two keys it stays in the path, so
                    // "women,dresses" searches "dresses" inside women > dresses.
                    String query = pathKeys.get(pathKeys.size() - 1);
                    if (pathKeys.size() > 2) {
                        pathKeys.remove(pathKeys.size() - 1);
                    }
                    Theme theme = findTheme(result.getChildren(), pathKeys);
                    if (theme != null) {
                        intent = ThemeProductsActivity.createIntentWithSearch(router, theme, pathKeys, query);
                    }
                }
                if (intent != null) {
                    router.navigateTo(intent);
                } else {
                    router.onRouteFailed();
                }
            }
            finished = true;
        }

        /**
         * Descends one tree level per key, matching each key case-insensitively against that
         * level's themes. It returns the theme for the last key, or null as soon as a level has no
         * match or when pathKeys is empty.
         */
        private static Theme findTheme(List<Theme> themes, List<String> pathKeys) {
            Theme theme = null;
            for (int i = 0; i < pathKeys.size(); i++) {
                String key = pathKeys.get(i);
                boolean found = false;
                for (Theme current : themes) {
                    if (current.getKey().equalsIgnoreCase(key)) {
                        theme = current;
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    theme = null;
                    break;
                }
                themes = theme.getChildren();
            }
            return theme;
        }

        @Override
        public void onError(String message) {
            if (this.finished) {
                return;
            }
            BaseIntentRouter router = routerRef.get();
            if (router != null && router.isActive()) {
                router.onRouteFailed();
            }
            finished = true;
        }
    }
}
