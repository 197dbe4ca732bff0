/*
 * Runs a product-posting flow where a browser fragment stays in place and three overlays (image
 * selection, post form, collection picker) are layered over it with show and hide transactions.
 * The browser reports a scraped product: with more than one image the user first picks an image,
 * otherwise the post form opens directly. Each forward step goes on the back stack, using the
 * shown fragment's title as the entry name, and onBackStackChanged copies the top name into the
 * title view or brings back the URL bar when the stack is empty. Which overlays are visible is
 * saved in the instance state and replayed in onCreate.
 */
package com.fenletix.android.ui.activity.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenletix.android.R;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.scraper.ScrapedImage;
import com.fenletix.android.model.scraper.ScrapedProduct;
import com.fenletix.android.ui.activity.FragmentCollectionSelection;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.adapter.ScrapedImageGridAdapter;

public class PostProductActivity extends BaseActivity implements FragmentPostProductBrowser.ProductBrowserCallback,
        ScrapedImageGridAdapter.OnImageClickListener, FragmentCollectionSelection.CollectionSelectionListener,
        FragmentPostProduct.PostCallbacks, FragmentManager.OnBackStackChangedListener {

    /**
     * May be null if the layout has no browser fragment, which is why onBackPressed checks it.
     */
    protected FragmentPostProductBrowser browserFragment;
    private FragmentPostProductImageSelection imageSelectionFragment;
    private FragmentPostProduct postFragment;
    private FragmentCollectionSelection collectionFragment;

    private View urlView;
    private TextView titleView;
    private ProgressBar progressBar;

    @Override
    public void onBackStackChanged() {
        int backstackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        // An empty stack means only the browser is showing, so the URL bar replaces the title.
        if (backstackEntryCount == 0) {
            urlView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        } else {
            // The title of the top fragment is stored as the back stack entry's name
            FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(backstackEntryCount - 1);
            titleView.setText(entry.getName());
            urlView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the other show methods, this one sets no animation; addToBackstack is false only when
     * restoring state, so the entry is not added twice.
     */
    private void showImageSelection(boolean addToBackstack) {
        if (isFinishing()) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.show(imageSelectionFragment);
        if (addToBackstack) {
            ft.addToBackStack(imageSelectionFragment.getTitleText());
        }
        ft.commit();
    }

    private void showCollectionSelection(boolean animate, boolean addToBackstack) {
        if (isFinishing()) return;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // The four animations are enter, exit, pop-enter and pop-exit, so back navigation slides
        // the overlay out toward the bottom; they must be set before show to apply to it.
        if (animate) ft.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_top, R.anim.slide_in_top, R.anim.slide_out_bottom);
        ft.show(collectionFragment);

        if (addToBackstack) {
            ft.addToBackStack(collectionFragment.getDialogTitle());
        }

        ft.commit();
    }

    private void showPostFragment(boolean animated, boolean addToBackStack) {
        if (isFinishing()) return;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (animated) ft.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_top, R.anim.slide_in_top, R.anim.slide_out_bottom);
        ft.show(postFragment);

        if (addToBackStack) {
            ft.addToBackStack(postFragment.getPostTitle());
        }
        ft.commit();
    }

    @Override
    public void onImageClick(ScrapedProduct product, ScrapedImage image) {
        // The form is filled before it becomes visible, so the user never sees stale content.
        postFragment.showScrapedProduct(product, image);
        showPostFragment(true, true);
    }

    @Override
    public void onPostSaved() {
        if (isFinishing()) return;

        showErrorToast(R.layout.view_success_toast_white, getString(R.string.product_post_success));
        // popBackStack is asynchronous, so the count does not drop during the loop; with two
        // entries it queues exactly two pops.
        for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
            getSupportFragmentManager().popBackStack();
        }

        // Hides all overlays explicitly, which also covers ones shown without a back stack entry
        // during state restore.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(imageSelectionFragment);
        ft.hide(postFragment);
        ft.hide(collectionFragment);
        ft.commit();

        // Sets the URL bar back directly instead of relying on the listener to run after the
        // queued pops.
        urlView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PostProductActivity.class);
        context.startActivity(intent);
    }

    @Override
    public String getScreenName() {
        return "Product Post";
    }

    @Override
    protected void initActivityComponents() {
        getApp().getAppComponent().inject(this);
    }

    @Override
    public void onProgress(int progress) {
        // At 45 the bar shows 45; from 100 upward it becomes INVISIBLE, which keeps its layout
        // space so the page does not shift.
        if (progress < 100) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onScrapedProduct(ScrapedProduct scrapedProduct) {
        // Only a product with two or more images goes through image selection; otherwise its first
        // image is used directly.
        if (scrapedProduct.getImages().size() > 1) {
            imageSelectionFragment.setProductAndRefresh(scrapedProduct);
            showImageSelection(true);
        } else {
            postFragment.showScrapedProduct(scrapedProduct, scrapedProduct.getImages().get(0));
            showPostFragment(true, true);
        }
    }

    @Override
    public void onCollectionSelected() {
        showCollectionSelection(true, true);
    }

    @Override
    public void onProductDetail(ProductDetail productDetail) {
        // Refills the form from an existing product detail and then pushes it like a fresh post.
        postFragment.restoreProductDetail(productDetail);
        showPostFragment(true, true);
    }

    @Override
    public void onBackPressed() {
        // Let the browser navigate back in its own history first
        if (getSupportFragmentManager().getBackStackEntryCount() == 0 && browserFragment != null && browserFragment.isVisible()) {
            if (browserFragment.hasVisibleContent()) {
                browserFragment.handleBack();
                return;
            }
        }
        // With overlays on the stack, the default handling pops the top one; with an empty stack
        // it closes the activity.
        if (!isFinishing()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops before touching any views if the base class has already begun finishing the
        // activity.
        if (isFinishing()) return;

        setContentView(R.layout.activity_post_product);

        // The fragments come from the layout, so these lookups and casts depend on its ids and
        // fragment classes.
        browserFragment = (FragmentPostProductBrowser) getSupportFragmentManager().findFragmentById(R.id.browser_fragment);
        imageSelectionFragment = (FragmentPostProductImageSelection) getSupportFragmentManager().findFragmentById(R.id.image_fragment);
        postFragment = (FragmentPostProduct) getSupportFragmentManager().findFragmentById(R.id.post_fragment);
        collectionFragment = (FragmentCollectionSelection) getSupportFragmentManager().findFragmentById(R.id.collection_fragment);
        // Puts the collection picker into choice mode, so picking a collection reports it back
        // through onCollectionSelected(Collection).
        collectionFragment.setChoiceMode(true);
        urlView = findViewById(R.id.url);
        titleView = (TextView) findViewById(R.id.title);

        progressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
        progressBar.setVisibility(View.VISIBLE);

        // Registered before the transactions below so title updates track every stack change;
        // removed again in onDestroy.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // Overlays start hidden, and on recreation the saved flags below decide which to show
        // again.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(imageSelectionFragment);
        transaction.hide(postFragment);
        transaction.hide(collectionFragment);

        transaction.commit();

        // Restore the fragments that were visible before the activity was recreated
        if (savedInstanceState != null) {
            boolean imagesVisible = savedInstanceState.getBoolean("images_visible");
            boolean postVisible = savedInstanceState.getBoolean("post_visible");
            boolean collectionsVisible = savedInstanceState.getBoolean("collections_visible");

            // The collection picker sits over the post form, so both are shown; neither is pushed,
            // and onBackStackChanged is called by hand to sync the title with the restored back
            // stack.
            if (collectionsVisible) {
                showPostFragment(false, false);
                showCollectionSelection(false, false);
                onBackStackChanged();
            } else if (postVisible) {
                showPostFragment(false, false);
                onBackStackChanged();
            } else if (imagesVisible) {
                showImageSelection(false);
                onBackStackChanged();
            }
        }

        View up = findViewById(R.id.up);
        if (up != null) {
            // The up arrow is optional in the layout and is wired only when present.
            up.setOnClickListener(v -> {
                onUpClicked(v);
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener so the fragment manager no longer calls back into a destroyed
        // activity.
        getSupportFragmentManager().removeOnBackStackChangedListener(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate.
        outState.putBoolean("images_visible", imageSelectionFragment.isVisible());
        outState.putBoolean("post_visible", postFragment.isVisible());
        outState.putBoolean("collections_visible", collectionFragment.isVisible());
    }

    @Override
    public void onCollectionSelected(Collection collection) {
        postFragment.setCollection(collection);
        // Goes back after storing the choice, which pops the picker's back stack entry and returns
        // to the form.
        onBackPressed();
    }

    /**
     * With overlays stacked, calling super skips this class's browser-history handling and pops
     * the top entry directly.
     */
    private void onUpClicked(View view) {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
