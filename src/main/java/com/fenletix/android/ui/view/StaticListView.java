/*
 * A ListView that turns off its vertical scroll bar in every constructor and measures its height
 * from a spec that StaticGridView.makeHeightSpec rebuilds from the layout params and the parent's
 * height spec.
 */
package com.fenletix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class StaticListView extends ListView {

    public StaticListView(Context context) {
        super(context);
        hideScrollBar();
    }

    private void hideScrollBar() {
        setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height spec is replaced; the width spec is passed through unchanged.
        super.onMeasure(widthMeasureSpec, StaticGridView.makeHeightSpec(getLayoutParams(), heightMeasureSpec));
    }

    public StaticListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hideScrollBar();
    }

    public StaticListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hideScrollBar();
    }
}
