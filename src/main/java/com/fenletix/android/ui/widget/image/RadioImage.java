/*
 * A checkbox that draws only its button drawable, placed by the view's gravity, and then paints a
 * tint overlay from a TintHelper built on the image_tint drawable. The helper is initialised with
 * the constructor attributes, follows drawable-state and size changes through the overrides, and
 * is accepted by verifyDrawable. The button drawable is kept in setButtonDrawable so onDraw can
 * position it itself, and without one the normal checkbox drawing is used.
 */
package com.fenletix.android.ui.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.fenletix.android.R;
import com.fenletix.android.ui.widget.tint.TintHelper;

public class RadioImage extends AppCompatCheckBox {

    /**
     * Field initializers run after the superclass constructor, so this is still null during it;
     * the null checks below cover overrides called then.
     */
    private final TintHelper tintHelper = new TintHelper(R.drawable.image_tint);
    /**
     * Has no initializer, so a value stored by setButtonDrawable during superclass construction is
     * kept.
     */
    private Drawable buttonDrawable;

    public RadioImage(Context context) {
        super(context);
        initTint(context, null, 0);
    }

    public RadioImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTint(context, attrs, 0);
    }

    public RadioImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTint(context, attrs, defStyle);
    }

    private void initTint(Context context, AttributeSet attrs, final int defStyle) {
        if (tintHelper != null) {
            tintHelper.init(this, context, attrs, defStyle);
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
    protected void onDraw(Canvas canvas) {
        if (buttonDrawable != null) {
            // Top is 0 unless centred or bottom; height 48 and drawable 24 centred give top 12.
            int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            final int drawableHeight = buttonDrawable.getIntrinsicHeight();
            final int drawableWidth = buttonDrawable.getIntrinsicWidth();

            int top = 0;
            switch (verticalGravity) {
                case Gravity.CENTER_VERTICAL:
                    top = (getHeight() - drawableHeight) / 2;
                    break;
                case Gravity.BOTTOM:
                    top = getHeight() - drawableHeight;
                    break;
            }
            final int bottom = top + drawableHeight;

            int left = 0;
            int right = drawableWidth;
            // Width 100, drawable 24, right gravity gives 76 to 100; gravities not matched keep 0
            // to the drawable width.
            switch (getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.CENTER_HORIZONTAL:
                    left = (getWidth() - drawableWidth) / 2;
                    right = left + drawableWidth;
                    break;
                case Gravity.RIGHT:
                    left = getWidth() - drawableWidth;
                    right = getWidth();
                    break;
            }

            buttonDrawable.setBounds(left, top, right, bottom);
            buttonDrawable.draw(canvas);
        } else {
            // Without a stored drawable the checkbox draws normally.
            super.onDraw(canvas);
        }

        // The tint is painted last, over whichever content was drawn.
        if (tintHelper != null) {
            tintHelper.drawTint(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (tintHelper != null) {
            // Keeps the helper's tint area matched to the view size.
            tintHelper.setSize(w, h);
        }
    }

    @Override
    public void setButtonDrawable(Drawable buttonDrawable) {
        this.buttonDrawable = buttonDrawable;
        super.setButtonDrawable(buttonDrawable);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        if (tintHelper != null) {
            // Accepting the helper's drawable lets its invalidations redraw this view.
            return super.verifyDrawable(who) || tintHelper.ownsDrawable(who);
        } else {
            return super.verifyDrawable(who);
        }
    }
}
