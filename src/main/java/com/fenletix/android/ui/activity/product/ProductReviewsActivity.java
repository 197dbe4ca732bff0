/*
 * Hosts a ProductReviewsFragment in the fragment container, building it once from the intent
 * extras and finding it again by tag after recreation. Static helpers build the launch intent: the
 * general list passes no product and opens products on click, while the per-product list passes
 * its product and does not. Back presses go to the fragment first, and image taps act as back.
 */
package com.fenletix.android.ui.activity.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.fenletix.android.R;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.activity.order.ImagePagerFragment;
import com.fenletix.android.ui.activity.review.ProductReviewsFragment;

public class ProductReviewsActivity extends BaseActivity implements ImagePagerFragment.PagerListener {

    private ProductReviewsFragment reviewsFragment;

    /**
     * A null product leaves the extra out, so the fragment gets null from getParcelableExtra.
     */
    public static Intent createIntent(Context context, Product product, boolean openProductOnClick) {
        Intent intent = new Intent(context, ProductReviewsActivity.class);

        if (product != null) {
            intent.putExtra("arg_product", product);
        }
        intent.putExtra("arg_open_product_on_click", openProductOnClick);
        return intent;
    }

    public static void startReviews(Context context) {
        context.startActivity(createIntent(context, null, true));
    }

    public static void startReviewsForProduct(Context context, Product product) {
        context.startActivity(createIntent(context, product, false));
    }

    @Override
    public void onPageChanged(int selectedPosition) {
        // no-op
    }

    @Override
    public void onImageTapped() {
        // Only while active and resumed, so a late tap after the screen has left does not trigger
        // a back press.
        if (isActive() && isResumed()) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // When the fragment's onBackPressed returns true, back is consumed and the activity
        // stays.
        if (!reviewsFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public String getScreenName() {
        return "Unknown Screen";
    }

    @Override
    public boolean isTrackable() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Nothing is set up when the base class has already started finishing the activity.
        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.product_reviews_activity);

        // After recreation the fragment manager already holds the fragment under this tag, so a
        // second copy is not added.
        reviewsFragment = (ProductReviewsFragment) getSupportFragmentManager().findFragmentByTag("fragment_tag");
        if (reviewsFragment == null) {
            reviewsFragment = ProductReviewsFragment.newInstance(
                    (Product) getIntent().getParcelableExtra("arg_product"),
                    getIntent().getBooleanExtra("arg_open_product_on_click", false));

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, reviewsFragment, "fragment_tag");
            // Commits even if state was already saved, accepting that the add may be lost in that
            // case.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void initActivityComponents() {
        getApp().getApplicationComponent().inject(this);
    }
}
