/*
 * Contract through which a host exposes its product filter: showing it, handling filter-item
 * clicks and reading the applied filter.
 */
package com.fenletix.android.ui.activity.theme;

import android.view.View;

import com.fenletix.android.model.filter.ProductSearchFilter;

public interface FilterHost {
  void showFilter();
  void onFilterItemClick(View anchorView, boolean refresh);
  ProductSearchFilter getFilter();
}
