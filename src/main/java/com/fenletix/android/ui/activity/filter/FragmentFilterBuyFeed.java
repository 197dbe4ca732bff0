/*
 * Buy-feed variant of the filter screen: it supplies its layout and the buy filter type, and
 * leaves both subclass hooks empty, so only the shared widgets act.
 */
package com.fenletix.android.ui.activity.filter;

import android.view.View;

import com.fenletix.android.R;
import com.fenletix.android.FenletixApp;
import com.fenletix.android.model.filter.ProductSearchFilter;

public class FragmentFilterBuyFeed extends FragmentFilter {

    public FragmentFilterBuyFeed() {
        // onCreateView inflates this id; getOrAddFragment creates the fragment through this no-arg
        // constructor.
        setLayoutId(R.layout.fragment_search_filter_buy_feed);
    }

    @Override
    protected int getFilterType() {
        return ProductSearchFilter.FILTER_TYPE_BUY;
    }

    @Override
    protected void applyFilterView(View root, ProductSearchFilter filter) {
    }

    @Override
    protected void injectComponent(FenletixApp app) {
        app.getGraph().inject(this);
    }

    @Override
    protected void applyFilterToModel(ProductSearchFilter filter) {
    }

    /**
     * Injects through the app graph, the same call injectComponent makes.
     */
    @Override
    protected void setupContent() {
        getFenletixApp().getGraph().inject(this);
    }

}
