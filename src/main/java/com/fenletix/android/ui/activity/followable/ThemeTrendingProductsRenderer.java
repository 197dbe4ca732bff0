/*
 * A products renderer with no click listeners and two product rows, dropping to one row in
 * landscape on screens that are not large. Its column count comes from the theme-trending setting
 * instead of the followable one.
 */
package com.fenletix.android.ui.activity.followable;

import android.content.Context;

import com.fenletix.android.Utils;
import com.fenletix.android.image.ImageLoaderProxy;

public class ThemeTrendingProductsRenderer extends FollowableProductsRenderer {

    public ThemeTrendingProductsRenderer(Context context, ImageLoaderProxy imageLoader) {
        super(context, imageLoader, false, 2);
        if(Utils.isLandscape(context) && !Utils.isLargeScreen(context)) {
            setRowCount(1);
        }

    }

    @Override
    public int getFollowableProductColumnCount(Context context) {
        return Utils.getThemeTrendingProductColumnCount(context);
    }
}
