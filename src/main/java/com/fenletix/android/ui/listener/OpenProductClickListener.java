/*
 * Opens the product screen for a ProductDetail stored in the view's tag. One constructor also
 * takes an AppStateManager and a view name, which onClick records as the last view before starting
 * the screen. The shorter constructors leave both null, so with them nothing is recorded. Its
 * static tag helpers are shared with OpenProductWithUserClickListener, which pairs them with the
 * user tag.
 */
package com.fenletix.android.ui.listener;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.fenletix.android.R;
import com.fenletix.android.manager.AppStateManager;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.ui.activity.product.ProductActivity;
import com.fenletix.android.ui.widget.BaseClickListener;

import org.apache.commons.lang3.StringUtils;

public class OpenProductClickListener extends BaseClickListener implements View.OnClickListener {

    private String onClickLastView;
    private AppStateManager appStateManager;

    public OpenProductClickListener(Context context) {
        super(context);
    }

    public OpenProductClickListener(Context context, OnClickCallback callback) {
        super(context, callback);
    }

    public OpenProductClickListener(Context context, final AppStateManager appStateManager, String onClickLastView) {
        super(context);
        this.onClickLastView = onClickLastView;
        this.appStateManager = appStateManager;
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        ProductDetail product = getProductFromView(v, context);
        if (product != null) {
            // Both must be set, and a blank or null name skips the update, so only the
            // three-argument constructor can record a last view.
            if (appStateManager != null && StringUtils.isNotBlank(onClickLastView)) {
                appStateManager.setLastView(onClickLastView, null);
            }
            ProductActivity.startWithDetail(context, product, false);
        }
        super.notifyCallback();
    }

    /**
     * Returns null with a log entry when the tag or the context is missing; a tag of another type
     * throws ClassCastException.
     */
    static ProductDetail getProductFromView(View v, Context context) {
        Object tag = v.getTag(R.id.product_tag);
        if (tag == null) {
            Log.w("OpenProductListener", "No reference in tag");
            return null;
        }

        if (context == null) {
            Log.i("OpenProductListener", "Reference to context is lost");
            return null;
        }

        return (ProductDetail) tag;
    }

    public void attachToView(View view, ProductDetail product) {
        setTags(view, product);
        view.setOnClickListener(this);
    }

    static void setTags(View v, ProductDetail product) {
        v.setTag(R.id.product_tag, product);
    }

    static boolean hasTag(View v) {
        return v.getTag(R.id.product_tag) != null;
    }

    /**
     * Static so it works without an instance. It also clears the user tag, so views tagged by
     * OpenProductWithUserClickListener lose both objects.
     */
    public static void cleanView(View v) {
        v.setTag(R.id.product_tag, null);
        OpenUserClickListener.cleanView(v);
        v.setOnClickListener(null);
    }
}
