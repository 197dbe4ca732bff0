/*
 * Lets a LinearLayout fold and unfold its second child (the content) when its first child (the
 * header) is clicked. A single ObjectAnimator drives the CONTENT_HEIGHT property: it runs from 1
 * to 0 to collapse and in reverse to expand. setContentHeight turns that fraction into a layout
 * height by multiplying it by the content's cached full height. The collapsed flag changes only
 * when an animation ends, or when saved state is restored, and SavedState carries it across
 * recreation.
 */
package com.fenletix.android.ui.activity.filter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import com.fenletix.android.R;

public class FilterContainer extends LinearLayout {

    /**
     * The fraction of the full height currently applied, from 1 (fully shown) down to 0 (hidden).
     */
    private float animationValue;
    private boolean collapsed;
    /**
     * -1 means the content has not been measured yet. After the first measureContent the value
     * stays cached and is not measured again.
     */
    private int measuredHeight = -1;
    private ObjectAnimator animator;
    private View contentView;

    private static final Property<FilterContainer, Float> CONTENT_HEIGHT =
            new Property<FilterContainer, Float>(Float.class, "contentHeight") {
                @Override public Float get(FilterContainer container) {
                    return container.animationValue;
                }

                @Override public void set(FilterContainer container, Float value) {
                    container.setContentHeight(value);
                }
            };

    private void setContentHeight(float value) {
        animationValue = value;
        // Example: with measuredHeight 300 and value 0.5, the content's layout height becomes 150
        // pixels. The cast truncates any fractional pixel.
        contentView.getLayoutParams().height = (int) (measuredHeight * value);
        contentView.requestLayout();
    }

    public FilterContainer(Context context) {
        super(context);
        initAnimator();
    }

    public FilterContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimator();
    }

    public FilterContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimator();
    }

    private void measureContent() {
        if (measuredHeight == -1) {
            // The width is fixed to the current width, and the height is left UNSPECIFIED. That
            // way the content reports its natural full height even when it is partly collapsed.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(contentView.getWidth(), View.MeasureSpec.EXACTLY);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(contentView.getHeight(), View.MeasureSpec.UNSPECIFIED);
            contentView.measure(widthMeasureSpec, heightMeasureSpec);
            measuredHeight = contentView.getMeasuredHeight();
        }
    }

    private void initAnimator() {
        // Playing forward takes the content from full height to zero (collapse); reverse() plays
        // from zero back to full height (expand).
        animator = ObjectAnimator.ofFloat(this, CONTENT_HEIGHT, 1f, 0f);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                // The state is read from the final value. A forward run ends at 0 and sets
                // collapsed to true; a reverse run ends at 1 and sets it to false.
                collapsed = Float.compare(animationValue, 0f) == 0;
                super.onAnimationEnd(animation);
            }
        });
    }

    private void onHeaderClick(View view) {
        toggle();
    }

    public void expand() {
        // Only a collapsed container can expand. The height is measured before the first animation
        // so that setContentHeight has a real value to scale.
        if (!collapsed) return;

        measureContent();
        animator.reverse();
    }

    public void collapse() {
        if (collapsed) return;

        measureContent();
        animator.start();
    }

    /**
     * expand() acts only when collapsed and collapse() only when not collapsed, so this dispatch
     * always lets exactly one of them run.
     */
    public void toggle() {
        if (collapsed) {
            expand();
        } else {
            collapse();
        }
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout must give this container at least two children: the header at index 0 and the
        // content at index 1.
        View headerView = getChildAt(0);
        contentView = getChildAt(1);
        findViewById(R.id.collapse_icon);

        headerView.setOnClickListener(this::onHeaderClick);
    }

    @Override protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        collapsed = savedState.collapsed;
        // A restored collapsed state is applied at once, without animation. A zero fraction gives
        // height 0 even while measuredHeight is still -1.
        if (collapsed) setContentHeight(0f);
        super.onRestoreInstanceState(savedState.getSuperState());
    }

    @Override protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.collapsed = this.collapsed;
        return savedState;
    }

    /**
     * Stores only the collapsed flag, written as the int 1 or 0, after the parent's state.
     */
    static class SavedState extends BaseSavedState {
        boolean collapsed;

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The write order must match the Parcel constructor below: the parent's state first,
            // then this int.
            out.writeInt(collapsed ? 1 : 0);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcel in) {
            super(in);
            // Any value other than 1 is read as not collapsed.
            collapsed = in.readInt() == 1;
        }
    }
}
