/*
 * Hosts the orders list screen and its child detail and return screens. onCreate builds a
 * PlacedOrderAdapter wrapped in a PlacedOrdersEndlessAdapter, so both adapters outlive view
 * recreation. onCreateView attaches them, and the endless adapter's state round-trips through
 * "ENDLESS_ADAPTER_STATE". Tapping a row pushes a PlacedOrderFragment onto the child back stack,
 * and that fragment can call back into showReturnPolicy or showFenletixReturn. Swipe-to-refresh
 * posts a reload, and the request listener stops the spinner on both success and error.
 * onBackPressed unwinds the child stack before the screen itself handles back.
 */
package com.fenletix.android.ui.activity.placed_orders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.api.request.order.PlacedOrdersRequest;
import com.fenletix.android.api.response.order.PlacedOrdersResponse;
import com.fenletix.android.model.Store;
import com.fenletix.android.model.order.PlacedOrder;
import com.fenletix.android.util.ViewUtils;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.activity.order.ReturnPolicyFragment;
import com.fenletix.android.ui.activity.order.FenletixOrderReturnFragment;
import com.fenletix.android.ui.adapter.base.ActivityPageListener;
import com.fenletix.android.ui.widget.list.ActivityRefreshListener;
import com.fenletix.android.ui.widget.list.FixedListView;
import com.fenletix.android.ui.widget.swiperefresh.SwipeRefreshView;

public class PlacedOrdersListFragment extends BaseFragment {
    private PlacedOrdersEndlessAdapter endlessAdapter;
    private SwipeRefreshView refreshLayout;
    private FixedListView listView;
    private PlacedOrderAdapter orderAdapter;

    @Override
    protected void setupContent() {
        getFenletixApp().getComponent().inject(this);
    }

