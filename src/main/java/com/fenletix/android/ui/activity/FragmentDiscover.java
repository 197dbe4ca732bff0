/*
 * Discover screen with two tabs, stores and people, each a fixed list filled from a string array.
 * Choosing a tab shows one list and hides the other. A store row opens the top-stores list with
 * the filter at the same index in STORE_FILTERS. People row 0 opens find-friends, going through
 * Facebook authorization first if needed; other people rows open top users with the USER_FILTERS
 * entry at that index. A RESULT_OK from the Facebook activity also opens find-friends.
 */
package com.fenletix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.fenletix.android.R;
import com.fenletix.android.model.followable.IFollowable;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.activity.followable.FollowableListType;

public class FragmentDiscover extends BaseFragment {

    /**
     * Indexed by row position, so the order must match the discover_people_list array. Row 0 is
     * handled separately, so entry 0 is not read by the click handler.
     */
    private static IFollowable.Filter[] USER_FILTERS = {IFollowable.Filter.POPULAR, IFollowable.Filter.FEMALE, IFollowable.Filter.MALE};
    /**
     * Indexed by row position, so the order must match the discover_stores_list array. A row past
     * the seventh would index out of bounds.
     */
    private static IFollowable.Filter[] STORE_FILTERS = {IFollowable.Filter.POPULAR, IFollowable.Filter.LOW, IFollowable.Filter.MEDIUM,
            IFollowable.Filter.HIGH, IFollowable.Filter.MEN, IFollowable.Filter.HOME, IFollowable.Filter.INDEPENDENT};

    private RadioGroup tabs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, null);

        tabs = (RadioGroup) view.findViewById(R.id.header_tab);

        final ListView listStores = (ListView) view.findViewById(R.id.stores_list);
        final ListView listPeople = (ListView) view.findViewById(R.id.people_list);

        listStores.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_list_discover, getResources().getStringArray(R.array.discover_stores_list)));
        listPeople.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_list_discover, getResources().getStringArray(R.array.discover_people_list)));

        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Ids other than the two tabs leave both lists as they are.
                switch (checkedId) {
                    case R.id.view_stores_tab:
                        listStores.setVisibility(View.VISIBLE);
                        listPeople.setVisibility(View.GONE);
                        break;

                    case R.id.view_people_tab:
                        listStores.setVisibility(View.GONE);
                        listPeople.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        listStores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, the third row (position 2) selects MEDIUM.
                IFollowable.Filter filter = STORE_FILTERS[position];
                FragmentHandlerActivity.showFollowableList(getFenletixActivity(), FollowableListType.TOP_STORES, filter);
            }
        });

        listPeople.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Friends list
                if (position == 0) {
                    // Without a Facebook connection, the auth activity starts first, and
                    // onActivityResult opens find-friends only when it returns RESULT_OK.
                    if (!getMainUserManager().isFacebookConnected()) {
                        FacebookAuthorizeActivity.startActivityForResult(FragmentDiscover.this, FacebookAuthorizeActivity.REQUEST_FACEBOOK_CONNECT);
                    } else {
                        FragmentHandlerActivity.showFindFriends(getFenletixActivity());
                    }
                } else {
                    // Position 1 selects FEMALE and position 2 selects MALE.
                    IFollowable.Filter filter = USER_FILTERS[position];
                    FragmentHandlerActivity.showFollowableList(getFenletixActivity(), FollowableListType.TOP_USERS, filter);
                }
            }
        });


        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, RESULT_ERROR or any other request code does nothing here.
        if (requestCode == FacebookAuthorizeActivity.REQUEST_FACEBOOK_CONNECT && resultCode == Activity.RESULT_OK) {
            FragmentHandlerActivity.showFindFriends(getFenletixActivity());
        }
    }

    @Override
    public String getPageName() {
        return "Discover";
    }

    public static void startActivity(Context ctx) {
        Bundle args = new Bundle();
        // The fragment's class name goes into the args under "fragment_class_name", and those args
        // are handed to FragmentHandlerActivity.createIntent.
        args.putString("fragment_class_name", FragmentDiscover.class.getName());
        ctx.startActivity(FragmentHandlerActivity.createIntent(ctx, args));
    }
}
