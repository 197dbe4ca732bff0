/*
 * Makes a view act as a two-state toggle: it rotates to 45 degrees to open, rotates back to 0 to
 * close, and reports each new state to an optional OnCheckedChangeListener. plusAnimationActive
 * works as a gate. onClick and rotateLeft start a rotation only when they flip it from false to
 * true, and the animation-end listener clears it, so taps during a rotation are ignored. opened
 * flips when a rotation starts, not when it ends. reset clears both flags and sets the rotation to
 * 0 without animating.
 */
package com.fenletix.android.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.fenletix.android.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class RotatingButtonListener implements View.OnClickListener {

    /**
     * The default is replaced in the constructor by the rotate_anim_duration resource.
     */
    private int duration = 300;
    private boolean opened = false;
    private View view;
    private AtomicBoolean plusAnimationActive = new AtomicBoolean(false);
    private CompoundButton.OnCheckedChangeListener wrappedListener;

    public RotatingButtonListener(Context context, View view) {
        this.view = view;
        this.duration = context.getResources().getInteger(R.integer.rotate_anim_duration);
        // Registers itself as the view's click listener, replacing any earlier one.
        view.setOnClickListener(this);
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    /**
     * open and close do not check the gate themselves; the callers in this class set it first, and
     * the end listener clears it.
     */
    void open(final Animator.AnimatorListener wrappedAnimatorListener) {
        // Clears the gate when the rotation ends, then forwards only the end callback to the
        // caller's listener.
        Animator.AnimatorListener listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                plusAnimationActive.set(false);
                if (wrappedAnimatorListener != null) {
                    wrappedAnimatorListener.onAnimationEnd(animation);
                }
            }
        };

        ViewPropertyAnimator.animate(view)
                .rotation(45f)
                .setDuration(duration)
                .setListener(listener)
                .start();
        // Flipped as soon as the rotation starts; the toggle listener gets a null button and the
        // new state, so opening from closed sends true.
        opened = !opened;
        if (this.wrappedListener != null) {
            this.wrappedListener.onCheckedChanged(null, opened);
        }
    }

    void close(final Animator.AnimatorListener wrappedAnimatorListener) {
        Animator.AnimatorListener listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                plusAnimationActive.set(false);
                if (wrappedAnimatorListener != null) {
                    wrappedAnimatorListener.onAnimationEnd(animation);
                }
            }
        };
        ViewPropertyAnimator.animate(view)
                .rotation(0f)
                .setDuration(duration)
                .setListener(listener)
                .start();
        opened = !opened;
        if (this.wrappedListener != null) {
            this.wrappedListener.onCheckedChanged(null, opened);
        }
    }

    @Override
    public void onClick(View v) {
        // A second tap while a rotation runs fails the compare and does nothing.
        if (plusAnimationActive.compareAndSet(false, true)) {
            if (opened) {
                close(null);
            } else {
                open(null);
            }
        }
    }

    public void reset() {
        plusAnimationActive.set(false);
        opened = false;
        ViewHelper.setRotation(view, 0f);
    }

    public void rotateLeft(Animator.AnimatorListener listener) {
        // only if opened (rotated right)
        if (opened) {
            // When the view is closed or a rotation is running, nothing happens and the given
            // listener is never called.
            if (plusAnimationActive.compareAndSet(false, true)) {
                close(listener);
            }
        }
    }

    public void setOnToggleListener(CompoundButton.OnCheckedChangeListener listener) {
        // Replaces any earlier listener; null stops the reports.
        this.wrappedListener = listener;
    }
}
