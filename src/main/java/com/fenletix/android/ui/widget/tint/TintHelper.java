/*
 * Keeps one overlay drawable that a host view paints over itself, and keeps its state, hotspot,
 * bounds and callback in step with that view. init must run before the other methods, because it
 * stores the view they invalidate. It reads the enable flag (index 1, default true) and an
 * optional drawable (index 0) from the TintableImageView styleable, then applyEnabled loads the
 * constructor's resource if no drawable was given. Each Tintable view forwards its drawable hooks
 * here after its superclass has handled them.
 */
package com.fenletix.android.ui.widget.tint;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fenletix.android.R;
import com.fenletix.android.StyleableResources;

public class TintHelper {
    private Drawable drawable;
    private final int tintDrawableRes;
    private boolean tintEnabled = true;

    private View view;

    public TintHelper() {
        this.tintDrawableRes = R.drawable.button_tint;
    }

    public TintHelper(int tintDrawableRes) {
        this.tintDrawableRes = tintDrawableRes;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void applyHotspot(float x, float y) {
        if (drawable != null) {
            drawable.setHotspot(x, y);
        }
    }

    public final void applyState(int[] drawableState) {
        if (drawable != null) {
            drawable.setState(drawableState);
            view.invalidate();
        }
    }


    public final void init(View view, Context context, AttributeSet attrs, int defStyle) {
        this.view = view;

        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableResources.TintableImageView, defStyle, 0);

            tintEnabled = attributes.getBoolean(1, true);

            Drawable tintDrawable = attributes.getDrawable(0);
            if (tintDrawable != null) {
                drawable = tintDrawable;
            }

            attributes.recycle();
        }

        applyEnabled(context, tintEnabled);
    }

    public final void jumpToCurrentState() {
        if (drawable != null) {
            drawable.jumpToCurrentState();
            view.invalidate();
        }
    }


    public final void drawTint(Canvas canvas) {
        if (!tintEnabled) {
            return;
        }
        // drawable is null while tinting is off or before init has run.
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    public final void setSize(int w, int h) {
        if (drawable != null) {
            drawable.setBounds(0, 0, w, h);
        }
    }

    public void setForegroundRes(int resId) {
        tintEnabled = true;
        drawable = ContextCompat.getDrawable(view.getContext(), resId);
        drawable.setCallback(view);
        // Bounds and state are copied now, because setSize and applyState only run on a later size
        // or state change.
        drawable.setBounds(0, 0, view.getWidth(), view.getHeight());
        drawable.setState(view.getDrawableState());
        view.invalidate();
    }

    void applyEnabled(Context context, boolean enabled) {
        tintEnabled = enabled;
        if (enabled) {
            if (drawable == null) {
                // Reached only when no drawable is held, so a disable followed by an enable drops
                // a drawable set from attributes and loads tintDrawableRes instead.
                drawable = ContextCompat.getDrawable(context, tintDrawableRes);
            }
            // The callback sends the drawable's invalidations to the view, which accepts them
            // through ownsDrawable in verifyDrawable.
            drawable.setCallback(view);

        } else {
            if (drawable != null) {
                drawable.setCallback(null);
                drawable = null;
            }
        }
    }

    public final boolean ownsDrawable(Drawable who) {
        // The null check makes a null who return false even when no drawable is held.
        return drawable != null && who == drawable;
    }
}
