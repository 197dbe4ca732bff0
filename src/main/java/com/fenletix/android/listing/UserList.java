/*
 * Base for lists whose rows are User objects: subclasses build the request in wrapAdapter, while
 * this class opens ProfileActivity for the tapped user and supplies UsersDataSource follow
 * actions.
 */
package com.fenletix.android.listing;

import android.view.View;
import android.widget.AdapterView;

import com.fenletix.android.follow.FollowActions;
import com.fenletix.android.follow.FollowListController;
import com.fenletix.android.datasource.UsersDataSource;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.activity.ProfileActivity;

public abstract class UserList extends FollowListController {

    /**
     * The item comes from the AdapterView's adapter; a null row starts nothing, and a row that is
     * not a User throws ClassCastException.
     */
    private void onItemClicked(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        final User item = (User) parent.getAdapter().getItem(position);
        if (item != null) {
            ProfileActivity.start(activity, item);
        }
    }

    @Override
    public AdapterView.OnItemClickListener createItemClickListener() {
        return this::onItemClicked;
    }

    @Override protected FollowActions createActions() {
        // Subclasses inherit these follow actions on the shared API provider.
        return new UsersDataSource(apiProvider);
    }
}
