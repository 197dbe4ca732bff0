/*
 * Shows an alerts screen with two tabs, notifications and news, each a child fragment in one
 * container, switched by hiding and showing rather than replacing. The selected tab id comes from
 * the arguments, saved state or a received result. onCreateView builds the fragments, the tab bar
 * and a post menu popup, then selects that tab with tab callbacks turned off. selectTab shows the
 * fragment and, depending on tabCallbacksEnabled, either checks the radio button or records a page
 * view; onTabChecked feeds user clicks back into it.
 */
package com.fenletix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenletix.android.R;
import com.fenletix.android.clicklisteners.PostMenuPopup;
import com.fenletix.android.exception.ContextInjectionNotSetException;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.activity.base.HasRootView;
import com.fenletix.android.ui.activity.discover.DiscoverActivity;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.util.ViewUtils;

import java.util.List;

public class FragmentAlerts extends BaseFragment implements MainActivity.TabFragment, HasRootView {

    /**
     * Tab bar inflated without a parent in onCreateView and handed out through getRootView.
     */
    private View tabsView;

    /**
     * Child fragment last passed to showFragment; null until onCreateView selects a tab.
     */
    private BaseFragment currentFragment;

    private FragmentNotifications notificationsFragment;
    private FragmentNews newsFragment;
    private CompoundButton alertsTab;
    private CompoundButton newsTab;
    /**
     * Holds the view id of a tab button (R.id.tab_alerts or R.id.tab_news); it is stored in the
     * arguments and in saved state under "selectedTabIndex".
     */
    private int selectedTabId;
    /**
     * False while a tab is being selected in code: onTabChecked then ignores the resulting check
     * events, and selectTab checks the button itself instead of recording a page view.
     */
    private boolean tabCallbacksEnabled = true;
    private PostMenuPopup postMenuPopup;

    /**
     * Hands the tracker and app state to the current child; if injection has not supplied them, it
     * logs a ContextInjectionNotSetException to CrashReporter instead.
     */
    private void refreshCurrentFragment() {
        if (getEventTracker() != null && getAppStateManager() != null) {
            currentFragment.onTrackerReady(getEventTracker(), getAppStateManager());
        } else {
            CrashReporter.logException(new ContextInjectionNotSetException());
        }
    }

