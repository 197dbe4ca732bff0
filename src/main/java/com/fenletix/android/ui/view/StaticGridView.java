package com.fenletix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * GridView that, with a wrap_content height, measures tall enough for all rows instead of
 * scrolling. Its own scrollbar is disabled.
 */
public class StaticGridView extends GridView {

    public StaticGridView(Context context) {
        super(context);
        init();
    }

    public StaticGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StaticGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        this.setVerticalScrollBarEnabled(false);
    }

    public static int makeHeightSpec(ViewGroup.LayoutParams lp, int heightSpec) {
        if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Integer.MAX_VALUE >> 2 = 536,870,911, which fits in the 30 size bits below the 2
            // mode bits. AT_MOST with this size lets GridView sum the heights of all rows.
            heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
        }
        // Any other height keeps the parent's spec unchanged. lp must be non-null.
        return heightSpec;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Calculate entire height by providing a very large height hint.
        // But do not use the highest 2 bits of this integer; those are
        // reserved for the MeasureSpec mode.
        heightMeasureSpec = makeHeightSpec(getLayoutParams(), heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
