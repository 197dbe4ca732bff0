package com.fenletix.android.clicklisteners;

import android.content.Context;
import android.view.View;

import com.fenletix.android.manager.AppSessionTracker;
import com.fenletix.android.model.User;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.activity.SaveProductActivity;
import com.fenletix.android.ui.widget.ContextHolder;

/**
 * Long-press handler of product images: opens the save screen for the product tagged on the view,
 * attributed to the tagged user, and reports the tracking source of the long tap.
 */
public class ProductActionHandler extends ContextHolder implements View.OnLongClickListener {

    private AppSessionTracker appSessionTracker;
    private String screenName;
    private String trackingSource;

    public ProductActionHandler(Context context) {
        super(context);
    }

    public ProductActionHandler(Context context, String trackingSource) {
        super(context);
        this.trackingSource = trackingSource;
    }

    /**
     * With a tracker and a screen name, records the current screen before the save screen opens.
     */
    public ProductActionHandler(Context context, AppSessionTracker appSessionTracker, String screenName,
                                String trackingSource) {
        super(context);
        this.appSessionTracker = appSessionTracker;
        this.screenName = screenName;
        this.trackingSource = trackingSource;
    }

    public void setTrackingSource(String trackingSource) {
        this.trackingSource = trackingSource;
    }

    /**
     * Tags the view with the product, its position and the user it is attributed to (may be
     * null), and makes a long press on it open the save screen.
     */
    public void bind(View target, Product product, User user, int position) {
        ProductClickListener.setProductTag(target, product, position);
        UserClickListener.setUserTag(target, user);
        target.setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        Context context = getContext();
        Product product = ProductClickListener.getProductTag(v, context);
        if (product == null) {
            return false;
        }
        if (appSessionTracker != null && screenName != null && !screenName.isEmpty()) {
            appSessionTracker.setCurrentScreen(screenName);
        }
        User user = UserClickListener.getUserTag(v, context);
        int position = ProductClickListener.getPositionTag(v, context);
        SaveProductActivity.start(context, product, product.getSaveId(), user, true, trackingSource, position);
        invokeCallback();
        return true;
    }
}
