/*
 * Toggle button that paints a TintHelper overlay over its content, using button_tint unless the
 * layout gives a drawable. Each drawable hook calls super first and then the helper, so the
 * overlay follows the button's checked, pressed and focused states, hotspot and size. The helper
 * is set up after the super constructor returns, and the null checks skip any hook that runs
 * during it.
 */
package com.fenletix.android.ui.widget.tint;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatToggleButton;

public class TintableToggleButton extends AppCompatToggleButton {

    // Still null while the super constructor calls the overrides below.
    private final TintHelper tintHelper = new TintHelper();


    public TintableToggleButton(Context context) {
        super(context);
        initTint(context, null, 0);
    }

    public TintableToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTint(context, attrs, 0);
    }

    public TintableToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTint(context, attrs, defStyleAttr);
    }

    private void initTint(Context context, AttributeSet attrs, int defStyleAttr) {
        // Always passes, because the field initializer has run once super() returns.
        if (tintHelper != null) {
            tintHelper.init(this, context, attrs, defStyleAttr);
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
        // getDrawableState includes the checked flag, so the overlay can change when the button is
        // toggled.
        if (tintHelper != null) {
            tintHelper.applyState(getDrawableState());
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        // Skips running state animations in the overlay too, for example when the view is first
        // attached.
        if (tintHelper != null) {
            tintHelper.jumpToCurrentState();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tintHelper != null) {
            tintHelper.drawTint(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Overlay bounds span the whole view: a 120x40 button gives (0, 0, 120, 40).
        if (tintHelper != null) {
            tintHelper.setSize(w, h);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        if (tintHelper != null) {
            // Claiming the overlay lets its invalidateSelf calls redraw this button.
            return super.verifyDrawable(who) || tintHelper.ownsDrawable(who);
        }
        return super.verifyDrawable(who);
    }
}
