/*
 * Shows a three-page swipeable tutorial with a page indicator, before the login buttons. The host
 * activity must implement TutorialListener, and onAttach enforces this. That check lets the Get
 * Started handler cast the activity without testing its type. Tapping Get Started records an
 * analytics event, stores in system preferences that the tutorial was shown, and asks the host to
 * hide the fragment. TutorialPagerAdapter inflates one layout per page and uses the inflated view
 * itself as the page key.
 */
package com.fenletix.android.ui.activity.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rd.PageIndicatorView;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.fenletix.android.R;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.util.ProductProperties;

public class FragmentPreLoginTutorial extends BaseFragment {

    @Override
    protected void setupContent() {
        getFenletixApp().getAppComponent().inject(this);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Failing at attach time surfaces a missing listener at once rather than on the first Get
        // Started tap.
        if (!(context instanceof TutorialListener)) {
            throw new IllegalArgumentException("Activity should implement " + TutorialListener.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_prelogin_tutorial, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        TutorialPagerAdapter pagerAdapter = new TutorialPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The limit is set to the page count (3), so every page stays inflated and is not
        // destroyed and rebuilt while swiping.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        View getStartedButton = view.findViewById(R.id.prelogin_tutorial_getstarted);
        PageIndicatorView pageIndicatorView = (PageIndicatorView) view.findViewById(R.id.pageIndicatorView);
        // Binding the indicator to the pager keeps its dots in step with the current page.
        pageIndicatorView.setViewPager(viewPager);
        getStartedButton.setOnClickListener(this::onGetStartedClick);
        return view;
    }

    private void onGetStartedClick(View view) {
        trackGetStarted();
        // This preference is what LoginActivity checks in onCreate to decide whether to add the
        // tutorial at all, so the tutorial is not shown again after this tap.
        getSystemPreferences().markPreLoginTutorialAsync();
        BaseActivity baseActivity = getBaseActivity();
        // The activity can be null if the fragment is already detached. In that case the tap only
        // records the event and the preference.
        if (baseActivity != null) {
            TutorialListener listener = (TutorialListener) baseActivity;
            listener.hideTutorial();
        }
    }

    private void trackGetStarted() {
        Properties properties = ProductProperties.baseEventProperties("Join Tutorial");
        properties.put("element", "Get Started Button");
        properties.put("element_version", "1.0");
        Analytics.with(getContext()).track("Join Tutorial", properties);
    }

    @Override
    public String getScreenName() {
        return "Prelogin Tutorial";
    }

    public interface TutorialListener {
        void hideTutorial();
    }

    static class TutorialPagerAdapter extends PagerAdapter {

        /**
         * The page order and count come from this array. getCount and instantiateItem both index
         * into it, so adding a layout here adds a page.
         */
        private static final int[] layouts = {
                R.layout.view_prelogin_tutorial_1,
                R.layout.view_prelogin_tutorial_2,
                R.layout.view_prelogin_tutorial_3
        };

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            LayoutInflater inflater = LayoutInflater.from(collection.getContext());
            // The page is inflated without a parent and then added to the pager itself. The same
            // view is returned as the key that isViewFromObject compares by identity, and that
            // destroyItem removes.
            View layout = inflater.inflate(layouts[position], null);
            collection.addView(layout, 0);
            return layout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
