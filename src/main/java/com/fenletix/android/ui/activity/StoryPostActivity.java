/*
 * Runs a three-step story-posting flow with fragments declared in the layout: the post form, a
 * picker for the user's products and a collection selection. The products and collections steps
 * start hidden, and showing each one adds a back stack entry, so Back returns to the previous
 * step. The post fragment asks for products and signals completion. Product selections and delete
 * requests are passed between the post and products fragments, and picking a collection pops that
 * step before the collection is handed to the products fragment. Users who are not logged in are
 * sent to LoginActivity, and this activity finishes.
 */
package com.fenletix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.fenletix.android.R;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.UserProduct;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.activity.login.LoginActivity;
import com.fenletix.android.util.ViewUtils;

public class StoryPostActivity extends BaseActivity implements FragmentPostStory.PostStoryListener,
        FragmentCollectionSelection.CollectionSelectionListener, FragmentUserProducts.ProductSelectionListener {

    private FragmentPostStory postFragment;

    private FragmentUserProducts productsFragment;

    private FragmentCollectionSelection collectionsFragment;

    /**
     * Shows collections over the current step without hiding it. The last two animations play when
     * Back pops this entry.
     */
    private void showCollections(boolean animate) {
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();

        if (animate) {
            tran.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_top,
                              R.anim.slide_in_top, R.anim.slide_out_bottom);
        }
        tran.show(collectionsFragment);
        tran.addToBackStack(null);
        tran.commitAllowingStateLoss();
    }

    /**
     * Hides the post form and shows the products step as one back stack entry, then hides the
     * keyboard using the products fragment's view.
     */
    private void showProducts(boolean animate) {
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();

        if (animate) {
            tran.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                              R.anim.slide_in_left, R.anim.slide_out_right);
        }
        tran.hide(postFragment);
        tran.show(productsFragment);
        tran.addToBackStack(null);
        tran.commitAllowingStateLoss();
        ViewUtils.hideKeyboard(productsFragment.getView());
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, StoryPostActivity.class));
    }

    @Override
    public void onProductSelected(UserProduct product) {
        postFragment.onProductSelectionChanged(product);
    }

    @Override
    public void onAddProductRequested() {
        showProducts(true);
    }

    @Override
    public void onDone() {
        showCollections(true);
    }

    @Override
    public void onProductDeleteRequested(UserProduct product) {
        productsFragment.removeProduct(product);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isFinishing()) {
            return;
        }

        // Without a logged-in user, the login screen opens and this screen finishes before any
        // layout is set.
        if (!getMainUserManager().isLoggedIn()) {
            LoginActivity.start(this);
            finish();
            return;
        }

        setContentView(R.layout.activity_post_story);
        postFragment = (FragmentPostStory) getSupportFragmentManager().findFragmentById(R.id.post);
        productsFragment = (FragmentUserProducts) getSupportFragmentManager().findFragmentById(R.id.products);
        collectionsFragment = (FragmentCollectionSelection) getSupportFragmentManager().findFragmentById(R.id.collections);

        // Collections are shown for picking only, not editing.
        collectionsFragment.getCollectionAdapter().setEditable(false);
        collectionsFragment.setChoiceMode(true);

        // A restored back stack already holds the visible steps and the hidden states.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            return;
        }

        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        tran.hide(productsFragment);
        tran.hide(collectionsFragment);
        tran.commitAllowingStateLoss();

        // Replays the visible steps without animation. When collections were visible, the products
        // step is replayed first so that Back goes from collections to products to the post form.
        if (savedInstanceState != null) {
            boolean productsVisible = savedInstanceState.getBoolean("products_visible");
            boolean collectionsVisible = savedInstanceState.getBoolean("collections_visible");

            if (collectionsVisible) {
                showProducts(false);
                showCollections(false);
            } else if (productsVisible) {
                showProducts(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts timing under the post story key each time the screen resumes.
        getAppStateManager().startTracking("time_spent_post_story");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Records which steps are visible, as read back in onCreate.
        outState.putBoolean("products_visible", productsFragment.isVisible());
        outState.putBoolean("collections_visible", collectionsFragment.isVisible());
    }

    @Override
    public void onCollectionSelected(Collection collection) {
        // Pops the collection step first, then hands the chosen collection to the products
        // fragment.
        onBackPressed();
        productsFragment.setCollection(collection);
    }

    @Override
    protected void initActivityComponents() {
        getApp().getComponent().inject(this);
    }

    @Override
    public String getScreenName() {
        return "Story Post";
    }
}
