/*
 * LinearLayout that paints a TintHelper overlay on top of its children, using default_selector
 * unless the layout supplies a drawable. It hooks draw rather than onDraw, so the overlay is
 * painted after dispatchDraw and covers the child views. State, hotspot and size hooks pass to the
 * helper after super. setForeground swaps the overlay by resource id, and setTintable turns it on
 * or off.
 */
package com.fenletix.android.ui.widget.tint;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fenletix.android.R;

public class TintableLinearLayout extends LinearLayout {
    // Still null while the super constructor calls the overrides below.
    private final TintHelper tintHelper = new TintHelper(R.drawable.default_selector);

    public TintableLinearLayout(Context context) {
        super(context);
        initTint(context, null, 0);
    }

    public TintableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTint(context, attrs, 0);
    }

    public TintableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTint(context, attrs, defStyleAttr);
    }

    private void initTint(Context context, AttributeSet attrs, int defStyleAttr) {
        // Layouts set willNotDraw, and with no background the framework then calls only
        // dispatchDraw, which would skip the draw override below.
        setWillNotDraw(false);
        if (tintHelper != null) {
            tintHelper.init(this, context, attrs, defStyleAttr);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw paints the background, children and foreground first, so the overlay ends up
        // as the top layer.
        super.draw(canvas);
        if (tintHelper != null) {
            tintHelper.drawTint(canvas);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (tintHelper != null) {
            tintHelper.applyHotspot(x, y);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (tintHelper != null) {
            tintHelper.applyState(getDrawableState());
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (tintHelper != null) {
            tintHelper.jumpToCurrentState();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (tintHelper != null) {
            tintHelper.setSize(w, h);
        }
    }

    /**
     * Overloads View.setForeground with a resource id. It turns tinting on and replaces the
     * overlay with the newly loaded drawable.
     */
    public void setForeground(int resId) {
        if (tintHelper != null) {
            tintHelper.setForegroundRes(resId);
        }
    }

    public final void setTintable(boolean enabled) {
        // Unlike the hooks, this has no null check, so it must not run from inside the super
        // constructor.
        tintHelper.applyEnabled(getContext(), enabled);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        if (tintHelper != null) {
            // Lets the overlay's own invalidations reach this layout.
            return super.verifyDrawable(who) || tintHelper.ownsDrawable(who);
        }
        return super.verifyDrawable(who);
    }
}
