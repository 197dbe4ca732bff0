/*
 * Shows a store as a profile with three tabs (products, collections, stories), each a
 * swipe-refreshable FixedListView, and all three lists are given the same header view carrying
 * store and manager details and the ProfileTabView. onCreateView loads the Store, binds the
 * header, then builds each tab's adapter: products page through an EndlessAdapter over
 * ProductsForStoreRequest using the StoreActivity's filter, collections through a
 * CollectionsAdapter and stories through a StoriesAdapter. Each adapter is paused as onCreateView
 * builds it, and onTabSelected refreshes a tab only when its adapter holds nothing. Per-tab
 * listeners stop each spinner when a page returns; the product listener also redraws the filter
 * bar and the product count. The store and all three adapter states are saved under separate
 * bundle keys.
 */
package com.fenletix.android.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.adapter.CollectionsAdapter;
import com.fenletix.android.adapter.EndlessAdapter;
import com.fenletix.android.adapter.StoriesAdapter;
import com.fenletix.android.api.request.PagedCollectionRequest;
import com.fenletix.android.api.request.ProductsForStoreRequest;
import com.fenletix.android.api.request.StoriesRequest;
import com.fenletix.android.api.response.CollectionsPagedResponse;
import com.fenletix.android.api.response.StoreWithProductsResponse;
import com.fenletix.android.api.response.StoriesResponse;
import com.fenletix.android.clicklisteners.RepostToggleListener;
import com.fenletix.android.clicklisteners.StoryLikeClickListener;
import com.fenletix.android.datasource.OnboardingCollectionsDataSource;
import com.fenletix.android.follow.FollowClickListener;
import com.fenletix.android.follow.FollowListType;
import com.fenletix.android.follow.SimpleFollowListener;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.Images;
import com.fenletix.android.model.Store;
import com.fenletix.android.model.User;
import com.fenletix.android.model.filter.ProductSearchFilter;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.adapter.CollectionCardAdapter;
import com.fenletix.android.ui.adapter.ProductGridAdapter2;
import com.fenletix.android.ui.adapter.StoryFeedAdapter;
import com.fenletix.android.ui.adapter.base.ActivityPageListener;
import com.fenletix.android.ui.adapter.base.GridRowAdapter;
import com.fenletix.android.ui.view.ProfileTabView;
import com.fenletix.android.ui.view.image.LoadableImageView;
import com.fenletix.android.ui.widget.list.ActivityRefreshListener;
import com.fenletix.android.ui.widget.list.FixedListView;
import com.fenletix.android.ui.widget.swiperefresh.SwipeRefreshView;
import com.fenletix.android.util.DeviceInfo;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.util.ViewUtils;

import java.util.List;

public class FragmentStoreManaged extends BaseFragment implements ProfileTabView.OnTabSelectedListener {

  /**
   * Opens the store's object URL in the in-app web view with the domain as both the first and last
   * string; the store field is read at click time.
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
  /**
   * True when the main user manager reports the store's manager as the main user; it is handed to
   * the collection card adapter.
   */
  private boolean isManager;
  private SwipeRefreshView productRefresh;
  private SwipeRefreshView collectionRefresh;
  private SwipeRefreshView storyRefresh;
  private ProfileTabView tabView;
  private StoryFeedAdapter storyAdapter;
  private CollectionCardAdapter collectionCardAdapter;
  private StoriesAdapter storiesAdapter;
  private Store store;
  /**
   * Replaced by a new instance on every setupProducts call, so other methods always see the latest
   * loader.
   */
  private EndlessAdapter<ProductsForStoreRequest, StoreWithProductsResponse> productLoader;
  private View collectionsEmptyView;
  private View filterButton;
  private View clearFilterButton;
  private TextView filterButtonText;
  private FixedListView collectionList;
  private FixedListView storyList;
  private FixedListView productList;
  private CollectionsAdapter collectionAdapter;

  /**
   * Kept as a field because it serves both as the loader's row adapter and as the list's recycler
   * listener.
   */
  private GridRowAdapter<List<Product>, Product> productGridAdapter;
  private View productsEmptyView;

  private View storiesEmptyView;

