/*
 * Base for lists whose rows are Store objects: subclasses build the request in wrapAdapter, while
 * this class opens StoreActivity for a tapped store and supplies FollowHelper follow actions
 * unless a subclass overrides them.
 */
package com.fenletix.android.listing;

import android.view.View;
import android.widget.AdapterView;

import com.fenletix.android.follow.FollowActions;
import com.fenletix.android.follow.FollowListController;
import com.fenletix.android.helper.FollowHelper;
import com.fenletix.android.model.Store;
import com.fenletix.android.ui.activity.StoreActivity;

public abstract class StoreList extends FollowListController {

    /**
     * The item comes from the AdapterView's adapter; a null row starts nothing, and a row that is
     * not a Store throws ClassCastException.
     */
    private void onItemClicked(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        final Store item = (Store) parent.getAdapter().getItem(position);
        if (item != null) {
            StoreActivity.start(activity, item);
        }
    }

    @Override
    public AdapterView.OnItemClickListener createItemClickListener() {
        return this::onItemClicked;
    }

    @Override
    protected FollowActions createActions() {
        // Subclasses inherit these follow actions on the shared API provider.
        return new FollowHelper(apiProvider);
    }
}
