/*
 * Configures a collection list that extends FollowableAdapterCreator directly. It uses a constant
 * row count, an onboarding row layout and a column count from Utils.getProductColumnCount. Rows
 * are filled by OnboardingCollectionsRequest through the suggestions API, while a
 * CollectionFollowableRequestCreator on the user API handles the per-row requests. Products are
 * reported as not clickable, and no item click listener is supplied.
 */
package com.fenletix.android.ui.activity.followable.factory.adapter;

import android.widget.AdapterView;

import com.fenletix.android.R;
import com.fenletix.android.Utils;
import com.fenletix.android.api.request.OnboardingCollectionsRequest;
import com.fenletix.android.api.response.CollectionsPagedResponse;
import com.fenletix.android.model.Collection;
import com.fenletix.android.ui.activity.followable.FollowableAdapterCreator;
import com.fenletix.android.ui.activity.followable.IFollowableRequestCreator;
import com.fenletix.android.ui.activity.followable.factory.request.CollectionFollowableRequestCreator;
import com.fenletix.android.ui.adapter.FollowableAdapter;
import com.fenletix.android.ui.adapter.FollowableEndlessAdapter;

public class OnboardingCollectionsAdapterCreator extends FollowableAdapterCreator {

    @Override
    protected int getRowCount() {
        // A constant 2 for this screen, not derived from the activity or data.
        return 2;
    }

    @Override protected FollowableEndlessAdapter createEndlessAdapter(FollowableAdapter adapter) {
        // Layout and column count are set on the adapter before it is wrapped, so they are already
        // in place when the endless adapter is built around it.
        adapter.setRowLayoutResourceId(R.layout.item_list_followable_onboarding_collection);

        // The column count is read from the current activity each time this runs, so it can differ
        // between activities.
        adapter.setColumnCount(Utils.getProductColumnCount(getActivity()));

        OnboardingCollectionsRequest request = new OnboardingCollectionsRequest(null,
                serviceProvider.getSuggestionsApi());
        FollowableEndlessAdapter<OnboardingCollectionsRequest, CollectionsPagedResponse, Collection> endlessAdapter =
                new FollowableEndlessAdapter<>(activity, mainUserManager, adapter,
                        spiceManager, imageLoader, request);
        return endlessAdapter;
    }

    @Override protected IFollowableRequestCreator createRequestCreator() {
        return new CollectionFollowableRequestCreator(serviceProvider.getUserApi(), null,
                getAppStateManager());
    }

    @Override protected boolean isProductsClickable() {
        return false;
    }

    @Override
    public AdapterView.OnItemClickListener createListOnclickListener() {
        // Returns null instead of a listener, matching the non-clickable products above.
        return null;
    }
}
