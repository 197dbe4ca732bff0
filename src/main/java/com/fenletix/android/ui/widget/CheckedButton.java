/*
 * A button with a checked flag that it exposes to drawables as the checked state, and a text
 * shadow whose colour follows the current drawable state. Shadow offset, radius and colour are
 * read from styled attributes at construction, and each drawable state change looks the shadow
 * colour up again for the new state.
 */
package com.fenletix.android.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatButton;

import com.fenletix.android.StyleableResources;

/**
 * This is button that can be checked like {@link android.widget.ToggleButton}.
 */
public class CheckedButton extends AppCompatButton implements Checkable {

    private static final int[] checkedState = new int[] { android.R.attr.state_checked };

    private float shadowDx;
    private float shadowDy;
    private float shadowRadius;
    private ColorStateList shadowColor;

    private boolean checked;


    public CheckedButton(Context context) {
        this(context, null);
    }

    public CheckedButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public CheckedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs, defStyle);
    }

    private void applyAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Only attributes present in the set are visited through getIndex, so anything not given
        // keeps its zero or null field default.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.CheckedButton, defStyle, 0);
        int len = a.getIndexCount();
        for (int i = 0; i < len; i++) {
            int attrIndex = a.getIndex(i);
            switch (attrIndex) {
                case 0:
                    shadowDx = a.getFloat(attrIndex, 0);
                    break;
                case 1:
                    shadowDy = a.getFloat(attrIndex, 0);
                    break;
                case 2:
                    shadowRadius = a.getFloat(attrIndex, 0);
                    break;
                case 3:
                    shadowColor = a.getColorStateList(attrIndex);
                    break;
            }
        }
        a.recycle();
        updateShadow();
    }

    private void updateShadow() {
        // No shadow is applied unless a shadow colour attribute was supplied, whatever the offset
        // and radius values are.
        if (shadowColor != null) {
            // The shadow layer is skipped in the layout editor preview, while the view is still
            // invalidated.
            if (!isInEditMode()) {
                setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor.getColorForState(getDrawableState(), 0));
            }
            invalidate();
        }
    }



    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Rerunning updateShadow here picks the shadow colour for the new state, for example
        // pressed or checked.
        updateShadow();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so the checked state fits when merged into the array built by
        // the base class.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, checkedState);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // Refreshing only on an actual change; refreshDrawableState leads to onCreateDrawableState
        // and drawableStateChanged, which updates the shadow colour.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
