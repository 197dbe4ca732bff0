/*
 * StickyHeaderListBase backed by the FixedListView found as its first child, either directly or
 * inside a SwipeRefreshView, with every list call delegated to it. The list is looked up in
 * onFinishInflate, so the delegating methods need that to have run. This includes the addHeader
 * call made by setStickyHeaderView.
 */
package com.fenletix.android.ui.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenletix.android.ui.widget.swiperefresh.SwipeRefreshView;

public class StickyHeaderListView extends StickyHeaderListBase {
  private FixedListView listView;

  public StickyHeaderListView(Context context) {
    super(context);
  }

  public StickyHeaderListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public StickyHeaderListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void addHeader(View v, Object data, boolean isSelectable) {
    listView.addHeaderView(v, data, isSelectable);
  }

  @Override
  public boolean scrollToTop() {
    return ListScrollHelper.scrollToTop(listView);
  }

  public void addFooter(View view) {
    // Footers are added with no data and as not selectable.
    listView.addFooterView(view, null, false);
  }

  public void clearSelection() {
    listView.clearSelection();
  }

  public void selectAfterHeader() {
    listView.setSelectionAfterHeaderView();
  }

  @Override
  protected int getListPaddingLeft() {
    return listView.getListPaddingLeft();
  }

  @Override
  protected int getListPaddingRight() {
    return listView.getListPaddingRight();
  }

  public ListView getListView() {
    return listView;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    View child = getChildAt(0);

    if (child instanceof SwipeRefreshView) {
      listView = ((SwipeRefreshView) child).getListView();
    } else {
      // Any other first child must be a FixedListView, or the cast throws.
      listView = (FixedListView) getChildAt(0);
    }

    // Makes this layout the list's forwarded scroll listener so the sticky header follows
    // scrolling; a later setOnScrollListener on the list replaces it.
    listView.setOnScrollListener(this);
  }

  @Override
  public void setAdapter(ListAdapter adapter) {
    this.listView.setAdapter(adapter);
  }

  @Override
  public void setRecyclerListener(AbsListView.RecyclerListener listener) {
    this.listView.setRecyclerListener(listener);
  }

  @Override
  public void setSelection(int position) {
    this.listView.setSelection(position);
  }
}
