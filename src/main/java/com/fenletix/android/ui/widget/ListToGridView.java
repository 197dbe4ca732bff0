/*
 * A FixedListView whose saved state passes through a ListToGridHandler attached at construction.
 * On save the handler wraps the list's own state. On restore the wrapper is opened: the inner
 * state goes to the superclass first and the wrapper then goes to the handler.
 */
package com.fenletix.android.ui.widget;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import com.fenletix.android.ui.widget.list.FixedListView;
import com.fenletix.android.ui.widget.list.ListToGridHandler;

public class ListToGridView extends FixedListView {

    private ListToGridHandler listToGridHandler;

    public ListToGridView(Context context) {
        super(context);
        setup();
    }

    public ListToGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public ListToGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    /**
     * Every constructor calls this, so the handler exists before any save or restore.
     */
    private void setup() {
        listToGridHandler = new ListToGridHandler(this);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return listToGridHandler.saveState(superState);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State that the handler did not produce is handed to the superclass unchanged.
        if (!(state instanceof ListToGridHandler.SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            ListToGridHandler.SavedState ss = (ListToGridHandler.SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());
            listToGridHandler.restoreState(ss);
        }
    }

}
