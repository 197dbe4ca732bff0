/*
 * Hosts a single fragment chosen by class name. The name travels in an "extra_args" bundle that
 * the static helpers build, and the same bundle becomes the fragment's arguments. onCreate reads
 * the auth requirement (saved state first, then the args, defaulting to true), runs base setup and
 * may redirect to LoginActivity. It then either instantiates and adds the fragment under a tag
 * derived from its class name or, after recreation, finds it again by that tag. Back presses and
 * the screen name go to the hosted fragment when it is a BaseFragment, and the login check runs
 * again in onResume.
 */
package com.fenletix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenletix.android.R;
import com.fenletix.android.model.Story;
import com.fenletix.android.model.order.PlacedOrder;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.activity.login.LoginActivity;
import com.fenletix.android.ui.activity.placed_orders.PlacedOrderFragment;
import com.fenletix.android.ui.activity.placed_orders.PlacedOrdersListFragment;
import com.fenletix.android.ui.activity.settings.FragmentChangePassword;

public class FragmentHandlerActivity extends BaseActivity {

    protected Fragment fragment;

    public static Intent justPostedIntent(Context context) {
        Bundle args = new Bundle();
        args.putString("fragment_class_name", FragmentJustPostedProducts.class.getName());
        return FragmentHandlerActivity.createIntent(context, args);
    }

    public static Intent onSaleBundleIntent(Context context) {
        Bundle args = new Bundle();
        args.putString("fragment_class_name", FragmentOnSaleProducts.class.getName());
        return FragmentHandlerActivity.createIntent(context, args);
    }

    /**
     * Wraps args under "extra_args", the key onCreate reads. The helpers that build their intent
     * inline use the same class and key, so their intents match what this method would produce.
     */
    public static Intent createIntent(Context context, Bundle args) {
        Intent intent = new Intent(context, FragmentHandlerActivity.class);
        intent.putExtra("extra_args", args);

        return intent;
    }

    public static Intent onSaleIntent(Context context) {
        Bundle args = new Bundle();
        args.putString("fragment_class_name", FragmentOnSaleProducts.class.getName());

        Intent intent = new Intent(context, FragmentHandlerActivity.class);
        intent.putExtra("extra_args", args);
        return intent;
    }

    public static void startChangePassword(Context context) {
        Bundle args = new Bundle();
        args.putString("fragment_class_name", FragmentChangePassword.class.getName());
        startWithArgs(context, args);
    }

    public static void startStories(Context context) {
        Bundle args = new Bundle();
        args.putString("fragment_class_name", FragmentStories.class.getName());
        startWithArgs(context, args);
    }

    public static void startFacebookFriends(Context context) {
        Bundle args = new Bundle();
        args.putString("fragment_class_name", FragmentFacebookFriends.class.getName());
        startWithArgs(context, args);
    }

    public static void startJustPosted(Context context) {
        Bundle args = new Bundle();
        args.putString("fragment_class_name", FragmentJustPostedProducts.class.getName());
        startWithArgs(context, args);
    }

    public static Intent storyIntent(Context context, Story story) {
        // Copies the story arguments into a new bundle and adds the fragment class name to the
        // copy.
        Bundle args = new Bundle(FragmentStory.newArguments(story, false));
        args.putString("fragment_class_name", FragmentStory.class.getName());
        Intent intent = new Intent(context, FragmentHandlerActivity.class);
        intent.putExtra("extra_args", args);
        return intent;
    }

    public static void startWithArgs(Context context, Bundle args) {
        context.startActivity(createIntent(context, args));
    }

    public static void startPasswordReset(Context context) {
        Bundle args = new Bundle();
        args.putString("fragment_class_name", FragmentPasswordReset.class.getName());
        // Setting arg_should_auth to false lets onCreate open password reset without a logged-in
        // user.
        args.putBoolean("arg_should_auth", false);
        startWithArgs(context, args);
    }

    public static void startPlacedOrders(Context context) {
        Bundle args = new Bundle();
        args.putString("fragment_class_name", PlacedOrdersListFragment.class.getName());
        startWithArgs(context, args);
    }

    public static void startOnSale(Context context) {
        Bundle args = new Bundle();
        args.putString("fragment_class_name", FragmentOnSaleProducts.class.getName());
        startWithArgs(context, args);
    }

