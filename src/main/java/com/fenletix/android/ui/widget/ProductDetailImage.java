/*
 * Caps the height of a DetailImage at the screen height minus a multiple of the action bar top
 * height. The multiple is larger on large screens, and landscape allows 1.4 times the result.
 */
package com.fenletix.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.fenletix.android.R;
import com.fenletix.android.Utils;

public class ProductDetailImage extends DetailImage {

    /**
     * This constructor skips init, so no maximum height is set.
     */
    public ProductDetailImage(Context context) {
        super(context);
    }

    public ProductDetailImage(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context, attrs);
    }

    public ProductDetailImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int margin = getResources().getDimensionPixelSize(R.dimen.action_bar_top_height);
        float mult = 2.2f;
        if (Utils.isLargeScreen(getContext())) {
            mult = 4;
        }

        // Example: 1920 px screen, 100 px margin, multiplier 2.2 gives 1920 - 220 = 1700; in
        // landscape that becomes 2380.
        int maxHeight = metrics.heightPixels - (int) (margin*mult);

        if(Utils.isLandscape(getContext())){
            maxHeight = (int) (maxHeight*1.4);
        }

        setMaxComponentHeight(maxHeight);
    }


}
