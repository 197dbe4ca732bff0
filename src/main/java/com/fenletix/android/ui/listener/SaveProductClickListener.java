/*
 * Opens the save screen for a product when a view is long-pressed. The product and an optional
 * user come from tags that attachToView places on the view. Only the constructor taking an
 * AppStateManager and a view name records a last view before launching; the other constructors
 * leave both fields null. cleanView removes both tags and the listener.
 */
package com.fenletix.android.ui.listener;

import android.content.Context;
import android.view.View;

import com.fenletix.android.manager.AppStateManager;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.activity.SaveProductActivity;
import com.fenletix.android.ui.widget.BaseClickListener;

import org.apache.commons.lang3.StringUtils;

/**
 * Long press opens the save screen for the view's product, with the tagged user if present.
 */
public class SaveProductClickListener extends BaseClickListener implements View.OnLongClickListener {

    private String onClickLastView;

    private AppStateManager appStateManager;

    public SaveProductClickListener(Context context) {
        super(context);
    }

    public SaveProductClickListener(Context context, OnClickCallback callback) {
        super(context, callback);
    }

    public SaveProductClickListener(Context context, AppStateManager appStateManager, String onClickLastView) {
        super(context);
        this.onClickLastView = onClickLastView;
        this.appStateManager = appStateManager;
    }

    @Override
    public boolean onLongClick(View v) {
        // Stays true unless no product can be read from the view; in that case the press is
        // reported unhandled and falls through to other handling.
        boolean handled = true;
        Context context = getContext();
        ProductDetail product = OpenProductClickListener.getProductFromView(v, context);
        if (product != null) {
            User user = OpenUserClickListener.getUser(v, context);
            // A null or blank view name skips the update, leaving the previous last view in place.
            if (appStateManager != null && StringUtils.isNotBlank(onClickLastView)) {
                appStateManager.setLastView(onClickLastView, null);
            }
            // The callback is notified only after the save screen has been started, never when no
            // product was found.
            SaveProductActivity.start(context, product.createProduct(), product.getSaveId(), user, true, null, 0);
            super.notifyCallback();
        } else {
            handled = false;
        }
        return handled;
    }

    public void attachToView(View view, ProductDetail product, User user) {
        // An existing product tag is kept, so a view already set up with a product is not
        // overwritten. The user tag is set on every call.
        if (!OpenProductClickListener.hasTag(view)) {
            OpenProductClickListener.setTags(view, product);
        }
        OpenUserClickListener.setTags(view, user);
        view.setOnLongClickListener(this);
    }

    public void cleanView(View view) {
        OpenProductClickListener.cleanView(view);
        OpenUserClickListener.cleanView(view);
        view.setOnLongClickListener(null);
    }

}
