package com.fenletix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import com.fenletix.android.R;

/**
 * A RadioButton for tabs that draws an alert dot at its top center when it
 * has alerts.
 */
public class TabRadioButton extends AppCompatRadioButton {

    /**
     * Instantiates a new tab radio button.
     *
     * @param context the context
     */
    public TabRadioButton(Context context) {
        super(context);
        // Runs after the field initializers, so the color and dimension resources replace the
        // default radius of 10.
        initPaint();
    }

    /**
     * Instantiates a new tab radio button.
     *
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     */
    public TabRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * Instantiates a new tab radio button.
     *
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     * @param defStyle
     *            the def style
     */
    public TabRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    /** The alerted. */
    private boolean hasAlerts;

    /** The alert paint. */
    private final Paint alertPaint = new Paint();

    /** The radius. */
    private float alertRadius = 10f;

    /**
     * Initializes the alert paint and radius.
     */
    private void initPaint() {
        alertPaint.setColor(ContextCompat.getColor(getContext(), R.color.tab_alerted_state));
        alertPaint.setAntiAlias(true);

        alertRadius = getResources().getDimension(R.dimen.tab_alerted_state_radius);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.RadioButton#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasAlerts) {
            // Centered on the top edge, so only the lower half of the circle lies inside the view.
            // Example: a width of 120 puts the center at (60, 0).
            canvas.drawCircle(getWidth() / 2f, 0, alertRadius, alertPaint);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.RadioButton#onRestoreInstanceState(android.os.Parcelable)
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // States from other sources go to the superclass unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        // Only the flag is restored; the dot appears on the next draw.
        hasAlerts = ss.hasAlerts;

        super.onRestoreInstanceState(ss.getSuperState());
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.RadioButton#onSaveInstanceState()
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.hasAlerts = hasAlerts;
        return ss;
    }

    /**
     * Sets the alerted.
     *
     * @param alerted
     *            the new alerted
     */
    public void setHasAlerts(boolean alerted) {
        this.hasAlerts = alerted;
        // Invalidating makes the dot appear or disappear on the next draw.
        invalidate();
    }

    /**
     * The Class SavedState.
     */
    static class SavedState extends BaseSavedState {

        /**
         * Instantiates a new saved state.
         *
         * @param superState
         *            the super state
         */
        SavedState(Parcelable superState) {
            super(superState);
        }

        /** Is an alerted state. */
        boolean hasAlerts;

        /**
         * Instantiates a new saved state.
         *
         * @param in
         *            the in
         */
        public SavedState(Parcel in) {
            super(in);
            // The flag travels as an int, 1 for true and 0 for false, read after the superclass
            // state.
            hasAlerts = in.readInt() == 1;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.view.AbsSavedState#writeToParcel(android.os.Parcel, int)
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Must stay in the same position as the read in SavedState(Parcel).
            out.writeInt(hasAlerts ? 1 : 0);
        }

        /** The Creator. */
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
    }

}
