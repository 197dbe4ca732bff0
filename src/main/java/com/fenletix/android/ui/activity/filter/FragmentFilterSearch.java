/*
 * Product search filter screen. Besides the shared widgets, it has a radio group that sets the
 * pending filter's product search type to ALL_STORES or MY_STORES. Clicks and rendering follow the
 * base class rules for pending edits and updatingViews.
 */
package com.fenletix.android.ui.activity.filter;

import android.view.View;
import android.widget.RadioGroup;

import com.fenletix.android.R;
import com.fenletix.android.FenletixApp;
import com.fenletix.android.model.filter.ProductSearchFilter;

public class FragmentFilterSearch extends FragmentFilter {
    private RadioGroup productTypeGroup;
    /**
     * Kept in a field so the same listener instance is attached whenever the group is bound again.
     */
    private final RadioGroup.OnCheckedChangeListener productTypeListener = (group, checkedId) -> onProductTypeChanged(group, checkedId);

    public FragmentFilterSearch() {
        setLayoutId(R.layout.fragment_search_filter_product);
    }

    @Override
    protected int getFilterType() {
        return ProductSearchFilter.FILTER_TYPE_SEARCH;
    }

    /**
     * Any checked id other than btn_my_stores, including unknown ids, maps to ALL_STORES; the
     * clear button then reflects the edit.
     */
    private void onProductTypeChanged(RadioGroup group, int checkedId) {
        if (isUpdatingViews()) {
            return;
        }
        switch (checkedId) {
            case R.id.btn_my_stores:
                getPendingFilter().setProductSearchType(ProductSearchFilter.ProductSearchType.MY_STORES);
                break;
            default:
                getPendingFilter().setProductSearchType(ProductSearchFilter.ProductSearchType.ALL_STORES);
                break;
        }
        updateClearButton(getPendingFilter());
    }

    /**
     * Binds the radio group whenever the root holds a new one, as after onCreateView. check() then fires
     * the listener, so the isUpdatingViews guard keeps it from editing the pending filter.
     */
    @Override
    protected void applyFilterView(View root, ProductSearchFilter filter) {
        RadioGroup group = (RadioGroup) root.findViewById(R.id.product_search_type);
        if (productTypeGroup != group) {
            productTypeGroup = group;
            productTypeGroup.setOnCheckedChangeListener(productTypeListener);
        }
        // Every type other than MY_STORES checks the all-stores button, matching the default in
        // onProductTypeChanged.
        switch (filter.getProductSearchType()) {
            case ALL_STORES:
                productTypeGroup.check(R.id.btn_all_stores);
                return;
            case MY_STORES:
                productTypeGroup.check(R.id.btn_my_stores);
                return;
            default:
                productTypeGroup.check(R.id.btn_all_stores);
                return;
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
}
