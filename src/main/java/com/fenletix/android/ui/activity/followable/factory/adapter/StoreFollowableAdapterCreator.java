/*
 * Shared abstract base for the store lists. Each subclass inherits a StoreFollowableRequestCreator
 * built from the user API and app state manager, and a click listener that opens StoreActivity for
 * the tapped store. Subclasses here add createEndlessAdapter to choose which store request fills
 * the list.
 */
package com.fenletix.android.ui.activity.followable.factory.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.fenletix.android.model.Store;
import com.fenletix.android.ui.activity.StoreActivity;
import com.fenletix.android.ui.activity.followable.FollowableAdapterCreator;
import com.fenletix.android.ui.activity.followable.IFollowableRequestCreator;
import com.fenletix.android.ui.activity.followable.factory.request.StoreFollowableRequestCreator;

public abstract class StoreFollowableAdapterCreator extends FollowableAdapterCreator {

    @Override protected IFollowableRequestCreator createRequestCreator() {
        return new StoreFollowableRequestCreator(serviceProvider.getUserApi(), getAppStateManager());
    }

    @Override
    public AdapterView.OnItemClickListener createListOnclickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item is read through adapterView.getAdapter() so the position matches what
                // is displayed. A null item is ignored, so showStore only receives a real store.
                Store store = (Store) adapterView.getAdapter().getItem(position);
                if (store != null) {
                    StoreActivity.showStore(activity, store);
                }
            }
        };
    }
}
