/*
 * Shows one store's header (image, name, follower count, verified mark) above a filter bar and an
 * endlessly paged product grid. onCreateView reads the Store from saved state or arguments, builds
 * the header, empty view and filter bar, then loadProducts wires a ProductsForStoreRequest into an
 * EndlessAdapter backed by a ProductGridAdapter2 grid. The hosting StoreActivity owns the
 * ProductSearchFilter, and applyFilter and refreshStore rebuild the loader so the next request
 * reads it. Page results come back through StoreResponseListener, which calls onProductsLoaded to
 * stop the swipe spinner and redraw the filter bar. The store and the loader state survive
 * recreation under two bundle keys.
 */
package com.fenletix.android.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.adapter.EndlessAdapter;
import com.fenletix.android.api.request.ProductsForStoreRequest;
import com.fenletix.android.api.response.StoreWithProductsResponse;
import com.fenletix.android.follow.FollowListType;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.model.Images;
import com.fenletix.android.model.Store;
import com.fenletix.android.model.filter.ProductSearchFilter;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.adapter.ProductGridAdapter2;
import com.fenletix.android.ui.adapter.base.ActivityPageListener;
import com.fenletix.android.ui.adapter.base.GridRowAdapter;
import com.fenletix.android.ui.view.image.LoadableImageView;
import com.fenletix.android.ui.widget.list.ActivityRefreshListener;
import com.fenletix.android.ui.widget.list.FixedListView;
import com.fenletix.android.ui.widget.swiperefresh.SwipeRefreshView;

public class FragmentStore extends BaseFragment {

