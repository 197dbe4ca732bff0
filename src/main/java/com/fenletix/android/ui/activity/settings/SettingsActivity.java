/*
 * Hosts one settings fragment in a dialog-width activity, choosing the fragment from the class
 * name in the "fragment_class_name" extra. start writes that name and opens the activity with
 * transitions turned off, and finish turns them off too. onCreate adds the fragment under the tag
 * "settings_fragment" only when no fragment has that tag yet, so a recreated activity keeps its
 * restored fragment instead of adding a second one. Activity results are passed on to that
 * fragment. The loading, progress and title views, hidden or found at creation, are made available
 * through getters.
 */
package com.fenletix.android.ui.activity.settings;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenletix.android.R;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.util.ViewUtils;

public class SettingsActivity extends BaseActivity {

    private View loadingView;
    private View progressView;
    private TextView titleView;

    /**
     * For example, passing FragmentPushNotificationSettings.class stores its fully qualified name.
     * Calling overridePendingTransition(0, 0) right after startActivity turns off the opening
     * animation.
     */
    public static void start(BaseActivity activity, Class fragmentClass) {
        Intent starter = new Intent(activity, SettingsActivity.class);
        starter.putExtra("fragment_class_name", fragmentClass.getName());
        activity.startActivity(starter);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after the base onCreate, no layout or fragment is
        // set up.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_settings);

        String fragmentClassName = getIntent().getStringExtra("fragment_class_name");

        titleView = (TextView) findViewById(R.id.title);
        loadingView = findViewById(R.id.loading_with_no_items);
        progressView = findViewById(R.id.actionBarProgress);
        // Both the loading view and the progress view start hidden.
        loadingView.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.INVISIBLE);

        ViewUtils.setDialogWidth(SettingsActivity.this, findViewById(R.id.fragment_container));

        if (getFragmentManager().findFragmentByTag("settings_fragment") == null) {
            // Fragment.instantiate creates the class by name with an empty argument bundle, so the
            // name must belong to a Fragment subclass with a public no-argument constructor.
            // commitAllowingStateLoss lets the add go through even if state has already been
            // saved.
            Fragment fragment = Fragment.instantiate(this, fragmentClassName, new Bundle());
            getFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "settings_fragment").commitAllowingStateLoss();
        }
    }

    /**
     * Results of requests the fragment started through this activity (the photo upload) go on to
     * the settings fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getFragmentManager().findFragmentByTag("settings_fragment");
        // No fragment with the tag means the result goes nowhere beyond the base class.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initActivityComponents() {
        // Asks the app component to inject this activity's dependencies.
        getApp().getComponent().inject(this);
    }

    /**
     * These getters return the views found in onCreate and are null before it has run.
     */
    public View getLoadingView() {
        return loadingView;
    }

    public View getProgressView() {
        return progressView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    @Override
    public String getScreenName() {
        return "Settings";
    }
}
