/*
 * Store filter screen: the options container is shown only when a store with a feed has been set
 * and hidden otherwise, while all filter logic comes from the base class.
 */
package com.fenletix.android.ui.activity.filter;

import android.view.View;

import com.fenletix.android.R;
import com.fenletix.android.FenletixApp;
import com.fenletix.android.model.Store;
import com.fenletix.android.model.filter.ProductSearchFilter;

public class FragmentFilterStore extends FragmentFilter {
    Store store;

    public FragmentFilterStore() {
        setLayoutId(R.layout.fragment_search_filter_store);
    }

    /**
     * False when no store has been set.
     */
    private boolean hasStoreFeed() {
        return store != null && store.hasFeed();
    }

    @Override
    protected int getFilterType() {
        return ProductSearchFilter.FILTER_TYPE_STORE;
    }

    /**
     * Runs on every render, so a store set later takes effect at the next applyFilterToViews. The
     * layout must contain containerOptions.
     */
    @Override
    protected void applyFilterView(View root, ProductSearchFilter filter) {
        if (hasStoreFeed()){
            getOptionsContainer().setVisibility(View.VISIBLE);
        } else {
            getOptionsContainer().setVisibility(View.GONE);
        }
    }

    @Override
    protected void injectComponent(FenletixApp app) {
        app.getGraph().inject(this);
    }

    @Override
    protected void applyFilterToModel(ProductSearchFilter filter) {
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getGraph().inject(this);
    }

    /**
     * Does not redraw on its own.
     */
    public void setStore(Store store) {
        this.store = store;
    }
}
