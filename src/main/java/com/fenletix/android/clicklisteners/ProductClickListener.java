/*
 * Opens the product screen on click and supplies the product and position tag helpers that
 * ProductCommentClickListener and ProductLongClickListener reuse. bindProduct or bindProductDetail
 * store a product plus its list position on the view and register this listener; onClick reads the
 * product back, optionally records the current screen with the session tracker, and starts
 * ProductActivity with the expandDetails setting before running the callback.
 */
package com.fenletix.android.clicklisteners;

import android.content.Context;
import android.view.View;

import com.fenletix.android.R;
import com.fenletix.android.manager.AppSessionTracker;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.ui.activity.product.ProductActivity;
import com.fenletix.android.ui.widget.ContextHolder;

public class ProductClickListener extends ContextHolder implements View.OnClickListener {

    /**
     * Passed to ProductActivity on every launch; false unless setExpandDetails is called.
     */
    private boolean expandDetails;
    /**
     * Both this and the tracker stay null with the context-only constructor, which turns off
     * screen tracking.
     */
    private String screenName;
    private AppSessionTracker appSessionTracker;

    public ProductClickListener(Context context) {
        super(context);
    }

    public ProductClickListener(Context context,
                                AppSessionTracker appSessionTracker,
                                String screenName){
        super(context);
        this.screenName = screenName;
        this.appSessionTracker = appSessionTracker;
    }

    /**
     * Also clears the user tag through UserClickListener, since ProductCommentClickListener puts
     * both tags on one view, and removes the click listener entirely.
     */
    public static void unbindProduct(View target) {
        target.setTag(R.id.product_tag, null);
        target.setTag(R.id.position_tag, null);
        UserClickListener.unbindUser(target);
        target.setOnClickListener(null);
    }

    static int getPositionTag(View view, Context context) {
        return ((int) view.getTag(R.id.position_tag));
    }

    /**
     * Null when the tag is missing or the context is null, through nonNullTag.
     */
    static Product getProductTag(View view, Context context) {
        Object tag = view.getTag(R.id.product_tag);
        return (Product) nonNullTag(tag, context);
    }

    static boolean hasProductTag(View v) {
        return v.getTag(R.id.product_tag) != null;
    }

    static void setProductTag(View v, Product product, int position) {
        v.setTag(R.id.product_tag, product);
        v.setTag(R.id.position_tag, position);
    }

    private static Object nonNullTag(Object tag, Context context) {
        if (tag == null || (context == null)) {
            return null;
        }
        return tag;
    }

    public final void bindProduct(View target, Product product, int position) {
        setProductTag(target, product, position);
        target.setOnClickListener(this);
    }

    public final void bindProductDetail(View target, ProductDetail productDetail, int position) {
        // The detail is turned into a plain Product first, so onClick works the same for both bind
        // methods.
        Product product = productDetail.createProduct();
        setProductTag(target, product, position);
        target.setOnClickListener(this);
    }

    public void setExpandDetails(boolean expandDetails) {
        this.expandDetails = expandDetails;
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        Product product = getProductTag(v, context);

        if (product != null) {
            // Tracking runs only when a tracker was supplied and the screen name is neither null
            // nor empty.
            if (appSessionTracker != null && org.apache.commons.lang3.StringUtils.isNotEmpty(screenName)) {
                appSessionTracker.setCurrentScreen(screenName);
            }

            ProductActivity.startWithProduct(context, product, expandDetails);
        }
        super.invokeCallback();
    }

}
