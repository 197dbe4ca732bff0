/*
 * Shows a tappable list of people categories on the Discover people page. The first row opens the
 * Facebook friends screen, but first makes sure the user is connected and has granted the friends
 * permission, sending them through the authorize or permission flow when needed. Each later row
 * opens the top-users list with a gender filter. Flows started for a result return under request
 * code 12005 and reopen the friends screen once the permission is present.
 */
package com.fenletix.android.ui.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenletix.android.R;
import com.fenletix.android.facebook.FacebookPermissionUtils;
import com.fenletix.android.follow.FollowListType;
import com.fenletix.android.model.followable.IFollowable;
import com.fenletix.android.util.ViewUtils;
import com.fenletix.android.ui.activity.FollowableListActivity;
import com.fenletix.android.ui.activity.FragmentHandlerActivity;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.activity.facebook.fragment.FacebookAuthorizeFragment;
import com.fenletix.android.ui.activity.facebook.fragment.FacebookFriendsPermissionFragment;

public class FragmentDiscoverPeople extends BaseFragment {

    /**
     * Indexed by list position. Position 0 is handled as the Facebook row before this array is
     * read, so rows 1 and 2 map to FEMALE and MALE.
     */
    private static final IFollowable.Filter[] PEOPLE_FILTERS = new IFollowable.Filter[]{IFollowable.Filter.POPULAR,
            IFollowable.Filter.FEMALE,
            IFollowable.Filter.MALE
    };
    private ListView peopleList;

    private void checkFacebookConnection() {
        // Three outcomes: a user who is not connected starts the authorize flow, a connected user
        // missing a required friends permission is asked for it, and otherwise the friends screen
        // opens directly.
        if (getMainUserManager().isFacebookConnected()) {
            if (FacebookPermissionUtils.isFriendsPermissionRequired()) {
                if (FacebookPermissionUtils.hasFriendsPermission()) {
                    openFriendsHandler();
                } else {
                    FacebookFriendsPermissionFragment.startFriendsPermission(this, 12005);
                }
            } else {
                openFriendsHandler();
            }
        } else {
            FacebookAuthorizeFragment.startFromFragment(this, 12005);
        }
    }

    private void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Row 0 of discover_people_list is the Facebook friends entry. From index 1 on, the array
        // must list rows in the order of PEOPLE_FILTERS.
        if (position == 0) {
            checkFacebookConnection();
        } else {
            IFollowable.Filter filter = PEOPLE_FILTERS[position];
            FollowableListActivity.startWithFilter(getActivity(), FollowListType.TOP_USERS, filter);
        }
    }

    private void openFriendsHandler() {
        FragmentHandlerActivity.startFacebookFriends(getActivity());
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getAppComponent().inject(this);
    }

    @Override
    public boolean scrollToTop() {
        return scrollToTop(peopleList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 12005:
                // The result code is not checked. Whichever flow returned, the friends screen
                // opens only if the permission is now granted, so a cancel or a denial just leaves
                // the list showing.
                if (FacebookPermissionUtils.hasFriendsPermission()) {
                    openFriendsHandler();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_discover_people, container, false);
        peopleList = (ListView) content.findViewById(R.id.people_list);
        // Row labels come from a resource array, so the item count and order are set there, not in
        // code.
        String[] peopleListData = getResources().getStringArray(R.array.discover_people_list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.item_list_discover, peopleListData);
        peopleList.setAdapter(adapter);
        peopleList.setOnItemClickListener((adapterView, view, position, id) -> onItemClick(adapterView, view, position, id));

        ViewUtils.applyPhonePadding(getActivity(), content);

        return content;
    }

    @Override
    public boolean isTrackingEnabled() {
        // The screen name for this page is recorded by the hosting activity's tab tracking rather
        // than by the fragment.
        return false;
    }



    @Override
    public String getScreenName() {
        return "Discover";
    }

}
