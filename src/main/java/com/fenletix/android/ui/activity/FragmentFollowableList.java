/*
 * Shows a generic paged list of followable items. The list type, an optional filter and an
 * optional parcelable context object arrive as fragment arguments built by createArgs. onCreate
 * decodes these arguments back into enum constants. onCreateView picks a title, asks the type's
 * controller for an adapter and a click listener, attaches both to the list and restores any saved
 * paging state. The adapter's event-bus link is opened in onCreateView and closed in
 * onDestroyView, so it follows the view lifecycle.
 */
package com.fenletix.android.ui.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.adapter.PaginatedAdapter;
import com.fenletix.android.api.response.BasePagedResponse;
import com.fenletix.android.follow.FollowListController;
import com.fenletix.android.follow.FollowListType;
import com.fenletix.android.follow.SimpleFollowListener;
import com.fenletix.android.model.followable.IFollowable;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.adapter.base.ActivityPageListener;
import com.fenletix.android.ui.widget.list.FixedListView;
import com.fenletix.android.util.ViewUtils;

public class FragmentFollowableList extends BaseFragment {

    private static final String EXTRA_TYPE = "arg_type";
    private static final String EXTRA_FILTER = "arg_filter";
    private static final String EXTRA_OBJECT = "arg_object";

    private FollowListType type;
    private IFollowable.Filter filter;
    private Parcelable savedObject;


    private FixedListView listView;
    private PaginatedAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * Enums are stored by ordinal, so reordering the constants of FollowListType or
     * IFollowable.Filter changes what an existing bundle decodes to. The filter and the object are
     * left out when null, and onCreate maps a missing filter to NONE.
     */
    public static Bundle createArgs(FollowListType type, IFollowable.Filter filter, Parcelable savedObject) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type.ordinal());

        if (filter != null) {
            bundle.putInt(EXTRA_FILTER, filter.ordinal());
        }

        if (savedObject != null) {
            bundle.putParcelable(EXTRA_OBJECT, savedObject);
        }

        return bundle;
    }

    /**
     * Both outcomes are ignored; the adapter is still given a page-load listener.
     */
    private static class ListCallback extends ActivityPageListener<BasePagedResponse, FragmentFollowableList> {

        public ListCallback(FragmentFollowableList activity) {
            super(activity);
        }

        @Override
        public void onSuccess(BasePagedResponse result, boolean isReload) {

        }

        @Override
        public void onError(SpiceException e, boolean isReload) {

        }
    }

    @Override
    protected void setupContent() {
        this.getFenletixApp().getAppComponent().inject(this);
    }

    @Override
    public void onEmptyActionClick() {
        this.listView.scrollToTop();
    }

    @Override
    public void onTitleClick() {
        this.listView.scrollToTop();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getInt returns 0 when the key is missing, so arguments without a type decode to the
        // first FollowListType constant. An ordinal out of range throws
        // ArrayIndexOutOfBoundsException.
        int typeInt = getArguments().getInt(EXTRA_TYPE);
        type = FollowListType.values()[typeInt];

        // A missing filter defaults to NONE, so filter is non-null after onCreate.
        int filterInt = getArguments().getInt(EXTRA_FILTER, IFollowable.Filter.NONE.ordinal());
        filter = IFollowable.Filter.values()[filterInt];

        savedObject = getArguments().getParcelable(EXTRA_OBJECT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_followable_list, container, false);

        TextView titleView = (TextView) v.findViewById(R.id.title);
        // Title precedence: the title of a non-NONE filter first, then the type's title resource
        // if it is non-zero, otherwise the layout's own text stays. The layout may not contain a
        // title view at all.
        if (titleView != null) {
            if (filter != null && filter != IFollowable.Filter.NONE) {
                titleView.setText(filter.getTitle());
            } else if (type.getTitleRes() != 0) {
                titleView.setText(type.getTitleRes());
            }
        }

        listView = (FixedListView) v.findViewById(R.id.list);
        TextView emptyView = (TextView) v.findViewById(android.R.id.empty);
        emptyView.setText(R.string.empty_followable_text);
        listView.setEmptyView(emptyView);

        ViewUtils.applyTabletPadding(this.getFenletixApp(), listView);

        FollowListController controller = type.createController();
        // The listener is labelled with type.getTitle(filter), the same string that getScreenName
        // reports.
        SimpleFollowListener listener = new SimpleFollowListener(type.getTitle(filter));

        controller.init(getBaseActivity(), listener, this.filter, savedObject);
        adapter = controller.buildAdapter();
        itemClickListener = controller.createItemClickListener();

        adapter.getFollowableAdapter().registerEventBus(this.getEventBus());
        adapter.setPageLoadListener(new ListCallback(this));

        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);
        listView.setRecyclerListener(adapter.getFollowableAdapter());

        // Paging state is restored only on recreation. The key must match the one in
        // onSaveInstanceState.
        if (savedInstanceState != null) {

            adapter.restoreState(savedInstanceState.getParcelable("ENDLESS_ADAPTER_STATE"));
        }

        return v;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the registration in onCreateView. Each view creation builds a new adapter, so
        // each adapter's registration is closed before the next view is made.
        adapter.getFollowableAdapter().unregisterEventBus(getEventBus());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("ENDLESS_ADAPTER_STATE", adapter.saveState());
    }

    @Override
    public String getScreenName() {
        // type is set in onCreate; the fallback covers calls made before that.
        return type != null ? type.getTitle(filter) : "Unknown Followable List";
    }
}
