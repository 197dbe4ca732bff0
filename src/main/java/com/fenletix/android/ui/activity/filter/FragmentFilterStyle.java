/*
 * Style filter screen built on the shared base; its one change is to switch off search-type saving
 * on each filter it applies.
 */
package com.fenletix.android.ui.activity.filter;

import android.view.View;

import com.fenletix.android.R;
import com.fenletix.android.FenletixApp;
import com.fenletix.android.model.filter.ProductSearchFilter;

public class FragmentFilterStyle extends FragmentFilter {

    public FragmentFilterStyle() {
        setLayoutId(R.layout.fragment_search_filter_style);
    }

    @Override
    protected int getFilterType() {
        return ProductSearchFilter.FILTER_TYPE_STYLE;
    }

    @Override
    protected void applyFilterView(View root, ProductSearchFilter filter) {
    }

    @Override
    protected void injectComponent(FenletixApp app) {
        app.getGraph().inject(this);
    }

    /**
     * Called from onApplyClick before the callback and the preference save, so both receive the
     * filter with the flag off.
     */
    @Override
    protected void applyFilterToModel(ProductSearchFilter searchFilter) {
        searchFilter.setSearchTypeSaveEnabled(false);
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getGraph().inject(this);
    }

}
