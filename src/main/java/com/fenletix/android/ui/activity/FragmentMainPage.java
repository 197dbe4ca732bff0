/*
 * Hosts two child feeds, the magic feed and the user's own feed, behind a pair of radio buttons,
 * and swaps them with hide/show child fragment transactions. selectedTab holds 0 for the magic
 * feed and 1 for my feed. It is taken from the arguments or saved state in onCreate, and
 * updateTabs turns it into the visible fragment and the checked button. The tab bar view is handed
 * out through getRootView, which the magic feed places as its list header. tabListenerEnabled
 * separates programmatic tab changes, which only sync the button, from user taps, which are also
 * tracked.
 */
package com.fenletix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenletix.android.R;
import com.fenletix.android.clicklisteners.PostMenuPopup;
import com.fenletix.android.exception.ContextInjectionNotSetException;
import com.fenletix.android.model.filter.ProductSearchFilter;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.activity.base.HasRootView;
import com.fenletix.android.ui.activity.filter.FragmentFilter;
import com.fenletix.android.ui.activity.swipe.ActivitySwipeToSave;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.util.ViewUtils;

import java.util.List;

public class FragmentMainPage extends BaseFragment
        implements MainActivity.TabFragment, FragmentFilter.FilterCallback, HasRootView {

    private RadioButton myFeedButton;
    private RadioButton magicFeedButton;
    private View tabContainer;
    private FragmentMyFeed myFeedFragment;
    private FragmentMagicFeed magicFeedFragment;
    private BaseFragment currentFragment;
    private PostMenuPopup postMenuPopup;
    /**
     * -1 means no choice yet. onCreate turns it into 0 or into the stored index.
     */
    private int selectedTab = -1;
    /**
     * False while this class drives updateTabs itself, so the radio callbacks that follow neither
     * re-enter updateTabs nor track a page.
     */
    private boolean tabListenerEnabled = true;

    /**
     * The index is read back in onCreate under the same key.
     */
    public static FragmentMainPage newInstance(int selectedIndex) {
        Bundle args = new Bundle();
        args.putInt("selectedTabIndex", selectedIndex);
        FragmentMainPage fragment = new FragmentMainPage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onTabClick(View v) {
        scrollToTop();
    }

    @Override
    public void onEmptyActionClick() {
        scrollToTop();
    }

    @Override
    public void onTitleClick() {
        scrollToTop();
    }

    private void trackCurrentPage() {
        getPageTracker().trackPage(getScreenName());
    }

    private void onSwipeToSaveClicked(View v) {
        ActivitySwipeToSave.start(getBaseActivity(), false);
    }

    private void onSearchClicked(View v) {
        if (getBaseActivity() instanceof MainActivity) {
            if (postMenuPopup.isShowing()) {
                postMenuPopup.dismissIfShowing();
            }
            ((MainActivity) getBaseActivity()).openSearch();
        }
    }

    /**
     * Only the button that becomes checked acts. For example, checking view_magic_feed while
     * magicFeedFragment is null falls into the my feed case and sets 1 if that fragment exists.
     * Any other id sets 1.
     */
    private void onTabCheckedChanged(CompoundButton v, boolean checked) {
        if (checked) {
            switch (v.getId()) {
                case R.id.view_magic_feed:
                    if (magicFeedFragment != null) {
                        selectedTab = 0;
                        break;
                    }
                    // falls through to the my feed tab when the magic feed is missing
                case R.id.view_my_feed:
                    if (myFeedFragment != null) {
                        selectedTab = 1;
                    }
                    break;
                default:
                    selectedTab = 1;
                    break;
            }

            if (tabListenerEnabled) {
                updateTabs();
            }
        }
    }

    /**
     * Hides the previous child, adds the new one only if no fragment with its tag is attached yet,
     * then shows it. The page view is tracked on a later pass through tabContainer's queue, and
     * only when this page is visible and created.
     */
    private void showFragment(BaseFragment fragment) {
        String tag = StringUtils.simpleNameOfObject(fragment);
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragmentByTag = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (fragmentByTag == null) {
            transaction.add(R.id.fragment_container, fragment, tag);
        }
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
        if (isUserVisible() && isCreated()) {
            tabContainer.post(this::trackPageView);
        }
    }

    /**
     * If either tracker was not injected, an exception is reported instead of tracking.
     */
    private void trackPageView() {
        if (getEventTracker() == null || getAppStateManager() == null) {
            CrashReporter.logException(new ContextInjectionNotSetException());
        } else {
            currentFragment.onTrackerReady(getEventTracker(), getAppStateManager());
        }
    }

    @Nullable
    @Override
    public String getDefaultTitle() {
        if (currentFragment != null) {
            return currentFragment.getDefaultTitle();
        }

        return super.getDefaultTitle();
    }

    /**
     * Any selectedTab other than 1 shows the magic feed. With the listener disabled, the matching
     * button is checked; the resulting onTabCheckedChanged call sets selectedTab again but skips
     * updateTabs. With the listener enabled, the page is tracked instead.
     */
    private void updateTabs() {
        RadioButton activeTab;
        switch (selectedTab) {
            case 0:
            default:
                showFragment(magicFeedFragment);
                activeTab = magicFeedButton;
                break;
            case 1:
                showFragment(myFeedFragment);
                activeTab = myFeedButton;
                break;
        }

        if (!tabListenerEnabled) {
            activeTab.setChecked(true);
        }

        if (tabListenerEnabled) {
            trackCurrentPage();
        }
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getAppComponent().inject(this);
    }

    /**
     * Saved state wins over the arguments, and -1 from both becomes 0. For example, arguments 1
     * with no saved state gives 1; missing arguments with saved 0 gives 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int argumentTab;
        if (getArguments() != null) {
            argumentTab = getArguments().getInt("selectedTabIndex", -1);
        } else {
            argumentTab = -1;
        }
        selectedTab = argumentTab;
        if (savedInstanceState != null) {
            selectedTab = savedInstanceState.getInt("selectedTabIndex", argumentTab);
        }
        if (selectedTab == -1) {
            selectedTab = 0;
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_page, container, false);
        tabContainer = inflater.inflate(R.layout.main_page_view_type, null);
        myFeedButton = (RadioButton) tabContainer.findViewById(R.id.view_my_feed);
        magicFeedButton = (RadioButton) tabContainer.findViewById(R.id.view_magic_feed);

        FragmentManager fragmentManager = getChildFragmentManager();

        // Reuses child fragments the manager already holds, for example after recreation, and
        // creates new ones only when none is found under the class-name tag.
        myFeedFragment = (FragmentMyFeed) fragmentManager
                .findFragmentByTag(StringUtils.simpleNameOf(FragmentMyFeed.class));
        if (myFeedFragment == null) {
            myFeedFragment = new FragmentMyFeed();
        }
        magicFeedFragment = (FragmentMagicFeed) fragmentManager
                .findFragmentByTag(StringUtils.simpleNameOf(FragmentMagicFeed.class));
        if (magicFeedFragment == null) {
            magicFeedFragment = new FragmentMagicFeed();
        }

        // Hides every child so that updateTabs below leaves only the selected one visible.
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null
                && fragments.size() > 0) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                transaction.hide(fragment);
            }
            transaction.commitAllowingStateLoss();
        }

        ViewUtils.applyPhonePadding(getActivity(), tabContainer);

        rootView.findViewById(R.id.swipte_to_save_btn).setOnClickListener(this::onSwipeToSaveClicked);
        rootView.findViewById(R.id.search_btn).setOnClickListener(this::onSearchClicked);

        // Shown with each new view, dismissed in onStop, and dismissed by a back press when it is
        // showing.
        postMenuPopup = new PostMenuPopup();
        postMenuPopup.show(getBaseActivity(), getScreenName(), rootView);

        CompoundButton.OnCheckedChangeListener tabChangeListener = this::onTabCheckedChanged;
        magicFeedButton.setOnCheckedChangeListener(tabChangeListener);
        myFeedButton.setOnCheckedChangeListener(tabChangeListener);

        // Guards against indexes outside 0..1 by falling back to the magic feed.
        if (selectedTab < 0 || selectedTab > 1) {
            selectedTab = 0;
            magicFeedButton.setChecked(true);
        }
        // Disables the listener around updateTabs so the initial selection checks its button
        // without being tracked as a user tap.
        tabListenerEnabled = false;
        updateTabs();
        tabListenerEnabled = true;
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("selectedTabIndex", selectedTab);
    }

    @Override
    public boolean scrollToTop() {
        return currentFragment != null && currentFragment.scrollToTop();
    }

    @Override
    public boolean handleBackPress() {
        return postMenuPopup != null && postMenuPopup.dismissIfShowing();
    }

    @Override
    public String getScreenName() {
        return "Products";
    }

    @Override
    public String getActiveViewName() {
        if (currentFragment != null) {
            return currentFragment.getScreenName();
        } else {
            return getScreenName();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (postMenuPopup != null) {
            postMenuPopup.dismiss();
        }
    }

    @Override
    public void onResultReceived(int resultCode, Intent data) {
        // The result code is used directly as the tab index. Any value other than 1 shows the
        // magic feed and is saved as it is.
        selectedTab = resultCode;
        tabListenerEnabled = false;
        updateTabs();
        tabListenerEnabled = true;
    }

    @Override
    public void onFilterChanged(@NonNull ProductSearchFilter searchFilter) {
    }

    @Override
    public void onFilterRefresh() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible after creation, tracks this page and lets the current child track
        // its own screen.
        if (isVisibleToUser && isCreated()) {
            trackCurrentPage();
            if (currentFragment != null) {
                currentFragment.onTrackerReady(getEventTracker(), getAppStateManager());
            }
        }
    }

    @Override
    public boolean isTrackingEnabled() {
        return false;
    }

    @Override
    public final View getRootView() {
        // The tab bar is given to children as a header view, so it scrolls with the magic feed
        // list instead of sitting in this fragment's layout.
        return tabContainer;
    }
}
