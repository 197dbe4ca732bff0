/*
 * Entry screen that records an "App Opened" analytics event and then routes at once. A logged-in
 * user goes to MainActivity if onboarding is complete and to OnBoardingActivity if not, and anyone
 * else goes to LoginActivity. It then finishes itself without a transition animation.
 */
package com.fenletix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.fenletix.android.R;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.activity.login.LoginActivity;
import com.fenletix.android.ui.activity.onboarding.OnBoardingActivity;
import com.fenletix.android.util.ProductProperties;
import com.fenletix.android.util.StringUtils;

public class LaunchActivity extends BaseActivity {

    public static Intent createIntent(Context context, String extra) {
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.putExtra("local_push_extra", extra);
        return intent;
    }

    private void trackAppOpened() {
        Properties properties = ProductProperties.baseEventProperties("App Opened");

        Analytics.with(this).track("App Opened", properties);
    }

    private void navigateNext() {
        if (getMainUserManager().isLoggedIn()) {
            if (getUserPreferences().isOnBoardingComplete()) {
                MainActivity.launch(this);
            } else {
                OnBoardingActivity.start(this);
            }
        } else {
            LoginActivity.start(this);
        }
        // Passing 0 for both animations turns off the transition, so the switch from the launch
        // screen looks immediate.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate, so the base class already sees that this screen
        // needs no login.
        setRequiresAuth(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        trackAppOpened();
        navigateNext();
    }

    @Override
    protected void initActivityComponents() {
        getApp().getAppComponent().inject(this);
    }

    @Override
    public String getScreenName() {
        return StringUtils.simpleNameOfObject(this);
    }
}
