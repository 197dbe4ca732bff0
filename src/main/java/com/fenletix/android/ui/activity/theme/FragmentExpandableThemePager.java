/*
 * Shows one tab per child of a theme, each tab holding a FragmentExpandableThemeProducts page,
 * with a shared filter button above the pager. onCreate reads the theme argument from the "theme"
 * bundle entry. onCreateView builds the adapter from that theme's children, wires the TabLayout
 * and reports the selected tab's path to the app state manager. Filter changes arrive through
 * ThemeFilterReceiver: updateFilterItem only redraws the button, while setFilter also makes every
 * attached products page refresh. The hosting activity must be a ThemeProductsActivity, because
 * the filter and the filter dialog both come from it.
 */
package com.fenletix.android.ui.activity.theme;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fenletix.android.R;
import com.fenletix.android.model.Theme;
import com.fenletix.android.model.ThemeArgument;
import com.fenletix.android.model.filter.ProductSearchFilter;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.widget.WeakFragmentPagerAdapter2;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FragmentExpandableThemePager extends BaseFragment implements ThemeFilterReceiver {

    /**
     * Built in onCreateView. onResume and reportTabScreen read it, so they depend on the view
     * having been created first.
     */
    private FragmentExpandableThemePager.ThemePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Read from the "theme" argument in onCreate; the children of its theme become the tabs, in
     * list order.
     */
    private ThemeArgument themeArgument;
    private View filterButton;
    private TextView filterButtonText;

    /**
     * A null filter leaves the button unchanged. Otherwise the filter itself restyles filterButton
     * and filterButtonText, and notify and sourceItem are passed straight through.
     */
    private void applyFilter(ProductSearchFilter searchFilter, boolean notify, View sourceItem) {
        if (searchFilter != null) {
            searchFilter.organizeFilterButton(getActivity(), notify, filterButton, sourceItem, filterButtonText);
        }
    }

    /**
     * Uses the adapter's cached argument for the tab, so repeated reports for one position reuse
     * the same ThemeArgument.
     */
    private void reportTabScreen(int tabPosition) {
        ThemeArgument argument = pagerAdapter.getArgument(tabPosition);
        getAppStateManager().setCurrentScreen(argument.getPathString());
    }

    /**
     * Unchecked cast: this throws ClassCastException if the fragment is hosted by any other
     * activity.
     */
    private ThemeProductsActivity getThemeActivity() {
        return (ThemeProductsActivity) getBaseActivity();
    }

    /**
     * Case-insensitive linear search of the children by key. For example, "SHOES" matches a child
     * keyed "shoes" at index 2 and returns 2. With no match, or no children, it returns 0, so the
     * first tab is shown.
     */
    private int indexOfChildKey(String key) {
        Theme theme = themeArgument.getTheme();
        for (int i = 0; i < theme.getChildren().size(); i++) {
            Theme item = theme.getChildren().get(i);
            if (item.getKey().equalsIgnoreCase(key)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getComponent().inject(this);
    }

    /**
     * One page per child theme. Page titles are the child names, and each page gets a
     * ThemeArgument built from the child and the parent's path names.
     */
    private static class ThemePagerAdapter extends WeakFragmentPagerAdapter2 {

        /**
         * Held weakly so the adapter does not keep the activity alive. getItem can therefore pass
         * null once the activity has been collected.
         */
        private Reference<Activity> activityRef;
        private List<Theme> themes;
        private List<String> pathNames;
        /**
         * Keyed by page position. Entries are never removed, so each position's argument is built
         * at most once per adapter.
         */
        private SparseArray<ThemeArgument> argumentCache = new SparseArray<>();

        ThemePagerAdapter(Activity activity, androidx.fragment.app.FragmentManager fm, ThemeArgument argument) {
            super(fm);
            this.activityRef = new WeakReference<>(activity);
            themes = argument.getTheme().getChildren();
            pathNames = argument.getPathNameList();
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentExpandableThemeProducts.newInstance(activityRef.get(), getArgument(position));
        }

        /**
         * Builds the argument lazily from the child theme and the shared pathNames list, passing
         * null as the third value, then caches it. position must lie in 0..getCount()-1, or
         * themes.get throws.
         */
        final ThemeArgument getArgument(int position) {
            ThemeArgument argument = argumentCache.get(position);
            if (argument == null) {
                Theme theme = themes.get(position);
                argument = new ThemeArgument(theme, pathNames, null);
                argumentCache.put(position, argument);
            }
            return argument;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Lets the page release its endless loader before the base class removes it. The cast
            // relies on getItem only ever creating FragmentExpandableThemeProducts pages.
            FragmentExpandableThemeProducts fragment = (FragmentExpandableThemeProducts) getFragment(position);
            fragment.releaseLoader();
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return themes.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return themes.get(position).getName();
        }
    }

    /**
     * Stores the argument under "theme", the key that onCreate reads back.
     */
    static Fragment newInstance(Context context, ThemeArgument argument) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("theme", argument);
        return Fragment.instantiate(context, FragmentExpandableThemePager.class.getName(), arguments);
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
        View view = inflater.inflate(R.layout.theme_products_container_multiple, null);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        filterButton = view.findViewById(R.id.btn_filter);
        filterButtonText = (TextView) view.findViewById(R.id.btn_filter_text);
        filterButton.setOnClickListener(this::onFilterClick);
        // Uses the child fragment manager, so the pages belong to this fragment and go away with
        // it.
        pagerAdapter = new ThemePagerAdapter(getActivity(), getChildFragmentManager(), themeArgument);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(0);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each newly selected tab reports its own path as the current screen.
                reportTabScreen(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
        // Draws the button from the activity's current filter before any page is shown.
        applyFilter(getThemeActivity().getFilter(), true, null);
        // Only on a fresh start with a preselected child key does the pager jump to that child,
        // landing on index 0 when the key is not found. In every other case tab 0 is reported as
        // the current screen.
        if (savedInstanceState == null && !TextUtils.isEmpty(themeArgument.getSelectedChildKey())) {
            int index = indexOfChildKey(themeArgument.getSelectedChildKey());
            viewPager.setCurrentItem(index);
        } else {
            reportTabScreen(0);
        }
        return view;
    }

    private void onFilterClick(View view) {
        openFilterPanel();
    }

    public final void openFilterPanel() {
        getThemeActivity().showFilterDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reports the visible tab's path every time the fragment resumes.
        ThemeArgument argument = pagerAdapter.getArgument(viewPager.getCurrentItem());
        getAppStateManager().setCurrentScreen(argument.getPathString());
    }

    @Override
    public boolean isTrackingEnabled() {
        return false;
    }

    @Override
    public String getScreenName() {
        return "Unknown Screen";
    }

    @Override
    public void setFilter(ProductSearchFilter filter) {
        applyFilter(filter, true, null);
        // Copies the fragment list so the loop does not walk the fragment manager's own list.
        // Pages that are not user visible release their loader instead of reloading; see
        // refreshList.
        List<Fragment> fragments = new ArrayList<>(getChildFragmentManager().getFragments());
        for (Fragment fragment : fragments) {
            if (fragment instanceof FragmentExpandableThemeProducts) {
                FragmentExpandableThemeProducts themeFragment = (FragmentExpandableThemeProducts) fragment;
                themeFragment.refreshList();
            }
        }
    }
}
