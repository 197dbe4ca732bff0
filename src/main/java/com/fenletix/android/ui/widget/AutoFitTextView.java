package com.fenletix.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenletix.android.StyleableResources;

/**
 * A text view that automatically adjusts the size of its text content to fill the bounds of the view.
 * By default only the width of the text is taken into account; the height is only considered
 * when it is measured exactly.
 */
public class AutoFitTextView extends AppCompatTextView {


    public AutoFitTextView(final Context context) {
        super(context);
    }

    public AutoFitTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public AutoFitTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }
    
    private void readAttributes(final Context context, final AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.AutoFitTextView);
        // Index 0 of the styleable array is the fit flag, off by default. The one-argument
        // constructor never reads it, so autoFit stays false there.
        autoFit = a.getBoolean(0, false);
        a.recycle();
    }

    /** If true font size will be automatically adjusted to fit the text in the view */
    private boolean autoFit;

    /** True if we know for sure the view dimensions */
    private boolean measuredExact;

    /** Update the text size to make the text fit */
    private void resizeText(final int width, final int height) {

        // copy the text to manipulate it
        String text = getText().toString();

        // copy the font to manipulate its size
        Paint newFont = new Paint(getPaint());
        // The current size is the start point. Growth is one pixel per step. Example: start 20,
        // text first too wide at 23 gives 21, 22, 23 and then settles on 22.
        float size = getTextSize();

        // measure size
        int dw = width - getPaddingLeft() - getPaddingRight();
        // Height only counts when measuredExact is set, because a wrapped height would always just
        // match the text.
        int dh = height - getPaddingTop() - getPaddingBottom();

        // Grow the size step by step until the text no longer fits, at most 50 steps
        int length = text.length();
        Rect rect = new Rect();
        float delta = 1;
        // If it is too wide at once, shrink step by step until it fits.
        newFont.getTextBounds(text, 0, length, rect);
        while (size > delta && (rect.width() >= dw || (measuredExact && rect.height() >= dh))) {
            size -= delta;
            newFont.setTextSize(size);
            newFont.getTextBounds(text, 0, length, rect);
        }
        // At most 50 steps. If the text never stops fitting, the result is start + 50, which is
        // set but not measured.
        for (int i = 0; i < 50; i++) {
            newFont.getTextBounds(text, 0, length, rect);
            if (rect.width() >= dw || (measuredExact && rect.height() >= dh)) {
                if (i > 0) {
                    size -= delta;
                }
                break;
            }
            size += delta;
            newFont.setTextSize(size);
        }
        // Pixels, because getTextSize returns pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /** Set measuredExact if the height is exact. */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only an EXACTLY height spec sets the flag.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            measuredExact = true;
        } else {
            measuredExact = false;
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a size change triggers a refit; changing the text alone does not.
        if (autoFit) {
            resizeText(w, h);
        }
    }
}