  /**
   * Builds the card adapter and the paged collections adapter for the manager's collections. Any
   * previous card adapter is unregistered from the event bus before replacement so only the
   * current one keeps receiving events; onDestroy unregisters the last one. The adapter is paused
   * so nothing loads until the collections tab asks for it.
   */
  private void setupCollections(BaseActivity activity, User user) {
    OnboardingCollectionsDataSource ds = new OnboardingCollectionsDataSource(getApiProvider(), user);
    SimpleFollowListener followListener = new SimpleFollowListener("store_collection_list");
    FollowClickListener clickListener = new FollowClickListener(activity, followListener, ds, getEventBus(),
        getSpiceClient(), getAppStateManager(), getMainUserManager());

    if (collectionCardAdapter != null) {
      collectionCardAdapter.unregisterBus(getEventBus());
    }
    collectionCardAdapter = new CollectionCardAdapter(activity, getImageLoader(), clickListener,
        getEventTracker(), user, isManager, false);
    collectionCardAdapter.registerBus(getEventBus());

    CollectionsResponseListener listener = new CollectionsResponseListener(this);
    PagedCollectionRequest request = new PagedCollectionRequest(getApiProvider(), user, null);
    collectionAdapter = new CollectionsAdapter(activity,
        getConfigurationManager().getConfiguration(), getMainUserManager(),
        collectionCardAdapter, getSpiceClient(), request, listener);
    collectionAdapter.setEmptyView(collectionsEmptyView);

    collectionAdapter.pause();

    collectionList.clearSelection();
    collectionList.setAdapter(collectionAdapter);
    collectionList.setRecyclerListener(collectionCardAdapter);
  }

  /**
   * Generic empty layout whose android.R.id.empty TextView gets the store-collections text.
   */
  private View createCollectionsEmptyView(LayoutInflater layoutInflater) {
    LinearLayout empty = (LinearLayout) layoutInflater.inflate(R.layout.list_empty_view, null);
    TextView emptyText = (TextView) empty.findViewById(android.R.id.empty);
    emptyText.setText(R.string.empty_store_collections_text);
    return empty;
  }

  /**
   * Hides the filter bar until a response arrives, then builds a fresh request from the activity's
   * current filter and a fresh loader. Calling it again, through reloadProducts or applyFilter, is
   * how filter changes reach the server. It does not pause the new loader; onCreateView does that
   * itself after the first call.
   */
  private void setupProducts(BaseActivity activity) {
    filterHeader.setVisibility(View.GONE);

    ProductSearchFilter filter = getStoreActivity().getFilter();
    ProductsForStoreRequest request = new ProductsForStoreRequest(
        getSettingsManager(),
        getApiProvider(),
        store,
        filter,
        null);

    ProductGridAdapter2.Builder builder = new ProductGridAdapter2.Builder(activity);
    builder.setImageLoader(getImageLoader());
    productGridAdapter = builder.build();

    ProductsResponseListener listener = new ProductsResponseListener(this);

    productLoader = new EndlessAdapter<>(activity, getConfigurationManager().getConfiguration(),
        getMainUserManager(), productGridAdapter, getSpiceClient(), request, getImageLoader(), listener);
    productLoader.setEmptyView(productsEmptyView);
    productList.clearSelection();
    productList.setAdapter(productLoader);
    productList.setRecyclerListener(productGridAdapter);
  }

  /**
   * Also stores the clear-filter button in its field, so it must run before any code passes
   * clearFilterButton to organizeFilterButton.
   */
  private View createProductsEmptyView(LayoutInflater layoutInflater) {
    LinearLayout empty = (LinearLayout) layoutInflater.inflate(R.layout.list_empty_view_store, null);
    clearFilterButton = (View) empty.findViewById(R.id.btn_filter_clean);
    clearFilterButton.setOnClickListener(this::onClearFilterClick);
    return empty;
  }

  /**
   * Generic empty layout whose android.R.id.empty TextView gets the store-stories text.
   */
  private View createStoriesEmptyView(LayoutInflater layoutInflater) {
    LinearLayout empty = (LinearLayout) layoutInflater.inflate(R.layout.list_empty_view, null);
    TextView emptyText = (TextView) empty.findViewById(android.R.id.empty);
    emptyText.setText(R.string.empty_store_stories_text);
    return empty;
  }

