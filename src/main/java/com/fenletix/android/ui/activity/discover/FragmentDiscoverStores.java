/*
 * Shows the Discover stores page as a list of store categories, each opening the top-stores list
 * with the matching filter. The row labels come from a string array resource, and the row position
 * is used directly as an index into STORE_FILTERS.
 */
package com.fenletix.android.ui.activity.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenletix.android.R;
import com.fenletix.android.follow.FollowListType;
import com.fenletix.android.model.followable.IFollowable;
import com.fenletix.android.util.ViewUtils;
import com.fenletix.android.ui.activity.FollowableListActivity;
import com.fenletix.android.ui.activity.base.BaseFragment;

public class FragmentDiscoverStores extends BaseFragment {

    /**
     * One filter per list row, in display order. The discover_stores_list array must have the same
     * length and order, since a row past the end of this array throws.
     */
    private static final IFollowable.Filter[] STORE_FILTERS = new IFollowable.Filter[]{IFollowable.Filter.POPULAR,
            IFollowable.Filter.LOW, IFollowable.Filter.MEDIUM, IFollowable.Filter.HIGH,
            IFollowable.Filter.MEN, IFollowable.Filter.HOME, IFollowable.Filter.INDEPENDENT};
    private ListView storeList;

    private void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position is used as-is; for example, the second row (position 1) opens top stores
        // filtered LOW.
        IFollowable.Filter filter = STORE_FILTERS[position];
        FollowableListActivity.startWithFilter(getBaseActivity(), FollowListType.TOP_STORES, filter);
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getAppComponent().inject(this);
    }

    @Override
    public boolean scrollToTop() {
        // Delegates to BaseFragment's list scroll helper; DiscoverActivity calls this when its
        // title or empty action is clicked.
        return scrollToTop(storeList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_discover_stores, container, false);
        storeList = (ListView) content.findViewById(R.id.stores_list);
        String[] storesListData = getResources().getStringArray(R.array.discover_stores_list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getBaseActivity(), R.layout.item_list_discover, storesListData);
        storeList.setAdapter(adapter);
        storeList.setOnItemClickListener((adapterView, view, position, id) -> onItemClick(adapterView, view, position, id));

        ViewUtils.applyPhonePadding(getActivity(), content);

        return content;
    }

    @Override
    public boolean isTrackingEnabled() {
        // Tracking is off here; the hosting DiscoverActivity records Discover_stores when this tab
        // is checked.
        return false;
    }



    @Override
    public String getScreenName() {
        return "Discover";
    }

}
