/*
 * The three icons are mutated copies of their drawables, so changing one's alpha leaves other
 * users of the same resource alone. Every error change passes through the final setError override,
 * which updates hasError and, through setHasError, zeroes errorCode. showValidIcon, showError and
 * clearError choose which icon is attached and visible, and setErrorCode records its code only
 * after its showError call.
 */
package com.fenletix.android.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.fenletix.android.R;

import org.apache.commons.lang3.StringUtils;

/**
 * EditText showing one trailing icon: an ok icon when valid, a not-ok icon for errors where
 * StringUtils.isBlank(error) holds, and the standard error popup with errorIcon otherwise. hasError and errorCode
 * survive state save and restore; the icons do not.
 */
public class SigninEditText extends AppCompatEditText {

    /**
     * errorIcon and invalidIcon come from the same resource as separate copies, so the alpha used
     * on invalidIcon never hides the popup icon.
     */
    private Drawable errorIcon;
    private Drawable invalidIcon;
    private Drawable validIcon;

    private int errorCode;
    private boolean hasError;

    public SigninEditText(Context context) {
        super(context);
        initIcons();
    }

    public SigninEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIcons();
    }

    public SigninEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIcons();
    }

    private void hideValidIcon() {
        // Hidden by alpha 0 rather than removed, so the drawable may stay attached but invisible.
        validIcon.setAlpha(0);
    }

    private void hideInvalidIcon() {
        invalidIcon.setAlpha(0);
    }

    private void initIcons() {
        errorIcon = ContextCompat.getDrawable(getContext(), R.drawable.not_ok_icon).mutate();
        invalidIcon = ContextCompat.getDrawable(getContext(), R.drawable.not_ok_icon).mutate();
        validIcon = ContextCompat.getDrawable(getContext(), R.drawable.ok_icon).mutate();

        // setError with a drawable draws the icon at its bounds, so each copy gets its intrinsic
        // size here.
        errorIcon.setBounds(0, 0, errorIcon.getIntrinsicWidth(), errorIcon.getIntrinsicHeight());
        invalidIcon.setBounds(0, 0, invalidIcon.getIntrinsicWidth(), invalidIcon.getIntrinsicHeight());
        validIcon.setBounds(0, 0, validIcon.getIntrinsicWidth(), validIcon.getIntrinsicHeight());

        setTypeface(Typeface.DEFAULT);
    }

    private void setHasError(boolean hasError) {
        this.hasError = hasError;
        // Every change of the flag also resets errorCode to 0.
        this.errorCode = 0;
    }

    public void clearError() {
        // setError(null) clears the popup, hasError and errorCode; the icons are only made
        // invisible.
        setError(null);
        hideValidIcon();
        hideInvalidIcon();
    }

    public boolean getHasError() {
        return this.hasError;
    }

    public final void showValidIcon() {
        setError(null);
        validIcon.setAlpha(255);
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        setCompoundDrawablesWithIntrinsicBounds(null, null, validIcon, null);
    }

    public final void setErrorCode(int code) {
        // Must come first, because the blank error sets hasError true but zeroes errorCode; with
        // code 3, getHasError then returns true and getErrorCode 3.
        showError("");
        errorCode = code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public final void showError(CharSequence error) {
        // Both branches start with no trailing icon and a hidden valid icon.
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        hideValidIcon();

        // When StringUtils.isBlank(error) holds, no popup is shown, only the invalid icon, but hasError is still
        // set to true.
        if (error != null && StringUtils.isBlank(error)) {
            // This resets hasError to false and the code to 0, and setHasError below sets the flag
            // back to true.
            setError(null);
            invalidIcon.setAlpha(255);

            setCompoundDrawablesWithIntrinsicBounds(null, null, invalidIcon, null);
            setHasError(true);
        } else {
            // A null error clears the error and hasError and leaves no icon at all; a non-blank
            // one shows the popup with errorIcon.
            setError(error);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        // Fields are set directly so restoring does not pass through setHasError and lose
        // errorCode.
        hasError = ss.hasError;
        errorCode = ss.errorCode;

        super.onRestoreInstanceState(ss.getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.hasError = hasError;
        ss.errorCode = errorCode;
        return ss;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {

        try {
            // Any exception while taking focus is reported to the caller as false.
            return super.requestFocus(direction, previouslyFocusedRect);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final void setError(CharSequence error) {
        if (error != null) {
            super.setError(error, this.errorIcon);
            setHasError(true);
        } else {
            super.setError(null);
            setHasError(false);
        }
    }

    static class SavedState extends BaseSavedState {
        boolean hasError;
        int errorCode;

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The boolean is written as 1 or 0 after the parent's data, and the Parcel constructor
            // reads the fields back in the same order.
            out.writeInt(hasError ? 1 : 0);
            out.writeInt(errorCode);
        }

        public SavedState(Parcel in) {
            super(in);
            hasError = in.readInt() == 1;
            errorCode = in.readInt();
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
