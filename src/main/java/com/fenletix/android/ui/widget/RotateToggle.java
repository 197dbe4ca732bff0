/*
 * Turns a clicked view into a two-state toggle that rotates it to 45 degrees when checked and back
 * to 0 when unchecked, reporting each flip to an optional checked-change listener. Both a click
 * and collapse() must claim the atomic animating flag before starting a rotation, and the wrapped
 * animator listener releases it on end or cancel, so a request made while a rotation runs is
 * dropped. The checked state flips as soon as an animation starts, not when it ends. reset()
 * clears the flag and the state and rotates back without notifying anyone.
 */
package com.fenletix.android.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.fenletix.android.R;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class RotateToggle implements View.OnClickListener {

    /**
     * Set by compareAndSet in onClick and collapse; cleared by the wrapped listener on end or
     * cancel, or by reset.
     */
    private final AtomicBoolean animating = new AtomicBoolean(false);
    private final View target;
    private int duration = 300;

    private boolean checked;
    private CompoundButton.OnCheckedChangeListener checkedListener;

    public RotateToggle(Context context, View target) {
        this.target = target;
        // Replaces the 300 ms default with the resource value, so the initializer's value is never
        // used for an animation.
        duration = context.getResources().getInteger(R.integer.rotate_anim_duration);
        // Registers this object as the target's click listener, replacing any listener it had.
        target.setOnClickListener(this);
    }

    private void animateCollapse(final ViewPropertyAnimatorListener animatorListener) {
        ViewPropertyAnimatorListener listener = wrapListener(animatorListener);

        final ViewPropertyAnimatorCompat builder = ViewCompat.animate(target);
        builder.rotation(0.0f);
        builder.setDuration(duration);
        builder.setListener(listener);
        builder.start();
        // The state flips and the listener fires right after start, before the rotation finishes;
        // null is passed as the button because there is no CompoundButton here.
        checked = !checked;
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(null, checked);
        }
    }

    /**
     * Clears animating before forwarding end or cancel to the caller's listener, which may be
     * null; start is not forwarded.
     */
    private ViewPropertyAnimatorListener wrapListener(final ViewPropertyAnimatorListener animatorListener) {
        return new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationCancel(View view) {
                animating.set(false);
                if (animatorListener != null) {
                    animatorListener.onAnimationCancel(view);
                }
            }

            @Override
            public void onAnimationEnd(View view) {
                animating.set(false);
                if (animatorListener != null) {
                    animatorListener.onAnimationEnd(view);
                }
            }

            @Override
            public void onAnimationStart(View view) {

            }
        };
    }

    private void animateExpand(final ViewPropertyAnimatorListener animatorListener) {
        ViewPropertyAnimatorListener listener = wrapListener(animatorListener);

        final ViewPropertyAnimatorCompat builder = ViewCompat.animate(target);
        builder.rotation(45.0f);
        builder.setDuration(duration);
        builder.setListener(listener);
        builder.start();

        // Same flip-and-notify as animateCollapse, so listeners see true here.
        checked = !checked;
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(null, checked);
        }
    }

    /**
     * Returns to unchecked and 0 degrees without calling the checked listener and without a
     * duration or listener of its own.
     */
    public void reset() {
        animating.set(false);
        checked = false;

        final ViewPropertyAnimatorCompat builder = ViewCompat.animate(target);
        builder.rotation(0.0f);
        builder.start();
    }

    public void collapse(final ViewPropertyAnimatorListener animatorListener) {
        // Short-circuits when unchecked, so the flag is not taken and a later click still works.
        if (checked && animating.compareAndSet(false, true)) {
            animateCollapse(animatorListener);
        }
    }

    public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    @Override
    public void onClick(View view) {
        // A click during a running rotation fails the compareAndSet and is ignored.
        if (animating.compareAndSet(false, true)) {
            if (checked) {
                animateCollapse(null);
            } else {
                animateExpand(null);
            }
        }
    }
}
