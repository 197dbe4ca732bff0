package com.fenletix.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.fenletix.android.StyleableResources;
import com.fenletix.android.util.GridPattern;

/**
 * Autoscaling rows of thumb images
 */
public class StoryProductsView extends FrameLayout {
    /**
     * pattern[i] is the column count of row i, and size is the number of rows.
     */
    private final GridPattern rowState = new GridPattern();
    // Padding between grid rows/columns.
    private int gridSpacing;
    private int contentHeight;
    private int lastWidth;

    public StoryProductsView(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public StoryProductsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public StoryProductsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }


    /**
     * Computes contentHeight as the sum of square rows plus the spacing between them. Also sets
     * which children are visible.
     */
    private void distributeWidth(final int viewWidth) {
        if (lastWidth != viewWidth) {
            // Width did change
            lastWidth = viewWidth;
        }

        // The type of racking/distributing rows depends on the number of children this view has,
        // in our case it's the number products.
        rowState.setType(getChildCount());
        int hPadding = getPaddingLeft() + getPaddingRight();
        contentHeight = 0;
        int childIndex = 0;
        for (int i = 0; i < rowState.size; i++) {
            // Number of columns in a given row.
            int numColumns = rowState.pattern[i];
            int availableSpace = viewWidth - hPadding;
            int totalGridSpacing = gridSpacing * (numColumns - 1);
            int availableCellSpace = availableSpace - totalGridSpacing;
            // Example: width 320, no padding, spacing 4, 3 columns gives (320 - 8) / 3 = 104.
            int cellSize = availableCellSpace / numColumns;
            contentHeight += cellSize;
            // No spacing is added after the last row.
            if (i != rowState.size - 1) {
                contentHeight += gridSpacing;
            }

            for (int j = 0; j < rowState.pattern[i] && childIndex < getChildCount(); j++, childIndex++) {
                View child = getChildAt(childIndex);
                // Children at or beyond rowState.type are hidden even when a row has a slot for
                // them.
                if (childIndex < rowState.type) {
                    child.setVisibility(View.VISIBLE);
                } else {
                    child.setVisibility(View.GONE);
                }
            }

        }
        // Hide the children that don't fit into any row.
        for (int i = childIndex; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(View.GONE);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs, int defaultStyle) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.AutoScaleGridRow, defaultStyle, 0);
            gridSpacing = a.getDimensionPixelSize(0, gridSpacing);
            a.recycle();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int hPadding = getPaddingLeft() + getPaddingRight();
        final int viewWidth = getWidth();
        int childIndex = 0;
        int childTop = getPaddingTop();
        for (int i = 0; i < rowState.size; i++) {
            int numColumns = rowState.pattern[i];
            int totalGridSpacing = gridSpacing * (numColumns - 1);
            // Same cell formula as distributeWidth, so the laid-out rows match the measured
            // height.
            int cellSize = (viewWidth - totalGridSpacing - hPadding) / numColumns;
            for (int j = 0; j < numColumns && childIndex < getChildCount(); j++, childIndex++) {
                View child = getChildAt(childIndex);
                // Example: cell 104, spacing 4. Column 2 starts 216 past the left padding.
                int left1 = getPaddingLeft() + j * (cellSize + gridSpacing);
                child.layout(left1, childTop, left1 + cellSize, childTop + cellSize);
            }
            childTop += cellSize + gridSpacing;
        }
    }

    /**
     * Distributes the children over the rows for the measured width; the height is the sum of all rows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored. The height is always the content height.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        distributeWidth(width);
        setMeasuredDimension(width, contentHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Rows are recomputed for the final width before the size change is passed on.
        distributeWidth(w);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setChildCount(int type) {
        // We might need to distribute all the children with a different row layout
        rowState.type = type;
        // Triggers a new measure and layout so the rows are redistributed.
        requestLayout();
        invalidate();
    }

}
