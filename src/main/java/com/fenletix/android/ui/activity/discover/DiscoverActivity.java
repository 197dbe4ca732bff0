/*
 * Hosts three Discover pages (contacts, stores and people) in a ViewPager driven by a RadioGroup
 * of header tabs, and keeps the checked tab and the visible page in step. A tab click runs through
 * onTabChecked and onRadioChecked to move the pager. A swipe runs through onPageSelected to check
 * the matching radio button. The shared updatingTabs flag stops each side from re-entering the
 * other. The checked tab also feeds trackCurrentTab, which reports a per-tab screen name, and
 * callers can ask for a starting tab through startWithTab, which is applied once after creation on
 * a fresh launch.
 */
package com.fenletix.android.ui.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.fenletix.android.R;
import com.fenletix.android.util.ViewUtils;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.activity.invite.FragmentContacts;
import com.fenletix.android.ui.widget.WeakFragmentPagerAdapter;

public class DiscoverActivity extends BaseActivity {

    /**
     * Tab radio ids in page order: index n here is page n in the adapter and in tabIndexForId, so
     * the three must stay aligned.
     */
    private static final int[] tabIds = new int[]{R.id.view_contacts_tab, R.id.view_stores_tab, R.id.view_people_tab};
    private ViewPager pager;
    private DiscoverPagerAdapter pagerAdapter;
    // Prevents the radio group and the pager from re-triggering each other
    private boolean updatingTabs;
    private RadioGroup headerTabs;

    private void onTabChecked(RadioGroup radioGroup, int checkedId) {
        // The guard is raised around onRadioChecked because moving the pager fires onPageSelected,
        // which would otherwise call headerTabs.check and come back here.
        if (!updatingTabs) {
            updatingTabs = true;
            onRadioChecked(checkedId);
            updatingTabs = false;
        }
    }

    private void selectTabDeferred(int tabPosition) {
        selectTab(tabPosition);
    }

    private void onRadioChecked(int checkedId) {
        CompoundButton radioButton = (CompoundButton) headerTabs.findViewById(checkedId);
        // Only a button that is now checked moves the pager and records the screen name.
        if (radioButton.isChecked()) {
            int tabPosition = tabIndexForId(checkedId);
            // An unknown id gives -1 from tabIndexForId, so the pager stays put, but the screen
            // name is still tracked.
            if (tabPosition != -1) {
                pager.setCurrentItem(tabPosition);
            }
            trackCurrentTab();
        }
    }

    /**
     * Both title clicks and empty-action clicks use this. It resolves the page from the checked
     * tab and relies on every page being a BaseFragment.
     */
    private void scrollCurrentFragmentToTop() {
        int checkedId = headerTabs.getCheckedRadioButtonId();
        int tabPosition = tabIndexForId(checkedId);
        BaseFragment currentFragment = (BaseFragment) pagerAdapter.getFragment(tabPosition);
        currentFragment.scrollToTop();
    }

    private void trackCurrentTab() {
        // Names are built from getScreenName(); for example, the stores tab records
        // "Discover_stores". With no matching checked id, nothing is recorded.
        switch (headerTabs.getCheckedRadioButtonId()) {
            case R.id.view_contacts_tab:
                getAppStateManager().setCurrentScreen(getScreenName() + "_friends");
                break;
            case R.id.view_stores_tab:
                getAppStateManager().setCurrentScreen(getScreenName() + "_stores");
                break;
            case R.id.view_people_tab:
                getAppStateManager().setCurrentScreen(getScreenName() + "_people");
                break;
        }
    }

    private void selectTab(int tabIndex) {
        // The guard is raised so that checking the radio does not run onRadioChecked. The pager is
        // then moved directly, without animation, and the screen name is recorded once here.
        updatingTabs = true;
        headerTabs.check(tabIds[tabIndex]);
        updatingTabs = false;
        pager.setCurrentItem(tabIndex, false);
        trackCurrentTab();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, DiscoverActivity.class);
        context.startActivity(intent);
    }

    /**
     * tabIndex must be 0 to 2, because selectTab indexes tabIds with it; any other value throws
     * when the tab is applied.
     */
    public static void startWithTab(Context context, int tabIndex) {
        Intent intent = new Intent(context, DiscoverActivity.class);
        intent.putExtra("arg_default_tab", tabIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onEmptyActionClick() {
        scrollCurrentFragmentToTop();
    }

    @Override
    public void onTitleClickHook() {
        scrollCurrentFragmentToTop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If finish() has already been called, for instance by the base class during
        // super.onCreate, the layout and listeners are not built.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_discover);
        pager = (ViewPager) findViewById(R.id.view_pager);

        pagerAdapter = new DiscoverPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // A limit of 3 with only three pages keeps every page attached, so switching tabs does not
        // recreate fragments.
        pager.setOffscreenPageLimit(tabIds.length);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe lands here. The guard stops the checked-change callback that follows
                // from running onTabChecked and moving the pager again.
                if (!updatingTabs) {
                    updatingTabs = true;
                    headerTabs.check(tabIds[position]);
                    updatingTabs = false;
                }
            }
        });

        headerTabs = (RadioGroup) findViewById(R.id.header_tab);
        ViewUtils.applyPhonePadding(this, headerTabs);
        headerTabs.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            onTabChecked(radioGroup, checkedId);
        });

        // The requested tab is applied only on a fresh launch, not when the activity is recreated
        // from saved state.
        if (savedInstanceState == null) {
            // -1 means no tab was requested, which leaves the current selection as it is.
            final int tabPosition = getIntent().getIntExtra("arg_default_tab", -1);
            if (tabPosition != -1) {
                // Posted to the tab group's queue, so the selection runs after the current
                // creation pass, once the views are attached.
                headerTabs.post(() -> selectTabDeferred(tabPosition));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackCurrentTab();
    }

    @Override
    protected void initActivityComponents() {
        getApp().getAppComponent().inject(this);
    }

    /**
     * The inverse of tabIds: maps a radio id to its page index, or -1 for anything else, including
     * the -1 that RadioGroup reports when nothing is checked.
     */
    private int tabIndexForId(int checkedId) {
        int tabPosition = -1;
        switch (checkedId) {
            case R.id.view_contacts_tab:
                tabPosition = 0;
                break;
            case R.id.view_stores_tab:
                tabPosition = 1;
                break;
            case R.id.view_people_tab:
                tabPosition = 2;
                break;
        }
        return tabPosition;
    }

    @Override
    public String getScreenName() {
        return "Discover";
    }

    /**
     * Pages are created by position in the same order as tabIds, and getCount ties the page count
     * to that array.
     */
    public static class DiscoverPagerAdapter extends WeakFragmentPagerAdapter {
        DiscoverPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to 2 return null; getCount keeps the pager from asking for them.
            Fragment result = null;
            switch (position) {
                case 0:
                    result = new FragmentContacts();
                    break;

                case 1:
                    result = new FragmentDiscoverStores();
                    break;

                case 2:
                    result = new FragmentDiscoverPeople();
                    break;
            }
            return result;
        }

        @Override
        public int getCount() {
            return tabIds.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat each page as gone whenever the adapter's data
            // set changes, so pages are rebuilt rather than reused.
            return POSITION_NONE;
        }
    }
}
