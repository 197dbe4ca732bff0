/*
 * Reads the page indicator's XML attributes from Styleable.PageIndicatorView and writes the
 * checked values into a shared Indicator through its setters. parseAttributes opens the styled
 * attributes and passes them through four setup steps in a fixed order, then recycles them. Each
 * step supplies a fallback for a missing attribute and clamps values into range. The layout step
 * consults params.b() when it sets the stroke width.
 */
package com.fenletix.android.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.rd.draw.data.Indicator;
import com.rd.draw.data.Orientation;
import com.rd.draw.data.RtlMode;
import com.fenletix.android.indicatorutils.DensityUtils;
import com.fenletix.android.pageindicator.Styleable;
import com.fenletix.android.reveal.AnimationType;

public class AttributeParser {

    /**
     * The Indicator that receives every parsed value; the constructor stores the caller's
     * reference, so writes land in the caller's object.
     */
    private Indicator params;

    public AttributeParser(Indicator params) {
        this.params = params;
    }

    public void parseAttributes(Context context, AttributeSet attrs) {
        // A default style attribute and style resource of 0 mean that only the attributes in attrs
        // and the theme supply values.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.PageIndicatorView, 0, 0);

        // The order is fixed: setupLayoutParams comes after setupAnimation and reads params.b() to
        // decide whether the stroke is kept.
        setupCountAndSelect(typedArray);
        setupColors(typedArray);
        setupAnimation(typedArray);
        setupLayoutParams(typedArray);

        // Must follow every read; the TypedArray may not be used after recycle.
        typedArray.recycle();
    }

    //region Private Setup methods

    private void setupCountAndSelect(TypedArray typedArray) {
        // Missing attributes fall back to a view pager id of -1, a count of -1, selection 0, auto
        // visibility on and dynamic count off.
        int viewPagerId = typedArray.getResourceId(Styleable.PageIndicatorView_piv_viewPager, -1);
        int count = typedArray.getInt(Styleable.PageIndicatorView_piv_count, -1);
        int select = typedArray.getInt(Styleable.PageIndicatorView_piv_select, 0);
        boolean autoVisibility = typedArray.getBoolean(Styleable.PageIndicatorView_piv_autoVisibility, true);
        boolean dynamicCount = typedArray.getBoolean(Styleable.PageIndicatorView_piv_dynamicCount, false);

        // Only the -1 fallback becomes 3; any other value, including 0, is kept.
        int checkedCount = (count == -1) ? 3 : count;
        // Clamped against the checked count: count 5 with select 7 gives 4, and select -2 gives 0.
        int checkedSelect = checkSelectedPosition(checkedCount, select);
        boolean visibility = autoVisibility;

        params.U(viewPagerId);
        params.A(visibility);
        params.C(dynamicCount);

        params.B(checkedCount);
        // The same clamped position goes to Q, R and F.
        params.Q(checkedSelect);
        params.R(checkedSelect);
        params.F(checkedSelect);
    }

    private void setupColors(TypedArray typedArray) {
        // With Color.parseColor's #AARRGGBB form, the unselected fallback is white at alpha 0x33
        // and the selected fallback is opaque white.
        int unselectedColor = typedArray.getColor(Styleable.PageIndicatorView_piv_unselectedColor,
                Color.parseColor("#33ffffff"));

        int selectedColor = typedArray.getColor(Styleable.PageIndicatorView_piv_selectedColor,
                Color.parseColor("#ffffff"));

        params.T(unselectedColor);
        params.P(selectedColor);
    }

private void setupAnimation(TypedArray typedArray) {
        boolean interactiveAnimation = typedArray.getBoolean(Styleable.PageIndicatorView_piv_interactiveAnimation, false);

        int duration = typedArray.getInt(Styleable.PageIndicatorView_piv_animationDuration, 350);
        // The fallback is 350; a negative value is raised to 0.
        duration = duration < 0 ? 0 : duration;


        // toAnimationType maps the raw integer, so a value outside 0 to 9 becomes NONE instead of
        // failing.
        AnimationType animationType = toAnimationType(typedArray.getInt(Styleable.PageIndicatorView_piv_animationType, AnimationType.NONE.ordinal()));
        RtlMode rtlMode = RtlMode.Off;
        int rtl = typedArray.getInt(Styleable.PageIndicatorView_piv_rtl_mode, RtlMode.Off.ordinal());
        // The switch maps the attribute, not RtlMode's ordinals: 0 is On, 1 is Off, and 2 or any
        // other value is Auto.
        switch (rtl) {
            case 0:
                rtlMode = RtlMode.On;
                break;
            case 1:
                rtlMode = RtlMode.Off;
                break;
            case 2:
                rtlMode = RtlMode.Auto;
                break;
            default:
                rtlMode = RtlMode.Auto;
        }

        params.y(duration);
        params.E(interactiveAnimation);
        params.z(animationType);
        params.N(rtlMode);
    }

