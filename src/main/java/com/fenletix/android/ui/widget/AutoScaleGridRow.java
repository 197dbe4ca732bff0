/*
 * Lays out its children as one row of equal-width cells, square by default, sized to the width the
 * row is given. layoutColumns does the work: it clamps the column count to the child count,
 * divides the usable width among the columns, assigns layout params and hides children past the
 * column count. It runs from onMeasure, onSizeChanged and setColumnCount, and it skips recomputing
 * while the width is unchanged, which is why setColumnCount and state restoration zero the stored
 * width. onMeasure then reports the height computed there when square, or the height LinearLayout
 * measured otherwise.
 */
package com.fenletix.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.fenletix.android.StyleableResources;

public class AutoScaleGridRow extends LinearLayout {

    /**
     * When true, the row's measured height is the computed cell height plus margin or padding;
     * when false, cells wrap their content.
     */
    private boolean square = true;
    private int columnMargin;
    /**
     * Zero means one column per child; layoutColumns overwrites it with the clamped value.
     */
    private int columnCount;
    private int itemWidth;
    private int actualHeight;
    /**
     * Width the current layout was computed for; zero forces the next layoutColumns call to
     * recompute.
     */
    private int baseWidth;

    public AutoScaleGridRow(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public AutoScaleGridRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public AutoScaleGridRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void layoutColumns(int baseWidth) {
        // Recomputes only when the width differs from the last one used. setColumnCount and
        // state restoration clear the stored width so the next call recomputes.
        if (this.baseWidth != baseWidth) {
            this.baseWidth = baseWidth;

            int itemCount = getChildCount();
            // A count of zero, or more columns than children, both fall back to one column per
            // child.
            if (columnCount == 0 || columnCount > itemCount) {
                columnCount = itemCount;
            }

            // With no children there is nothing to size; the width is already recorded, so a later
            // call at the same width does nothing.
            if (columnCount == 0) {
                return;
            }

            int padding = getPaddingLeft() + getPaddingRight();
            // For width 1080, no side padding, 3 columns and a 12 pixel margin: (1080 - 2 * 12) /
            // 3 = 352 pixels per cell.
            itemWidth = (baseWidth - padding - (columnCount - 1) * columnMargin) / columnCount;

            // square
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            LinearLayout.LayoutParams layoutParamsLast = new LinearLayout.LayoutParams(itemWidth, itemWidth);

            // Vertical padding replaces the bottom margin: with padding the height is the cell
            // plus top and bottom padding; without it each cell gets a bottom margin equal to the
            // column margin, so 352 becomes 364.
            int padTop = getPaddingTop();
            int padBottom = getPaddingBottom();
            if (padTop > 0 || padBottom > 0) {
                layoutParams.setMargins(0, 0, columnMargin, 0);
                actualHeight = itemWidth + padTop + padBottom;
                layoutParamsLast.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins(0, 0, columnMargin, columnMargin);
                actualHeight = itemWidth + columnMargin;
                layoutParamsLast.setMargins(0, 0, 0, columnMargin);
            }

            if (!square) {
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParamsLast.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            }

            // One params object is shared by all children; then the last visible column gets its
            // own params without the right margin, so the row ends flush.
            for (int i = 0; i < itemCount; i++) {
                View view = getChildAt(i);
                view.setLayoutParams(layoutParams);
            }

            getChildAt(columnCount - 1).setLayoutParams(layoutParamsLast);

            // Children beyond the column count are hidden; only setColumnCount makes them visible
            // again.
            for (int i = columnCount; i < itemCount; i++) {
                View child = getChildAt(i);
                child.setVisibility(GONE);
            }
        }
    }

    /**
     * Uses the full display width with no padding; for 1080 pixels, 2 columns and a 16 pixel
     * margin, each column is (1080 - 16) / 2 = 532.
     */
    public static int calculateColumnWidth(Context context, int numberOfColumns, int columnMarginResourceId) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int columnMargin = context.getResources().getDimensionPixelSize(columnMarginResourceId);
        return (metrics.widthPixels - (numberOfColumns - 1) * columnMargin) / numberOfColumns;
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.AutoScaleGridRow, defStyle, 0);
            // Index 0 of the styleable is read as the column margin; when it is absent, and for
            // the constructor without attributes, the margin stays 0.
            columnMargin = a.getDimensionPixelSize(0, columnMargin);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int chosenWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Columns are laid out before the superclass measures, so the children are measured with
        // the new params.
        layoutColumns(chosenWidth);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (square) {
            setMeasuredDimension(chosenWidth, actualHeight);
        } else {
            setMeasuredDimension(chosenWidth, getMeasuredHeight());
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;

        columnMargin = ss.columnMargin;
        columnCount = ss.columnCount;
        itemWidth = ss.itemWidth;
        actualHeight = ss.actualHeight;
        // The restored layout values are kept, but the width is cleared so the first measure
        // rebuilds the children's params.
        baseWidth = 0;
        square = ss.square;

        super.onRestoreInstanceState(ss.getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.columnMargin = columnMargin;
        ss.columnCount = columnCount;
        ss.itemWidth = itemWidth;
        ss.actualHeight = actualHeight;
        ss.baseWidth = baseWidth;
        ss.square = square;

        return ss;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutColumns(w);
    }

    public void setChildrenEnabled(boolean enabled) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            view.setEnabled(enabled);
            view.setClickable(enabled);
        }

    }

    /**
     * Every child is made visible first so that columns hidden by a smaller count can return, and
     * the width is cleared so layoutColumns recomputes at the display width; a later measure at a
     * different width lays out again.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        this.baseWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
        layoutColumns(getContext().getResources().getDisplayMetrics().widthPixels);
    }

    /**
     * Only the flag is stored; it decides the measured height at the next measure, while cell
     * heights change only when layoutColumns next recomputes.
     */
    public void setSquare(boolean square) {
        this.square = square;
    }

    static class SavedState extends BaseSavedState {
        int columnMargin;
        int columnCount;
        int itemWidth;
        int actualHeight;
        int baseWidth;
        boolean square = true;

        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Fields are written in the same order the Parcel constructor reads them, and the two must
         * stay in step; square travels as 1 or 0.
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(columnMargin);
            out.writeInt(columnCount);
            out.writeInt(itemWidth);
            out.writeInt(actualHeight);
            out.writeInt(baseWidth);
            out.writeInt(square ? 1 : 0);
        }

        public SavedState(Parcel in) {
            super(in);

            columnMargin = in.readInt();
            columnCount = in.readInt();
            itemWidth = in.readInt();
            actualHeight = in.readInt();
            baseWidth = in.readInt();
            square = in.readInt() == 1;
        }
    }
}
