package com.fenletix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.fenletix.android.pref.SystemPreferences;
import com.fenletix.android.request.ApiClient;
import com.fenletix.android.request.Environment2;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.util.StringUtils;

import javax.inject.Inject;

/**
 * Hidden developer screen, opened from the login logo: one row per API environment; a tap makes
 * that environment the one ApiClient talks to and closes the screen.
 */
public class BackendActivity extends BaseActivity {

    @Inject SystemPreferences systemPreferences;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BackendActivity.class));
    }

    static void onViewClick(android.view.View view) {
        ApiClient.setEnvironment((Environment2) view.getTag());
        ((Activity) view.getContext()).finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Opened from the login screen, so it must not require a session.
        setRequiresAuth(false);
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (Environment2 environment : Environment2.values()) {
            RadioButton row = new RadioButton(this);
            row.setText(environment.name() + "\n" + environment.getApiUrl());
            row.setChecked(environment == ApiClient.environment);
            row.setTag(environment);
            row.setOnClickListener(BackendClickListener.INSTANCE);
            list.addView(row);
        }
        setContentView(list);
    }

    @Override
    protected void initActivityComponents() {
        getApp().getAppComponent().injectBackendActivity(this);
    }

    @Override
    public String getScreenName() {
        return StringUtils.simpleNameOfObject(this);
    }
}
