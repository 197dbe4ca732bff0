/*
 * Shows a paged product grid in a list with pull-to-refresh, leaving subclasses to supply the
 * EndlessAdapter that fetches pages for a given request and response type. onCreateView builds a
 * row adapter, hands it to createAdapter to be wrapped, restores any saved adapter state and asks
 * for a first load if nothing is held yet. Page loads report back through ResponseCallback into
 * onLoadComplete, which stops the refresh spinner. AdapterChangedEvent posts on the event bus
 * reach the fragment through a weakly held handler that is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.fenletix.android.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.adapter.EndlessAdapter;
import com.fenletix.android.api.request.PagedProductsRequest;
import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.events.AdapterChangedEvent;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.adapter.ProductGridAdapter2;
import com.fenletix.android.ui.adapter.base.ActivityPageListener;
import com.fenletix.android.ui.adapter.base.GridRowAdapter;
import com.fenletix.android.ui.widget.list.ActivityRefreshListener;
import com.fenletix.android.ui.widget.list.FixedListView;
import com.fenletix.android.ui.widget.swiperefresh.SwipeRefreshView;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class FragmentProducts<T extends PagedProductsRequest<V>, V extends ProductsResponse> extends BaseFragment {

    private FixedListView listView;
    private SwipeRefreshView refreshView;
    private EndlessAdapter<T, V> adapter;
    protected String longTapSource;
    /**
     * Kept so that onDestroy unregisters the same instance that onCreate registered.
     */
    private ProductsEventHandler eventHandler;

    /**
     * The subclass wraps the grid row adapter in an EndlessAdapter for its own request type and
     * should route page results to the given callback, which is what ends the spinner via
     * onLoadComplete.
     */
    public abstract EndlessAdapter<T, V> createAdapter(GridRowAdapter<List<Product>, Product> productAdapter, ResponseCallback responseCallback, LayoutInflater inflater);

    protected int getLayoutId() {
        return R.layout.fragment_products;
    }

    /**
     * Runs refreshNow later through the list view's post queue rather than inside the caller's
     * frame, so a call made from onCreateView does not touch the list while it is still being set
     * up.
     */
    public void refresh(final boolean force) {
        listView.post(new Runnable() {
            @Override
            public void run() {
                refreshNow(force);
            }
        });
    }

    private void refreshNow(boolean force) {
        listView.clearSelection();
        // With force false no spinner is shown by this code; pull-to-refresh passes false because
        // SwipeRefreshLayout already shows its indicator when the user pulls.
        if (force) {
            refreshView.setRefreshing(true);
        }
        adapter.refresh();
    }

    /**
     * The handler is registered in onCreate, before onCreateView creates the adapter, so an event
     * can arrive while adapter is still null.
     */
    public void onProductsEvent(AdapterChangedEvent event) {
        if (adapter != null) {
            adapter.completePendingLoad();
        }
    }

    protected void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void onEmptyActionClick() {
        listView.scrollToTop();
    }

    @Override
    public void onTitleClick() {
        listView.scrollToTop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created through an overridable factory, so subclasses can register a handler with extra
        // subscriptions.
        eventHandler = createListener();
        getEventBus().register(eventHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);

        titleView = (TextView) view.findViewById(R.id.title);
        listView = (FixedListView) view.findViewById(R.id.product_list);
        refreshView = (SwipeRefreshView) view.findViewById(R.id.product_list_swipe_refresh);
        ProductGridAdapter2.Builder productAdapterBuilder = new ProductGridAdapter2.Builder(getActivity());
        productAdapterBuilder.setImageLoader(getFenletixApp().getImageLoader());
        // longTapSource must be set before the view is created, or the tracking source is null.
        productAdapterBuilder.setTrackingSource(longTapSource);
        GridRowAdapter<List<Product>, Product> productAdapter = productAdapterBuilder.build();

        // Runs before createAdapter and before the footer and adapter are attached to the list.
        onListViewCreated(inflater, view, listView);
        adapter = createAdapter(productAdapter, new ResponseCallback(this), inflater);

        View footer = inflater.inflate(R.layout.product_list_footer, null);
        // The footer has no data object and is not selectable.
        listView.addFooterView(footer, null, false);
        listView.setAdapter(adapter);
        // The row adapter is told when list rows are recycled.
        listView.setRecyclerListener(productAdapter);

        PullToRefreshListener listener = new PullToRefreshListener(this, refreshView, getScreenName());
        refreshView.setOnRefreshListener(listener);

        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState, or the restore receives
            // null.
            adapter.restoreState(savedInstanceState.getParcelable("ENDLESS_ADAPTER_STATE"));
        }

        // Load the first page unless the restored adapter already holds items
        if (!hasItems()) {
            refresh(false);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        getEventBus().unregister(eventHandler);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter's paging state is saved so onCreateView can restore it instead of reloading
        // from the first page.
        outState.putParcelable("ENDLESS_ADAPTER_STATE", adapter.saveState());
    }

    protected ProductsEventHandler createListener() {
        return new ProductsEventHandler(this);
    }

    protected void onListViewCreated(LayoutInflater inflater, View view, FixedListView listView) {
        
    }

    public boolean hasItems() {
        // False both before the adapter exists and when it holds nothing, so either case triggers
        // a first load.
        return adapter != null && adapter.hasItems();
    }

    /**
     * The refreshed and success flags go unused here but reach subclasses that override this
     * method.
     */
    protected void onLoadComplete(boolean refreshed, boolean success) {
        // Called on success and on failure, so the spinner always stops.
        refreshView.setRefreshing(false);
    }

    public static class ProductsEventHandler {
        /**
         * A weak reference, so the event bus holding this handler does not by itself keep the
         * fragment reachable; once the fragment is collected, events are dropped.
         */
        final WeakReference<FragmentProducts> productsRef;

        ProductsEventHandler(FragmentProducts products) {
            this.productsRef = new WeakReference<>(products);
        }

        /**
         * ThreadMode.MAIN delivers on the UI thread, which the adapter call in onProductsEvent
         * relies on.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(AdapterChangedEvent event) {
            FragmentProducts products = productsRef.get();
            if (products != null) {
                products.onProductsEvent(event);
            }
        }
    }

    private static class PullToRefreshListener extends ActivityRefreshListener<FragmentProducts> {
        public PullToRefreshListener(FragmentProducts activity, SwipeRefreshLayout layout, String screenName) {
            super(activity);
        }

        @Override
        public void onRefresh() {
            super.onRefresh();
            FragmentProducts fragment = getActivity();
            // A pull on a fragment that is gone or inactive starts no load.
            if (fragment != null && fragment.isActive()) {
                fragment.refresh(false);
            }
        }
    }

    /**
     * Both outcomes end in onLoadComplete only while the fragment is still alive; the
     * SpiceException itself is not passed on, only the success flag.
     */
    static class ResponseCallback extends ActivityPageListener<ProductsResponse, FragmentProducts> {
        public ResponseCallback(FragmentProducts fragmentProducts) {
            super(fragmentProducts);
        }

        @Override
        public void onError(SpiceException spiceException, boolean refreshed) {
            FragmentProducts products = getActivity();
            if (isActivityAlive(products)) {
                products.onLoadComplete(refreshed, false);
            }
        }

        @Override
        public void onSuccess(ProductsResponse response, boolean refreshed) {
            FragmentProducts products = getActivity();
            if (isActivityAlive(products)) {
                products.onLoadComplete(refreshed, true);
            }
        }
    }
}
