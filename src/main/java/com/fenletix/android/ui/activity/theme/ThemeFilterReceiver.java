package com.fenletix.android.ui.activity.theme;

import android.view.View;

import com.fenletix.android.model.filter.ProductSearchFilter;

/**
 * Implemented by the fragment shown in ThemeProductsActivity, which pushes filter changes and
 * filter-item updates into it.
 */
public interface ThemeFilterReceiver {

  void setFilter(ProductSearchFilter newFilter);
  void updateFilterItem(ProductSearchFilter searchFilter, View anchorView, boolean showFilterButton);
}