  /**
   * Wires like, repost and follow handlers into the story row adapter, with this fragment passed
   * in as well. The paged adapter requests the manager's stories and is paused until the stories
   * tab is selected.
   */
  private void setupStories(BaseActivity activity, User user) {
    // List items to be shown.
    StoryLikeClickListener storyLikeClickListener
        = new StoryLikeClickListener(activity, getApiProvider(),
        getEventBus(), getSpiceClient());
    RepostToggleListener repostOnClickListener
        = new RepostToggleListener(activity,
        getApiProvider(),
        getEventBus(),
        getSpiceClient(),
        getEventTracker(),
        getAppStateManager());
    SimpleFollowListener followListener = new SimpleFollowListener("store_story_list");

    storyAdapter = new StoryFeedAdapter(activity, this, storyLikeClickListener,
        repostOnClickListener, followListener);

    // Data source.
    StoriesRequest request = new StoriesRequest(getApiProvider(), user, null);
    StoriesResponseListener listener = new StoriesResponseListener(this);

    storiesAdapter = new StoriesAdapter(activity, getConfigurationManager().getConfiguration(),
        getMainUserManager(), storyAdapter, getSpiceClient(), request, listener);
    storiesAdapter.setEmptyView(storiesEmptyView);
    storiesAdapter.pause();

    storyList.clearSelection();
    storyList.setAdapter(storiesAdapter);
    storyList.setRecyclerListener(storyAdapter);
  }

  private StoreActivity getStoreActivity() {
    return (StoreActivity) getBaseActivity();
  }

  private void onClearFilterClick(View view) {
    reloadProducts();
  }

  private void onFilterClick(View view) {
    getStoreActivity().showFilter();
  }

  /**
   * Positions count every list row, headers included. The shared header and the footer were added
   * with null data, so getItemAtPosition returns null for them (tapping position 0 gives null) and
   * no collection screen opens.
   */
  private void onCollectionClick(User user, AdapterView<?> adapterView, View view, int i, long l) {
    if (i == AdapterView.INVALID_POSITION) {
      return;
    }

    if (i >= 0) {
      Collection collection = (Collection) adapterView.getItemAtPosition(i);
      if (collection != null) {
        CollectionActivity.start(getActivity(), user, collection);
      }
    }
  }

  private void refreshProducts() {
    productList.clearSelection();
    productLoader.refresh();
  }

  private void refreshCollections() {
    collectionList.clearSelection();
    collectionAdapter.refresh();
  }

  private void refreshStories() {
    storyList.clearSelection();
    storiesAdapter.refresh();
  }

  private void onFollowersClick(View view) {
    FollowableListActivity.startWithParcelable(getBaseActivity(), FollowListType.STORE_FOLLOWERS, store);
  }

  private void onFollowingClick(User user, View view) {
    FollowableListActivity.startWithParcelable(getBaseActivity(), FollowListType.USER_FOLLOWING, user);
  }

  /**
   * Runs for both success and error. The spinner stops first, then the filter bar follows the same
   * rule as elsewhere: hidden only when no products are loaded and no filter is active.
   */
  private void onProductsLoaded(StoreWithProductsResponse response) {
    productRefresh.setRefreshing(false);
    ProductSearchFilter filter = getStoreActivity().getFilter();
    filter.organizeFilterButton(getActivity(), productLoader.hasItems(), filterButton, clearFilterButton, filterButtonText);
    if (!productLoader.hasItems() && !filter.hasFilters()) {
      filterHeader.setVisibility(View.GONE);
    } else {
      filterHeader.setVisibility(View.VISIBLE);
    }
    // The server total is used only from a successful response with a total of zero or more;
    // errors pass null and fall back to the store's own count. For example, a total of 42 shows
    // 42, while an error shows store.getProductsCount().
    if (response != null && response.isSuccessful() && response.getTotal() >= 0) {
      tabView.setProductCount(response.getTotal());
    } else {
      tabView.setProductCount(store.getProductsCount());
    }
  }

  /**
   * Each reset is posted to its list's queue so it runs after the refresh callback returns; an
   * unknown id refreshes no list, but follow status is refetched on every pull.
   */
  private void onTabRefresh(int tabId) {
    switch (tabId) {
      case R.id.products_tab:
        productList.post(this::refreshProducts);
        break;
      case R.id.collections_tab:
        collectionList.post(this::refreshCollections);
        break;
      case R.id.stories_tab:
        storyList.post(this::refreshStories);
        break;
    }
    ((StoreActivity) getBaseActivity()).fetchFollowStatus();
  }

  /**
   * Returns what the tab view reports from isCurrentTabAtTop.
   */
  private boolean scrollCurrentTabToTop() {
    return tabView.isCurrentTabAtTop();
  }

