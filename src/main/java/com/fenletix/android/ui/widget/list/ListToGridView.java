/*
 * A FixedListView whose saved instance state also carries the first visible grid cell, through a
 * ListToGridHandler created in every constructor.
 */
package com.fenletix.android.ui.widget.list;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

/**
 * Should be used when mixing grid adapters inside ListView.
 */
public class ListToGridView extends FixedListView {
  private ListToGridHandler handler;

  public ListToGridView(Context context) {
    super(context);

    initHandler();
  }

  public ListToGridView(Context context, AttributeSet attrs) {
    super(context, attrs);

    initHandler();
  }

  public ListToGridView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    initHandler();
  }

  private void initHandler() {
    handler = new ListToGridHandler(this);
  }

  @Override
  public void onRestoreInstanceState(Parcelable state) {
    // State not wrapped by the handler, such as state saved by a plain list, goes straight to the
    // superclass.
    if (!(state instanceof ListToGridHandler.SavedState)) {
      super.onRestoreInstanceState(state);
      return;
    }

    ListToGridHandler.SavedState savedState = (ListToGridHandler.SavedState) state;
    // Superclass state is restored first, so the handler's setSelection is applied last and
    // decides the position.
    super.onRestoreInstanceState(savedState.getSuperState());

    handler.restoreState(savedState);
  }

  @Override
  public Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();

    return handler.saveState(superState);
  }
}
