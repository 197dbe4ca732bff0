/*
 * Hosts a single search fragment. Its arguments are built by FragmentSearch helpers and passed in
 * the "extra_args" bundle. On a first launch the fragment is created and added under the tag
 * "search_fragment"; after recreation the restored instance is looked up by that tag. Back presses
 * go to the fragment first.
 */
package com.fenletix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.fenletix.android.R;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.activity.base.BaseFragment;

public class SearchActivity extends BaseActivity {

    protected BaseFragment fragment;

    /**
     * Opens search for a query on a given tab page. The arguments are copied into a new bundle
     * before being attached to the intent.
     */
    public static Intent createIntentWithPage(Context context, String query, int page) {
        Bundle b = FragmentSearch.createTabArgs(query, page);
        Bundle args = new Bundle(b);

        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("extra_args", args);

        return intent;
    }

    /**
     * Starts search from typed or auto-completed text; fromAutoComplete is passed into the
     * fragment arguments.
     */
    public static void start(final Context context, final String searchText, final boolean fromAutoComplete) {
        Bundle b = FragmentSearch.createAutoCompleteArgs(searchText, fromAutoComplete);
        Bundle args = new Bundle(b);

        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("extra_args", args);

        context.startActivity(intent);
    }

    /**
     * While the fragment's onBackPressed returns true, back is swallowed, unless the activity is
     * already finishing.
     */
    @Override public void onBackPressed() {
        if (isFinishing()) {
            super.onBackPressed();
            return;
        }

        if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getIntent().getBundleExtra("extra_args");

        setContentView(R.layout.activity_search);

        // The fragment is added only when there is no saved state, because the fragment manager
        // restores the old one itself and adding again would create a second fragment.
        if (savedInstanceState == null) {
            fragment = new FragmentSearch();

            if (args != null) {
                fragment.setArguments(args);
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, fragment, "search_fragment");
            // commitAllowingStateLoss lets the commit go ahead even if the activity state has
            // already been saved.
            transaction.commitAllowingStateLoss();
        } else {
            fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("search_fragment");
        }
    }

    @Override protected void initActivityComponents() {
        getApp().getComponent().inject(this);
    }

    @Override public String getScreenName() {
        return "Search";
    }
}
