/*
 * Places a single FragmentExpandableThemeProducts child under a filter button for a theme shown
 * without tabs. The child is looked up by the "theme_products" tag, so a restored instance is
 * reused rather than added a second time. It is then marked user visible, so refreshList reloads
 * it rather than releasing it. Filter changes arrive through ThemeFilterReceiver, and setFilter
 * both refreshes the products and redraws the button. The hosting activity must be a
 * ThemeProductsActivity.
 */
package com.fenletix.android.ui.activity.theme;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenletix.android.R;
import com.fenletix.android.model.ThemeArgument;
import com.fenletix.android.model.filter.ProductSearchFilter;
import com.fenletix.android.ui.activity.base.BaseFragment;

public class FragmentExpandableThemeSingle extends BaseFragment implements ThemeFilterReceiver {

    private View filterButton;
    private TextView filterButtonText;
    private FragmentExpandableThemeProducts productsFragment;
    private ThemeArgument themeArgument;

    private ThemeProductsActivity getThemeActivity() {
        return (ThemeProductsActivity) getBaseActivity();
    }

    private void onFilterClick(View view) {
        openFilterPanel();
    }

    static Fragment newInstance(Context context, ThemeArgument argument) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("theme", argument);
        return Fragment.instantiate(context, FragmentExpandableThemeSingle.class.getName(), arguments);
    }

    /**
     * A null filter leaves the button unchanged. Otherwise the filter restyles the button and its
     * text.
     */
    private void applyFilter(ProductSearchFilter searchFilter, boolean notify, View sourceItem) {
        if (searchFilter != null) {
            searchFilter.organizeFilterButton(getActivity(), notify, filterButton, sourceItem, filterButtonText);
        }
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getComponent().inject(this);
    }

    @Override
    public void updateFilterItem(ProductSearchFilter filter, View view, boolean notify) {
        applyFilter(filter, notify, view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeArgument = getArguments().getParcelable("theme");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.theme_products_container_single, null);
        filterButton = view.findViewById(R.id.btn_filter);
        filterButtonText = (TextView) view.findViewById(R.id.btn_filter_text);
        filterButton.setOnClickListener(this::onFilterClick);

        applyFilter(getThemeActivity().getFilter(), true, null);

        // After recreation the child fragment manager has restored the tagged fragment, and
        // reusing it avoids stacking a second products page.
        productsFragment = (FragmentExpandableThemeProducts) getChildFragmentManager().findFragmentByTag("theme_products");
        if (productsFragment == null) {
            productsFragment =
                    (FragmentExpandableThemeProducts) FragmentExpandableThemeProducts.newInstance(getActivity(),
                            themeArgument);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.theme_products_fragment_container, productsFragment, "theme_products");
            // The add is allowed even after state has been saved, in which case it can be lost on
            // restore.
            transaction.commitAllowingStateLoss();
        }
        // Marks the child as user visible, as a selected tab page would be. Its refreshList only
        // reloads a page that isUserVisible accepts.
        productsFragment.setUserVisibleHint(true);
        return view;
    }

    @Override
    public String getScreenName() {
        return themeArgument.getPathString();
    }

    @Override
    public void setFilter(ProductSearchFilter filter) {
        // Relies on onCreateView having set productsFragment.
        productsFragment.refreshList();
        applyFilter(filter, true, null);
    }

    public final void openFilterPanel() {
        getThemeActivity().showFilterDialog();
    }
}
