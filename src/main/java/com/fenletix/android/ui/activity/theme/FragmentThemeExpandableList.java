/*
 * Lists top-level themes as expandable groups with their child themes, loaded through
 * ThemeManager, and opens the matching screen when an entry is tapped. Keys read from string
 * resources in onCreate decide what is shown and where taps go. Hidden keys are dropped, built-in
 * groups appear only when enabled and present in enabledKeys, and enabled keys open their own
 * screens while any other theme opens ThemeProductsActivity. Tab, title and empty-action clicks
 * try scrollToTop and collapse all groups when it returns false. Back presses pop child fragments,
 * then collapse groups, then dismiss the post menu popup.
 */
package com.fenletix.android.ui.activity.theme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.fenletix.android.R;
import com.fenletix.android.api.response.ThemeListResponse;
import com.fenletix.android.clicklisteners.PostMenuPopup;
import com.fenletix.android.manager.ThemeManager;
import com.fenletix.android.model.Theme;
import com.fenletix.android.ui.activity.BuyFeedActivity;
import com.fenletix.android.ui.activity.FragmentHandlerActivity;
import com.fenletix.android.ui.activity.MainActivity;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.activity.discover.DiscoverActivity;
import com.fenletix.android.ui.activity.product.ProductReviewsActivity;
import com.fenletix.android.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class FragmentThemeExpandableList extends BaseFragment implements MainActivity.TabFragment {

    private ExpandableListView listView;
    private ThemeExpandableAdapter adapter;
    private String trendingKey;
    private String justPostedKey;
    private String onSaleKey;
    private String featuredKey;
    private String buyFeedKey;
    private String reviewsKey;
    private View loadingView;
    /**
     * Keys that have dedicated screens. They are also the only built-in groups showThemes will
     * list.
     */
    private final Set<String> enabledKeys = new HashSet<>();
    /**
     * Groups with these keys are never listed, whatever else is true of them.
     */
    private final Set<String> hiddenKeys = new HashSet<>();
    private final GroupClickListener groupClickListener = new GroupClickListener();
    private final ChildClickListener childClickListener = new ChildClickListener();
    private PostMenuPopup postMenuPopup;

    /**
     * Injected in setupContent, so loadThemes needs that injection to have run first.
     */
    @Inject
    ThemeManager themeManager;

    private void onDiscoverClick(View view) {
        DiscoverActivity.start(getBaseActivity());
    }

    /**
     * Acts only inside MainActivity. An open post menu popup is dismissed before search opens.
     */
    private void onSearchClick(View view) {
        if (getBaseActivity() instanceof MainActivity) {
            if (postMenuPopup.isShowing()) {
                postMenuPopup.dismissIfShowing();
            }
            ((MainActivity) getBaseActivity()).openSearch();
        }
    }

    /**
     * Shows the loading view in place of the list until ThemeLoadCallback reports back.
     */
    private void loadThemes() {
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        themeManager.getThemes(getSpiceClient(), new ThemeLoadCallback(this));
    }

    private class ChildClickListener implements ExpandableListView.OnChildClickListener {

        @Override
        public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition,
                int childPosition, long id) {
            // Passes the tapped child together with its group, so openTheme can put the group name
            // in the path. Returning true marks the click as handled.
            Theme group = (Theme) adapter.getGroup(groupPosition);
            Theme child = (Theme) adapter.getChild(groupPosition, childPosition);
            openTheme(group, child);
            return true;
        }
    }

    /**
     * Holds the fragment weakly so a pending request does not keep it alive. A result is dropped
     * if the fragment is gone or inactive.
     */
    private static class ThemeLoadCallback implements ThemeManager.ThemeCallback {

        private final WeakReference<FragmentThemeExpandableList> listRef;

        ThemeLoadCallback(FragmentThemeExpandableList fragmentThemeExpandableList) {
            this.listRef = new WeakReference<>(fragmentThemeExpandableList);
        }

        @Override
        public void onError(String message) {
            FragmentThemeExpandableList list = this.listRef.get();
            if (list != null && list.isActive()) {
                list.showEmptyState();
            }
        }

        @Override
        public void onLoaded(ThemeListResponse response) {
            FragmentThemeExpandableList list = this.listRef.get();
            if (list != null && list.isActive()) {
                list.showThemes(response);
            }
        }
    }

    /**
     * Used for load errors and bad responses. It empties the adapter and shows the list in place
     * of the loading view.
     */
    private void showEmptyState() {
        adapter.clearThemes();
        listView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Example filtering: an ordinary group is kept, a built-in group is kept only if enabled and
     * in enabledKeys, and any group in hiddenKeys is dropped first. A null or unsuccessful
     * response, or an activity that is not ready, falls back to the empty state.
     */
    private void showThemes(ThemeListResponse response) {
        if (response != null && response.isSuccessful() && isActivityReady()) {
            List<Theme> list = new ArrayList<>();
            for (Theme group : response.getChildren()) {
                if (!hiddenKeys.contains(group.getKey())) {
                    if (!group.isClientBuiltIn()) {
                        list.add(group);
                    } else if (group.isEnabled() && enabledKeys.contains(group.getKey())) {
                        list.add(group);
                    }
                }
            }
            adapter.setThemes(list);
            listView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        } else {
            showEmptyState();
        }
    }

    private class GroupClickListener implements ExpandableListView.OnGroupClickListener {
        @Override
        public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
            // Returns true in every branch, so the list view's default handling never runs. An
            // expanded group collapses, a group with children expands with animation, and a
            // childless group opens as a theme with itself as both group and child.
            if (listView.isGroupExpanded(groupPosition)) {
                listView.collapseGroup(groupPosition);
                return true;
            } else if (adapter.getChildrenCount(groupPosition) > 0) {
                listView.expandGroup(groupPosition, true);
            } else {
                Theme theme = (Theme) adapter.getGroup(groupPosition);
                openTheme(theme, theme);
            }
            return true;
        }
    }

    private void collapseIfNeeded() {
        if (!scrollToTop(listView)) {
            collapseAllGroups();
        }
    }

    /**
     * Returns whether any group was expanded, which lets handleBackPress report the press as
     * consumed.
     */
    private boolean collapseAllGroups() {
        boolean result = false;
        int groupCount = adapter.getGroupCount();
        int i = 0;
        while (i < groupCount) {
            if (listView.isGroupExpanded(i)) {
                listView.collapseGroup(i);
                result = true;
            }
            i++;
        }
        return result;
    }

    private void openTheme(Theme group, Theme child) {
        // Enabled keys are routed by case-insensitive key match to their own screens.
        if (enabledKeys.contains(child.getKey())) {
            if (justPostedKey.equalsIgnoreCase(child.getKey())) {
                FragmentHandlerActivity.startJustPosted(getActivity());
            } else if (featuredKey.equalsIgnoreCase(child.getKey())) {
                FragmentHandlerActivity.startStories(getActivity());
            } else if (onSaleKey.equalsIgnoreCase(child.getKey())) {
                FragmentHandlerActivity.startOnSale(getActivity());
            } else if (buyFeedKey.equalsIgnoreCase(child.getKey())) {
                BuyFeedActivity.start(getActivity());
            } else if (reviewsKey.equalsIgnoreCase(child.getKey())) {
                ProductReviewsActivity.startReviews(getActivity());
            }
        } else {
            // For any other key the path holds the group name only when the child is a different
            // object from the group. A childless group opened from GroupClickListener therefore
            // gets an empty path.
            List<String> path = new ArrayList<>();
            if (child != group) {
                path.add(group.getName());
            }
            ThemeProductsActivity.launch(getActivity(), child, path);
        }
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getComponent().inject(this);
    }

    @Override
    public void onEmptyActionClick() {
        collapseIfNeeded();
    }

    @Override
    public void onTitleClick() {
        collapseIfNeeded();
    }

    @Override
    public void onTabClick(View view) {
        collapseIfNeeded();
    }

    @Override
    public boolean handleBackPress() {
        androidx.fragment.app.FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        // Short-circuits: when any group collapsed, the popup is left as it is.
        return collapseAllGroups() || postMenuPopup.dismissIfShowing();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Trending and browse-by-style keys only feed hiddenKeys. The other five keys go into
        // enabledKeys.
        trendingKey = getString(R.string.trending_theme_key);
        onSaleKey = getString(R.string.on_sale_now_key);
        featuredKey = getString(R.string.featured_theme_key);
        justPostedKey = getString(R.string.just_posted_theme_key);
        buyFeedKey = getString(R.string.buy_feed_theme_key);
        String stylesKey = getString(R.string.browse_by_style);
        reviewsKey = getString(R.string.reviews_key);
        enabledKeys.add(onSaleKey);
        enabledKeys.add(featuredKey);
        enabledKeys.add(justPostedKey);
        enabledKeys.add(buyFeedKey);
        enabledKeys.add(reviewsKey);
        hiddenKeys.add(trendingKey);
        hiddenKeys.add(stylesKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme_expandable_list, container, false);
        // A new popup is shown each time the view is built, and onStop dismisses it.
        postMenuPopup = new PostMenuPopup();
        postMenuPopup.show(getBaseActivity(), getScreenName(), view);

        view.findViewById(R.id.discover_btn).setOnClickListener(this::onDiscoverClick);
        view.findViewById(R.id.search_btn).setOnClickListener(this::onSearchClick);

        ExpandableListView listView = (ExpandableListView) view.findViewById(R.id.theme_list);
        loadingView = view.findViewById(R.id.loading_with_no_items);

        listView.setGroupIndicator(null);
        listView.setChildIndicator(null);
        listView.setOnGroupClickListener(groupClickListener);
        listView.setOnChildClickListener(childClickListener);
        this.listView = listView;

        adapter = new ThemeExpandableAdapter(getActivity(), getFenletixApp().getImageLoader());
        listView.setAdapter(adapter);
        ViewUtils.applyPhonePadding(getActivity(), listView);
        // Requests themes only while the adapter has none.
        if (adapter.isEmpty()) {
            loadThemes();
        }

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        postMenuPopup.dismiss();
    }

    @Override
    public String getScreenName() {
        return "Category List";
    }

    @Override
    public String getDefaultTitle() {
        // Used as the name of the timed event started in setUserVisibleHint.
        return "time_spent_search";
    }

    @Override
    public String getActiveViewName() {
        return getScreenName();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tracks the screen, sets it as current and starts the timed event only after creation and
        // only when the tab becomes visible. Hiding the tab records nothing here.
        if (isCreated()) {
            if (isVisibleToUser) {
                getPageTracker().trackScreen(getScreenName());
                getAppStateManager().setCurrentScreen(getScreenName());
                getAppStateManager().startTimedEvent(getDefaultTitle());
            }
        }
    }

    @Override
    public boolean isTrackingEnabled() {
        return false;
    }
}
