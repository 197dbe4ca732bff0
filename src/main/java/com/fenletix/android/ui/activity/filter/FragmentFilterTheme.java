/*
 * Theme filter screen built on FragmentFilter. It supplies its own layout and the
 * FILTER_TYPE_THEME type. It starts from a new ProductSearchFilter instead of one read from the
 * given preferences, and it adds no views of its own.
 */
package com.fenletix.android.ui.activity.filter;

import android.view.View;

import com.fenletix.android.R;
import com.fenletix.android.FenletixApp;
import com.fenletix.android.model.filter.ProductSearchFilter;
import com.fenletix.android.pref.UserPreferences;

public class FragmentFilterTheme extends FragmentFilter {

  public FragmentFilterTheme() {
    setLayoutId(R.layout.fragment_search_filter_themes);
  }

  @Override protected void injectComponent(FenletixApp app) {
    // setupContent below runs this same graph injection, so either entry point injects the
    // fragment.
    app.getGraph().injectFragmentFilterTheme(this);
  }

  @Override protected void setupContent() {
    getFenletixApp().getGraph().injectFragmentFilterTheme(this);
  }

  @Override protected ProductSearchFilter loadInitialFilter(UserPreferences prefs) {
    return new ProductSearchFilter();
  }

  @Override protected void applyFilterToModel(ProductSearchFilter filter) {
    // Both save flags are switched off on every filter this screen applies, so category and search
    // type are never marked for saving here.
    filter.setCategorySaveEnabled(false);
    filter.setSearchTypeSaveEnabled(false);
  }

  @Override protected void applyFilterView(View rootView, ProductSearchFilter initialFilter) {
    // no-op
  }

  @Override protected int getFilterType() {
    return ProductSearchFilter.FILTER_TYPE_THEME;
  }
}
