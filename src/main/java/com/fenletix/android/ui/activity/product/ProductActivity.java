/*
 * Opens a product screen from a Product, a ProductDetail or both. The static start helpers all
 * call createIntent, which puts both objects into Intent extras. onCreate reads those extras back
 * to build a ProductFragment inside the fragment container. When a store policy is selected, an
 * ImagePagerFragment showing sizing chart images is stacked on the back stack above the product
 * fragment. Tapping an image or pressing back pops that pager, but the top fragment can first veto
 * the pop. When the fragment reports a product selection, the reviews screen opens for that
 * product.
 */
package com.fenletix.android.ui.activity.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.fenletix.android.R;
import com.fenletix.android.model.order.StorePolicy;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.activity.order.ImagePagerFragment;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class ProductActivity extends BaseActivity
        implements ProductFragment.ProductFragmentListener, ImagePagerFragment.PagerListener {

    public static void startWithDetail(Context context, ProductDetail productDetail, boolean showBuyForce) {
        start(context, null, productDetail, showBuyForce);
    }

    /**
     * The product extra is null only when both arguments are null. Otherwise baseProduct takes
     * precedence over a product built from the detail. The extra keys here must match the ones
     * onCreate reads.
     */
    public static Intent createIntent(Context context, Product baseProduct, ProductDetail productDetail, boolean showBuyForce) {
        Intent intent = new Intent(context, ProductActivity.class);
        Product product = baseProduct;
        if (product == null && productDetail != null) {
            product = productDetail.createProduct();
        }
        intent.putExtra("arg_product", product);
        intent.putExtra("extraShowBuyForce", showBuyForce);
        intent.putExtra("arg_product_detail", productDetail);
        return intent;
    }

    public static Intent createIntentForDetail(Context context, ProductDetail productDetail) {
        return createIntent(context, null, productDetail, false);
    }

    public static void start(Context context, Product baseProduct, ProductDetail productDetail, boolean showBuyForce) {
        context.startActivity(createIntent(context, baseProduct, productDetail, showBuyForce));
    }

    public static void startWithProduct(Context context, Product baseProduct, boolean showBuyForce) {
        start(context, baseProduct, null, showBuyForce);
    }

    @Override
    public void onImageTapped() {
        // The tap leads to back navigation only while both isActive and isResumed hold.
        if (isActive() && isResumed()) {
            onBackPressed();
        }
    }

    @Override
    public void onProductSelected(Product product) {
        ProductReviewsActivity.startReviewsForProduct(this, product);
    }

    @Override
    public void onBackPressed() {
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            // Back stack entries are named with the same string used as the fragment's tag (see
            // onStorePolicySelected), so the entry name can find the fragment. An entry with an
            // empty or null name is always popped.
            String topEntryName = getSupportFragmentManager().getBackStackEntryAt(backStackEntryCount - 1).getName();
            // Do not pop the back stack when the top fragment handles the back press itself.
            boolean canPop = StringUtils.isNotEmpty(topEntryName) ? !((BaseFragment) getSupportFragmentManager().findFragmentByTag(topEntryName)).onBackPressed() : true;
            if (canPop) {
                getSupportFragmentManager().popBackStack();
            }
        } else {
            // When the back stack is empty, the base class handles back.
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips layout and fragment setup when the base onCreate has already started finishing the
        // activity.
        if (isFinishing()) return;
        setContentView(R.layout.product_activity);

        BaseFragment productFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("fragment_tag");
        // After recreation the fragment manager restores the fragment under "fragment_tag". A new
        // fragment is built only when none is found, so two fragments never stack in the
        // container.
        if (productFragment == null) {

            Product product = getIntent().getParcelableExtra("arg_product");
            boolean showBuyForce = getIntent().getBooleanExtra("extraShowBuyForce", false);
            ProductDetail detail = getIntent().getParcelableExtra("arg_product_detail");
            productFragment = (BaseFragment) ProductFragment.newInstance(this, product, detail, showBuyForce);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, productFragment, "fragment_tag");
            // Unlike commit, this does not throw if the activity's state has already been saved.
            // The transaction may then be lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onStorePolicySelected(StorePolicy storePolicy) {
        // The pager receives a new ArrayList copy of the policy's sizing chart images.
        ImagePagerFragment fragment = (ImagePagerFragment) ImagePagerFragment.newInstance(this, new ArrayList<>(storePolicy.getSizingChartImages()));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The back stack name equals the fragment tag below, which onBackPressed relies on to find
        // the fragment.
        transaction.addToBackStack("size_image_fragment_tag");
        // The four animations cover enter, exit, pop-enter and pop-exit, so the pager fades both
        // when it is added and when it is popped.
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        // Using add rather than replace keeps the product fragment alive underneath the pager.
        transaction.add(R.id.fragment_container, fragment, "size_image_fragment_tag");
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void initActivityComponents() {
        getApp().getAppComponent().inject(this);
    }

    @Override
    public boolean isTrackable() {
        return false;
    }

    @Override
    public void onPageChanged(int newIndex) {

    }

    @Override
    public String getScreenName() {
        return "Unknown Screen";
    }
}