    public static FragmentAlerts newInstance(int selectedTabId) {
        FragmentAlerts fragment = new FragmentAlerts();
        Bundle args = new Bundle();
        args.putInt("selectedTabIndex", selectedTabId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getAppComponent().inject(this);
    }

    @Override
    public void onEmptyActionClick() {
        scrollToTop();
    }

    @Override
    public void onTitleClick() {
        scrollToTop();
    }

    @Override
    public void onTabClick(View element) {
        scrollToTop();
    }

    @Override
    public boolean scrollToTop() {
        return currentFragment != null && currentFragment.scrollToTop();
    }

    private void trackScreen() {
        getPageTracker().trackPageView(getScreenName());
    }

    /**
     * Consumes the back press only when the popup was showing and gets dismissed; it relies on
     * onCreateView having created postMenuPopup.
     */
    @Override
    public boolean handleBackPress() {
        return postMenuPopup.dismissIfShowing();
    }

    /**
     * requestCode is read as a tab view id; the switch runs with callbacks off, so the button gets
     * checked and no page view is recorded.
     */
    @Override
    public void onResultReceived(int requestCode, Intent result) {
        selectedTabId = requestCode;
        tabCallbacksEnabled = false;
        selectTab(selectedTabId);
        tabCallbacksEnabled = true;
    }

    @Override
    public final View getRootView() {
        return tabsView;
    }

    @Override
    public String getDefaultTitle() {
        if (currentFragment != null) {
            return currentFragment.getDefaultTitle();
        } else {
            return super.getDefaultTitle();
        }
    }

    /**
     * Saved state beats the arguments, which beat the alerts default, and -1 from either source
     * maps to alerts; e.g. an argument of R.id.tab_news with no saved state selects news.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int argumentTabId = R.id.tab_alerts;
        if (getArguments() != null) {
            argumentTabId = getArguments().getInt("selectedTabIndex", argumentTabId);
        }

        selectedTabId = argumentTabId;
        if (savedInstanceState != null) {
            selectedTabId = savedInstanceState.getInt("selectedTabIndex", selectedTabId);
        }
        if (selectedTabId == -1) {
            selectedTabId = R.id.tab_alerts;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentManager fm = getChildFragmentManager();

        // Children are looked up by simple class name tag, so fragments the child manager restored
        // are reused rather than created twice.
        notificationsFragment = (FragmentNotifications) fm.findFragmentByTag(StringUtils.simpleNameOf(FragmentNotifications.class));
        if (notificationsFragment == null) {
            notificationsFragment = new FragmentNotifications();
        }
        newsFragment = (FragmentNews) fm.findFragmentByTag(StringUtils.simpleNameOf(FragmentNews.class));
        if (newsFragment == null) {
            newsFragment = new FragmentNews();
        }

        // Every child restored by the manager is hidden, so only the one that selectTab shows ends
        // up visible.
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null && fragments.size() > 0) {
            FragmentTransaction tr = fm.beginTransaction();
            for (Fragment fragment : fragments) {
                tr.hide(fragment);
            }
            tr.commitAllowingStateLoss();
        }

        View view = inflater.inflate(R.layout.fragment_alerts, container, false);
        tabsView = inflater.inflate(R.layout.view_alerts_tabs, null);

        ViewUtils.applyPhonePadding(getActivity(), tabsView);

        RadioGroup radioGroup = (RadioGroup) tabsView.findViewById(R.id.radio_group);
        View search = view.findViewById(R.id.search_btn);
        View discover = view.findViewById(R.id.discover_btn);

        alertsTab = (CompoundButton) radioGroup.findViewById(R.id.tab_alerts);
        newsTab = (CompoundButton) radioGroup.findViewById(R.id.tab_news);

        postMenuPopup = new PostMenuPopup();
        // The popup is shown right away against the inflated layout, and onStop dismisses it
        // again.
        postMenuPopup.show(getBaseActivity(), getScreenName(), view);

        discover.setOnClickListener(v -> onDiscoverClick(v));
        search.setOnClickListener(v -> onSearchClick(v));

        CompoundButton.OnCheckedChangeListener listener = (compoundButton, isChecked) -> onTabChecked(compoundButton, isChecked);
        alertsTab.setOnCheckedChangeListener(listener);
        newsTab.setOnCheckedChangeListener(listener);

        // tab callbacks are suppressed while the initial tab is selected programmatically
        tabCallbacksEnabled = false;
        selectTab(selectedTabId);
        tabCallbacksEnabled = true;

        return view;
    }

    private void onDiscoverClick(View button) {
        DiscoverActivity.start(getBaseActivity());
    }

    private void onSearchClick(View button) {
        if (getBaseActivity() instanceof MainActivity) {
            if (postMenuPopup.isShowing()) {
                postMenuPopup.dismiss();
            }
            ((MainActivity) getBaseActivity()).openSearch();
        }
    }

    /**
     * Acts only on a button becoming checked while callbacks are on; uncheck events and checks
     * made in code are ignored.
     */
    private void onTabChecked(CompoundButton compoundButton, boolean checked) {
        int id = compoundButton.getId();
        if (checked && tabCallbacksEnabled) {
            selectedTabId = id;
            selectTab(id);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectedTabIndex", selectedTabId);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (postMenuPopup != null) {
            postMenuPopup.dismiss();
        }
    }

    /**
     * Adds the fragment under its tag the first time, then hides the previous child and shows this
     * one in the same transaction; commitAllowingStateLoss lets this run even after state has been
     * saved.
     */
    private void showFragment(BaseFragment fragment) {
        String tag = StringUtils.simpleNameOfObject(fragment);

        final FragmentManager fm = getChildFragmentManager();
        Fragment existingFragment = fm.findFragmentByTag(tag);

        FragmentTransaction tr = fm.beginTransaction();

        if (currentFragment != null) {
            tr.hide(currentFragment);
        }

        if (existingFragment == null) {
            tr.add(R.id.fragment_container, fragment, tag);
        }

        tr.show(fragment);
        tr.commitAllowingStateLoss();

        currentFragment = fragment;

        // The tracker hand-off is posted to tabsView, so it runs after this method returns, and
        // only when the fragment is visible to the user and created.
        if (isUserVisible() && isCreated()) {
            tabsView.post(() -> refreshCurrentFragment());
        }
    }

    /**
     * Every id other than tab_news, tab_alerts included, falls through to notifications.
     */
    private void selectTab(int tab) {
        CompoundButton button;
        switch (tab) {
            case R.id.tab_news:
                showFragment(newsFragment);
                button = newsTab;
                break;

            case R.id.tab_alerts:

            default:
                showFragment(notificationsFragment);
                button = alertsTab;
                break;
        }

        // With callbacks off the button is checked here, and onTabChecked ignores that check; with
        // callbacks on the click already checked it, and a page view is recorded instead.
        if (!tabCallbacksEnabled) {
            button.setChecked(true);
        }

        if (tabCallbacksEnabled) {
            trackScreen();
        }
    }

    /**
     * True once the notifications fragment has been added under its tag, even while it is hidden
     * behind news.
     */
    private boolean isNotificationsShown() {
        String tag = StringUtils.simpleNameOf(FragmentNotifications.class);
        return getChildFragmentManager().findFragmentByTag(tag) != null;
    }

    @Override
    public String getActiveViewName() {
        if (currentFragment != null) {
            return currentFragment.getScreenName();
        }

        return getScreenName();
    }

    public void refreshNotifications() {
        if (notificationsFragment != null && isNotificationsShown()) {
            notificationsFragment.refreshAsync(true);
        }
    }

    @Override
    public boolean isTrackingEnabled() {
        return false;
    }

    /**
     * On becoming visible after creation it records a page view, hands the tracker to the current
     * child, and refreshes notifications only when the main user's alerts count is above zero.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isCreated()) {
            trackScreen();
            if (currentFragment != null) {
                currentFragment.onTrackerReady(getEventTracker(), getAppStateManager());
            }

            if (getMainUserManager().getMainUser().getAlertsCount() > 0) {
                refreshNotifications();
            }
        }
    }

    @Override
    public String getScreenName() {
        return "Alerts";
    }
}