    public static void startStory(Context context, Story story, boolean startFromTransparent) {
        // A null story starts nothing.
        if (story == null) {
            return;
        }

        Bundle args = new Bundle(FragmentStory.newArguments(story, startFromTransparent));
        args.putString("fragment_class_name", FragmentStory.class.getName());
        startWithArgs(context, args);
    }

    public static String getFragmentTag(String className) {
        // Keeps everything from the last dot onward, dot included. For example,
        // "a.b.FragmentStories" gives ".FragmentStories". A name with no dot makes lastIndexOf
        // return -1, and substring(-1) throws StringIndexOutOfBoundsException.
        return className.substring(className.lastIndexOf("."));
    }

    public static Intent placedOrderIntent(Context context, PlacedOrder placedOrder) {
        Bundle args = new Bundle(PlacedOrderFragment.createArguments(placedOrder));
        args.putString("fragment_class_name", PlacedOrderFragment.class.getName());
        Intent intent = new Intent(context, FragmentHandlerActivity.class);
        intent.putExtra("extra_args", args);
        return intent;
    }

    public static Intent placedOrdersIntent(Context context) {
        Bundle args = new Bundle();
        args.putString("fragment_class_name", PlacedOrdersListFragment.class.getName());
        Intent intent = new Intent(context, FragmentHandlerActivity.class);
        intent.putExtra("extra_args", args);
        return intent;
    }

    private boolean shouldRedirectToLogin() {
        // Redirects only when the activity was not opened from a URL intent, auth is required, a
        // user manager exists and no one is logged in. With a null manager there is no redirect.
        return !this.isFromUrlIntent() && this.requiresAuthentication() && getMainUserManager() != null && !getMainUserManager().isLoggedIn();
    }


    protected final Fragment getFragment() {
        return this.fragment;
    }

    @Override
    public void onBackPressed() {
        boolean handled = false;
        Fragment fragment = this.getFragment();
        if (fragment != null) {
            if (fragment instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) fragment;
                if (baseFragment.isActive()) {
                    // Back is consumed only while the fragment is alive and its onBackPressed
                    // returns true. Otherwise the default back handling runs.
                    handled = baseFragment.onBackPressed();
                }
            }
        }

        if (!handled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without the bundle there is no fragment to host. super.onCreate is still called before
        // finishing, because Android requires it for every onCreate.
        Bundle args = getIntent().getBundleExtra("extra_args");

        if (args == null) {
            super.onCreate(savedInstanceState);
            CrashReporter.logException(new RuntimeException("FragmentHandlerActivity bundle is null!"));
            finish();
            return;
        }

        String fragmentClassName = args.getString("fragment_class_name");

        // A saved value takes precedence over the intent, so the flag written in
        // onSaveInstanceState survives recreation. It is set before super.onCreate so it is
        // already in place during base setup.
        boolean shouldAuth = savedInstanceState != null
                ? savedInstanceState.getBoolean("arg_should_auth", true)
                : args.getBoolean("arg_should_auth", true);
        setRequiresAuth(shouldAuth);

        super.onCreate(savedInstanceState);

        // Base setup may already have finished the activity, so nothing more is set up in that
        // case.
        if (isFinishing()) {
            return;
        }

        if (shouldRedirectToLogin()) {
            LoginActivity.start(this);
            finish();
            return;
        }

        setContentView(R.layout.activity_fragment_handler);
        String fragmentTag = getFragmentTag(fragmentClassName);

        // On a first start the fragment is created from the args and committed even if state was
        // already saved. On recreation the fragment manager restores the fragment, but this new
        // activity instance has a null field, so the fragment is found again by its tag.
        if (savedInstanceState == null) {
            fragment = Fragment.instantiate(this, fragmentClassName, args);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, fragment, fragmentTag);
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            if (fragment == null) {
                fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Repeats the login check each time the activity resumes, for example after the user has
        // logged out elsewhere.
        if (shouldRedirectToLogin()) {
            LoginActivity.start(this);
            finish();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current requirement so that onCreate restores it ahead of the intent's value.
        outState.putBoolean("arg_should_auth", this.requiresAuthentication());
    }

    @Override
    protected void initActivityComponents() {
        getApp().getAppComponent().inject(this);
    }

    @Override
    public String getScreenName() {
        // The instanceof check is false for null, so non-BaseFragment and missing fragments both
        // fall through to the fixed name.
        if (fragment != null && fragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) fragment;

            return baseFragment.getScreenName();
        }

        return "Unknown Fragment Handler";
    }

    @Override
    public boolean isTrackable() {
        return false;
    }
}
