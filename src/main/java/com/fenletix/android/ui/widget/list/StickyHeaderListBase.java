/*
 * A FrameLayout that floats one header view over a list and keeps it pinned. A blank spacer added
 * as the list's first header reserves the header's height. On every scroll and layout, the
 * floating header moves to the spacer's top, clamped at 0, so it scrolls with the list until it
 * reaches the top edge and then stays there. Subclasses supply the list through the abstract
 * adapter, header and padding methods, and the pinned offset is saved with instance state.
 */
package com.fenletix.android.ui.widget.list;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

public abstract class StickyHeaderListBase extends FrameLayout
    implements AbsListView.OnScrollListener {
  /**
   * Offset of the floating header from this layout's top; never negative once updateHeaderPosition
   * has run.
   */
  private int stickyTop;
  private View headerView;
  private View spacerView;

  public StickyHeaderListBase(Context context) {
    super(context);
  }

  public StickyHeaderListBase(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public StickyHeaderListBase(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public abstract void addHeader(View v, Object data, boolean isSelectable);

  protected final void updateHeaderPosition() {
    if (headerView != null) {
      // For example, a spacer at -40 after scrolling pins the header at 0, and a spacer at 120
      // draws the header at 120 over it.
      stickyTop = spacerView.getTop();

      if (stickyTop <= 0) {
        stickyTop = 0;
      }

      // Relayout is skipped when the header is already in place, since this runs on every scroll
      // callback.
      if (headerView.getTop() != stickyTop) {
        headerView.layout(headerView.getLeft(),
            stickyTop,
            headerView.getRight(),
            stickyTop + headerView.getMeasuredHeight());
      }
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right,
      int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    if (headerView != null) {
      updateHeaderPosition();

      // Overrides the position FrameLayout gave the header, using the list's horizontal padding so
      // the header lines up with list content.
      headerView.layout(getListPaddingLeft(), stickyTop,
          (right - left) - getListPaddingRight(),
          stickyTop + headerView.getMeasuredHeight());
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    if (headerView != null) {
      // Measured first with unbounded height so the spacer's minimum height matches the header
      // before the list is measured.
      int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

      headerView.measure(widthMeasureSpec, heightSpec);
      spacerView.setMinimumHeight(headerView.getMeasuredHeight());
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    if (headerView != null) {
      // Second pass fixes the header width to this layout's width minus the list paddings, the
      // same bounds used in onLayout.
      int widthSpec =
          MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getListPaddingLeft()
              - getListPaddingRight(), MeasureSpec.EXACTLY);
      int heightSpec =
          MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

      headerView.measure(widthSpec, heightSpec);
    }
  }

  @Override
  public void onRestoreInstanceState(Parcelable state) {
    if (!(state instanceof SavedState)) {
      super.onRestoreInstanceState(state);
      return;
    }

    SavedState ss = (SavedState) state;
    // Only holds until the next updateHeaderPosition, which recomputes it from the spacer.
    stickyTop = ss.top;

    super.onRestoreInstanceState(ss.getSuperState());
  }

  @Override
  public Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    SavedState ss = new SavedState(superState);

    ss.top = stickyTop;

    return ss;
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem,
      int visibleItemCount, int totalItemCount) {
    updateHeaderPosition();
  }

  @Override
  public void onScrollStateChanged(AbsListView absListView, int scrollState) {
  }

  public abstract void setAdapter(ListAdapter adapter);

  public abstract boolean scrollToTop();

  protected abstract int getListPaddingLeft();

  protected abstract int getListPaddingRight();

  public abstract void setRecyclerListener(AbsListView.RecyclerListener listener);

  public abstract void setSelection(int position);

  public void setStickyHeaderView(View v) {
    if (headerView != null) {
      // The sticky header can be set only once per instance.
      throw new IllegalArgumentException("Sticky header already initialized");
    }

    FrameLayout.LayoutParams lp =
        new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);

    headerView = v;
    // Index -1 appends the header after the list child, so it draws above the list.
    addView(v, -1, lp);

    spacerView = new View(getContext());

    // Calls into the subclass, which must already have a list to add the spacer to.
    addHeader(spacerView, null, true);
  }

  static class SavedState extends BaseSavedState {
    int top;

    SavedState(Parcelable superState) {
      super(superState);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);
      out.writeInt(top);
    }

    public static final Creator<SavedState> CREATOR
        = new Creator<SavedState>() {
      @Override
      public SavedState createFromParcel(Parcel in) {
        return new SavedState(in);
      }

      @Override
      public SavedState[] newArray(int size) {
        return new SavedState[size];
      }
    };

    public SavedState(Parcel in) {
      super(in);
      top = in.readInt();
    }
  }
}