    @Override
    public boolean onBackPressed() {
        // A count of 1 means this pop returns to the bare list, so the list title is restored.
        // With a detail and a return screen stacked (count 2), the first back leaves the detail
        // visible and its title unchanged.
        int backCount = getChildFragmentManager().getBackStackEntryCount();
        if (backCount > 0) {
            getChildFragmentManager().popBackStack();
            if (backCount == 1) {
                setTitleText(R.string.order_your_orders_window_title);
            }
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onTitleClick() {
        scrollToTop(listView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both adapters are built here rather than in onCreateView, so the loaded pages survive
        // when the fragment's view is torn down and rebuilt.
        orderAdapter = new PlacedOrderAdapter(getBaseActivity(), this);
        PlacedOrdersRequest request = new PlacedOrdersRequest(
                getFenletixApp(),
                getApiProvider(),
                null);

        // orderAdapter becomes the wrapped adapter. PlacedOrdersEndlessAdapter later casts it back
        // to PlacedOrderAdapter when it appends pages.
        PlacedOrdersEndlessAdapter adapter = new PlacedOrdersEndlessAdapter(
                getBaseActivity(),
                getConfigurationManager().getNetworkState(),
                getMainUserManager(),
                orderAdapter,
                getSpiceClient(),
                request,
                getFenletixApp().getImageLoader(),
                new OrdersRequestListener(this));
        endlessAdapter = adapter;

        if (savedInstanceState != null) {
            // The state is restored only when a previous onSaveInstanceState stored it under the
            // same key.
            adapter.restoreState(savedInstanceState.getParcelable("ENDLESS_ADAPTER_STATE"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.placed_orders_list_fragment, container, false);
        refreshLayout = root.findViewById(R.id.swipe_refresh);
        listView = root.findViewById(R.id.list);
        // The list is given the endless adapter, not orderAdapter, so that scrolling can trigger
        // loading of further pages.
        listView.setAdapter(endlessAdapter);
        refreshLayout.setOnRefreshListener(new OrdersRefreshListener(this, refreshLayout, this.getScreenName()));
        // The empty view is inflated with no parent and handed to the endless adapter, which
        // decides when to show it.
        LinearLayout emptyView = (LinearLayout) inflater.inflate(R.layout.list_empty_view_placed_orders, null);
        endlessAdapter.setEmptyView(emptyView);
        listView.setOnItemClickListener((parent, view, position, id) -> onOrderClicked(parent, view, position, id));

        ViewUtils.applyTabletPadding(getActivity(), listView);

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("ENDLESS_ADAPTER_STATE", endlessAdapter.saveState());
    }

    private void onOrderClicked(AdapterView parent, View view, int position, long id) {
        // Reads the tapped order from orderAdapter at the position the list reports.
        showOrderDetail(orderAdapter.getItem(position));
    }

    @Override
    public boolean isTrackingEnabled() {
        return true;
    }

    @Override
    public String getScreenName() {
        return "Your Orders";
    }

    private void refreshOrders() {
        // Posting defers the reload to the list's message queue, so it runs after the refresh
        // callback has returned.
        listView.post(() -> reloadOrders());
    }

    /**
     * Detail goes into fragment_container under "tag_detail_fragment", while return screens use
     * root_container. All are added to the back stack so onBackPressed can unwind them.
     */
    private void showOrderDetail(PlacedOrder order) {
        Fragment fragment = PlacedOrderFragment.newInstance(getActivity(), order);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        // The back stack entry is what lets onBackPressed pop the detail and go back to the list.
        transaction.addToBackStack("tag_detail_fragment");
        transaction.replace(R.id.fragment_container, fragment, "tag_detail_fragment");
        // commitAllowingStateLoss does not throw when it is called after state is saved, but such
        // a transaction may be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    private void reloadOrders() {
        listView.clearSelection();
        endlessAdapter.refresh();
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    public final void showReturnPolicy(Store store) {
        // The fragment is added over root_container rather than replacing content, so the detail
        // stays underneath and reappears on back.
        ReturnPolicyFragment fragment = (ReturnPolicyFragment) ReturnPolicyFragment.newInstance(getActivity(), store.getId());
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.addToBackStack("tag_return_fragment");
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        transaction.add(R.id.root_container, fragment, "tag_return_fragment");
        transaction.commitAllowingStateLoss();
    }

    public final void showFenletixReturn(String subOrderId) {
        // Same transaction shape as showReturnPolicy, keyed by the sub-order id that
        // PlacedOrderFragment passes for stores fulfilled by Fenletix.
        FenletixOrderReturnFragment fragment = (FenletixOrderReturnFragment) FenletixOrderReturnFragment.newInstance(getActivity(), subOrderId);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.addToBackStack("tag_return_fragment");
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        transaction.add(R.id.root_container, fragment, "tag_return_fragment");
        transaction.commitAllowingStateLoss();
    }


    /**
     * Both outcomes only stop the spinner. Each one checks isActivityAlive first, so a response
     * that arrives after the fragment is gone leaves the view alone.
     */
    private static class OrdersRequestListener extends ActivityPageListener<PlacedOrdersResponse, PlacedOrdersListFragment> {

        OrdersRequestListener(PlacedOrdersListFragment fragment) {
            super(fragment);
        }

        @Override
        public void onSuccess(PlacedOrdersResponse result, boolean isFromCache) {
            PlacedOrdersListFragment fragment = getActivity();
            if (isActivityAlive(fragment)) {
                fragment.stopRefreshing();
            }
        }

        @Override
        public void onError(SpiceException exception, boolean isFromCache) {
            PlacedOrdersListFragment fragment = getActivity();
            if (isActivityAlive(fragment)) {
                fragment.stopRefreshing();
            }
        }
    }

    private static class OrdersRefreshListener extends ActivityRefreshListener<PlacedOrdersListFragment> {

        public OrdersRefreshListener(PlacedOrdersListFragment fragment, SwipeRefreshLayout layout, String screenName) {
            super(fragment);
        }

        @Override
        public void onRefresh() {
            super.onRefresh();
            PlacedOrdersListFragment fragment = getActivity();
            // The reload runs only while the fragment is still present and active.
            if (fragment != null && fragment.isActive()) {
                fragment.refreshOrders();
            }
        }
    }
}
