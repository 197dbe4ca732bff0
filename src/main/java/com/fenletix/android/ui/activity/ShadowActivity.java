/*
 * Shows the activity_shadow layout, opting out of authentication before the base class's onCreate
 * runs. It keeps a reference to the layout's button view and reports its screen name through
 * StringUtils.simpleNameOfObject.
 */
package com.fenletix.android.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.fenletix.android.R;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.util.StringUtils;

public class ShadowActivity extends BaseActivity {

    View shadowView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequiresAuth(false);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shadow);

        shadowView = findViewById(R.id.button);
    }

    @Override protected void initActivityComponents() {
        getApp().getComponent().inject(this);
    }

    @Override
    public String getScreenName() {
        return StringUtils.simpleNameOfObject(this);
    }
}