  /**
   * Fills the shared header from both the store and its manager: store name, verified mark, the
   * manager's bio, follower and following counts, a link row, the image and the tab counts.
   */
  private View bindHeader(View header) {
    LoadableImageView imageView = (LoadableImageView) header.findViewById(R.id.image);
    TextView followersView = (TextView) header.findViewById(R.id.followers);
    TextView followingView = (TextView) header.findViewById(R.id.following);
    TextView storeNameView = (TextView) header.findViewById(R.id.store_name);
    TextView descriptionView = (TextView) header.findViewById(R.id.description);
    TextView websiteView = (TextView) header.findViewById(R.id.website_and_location);

    User user = store.getManager();
    // An empty display name falls back to the manager's username; for example, "" shows the
    // username.
    storeNameView.setText(
        org.apache.commons.lang3.StringUtils.isNotEmpty(store.getDisplayName()) ? store.getDisplayName() : user.getUsername());
    if (store.isApproved()) {
      header.findViewById(R.id.verified_icon).setVisibility(View.VISIBLE);
    }
    String bio = user.getBio();
    if (org.apache.commons.lang3.StringUtils.isNotEmpty(bio)) {
      descriptionView.setText(bio);
    } else {
      descriptionView.setVisibility(View.GONE);
    }

    followersView.setText(getString(R.string.profile_followers, formatNumber(store.getFollowersCount())));
    followersView.setOnClickListener(this::onFollowersClick);
    followingView.setText(getString(R.string.profile_following, formatNumber(user.getFollowingCount())));
    // The lambda captures this manager, so the following list opens for the user the header was
    // bound with.
    followingView.setOnClickListener((view) -> onFollowingClick(user, view));

    // The website row is hidden when buildLinkedText returns null, and shown with the built text
    // otherwise.
    CharSequence linkText = StringUtils.buildLinkedText(getBaseActivity(), user.getUrl(), store.getObjectUrl(), user.getLocation());
    if (linkText != null) {
      websiteView.setVisibility(View.VISIBLE);
      websiteView.setText(linkText);
    } else {
      websiteView.setVisibility(View.GONE);
    }

    // Load header image.
    Images images = store.getImages();
    // Name and image link to the store's web page only when the store has images.
    if (images != null) {
      imageView.setOnClickListener(linkClickListener);
      storeNameView.setOnClickListener(linkClickListener);
      getImageLoader().loadImage(images, imageView, ImageSize.STORE_THUMB);
    }

    // This local is the same view as the tabView field, since onCreateView reads that field from
    // this header. The product count starts at -1 until onProductsLoaded sets it from the first
    // product response.
    ProfileTabView tabView = (ProfileTabView) header.findViewById(R.id.tab_view);
    tabView.setProductCount(-1);
    tabView.setCollectionCount(user.getCollectionsCount());
    tabView.setStoryCount(user.getStoriesCount());
    return header;
  }

  @Override
  protected void setupContent() {
    getFenletixApp().getComponent().inject(this);
  }

  @Override
  public void onEmptyActionClick() {
    scrollCurrentTabToTop();
  }

  @Override
  public void onTitleClick() {
    scrollCurrentTabToTop();
  }

  /**
   * Lazy loading: a tab fetches only when its adapter has no items, so switching back to a loaded
   * tab refetches nothing.
   */
  @Override
  public void onTabSelected(int tabId, boolean selected) {
    switch (tabId) {
      case R.id.products_tab:
        if (!productLoader.hasItems()) {
          productLoader.refresh();
        }
        break;
      case R.id.collections_tab:
        if (!collectionAdapter.hasItems()) {
          collectionAdapter.refresh();
        }
        break;
      case R.id.stories_tab:
        if (!storiesAdapter.hasItems()) {
          storiesAdapter.refresh();
        }
        break;
    }
  }

  /**
   * Draws the filter button as if items existed, then rebuilds the product loader; the argument
   * drives only the button, since setupProducts reads the activity's filter.
   */
  public void applyFilter(ProductSearchFilter filter) {
    filter.organizeFilterButton(getActivity(), true, filterButton, clearFilterButton, filterButtonText);
    setupProducts(getBaseActivity());
  }

