/*
 * Hosts one BaseFacebookFragment, named by class in the launch intent, and closes without a
 * transition animation. On first creation the fragment is instantiated and added under a fixed
 * tag; after recreation the existing one is looked up by that tag. The fragment is kept as a
 * retained instance, so its login callback state survives configuration changes.
 */
package com.fenletix.android.ui.activity.facebook.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenletix.android.R;
import com.fenletix.android.ui.activity.base.BaseActivity;

public class FacebookActionActivity extends BaseActivity {

    private static final String ARG_FRAGMENT_CLASS_NAME = "fragment_class_name";
    private static final String TAG_FACEBOOK_FRAGMENT = "facebook_fragment";

    /**
     * The class name must name a BaseFacebookFragment subclass. REORDER_TO_FRONT brings an
     * existing instance of this activity forward instead of stacking another one.
     */
    static Intent createIntent(Context context, String fragmentClassName) {
        Intent intent = new Intent(context, FacebookActionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(ARG_FRAGMENT_CLASS_NAME, fragmentClassName);
        return intent;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both enter and exit turns off the closing animation, matching the
        // launchers that do the same on start.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place when BaseActivity's onCreate
        // runs.
        setRequiresAuth(false);
        super.onCreate(savedInstanceState);

        String fragmentClassName = getIntent().getStringExtra(ARG_FRAGMENT_CLASS_NAME);
        setContentView(R.layout.activity_facebook);
        if (savedInstanceState == null) {
            BaseFacebookFragment fragment = (BaseFacebookFragment) Fragment.instantiate(this, fragmentClassName);
            fragment.setRetainInstance(true);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, fragment, TAG_FACEBOOK_FRAGMENT);
            // commitAllowingStateLoss lets the add go through even if the activity state has
            // already been saved.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The tag used when adding is how the same fragment is found again after recreation.
            BaseFacebookFragment fragment = (BaseFacebookFragment) fragmentManager.findFragmentByTag(TAG_FACEBOOK_FRAGMENT);
            fragment.setRetainInstance(true);
        }
    }

    @Override
    protected void initActivityComponents() {
        getApp().getAppComponent().inject(this);
    }

    @Override
    public String getScreenName() {
        return "Facebook Auth";
    }
}