  /**
   * Opens the store's object URL in the in-app web view, passing the domain as both the first and
   * last string; it reads the store field at click time, so that field must already be set.
   */
  private final View.OnClickListener linkClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      WebViewActivity.start(getBaseActivity(),
          store.getDomain(),
          store.getObjectUrl(),
          store.getDomain());
    }
  };
  private View clearFilterButton;
  private View filterButton;
  private ViewGroup emptyView;
  /**
   * Replaced by a new instance on every loadProducts call; every method that touches it assumes
   * onCreateView has already built one.
   */
  private EndlessAdapter<ProductsForStoreRequest, StoreWithProductsResponse> productLoader;
  private FixedListView productList;
  private SwipeRefreshView productRefresh;
  private Store store;
  private LinearLayout filterHeader;
  private TextView filterButtonText;

  private void onFilterButtonClick(View view) {
    getStoreActivity().showFilter();
  }

  private void resetProductList() {
    productList.clearSelection();
    productLoader.refresh();
  }

  private void onFollowersClick(View view) {
    FollowableListActivity.startWithParcelable(getBaseActivity(), FollowListType.STORE_FOLLOWERS, store);
  }

  /**
   * Shared by both listener callbacks: selection is cleared only after a successful reset load,
   * while the spinner is stopped on any outcome, so a failed pull-to-refresh does not leave it
   * spinning.
   */
  private void onProductsLoaded(boolean reset, boolean success) {
    updateFilterButton();
    if (success && reset) {
      productList.clearSelection();
    }
    productRefresh.setRefreshing(false);
  }

  /**
   * The reset is posted to the list's queue, so it runs after the current swipe-refresh callback
   * returns; follow status is refetched on the same pull.
   */
  private void reloadProducts() {
    productList.post(() -> resetProductList());
    getStoreActivity().fetchFollowStatus();
  }

  /**
   * The bar is hidden only when no products are loaded and no filter is active. For example, no
   * items and no filters gives GONE, but no items with one filter gives VISIBLE, so a filter that
   * emptied the list can still be changed.
   */
  private void updateFilterButton() {
    ProductSearchFilter filter = getStoreActivity().getFilter();
    filter.organizeFilterButton(getActivity(), productLoader.hasItems(), filterButton, clearFilterButton, filterButtonText);
    if (!productLoader.hasItems() && !filter.hasFilters()) {
      filterHeader.setVisibility(View.GONE);
    } else {
      filterHeader.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Built once per onCreateView from the current store, so later store changes are not reflected
   * until the view is recreated.
   */
  private View createHeaderView() {
    View header = View.inflate(getBaseActivity(), R.layout.item_list_store_header, null);
    LoadableImageView imageView = (LoadableImageView) header.findViewById(R.id.image);
    TextView followersView = (TextView) header.findViewById(R.id.followers);
    TextView storeNameView = (TextView) header.findViewById(R.id.store_name);

    followersView.setText(getString(R.string.profile_followers, formatNumber(store.getFollowersCount())));
    followersView.setOnClickListener(this::onFollowersClick);
    storeNameView.setText(store.getDisplayName());

    if (store.isApproved()) {
      header.findViewById(R.id.verified_icon).setVisibility(View.VISIBLE);
    }

    // Load header image.
    Images images = store.getImages();
    // Name and image link to the store's web page only when the store has images; without them
    // neither is clickable and no image is loaded.
    if (images != null) {
      imageView.setOnClickListener(linkClickListener);
      storeNameView.setOnClickListener(linkClickListener);
      getImageLoader().loadImage(images, imageView, ImageSize.STORE_THUMB);
    }

    return header;
  }

  /**
   * Each call builds a new request from the activity's current filter, which is how a filter
   * change reaches the server. The filter bar stays hidden until the first response reaches
   * updateFilterButton.
   */
  private void loadProducts() {
    BaseActivity activity = getBaseActivity();
    ProductSearchFilter filter = getStoreActivity().getFilter();

    ProductsForStoreRequest request = new ProductsForStoreRequest(
        getSettingsManager(),
        getApiProvider(),
        store,
        filter,
        null);

    ProductGridAdapter2.Builder builder = new ProductGridAdapter2.Builder(activity);
    builder.setImageLoader(getImageLoader());
    GridRowAdapter gridAdapter = builder.build();
    ActivityPageListener<StoreWithProductsResponse, FragmentStore> listener = new StoreResponseListener(this);
    productLoader = new EndlessAdapter<>(activity, getConfigurationManager().getConfiguration(),
        getMainUserManager(), gridAdapter, getSpiceClient(), request, getImageLoader(), listener);
    productLoader.setEmptyView(emptyView);
    productList.clearSelection();
    productList.setAdapter(productLoader);
    productList.setRecyclerListener(gridAdapter);
    filterHeader.setVisibility(View.GONE);
  }

  private StoreActivity getStoreActivity() {
    return (StoreActivity) getBaseActivity();
  }

  private void onClearFilterClick(View view) {
    refreshStore();
  }

  @Override
  protected void setupContent() {
    getFenletixApp().getComponent().inject(this);
  }

  @Override
  public void onEmptyActionClick() {
    productList.scrollToTop();
  }

  @Override
  public void onTitleClick() {
    productList.scrollToTop();
  }

  /**
   * The old loader is paused before being replaced. The button is drawn as if items existed, and
   * the argument is used only for that; the new request reads the activity's filter, not this
   * parameter.
   */
  public void applyFilter(ProductSearchFilter filter) {
    productLoader.pause();
    filter.organizeFilterButton(getActivity(), true, filterButton, clearFilterButton, filterButtonText);
    loadProducts();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_store, container, false);

    // A saved bundle wins over the arguments, so a recreated fragment keeps the store it had
    // before.
    if (savedInstanceState != null) {
      store = savedInstanceState.getParcelable("arg_store");
    } else {
      store = getArguments().getParcelable("arg_store");
    }

    productList = (FixedListView) view.findViewById(R.id.product_list);
    productRefresh = (SwipeRefreshView) view.findViewById(R.id.product_list_swipe_refresh);
    productRefresh.setOnRefreshListener(new RefreshListener(this, productRefresh, getScreenName()));

    // Setup header.
    View header = createHeaderView();

    // Setup empty view.
    LayoutInflater li = getLayoutInflater();
    emptyView = (ViewGroup) li.inflate(R.layout.list_empty_view_store, null);
    clearFilterButton = emptyView.findViewById(R.id.btn_filter_clean);
    clearFilterButton.setOnClickListener(this::onClearFilterClick);

    filterHeader = (LinearLayout) inflater.inflate(R.layout.item_list_product_search_header_padded, null);
    filterButton = filterHeader.findViewById(R.id.btn_filter);
    filterButtonText = (TextView) filterHeader.findViewById(R.id.btn_filter_text);
    filterButton.setOnClickListener(this::onFilterButtonClick);

    // List headers appear in the order added, so the store header sits above the filter bar.
    productList.addHeaderView(header, null, true);
    productList.addHeaderView(filterHeader);
    View footer = inflater.inflate(R.layout.product_list_footer, null);
    productList.addFooterView(footer);

    loadProducts();

    // State is restored into the loader just built, and a fetch happens only when nothing was
    // restored, so a rotation with loaded items does not refetch.
    if (savedInstanceState != null) {
      productLoader.restoreState(savedInstanceState.getParcelable("ENDLESS_ADAPTER_STATE"));
      updateFilterButton();
    }
    if (!productLoader.hasItems()) {
      productLoader.refresh();
    }
    return view;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("arg_store", store);
    // This key must match the one read back in onCreateView.
    outState.putParcelable("ENDLESS_ADAPTER_STATE", productLoader.saveState());
  }

  /**
   * The activity refreshes its filter first, so the rebuilt loader's request picks up whatever
   * filter that leaves.
   */
  public void refreshStore() {
    getStoreActivity().refreshFilter();
    loadProducts();
  }

  @Override
  public String getScreenName() {
    return "Store";
  }

  /**
   * Static listener that reaches the fragment through ActivityRefreshListener; it reloads only
   * while the fragment is present and active.
   */
  private static class RefreshListener extends ActivityRefreshListener<FragmentStore> {

    public RefreshListener(FragmentStore outer, SwipeRefreshLayout outerView, String screen) {
      super(outer);
    }

    @Override
    public void onRefresh() {
      super.onRefresh();
      FragmentStore activity = getActivity();
      if (activity != null && activity.isActive()) {
        activity.reloadProducts();
      }
    }
  }

  /**
   * Forwards each page result to onProductsLoaded, with success false from onError and true from
   * onSuccess, and only while the fragment is alive.
   */
  private static class StoreResponseListener extends ActivityPageListener<StoreWithProductsResponse, FragmentStore> {

    public StoreResponseListener(FragmentStore activity) {
      super(activity);
    }

    @Override
    public void onError(SpiceException spiceException, boolean reset) {
      FragmentStore activity = getActivity();
      if (isActivityAlive(activity)) {
        activity.onProductsLoaded(reset, false);
      }
    }

    @Override
    public void onSuccess(StoreWithProductsResponse result, boolean reset) {
      FragmentStore activity = getActivity();
      if (isActivityAlive(activity)) {
        activity.onProductsLoaded(reset, true);
      }
    }
  }
}