  /**
   * Filter bar added as a second header of the product list only; setupProducts hides it and
   * onProductsLoaded decides when it shows.
   */
  private LinearLayout filterHeader;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_store_managed, container, false);

    // Obtain store and its manager.
    if (savedInstanceState != null) {
      store = savedInstanceState.getParcelable("arg_store");
    } else {
      store = getArguments().getParcelable("arg_store");
    }

    // The manager drives isManager and is the user whose collections and stories are requested.
    User user = store.getManager();
    isManager = getMainUserManager().isMainUser(user);

    BaseActivity activity = getBaseActivity();

    // One header is inflated and added to all three lists. tabView is read from it before
    // bindHeader runs, so the field and later callbacks use the same ProfileTabView.
    View header = View.inflate(activity, R.layout.item_list_store_managed_header, null);
    tabView = (ProfileTabView) header.findViewById(R.id.tab_view);
    bindHeader(header);

    LayoutInflater li = getActivity().getLayoutInflater();
    View footer = li.inflate(R.layout.list_footer, null, false);

    filterHeader = (LinearLayout) inflater.inflate(R.layout.item_list_product_search_header_padded, null);
    filterButton = (View) filterHeader.findViewById(R.id.btn_filter);
    filterButtonText = (TextView) filterHeader.findViewById(R.id.btn_filter_text);
    filterButton.setOnClickListener(this::onFilterClick);

    // Setup products list.
    productsEmptyView = createProductsEmptyView(getLayoutInflater());
    TabRefreshListener productListener = new TabRefreshListener(this, productRefresh, R.id.products_tab, getScreenName());
    productRefresh = (SwipeRefreshView) view.findViewById(R.id.product_list_swipe_refresh);
    productRefresh.setOnRefreshListener(productListener);
    productList = (FixedListView) view.findViewById(R.id.product_list);
    productList.addHeaderView(header, null, true);
    productList.addHeaderView(filterHeader);
    // setupProducts leaves the loader unpaused, so it is paused here; it fetches later through
    // onTabSelected while it is empty.
    setupProducts(activity);
    productLoader.pause();
    // The product footer is added only in portrait; the other two lists always get the shared list
    // footer.
    if (!DeviceInfo.isLandscape(getActivity())) {
      View productFooter = inflater.inflate(R.layout.product_list_footer, null);
      productList.addFooterView(productFooter);
    }

    // Setup collection list.
    collectionsEmptyView = createCollectionsEmptyView(li);
    final TabRefreshListener collectionListener = new TabRefreshListener(this, collectionRefresh, R.id.collections_tab, getScreenName());
    collectionRefresh = (SwipeRefreshView) view.findViewById(R.id.collection_list_swipe_refresh);
    collectionRefresh.setOnRefreshListener(collectionListener);
    collectionList = (FixedListView) view.findViewById(R.id.collection_list);
    collectionList.addHeaderView(header, null, true);
    collectionList.addFooterView(footer, null, false);
    collectionList.setHeaderDividersEnabled(false);
    // The lambda captures the manager so a tapped collection opens for that user.
    collectionList.setOnItemClickListener((adapterView, itemView, i, l) -> onCollectionClick(user, adapterView, itemView, i, l));
    setupCollections(activity, user);

    storiesEmptyView = createStoriesEmptyView(getLayoutInflater());
    TabRefreshListener storyListener = new TabRefreshListener(this, storyRefresh, R.id.stories_tab, getScreenName());
    storyRefresh = (SwipeRefreshView) view.findViewById(R.id.story_list_swipe_refresh);
    storyRefresh.setOnRefreshListener(storyListener);
    storyList = (FixedListView) view.findViewById(R.id.story_list);
    storyList.addHeaderView(header, null, true);
    storyList.addFooterView(footer, null, false);
    storyList.setHeaderDividersEnabled(false);
    setupStories(activity, user);

    ViewUtils.applyTabletPadding(getFenletixApp(), collectionList);
    ViewUtils.applyTabletPadding(getFenletixApp(), productList);
    ViewUtils.applyTabletPadding(getFenletixApp(), storyList);
    // Registers this fragment for tab changes along with the three refresh containers, then
    // selects the products tab.
    tabView.setTabListenerAndContents(this, productRefresh, collectionRefresh, storyRefresh);
    tabView.selectProductsTab();

    // Restoring runs after all three adapters exist, so saved state lands in the freshly built
    // ones. Since setupProducts hid the filter bar, it is shown again only if restored products
    // exist.
    if (savedInstanceState != null) {
      productLoader.restoreState(savedInstanceState.getParcelable("ENDLESS_ADAPTER_STATE"));
      collectionAdapter.restoreState(savedInstanceState.getParcelable("collectionAdapterStateKey"));
      storiesAdapter.restoreState(savedInstanceState.getParcelable("storyAdapterStateKey"));
      if (productLoader.hasItems()) {
        filterHeader.setVisibility(View.VISIBLE);
      }
    }
    return view;
  }

  @Override
  public void onDestroy() {
    // Unregisters the last card adapter from the event bus before the fragment is torn down.
    if (collectionCardAdapter != null) {
      collectionCardAdapter.unregisterBus(getEventBus());
    }
    super.onDestroy();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // These keys must match the ones read back in onCreateView.
    outState.putParcelable("arg_store", store);
    outState.putParcelable("ENDLESS_ADAPTER_STATE", productLoader.saveState());
    outState.putParcelable("collectionAdapterStateKey", collectionAdapter.saveState());
    outState.putParcelable("storyAdapterStateKey", storiesAdapter.saveState());
  }

  /**
   * Called from the empty view's clear-filter button; the activity refreshes its filter, then the
   * product loader is rebuilt with it.
   */
  public void reloadProducts() {
    getStoreActivity().refreshFilter();
    setupProducts(getBaseActivity());
  }

  @Override
  public String getScreenName() {
    return "Store";
  }

  /**
   * One instance per list; the fixed tab id tells onTabRefresh which list to reset, and the
   * refresh is skipped unless the fragment is present and active.
   */
  private static class TabRefreshListener extends ActivityRefreshListener<FragmentStoreManaged> {

    private final int tabId;

    public TabRefreshListener(FragmentStoreManaged outer, SwipeRefreshLayout outerView, int tabId, String screen) {
      super(outer);
      this.tabId = tabId;
    }

    @Override
    public void onRefresh() {
      super.onRefresh();
      FragmentStoreManaged activity = getActivity();
      if (activity != null && activity.isActive()) {
        activity.onTabRefresh(tabId);
      }
    }
  }

  /**
   * The story spinner stops on any error, but on success only for a reset load, so success on
   * later pages leaves it unchanged.
   */
  private static class StoriesResponseListener extends ActivityPageListener<StoriesResponse, FragmentStoreManaged> {

    public StoriesResponseListener(FragmentStoreManaged activity) {
      super(activity);
    }

    @Override
    public void onError(SpiceException spiceException, boolean reset) {
      FragmentStoreManaged activity = getActivity();
      if (isActivityAlive(activity)) {
        activity.storyRefresh.setRefreshing(false);
      }
    }

    @Override
    public void onSuccess(StoriesResponse result, boolean reset) {
      FragmentStoreManaged activity = getActivity();
      if (isActivityAlive(activity) && reset) {
        activity.storyRefresh.setRefreshing(false);
      }
    }
  }

  /**
   * The collection spinner stops on every result, error or success, whether or not the load was a
   * reset.
   */
  private static class CollectionsResponseListener extends ActivityPageListener<CollectionsPagedResponse, FragmentStoreManaged> {

    public CollectionsResponseListener(FragmentStoreManaged activity) {
      super(activity);
    }

    @Override
    public void onError(SpiceException spiceException, boolean reset) {
      FragmentStoreManaged activity = getActivity();
      if (isActivityAlive(activity)) {
        activity.collectionRefresh.setRefreshing(false);
      }
    }

    @Override
    public void onSuccess(CollectionsPagedResponse result, boolean reset) {
      FragmentStoreManaged activity = getActivity();
      if (isActivityAlive(activity)) {
        activity.collectionRefresh.setRefreshing(false);
      }
    }
  }

  /**
   * Errors pass null so onProductsLoaded falls back to the store's own product count; successes
   * pass the response for its total.
   */
  private static class ProductsResponseListener extends ActivityPageListener<StoreWithProductsResponse, FragmentStoreManaged> {

    public ProductsResponseListener(FragmentStoreManaged activity) {
      super(activity);
    }

    @Override
    public void onError(SpiceException spiceException, boolean reset) {
      FragmentStoreManaged activity = getActivity();
      if (isActivityAlive(activity)) {
        activity.onProductsLoaded(null);
      }
    }

    @Override
    public void onSuccess(StoreWithProductsResponse response, boolean reset) {
      FragmentStoreManaged activity = getActivity();
      if (isActivityAlive(activity)) {
        activity.onProductsLoaded(response);
      }
    }
  }
}