    private void setupLayoutParams(TypedArray typedArray) {
        // any value other than 0 means vertical
        Orientation orientation = typedArray.getInt(Styleable.PageIndicatorView_piv_orientation, Orientation.HORIZONTAL.ordinal()) == 0
                ? Orientation.HORIZONTAL
                : Orientation.VERTICAL;

        // getDimension returns pixels as a float and the cast truncates them; the 6dp fallback is
        // converted with DensityUtils.dpToPx, and negative results become 0.
        int radius = (int) typedArray.getDimension(Styleable.PageIndicatorView_piv_radius, DensityUtils.dpToPx(6));
        radius = radius < 0 ? 0 : radius;

        // Same rule as the radius, with an 8dp fallback.
        int padding = (int) typedArray.getDimension(Styleable.PageIndicatorView_piv_padding, DensityUtils.dpToPx(8));
        padding = padding < 0 ? 0 : padding;

        // Clamped to the range 0.3 to 1.0, so 0.2 becomes 0.3 and 1.5 becomes 1.0.
        float scaleFactor = typedArray.getFloat(Styleable.PageIndicatorView_piv_scaleFactor, 0.7F);
        scaleFactor = scaleFactor < 0.3F ?
                0.3F :
                scaleFactor > 1.0F ? 1.0F : scaleFactor;

        int stroke = (int) typedArray.getDimension(Styleable.PageIndicatorView_piv_strokeWidth, DensityUtils.dpToPx(1));
        // Capped at the radius, so a radius of 6 with a stroke of 9 gives 6.
        stroke = stroke > radius ? radius : stroke;
        // the stroke is only used by the fill animation
        stroke = params.b() == AnimationType.FILL ? stroke : 0;

        params.M(radius);
        params.G(orientation);
        params.H(padding);
        params.O(scaleFactor);
        params.S(stroke);
    }

    //endregion
    //region Private helper methods

    private int checkSelectedPosition(int count, int selectedPosition) {
        // A negative position becomes 0 and a position past the last item becomes count - 1; with
        // a count of 0 or less there is no upper clamp, so count 0 with position 2 returns 2.
        if (selectedPosition < 0) {
            return 0;

        } else if (count > 0 && selectedPosition > count - 1) {
            return count - 1;
        }

        return selectedPosition;
    }

    /**
     * Maps attribute values 0 to 9 one by one onto animation types; any other value, including
     * negatives, gives NONE.
     */
    private AnimationType toAnimationType(int ordinal) {
        switch (ordinal) {
            case 0:
                return AnimationType.NONE;
            case 1:
                return AnimationType.COLOR;
            case 2:
                return AnimationType.SCALE;
            case 3:
                return AnimationType.WORM;
            case 4:
                return AnimationType.SLIDE;
            case 5:
                return AnimationType.FILL;
            case 6:
                return AnimationType.THIN_WORM;
            case 7:
                return AnimationType.DROP;
            case 8:
                return AnimationType.SWAP;
            case 9:
                return AnimationType.SCALE_DOWN;
            default:
                return AnimationType.NONE;
        }
    }

    //endregion
}
