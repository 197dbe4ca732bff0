/*
 * Static helpers that wrap a view's context in an OverlayContext when its attributes or default
 * style name a theme overlay. applyThemeOverlay reads the overlay ID, returns the context
 * unchanged when that ID is zero or is already the context's overlay, and otherwise wraps the
 * context and layers the view's own theme attribute on top.
 */
package com.fenletix.android.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.fenletix.android.material.ThemeAttrs;
import com.fenletix.android.context.OverlayContext;

public class ThemeOverlays {

    /**
     * Index 0 is the platform theme attribute and index 1 the app one; readThemeResId reads by
     * these positions, so their order matters.
     */
    private static final int[] themeAttrs = {android.R.attr.theme, ThemeAttrs.theme};
    private static final int[] overlayAttrs =  {ThemeAttrs.materialThemeOverlay};

    private ThemeOverlays() { }

    private static int readThemeResId(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);
        int viewAttrResId = a.getResourceId(0, 0);
        int viewResId = a.getResourceId(1, 0);
        a.recycle();

        // The platform attribute wins when both are set; a result of 0 means neither is set.
        if (viewAttrResId != 0) {
            return viewAttrResId;
        } else {
            return viewResId;
        }
    }

    private static int readOverlayResId(Context context, AttributeSet attrs, int defStyleAttr,
                                        int defStyleRes) {
        // Unlike readThemeResId, this also consults defStyleAttr and defStyleRes, so the overlay
        // can come from a default style as well as from the attributes.
        TypedArray a = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr,
                defStyleRes);
        int overlayResId = a.getResourceId(0, 0);
        a.recycle();
        return overlayResId;
    }

    /**
     * Wraps the {@code context} in a {@link OverlayContext} iff the
     * {@code ThemeAttrs.materialThemeOverlay} theme attribute is set to a valid resource ID.
     */
    public static Context applyThemeOverlay(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Read the app:materialThemeOverlay attribute value from the AttributeSet and use it
        // to wrap the given context.
        int overlayResId = readOverlayResId(context, attrs, defStyleAttr, defStyleRes);
        // Wrapping is skipped only when the context is already an OverlayContext for this same ID;
        // a different ID wraps it again.
        boolean hasOverlay = context instanceof OverlayContext
                && ((OverlayContext) context).getThemeResId() == overlayResId;

        if (overlayResId != 0 && !hasOverlay) {
            Context overlayContext = new OverlayContext(context, overlayResId);
            // The view's theme is read from the original context and applied with force set to
            // true, so its values override the overlay's.
            int viewResId = readThemeResId(context, attrs);
            if (viewResId != 0) {
                overlayContext.getTheme().applyStyle(viewResId, true);
            }
            return overlayContext;
        }
        // Example: an overlayResId of 0 reaches here and returns the caller's context untouched.
        return context;
    }
}
