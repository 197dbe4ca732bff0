/*
 * Shows the post form for a single ScrapedProduct passed in the launching intent, with a
 * collection picker as the only extra step layered over it. start and createIntent both store the
 * product under "arg_product", and onCreate reads it back and fills the form with its first image.
 * The title view shows either the layout's own title or the name of the top back stack entry. On
 * save it queues pops for every stack entry, shows a success toast and finishes after 400
 * milliseconds.
 */
package com.fenletix.android.ui.activity.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenletix.android.R;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.scraper.ScrapedImage;
import com.fenletix.android.model.scraper.ScrapedProduct;
import com.fenletix.android.ui.activity.FragmentCollectionSelection;
import com.fenletix.android.ui.activity.base.BaseActivity;

public class SaveButtonPostActivity extends BaseActivity implements FragmentCollectionSelection.CollectionSelectionListener,
                                                                    FragmentPostProduct.PostCallbacks, FragmentManager.OnBackStackChangedListener {

    private FragmentPostProduct postFragment;
    private FragmentCollectionSelection collectionFragment;
    private TextView titleView;
    /**
     * The title text taken from the layout in onCreate, restored whenever the back stack is empty.
     */
    private String savedTitle;

    @Override
    public void onBackStackChanged() {
        int backstackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backstackEntryCount == 0) {
            titleView.setText(savedTitle);
        } else {
            FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(backstackEntryCount - 1);
            titleView.setText(entry.getName());
        }
    }

    private void showCollectionSelection(boolean animate, boolean addToBackstack) {
        if (isFinishing()) return;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // The arguments are enter, exit, pop-enter and pop-exit, so going back slides the picker
        // out toward the bottom.
        if (animate) ft.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_top, R.anim.slide_in_top, R.anim.slide_out_bottom);
        ft.show(collectionFragment);

        if (addToBackstack) {
            ft.addToBackStack(collectionFragment.getDialogTitle());
        }

        ft.commit();
    }

    @Override
    public void onPostSaved() {
        if (isFinishing()) return;

        showErrorToast(R.layout.view_success_toast_white, getString(R.string.product_post_success));
        // popBackStack only queues a pop, so the count stays fixed and the loop queues one pop per
        // entry.
        for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
            getSupportFragmentManager().popBackStack();
        }

        // Give the success toast a moment before closing
        titleView.postDelayed(() ->
            onSaveDone(),
        400);
    }

    /**
     * Closes the screen once the delay posted on the title view's handler has passed; the title
     * view is used only for its main-thread handler.
     */
    private void onSaveDone() {
        finish();
    }

    /**
     * Launches the activity at once; createIntent builds the same intent for callers that start it
     * themselves. Both use the key that onCreate reads.
     */
    public static void start(Context context, ScrapedProduct scrapedProduct) {
        Intent intent = new Intent(context, SaveButtonPostActivity.class);
        intent.putExtra("arg_product", scrapedProduct);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context, ScrapedProduct scrapedProduct) {
        Intent intent = new Intent(context, SaveButtonPostActivity.class);
        intent.putExtra("arg_product", scrapedProduct);
        return intent;
    }

    @Override
    public String getScreenName() {
        return "External Save Button Post";
    }

    @Override
    protected void initActivityComponents() {
        getApp().getAppComponent().inject(this);
    }

    @Override
    public void onCollectionSelected() {
        showCollectionSelection(true, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isFinishing()) return;

        setContentView(R.layout.activity_post_savebutton);

        postFragment = (FragmentPostProduct) getSupportFragmentManager().findFragmentById(R.id.post_fragment);
        collectionFragment = (FragmentCollectionSelection) getSupportFragmentManager().findFragmentById(R.id.collection_fragment);
        titleView = (TextView) findViewById(R.id.title);
        // Read before any back stack change can replace the title.
        savedTitle = titleView.getText().toString();
        // Relabels the form's button for this save flow.
        postFragment.setButtonText(R.string.product_save_it);

        getSupportFragmentManager().addOnBackStackChangedListener(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The picker starts hidden and is shown again below only if it was visible before
        // recreation.
        transaction.hide(collectionFragment);
        transaction.commit();

        // The product must be present in the intent, since its images are read right away.
        ScrapedProduct scrapedProduct = getIntent().getParcelableExtra("arg_product");
        // There is no image selection step here; the first image is always used.
        postFragment.showScrapedProduct(scrapedProduct, scrapedProduct.getImages().get(0));

        if (savedInstanceState != null) {
            boolean collectionsVisible = savedInstanceState.getBoolean("collections_visible");

            if (collectionsVisible) {
                // Shown without a back stack entry, so the title is synced by calling
                // onBackStackChanged directly.
                showCollectionSelection(false, false);
                onBackStackChanged();
            }
        }

        View up = findViewById(R.id.up);
        if (up != null) {
            up.setOnClickListener(v -> {
                onUpClicked(v);
            });
        }
    }

    @Override
    protected void onDestroy() {
        getSupportFragmentManager().removeOnBackStackChangedListener(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the picker's visibility is saved, because the form is always rebuilt from the
        // intent.
        outState.putBoolean("collections_visible", collectionFragment.isVisible());
    }

    @Override
    public void onCollectionSelected(Collection collection) {
        postFragment.setCollection(collection);
        // Going back pops the picker's entry and returns to the form with the collection set.
        onBackPressed();
    }

    private void onUpClicked(View view) {
        // With an empty stack, up closes the screen; otherwise it pops the picker like a back
        // press.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
