/*
 * Clickable text span listener that opens the followable list of a save's resavers, passing the
 * save as a parcelable with list type RESAVERS. If the context held by the base class is gone it
 * only logs a warning. The callback is notified in both cases.
 */
package com.fenletix.android.ui.listener;

import android.content.Context;
import android.util.Log;

import com.fenletix.android.follow.FollowListType;
import com.fenletix.android.model.Save;
import com.fenletix.android.ui.activity.FollowableListActivity;
import com.fenletix.android.ui.widget.BaseClickListener;
import com.fenletix.android.ui.widget.ClickableTextSpan;

/**
 * Listener for show followable list for the resavers of a save
 */
public class ProductResaversTextClickListener extends ClickableTextSpan.TextLinkClickListener {

    private Save save;

    public ProductResaversTextClickListener(Context context, Save save, BaseClickListener.OnClickCallback callback) {
        super(context, callback);
        this.save = save;
    }

    @Override
    public void onTextLinkClick(int position, String text) {
        Context context = getContext();
        if (context != null) {
            FollowableListActivity.startWithParcelable(context, FollowListType.RESAVERS, save);
        } else {
            Log.w("TextClickListener", "Reference to context lost");
        }
        // Runs even when nothing was opened, so the caller's callback always fires once per click.
        notifyCallback();
    }
}
