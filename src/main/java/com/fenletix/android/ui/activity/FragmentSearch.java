/*
 * Shows search results for one query in three tabs (products, stores and people), each with its
 * own paged adapter and list, under a shared header of tab buttons that show result counts. A
 * query arrives through fragment arguments, the search box's editor action or saved state.
 * search() stores the trimmed query, and hideKeyboardAndSearch then calls resetSearch, which drops
 * every adapter and lets showTabContent build only the adapter for the tab being shown. Page
 * listeners send each response to onProductResult, onStoreResult or onPeopleResult. These merge
 * counts into the shared resultsCount, and updateCounts redraws the tab labels and the filter
 * button and shows the tabs. A null adapter field means "build on next show", so code that needs a
 * fresh product search sets productAdapter to null before calling showTabContent. Product requests
 * always carry the filter currently applied in the child filter fragment.
 */
package com.fenletix.android.ui.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.adapter.EndlessAdapter;
import com.fenletix.android.adapter.PaginatedAdapter;
import com.fenletix.android.api.request.ProductsSearchRequest;
import com.fenletix.android.api.response.ProductSearchResponse;
import com.fenletix.android.api.response.SearchResultsCount;
import com.fenletix.android.api.response.StoreSearchResponse;
import com.fenletix.android.api.response.UserSearchResponse;
import com.fenletix.android.follow.FollowListController;
import com.fenletix.android.follow.FollowListType;
import com.fenletix.android.follow.SimpleFollowListener;
import com.fenletix.android.model.filter.ProductSearchFilter;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.activity.filter.FragmentFilter;
import com.fenletix.android.ui.activity.filter.FragmentFilterSearch;
import com.fenletix.android.ui.adapter.FollowableAdapter;
import com.fenletix.android.ui.adapter.ProductCardAdapter;
import com.fenletix.android.ui.adapter.base.ActivityPageListener;
import com.fenletix.android.ui.view.SearchBox;
import com.fenletix.android.ui.widget.list.FixedListView;
import com.fenletix.android.ui.widget.list.StickyHeaderListView;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.util.ViewUtils;

/**
 * Receives filter callbacks from the child FragmentFilterSearch, which is shown on this fragment's
 * child back stack.
 */
public class FragmentSearch extends BaseFragment implements FragmentFilter.FilterCallback {

    /**
     * Trimmed text of the last accepted search, passed to every search* method. It stays null on a
     * fresh start with no usable arguments.
     */
    private String query;
    private SearchBox searchBox;

    private StickyHeaderListView productList;
    private EndlessAdapter<ProductsSearchRequest, ProductSearchResponse> productAdapter;

    private FixedListView peopleList;

    private FixedListView storeList;


    /**
     * Set by search() and applyArguments, then saved and restored under
     * AUTO_COMPLETE_EXTRA_RESTORE.
     */
    private boolean fromAutoComplete;

    /**
     * Tab id last passed to updateTabStyles, so it follows tab clicks. It is saved and restored so
     * the same tab is shown again after recreation.
     */
    private int activeTab;

    /**
     * A null value means no adapter has been built for the current query. showTabContent builds
     * one on demand, and resetAdapters sets both back to null.
     */
    private PaginatedAdapter storeAdapter;
    private PaginatedAdapter peopleAdapter;
    private ViewGroup productEmptyView;
    private ViewGroup peopleEmptyView;
    private ViewGroup storeEmptyView;

    /**
     * A single header view instance. It stays on the product list and is moved onto the stores or
     * people list by showTabContent when those tabs are shown.
     */
    private LinearLayout headerView;
    private LinearLayout productHeader;

    private View resultTabs;

    private View rootContainer;

    private View productsTab;
    private TextView productCount;
    private TextView productText;
    private View storesTab;
    private TextView storeCount;
    private TextView storeText;
    private View peopleTab;
    private TextView peopleCount;
    private TextView peopleText;
    private View filterButton;
    private TextView filterText;
    private View filterClearButton;

    /**
     * The tab resetSearch opens after each new search. Only applyArguments and restoreState change
     * it, so a tab click does not: after the user moves to stores, a new search still returns to
     * this tab.
     */
    private int selectedTab = R.id.products_tab;

    /**
     * QUERY_EXTRA and ACTIVE_TAB_EXTRA are read both from arguments and from saved state. The
     * auto-complete flag uses AUTO_COMPLETE_EXTRA in arguments and AUTO_COMPLETE_EXTRA_RESTORE in
     * saved state.
     */
    private static final String QUERY_EXTRA = "query";
    private static final String ACTIVE_TAB_EXTRA = "activeTab";
    private static final String DEFAULT_TAB_EXTRA = "default_tab";
    private static final String AUTO_COMPLETE_EXTRA = "fromautocomplete";
    private static final String AUTO_COMPLETE_EXTRA_RESTORE = "from_auto_complete";
    private static final String LIST_CONTAINER_VISIBLE = "search_list_container_visible";
    private static final String RESULT_COUNT = "resultCount";

    /**
     * Counts merged from the three searches. Each result callback overwrites only its own
     * category, resetSearch resets them all, and restoreState replaces the object with the saved
     * parcelable.
     */
    private SearchResultsCount resultsCount = new SearchResultsCount();
    private FragmentFilterSearch filterFragment;

    /**
     * Tab colours are resolved once in onCreateView and used by styleSelectedTab and
     * styleUnselectedTab.
     */
    private int darkGrayColor;
    private int whiteColor;
    private int darkerGrayColor;
    private int lightestGrayColor;

    /**
     * Builds a user-search follow list for the query and installs it on the people list. Each call
     * replaces peopleAdapter.
     */
    private void searchPeople(String searchString) {
        FollowListController followListController = FollowListType.USER_SEARCH.createController();
        SimpleFollowListener followListener = new SimpleFollowListener("search_people");

        followListController.init(getBaseActivity(), followListener, null, searchString);
        peopleAdapter = followListController.buildAdapter();
        FollowableAdapter followableAdapter = peopleAdapter.getFollowableAdapter();
        followableAdapter.setLayoutResId(R.layout.item_list_followable_search);
        // Pairs with the unregisterEventBus call in resetAdapters, which runs before the adapter
        // reference is dropped.
        followableAdapter.registerEventBus(getEventBus());

        AdapterView.OnItemClickListener userClickListener = followListController.createItemClickListener();

        // Each loaded page or error reaches onPeopleResult, which updates the people count in the
        // tab header.
        peopleAdapter.setPageLoadListener(new UserSearchListener(this));

        // When StringUtils.isBlank(searchString) holds, the adapter is left paused and gets no empty
        // view, so no request or empty message appears.
        if (com.fenletix.android.util.StringUtils.isBlank(searchString)) {
            peopleAdapter.pause();
        } else {
            peopleAdapter.setEmptyView(peopleEmptyView);
            peopleAdapter.resume();
        }
        peopleList.clearSelection();
        peopleList.setAdapter(peopleAdapter);
        peopleList.setRecyclerListener(followableAdapter);
        peopleList.setOnItemClickListener(userClickListener);
    }

    /**
     * Builds a paged product search for the query combined with the applied filter, and installs
     * it on the product list.
     */
    private void searchProducts(String searchString) {
        // The sticky filter header stays hidden until a result callback reaches updateCounts,
        // which sets it visible together with the tabs.
        productHeader.setVisibility(View.INVISIBLE);
        // filterFragment is assigned in onCreateView before any search can run, so this read
        // depends on that order.
        ProductSearchFilter productFilter = filterFragment.getAppliedFilter();

        ProductsSearchRequest request = new ProductsSearchRequest(getApiProvider(), searchString, productFilter, null);

        // Card adapter for a grid whose column count comes from StringUtils.getProductColumnCount.
        // EndlessAdapter wraps it and loads further pages through the spice client with the
        // request built above.
        ProductCardAdapter adapter = new ProductCardAdapter(getBaseActivity(), getMainUserManager().getCurrentUser(),
                StringUtils.getProductColumnCount(getActivity()), getImageLoader(), getAppStateManager(),
                getScreenName(), false, true, "Search Results Long Tap");
        productAdapter = new EndlessAdapter<ProductsSearchRequest, ProductSearchResponse>(getBaseActivity(),
                getConfigurationManager().getConfiguration(),
                getMainUserManager(),
                adapter, getSpiceClient(), request, getImageLoader());

        productAdapter.setPageLoadListener(new ProductSearchListener(this));

        // As with people, a blank query leaves the adapter paused and without an empty view.
        if (com.fenletix.android.util.StringUtils.isBlank(searchString)) {
            productAdapter.pause();
        } else {
            productAdapter.setEmptyView(productEmptyView);
            productAdapter.resume();
        }
        this.productList.clearSelection();
        this.productList.setAdapter(productAdapter);
        // The inner card adapter, not the EndlessAdapter wrapper, receives recycled views.
        this.productList.setRecyclerListener(adapter);
    }

    /**
     * Mirrors searchPeople with a store-search controller, and reports pages to onStoreResult.
     */
    private void searchStores(String searchString) {
        FollowListController followListController = FollowListType.STORE_SEARCH.createController();
        SimpleFollowListener followListener = new SimpleFollowListener("search_store");

        followListController.init(getBaseActivity(), followListener, null, searchString);
        storeAdapter = followListController.buildAdapter();
        FollowableAdapter storeCardAdapter = storeAdapter.getFollowableAdapter();
        storeCardAdapter.setLayoutResId(R.layout.item_list_followable_search);
        storeCardAdapter.registerEventBus(getEventBus());

        AdapterView.OnItemClickListener storeClickListener = followListController.createItemClickListener();
        storeAdapter.setPageLoadListener(new StoreSearchListener(this));

        // A blank query leaves the store adapter paused, with no empty view.
        if (com.fenletix.android.util.StringUtils.isBlank(searchString)) {
            storeAdapter.pause();
        } else {
            storeAdapter.resume();
            storeAdapter.setEmptyView(storeEmptyView);
        }


        storeList.clearSelection();
        storeList.setAdapter(storeAdapter);
        storeList.setRecyclerListener(storeCardAdapter);
        storeList.setOnItemClickListener(storeClickListener);
    }

    /**
     * Arguments that open the fragment on a given tab. onCreateView uses them only when the query
     * is not blank.
     */
    public static Bundle createTabArgs(String searchText, int tabType) {
        Bundle args = new Bundle();
        args.putString(QUERY_EXTRA, searchText);
        args.putInt(ACTIVE_TAB_EXTRA, tabType);
        return args;
    }

    /**
     * Carries no tab, so onCreateView falls back to the products tab.
     */
    public static Bundle createAutoCompleteArgs(String searchText, boolean fromAutoComplete) {
        Bundle args = new Bundle();
        args.putString(QUERY_EXTRA, searchText);
        args.putBoolean(AUTO_COMPLETE_EXTRA, fromAutoComplete);
        return args;
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getComponent().inject(this);
    }

    private SearchResultsCount getResultsCount() {
        return resultsCount;
    }

    @Override
    public void onEmptyActionClick() {
        scrollListsToTop();
    }

    /**
     * Pops the filter screen from the child back stack and returns true so the host does not
     * handle the press. It returns false when that stack is empty.
     */
    @Override
    public boolean onBackPressed() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        if (childFragmentManager.getBackStackEntryCount() > 0) {
            childFragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    @Override
    public void onTitleClick() {
        scrollListsToTop();
    }

    /**
     * Dropping productAdapter makes showTabContent build a new product search with the filter just
     * applied.
     */
    @Override
    public void onFilterChanged(ProductSearchFilter appliedFilter) {
        productAdapter = null;
        appliedFilter.organizeFilterButton(getActivity(), true, filterButton, filterClearButton, filterText);
        showTabContent(R.id.products_tab, query);
    }

    /**
     * Closing the filter screen is handled by the same child back-stack pop as the back button.
     */
    @Override
    public void onFilterRefresh() {
        onBackPressed();
    }

    /**
     * Inflates and wires every view, then runs one of the startup cases below.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_search, container, false);

        // The filter fragment must exist before any search, because searchProducts reads its
        // applied filter. Passing savedInstanceState lets an existing instance be reused after
        // recreation.
        filterFragment = FragmentFilter.getOrAddFragment(getFenletixApp(), getChildFragmentManager(), savedInstanceState, FragmentFilterSearch.class,
                getUserPreferences(), R.id.root);

        final LayoutInflater layoutInflater = this.getLayoutInflater();

        this.searchBox = (SearchBox) view.findViewById(R.id.search_field);
        this.productList = (StickyHeaderListView) view.findViewById(R.id.product_list);
        this.storeList = (FixedListView) view.findViewById(R.id.stores_list);
        this.peopleList = (FixedListView) view.findViewById(R.id.people_list);
        this.rootContainer = view.findViewById(R.id.search_root_container);

        darkGrayColor = ContextCompat.getColor(view.getContext(), R.color.darkgray);
        whiteColor = ContextCompat.getColor(view.getContext(), R.color.white);
        darkerGrayColor = ContextCompat.getColor(view.getContext(), R.color.darkergray);

        // Tabs header and sticky filter header are inflated without a parent, because the lists
        // attach them.
        this.headerView = (LinearLayout) layoutInflater.inflate(R.layout.item_list_search_header, null);
        this.productHeader = (LinearLayout) layoutInflater.inflate(R.layout.item_list_product_search_header, null);
        // Hidden until the first result arrives, as in searchProducts.
        productHeader.setVisibility(View.INVISIBLE);
        this.filterButton = productHeader.findViewById(R.id.btn_filter);
        this.filterText = (TextView) productHeader.findViewById(R.id.btn_filter_text);
        filterButton.setOnClickListener(this::onFilterClick);

        this.resultTabs = headerView.findViewById(R.id.result_tabs);

        // The product empty view shows a clear-filter button, so an empty result caused by filters
        // can be reset from there.
        productEmptyView = (ViewGroup) layoutInflater.inflate(R.layout.list_empty_view_search, null);
        this.filterClearButton = productEmptyView.findViewById(R.id.btn_filter_clean);
        this.filterClearButton.setVisibility(View.VISIBLE);
        this.filterClearButton.setOnClickListener(this::onClearFilterClick);

        // The same empty layout is inflated separately for stores and people, each with its own
        // message, because one view can sit in only one parent.
        storeEmptyView = (ViewGroup) layoutInflater.inflate(R.layout.list_empty_view_search, null);
        TextView storeEmptyText = (TextView) storeEmptyView.findViewById(android.R.id.empty);
        storeEmptyText.setText(R.string.empty_search_text_store);

        peopleEmptyView = (ViewGroup) layoutInflater.inflate(R.layout.list_empty_view_search, null);
        TextView userEmptyText = (TextView) peopleEmptyView.findViewById(android.R.id.empty);
        userEmptyText.setText(R.string.empty_search_text_user);

        // The tabs header is added to the product list once here. The other two lists receive it
        // only while their tab is shown.
        this.productList.addHeader(headerView, null, true);

        View footer = inflater.inflate(R.layout.product_list_footer, null);
        this.productList.addFooter(footer);
        this.productList.setStickyHeaderView(productHeader);
        lightestGrayColor = ContextCompat.getColor(view.getContext(), R.color.lightestgray);

        View footerView = inflater.inflate(R.layout.list_footer, null);
        this.peopleList.addFooterView(footerView);
        this.storeList.addFooterView(inflater.inflate(R.layout.list_footer, null));

        productsTab = headerView.findViewById(R.id.products_tab);
        storesTab = headerView.findViewById(R.id.stores_tab);
        peopleTab = headerView.findViewById(R.id.people_tab);

        productCount = (TextView) headerView.findViewById(R.id.product_count);
        storeCount = (TextView) headerView.findViewById(R.id.store_count);
        peopleCount = (TextView) headerView.findViewById(R.id.people_count);

        productText = (TextView) headerView.findViewById(R.id.product_text);
        storeText = (TextView) headerView.findViewById(R.id.store_text);
        peopleText = (TextView) headerView.findViewById(R.id.people_text);

        productsTab.setOnClickListener(this::onProductsTabClick);
        storesTab.setOnClickListener(this::onStoresTabClick);
        peopleTab.setOnClickListener(this::onPeopleTabClick);

        searchBox.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        // Products is the default tab until arguments or saved state change it.
        selectedTab = R.id.products_tab;
        Bundle arguments = getArguments();
        boolean fromArguments = false;
        if (arguments != null) {
            fromArguments = com.fenletix.android.util.StringUtils.isNotBlank(arguments.getString(QUERY_EXTRA));
        }

        // Startup has three cases. Saved state wins over arguments, and arguments are used only
        // when their query passes StringUtils.isNotBlank. Otherwise the products tab is shown for
        // the current query.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else if (fromArguments) {
            // Arguments from createAutoCompleteArgs carry no tab, so the default selectedTab
            // (products) is used.
            applyArguments(arguments.getInt(ACTIVE_TAB_EXTRA, selectedTab),
                    arguments.getString(QUERY_EXTRA), arguments.getBoolean(AUTO_COMPLETE_EXTRA, false));
        } else {
            // Shows the products tab for whatever query the field holds. When it is null,
            // hideKeyboardAndSearch does nothing.
            updateTabStyles(selectedTab);
            showTabContent(R.id.products_tab, query);
            hideKeyboardAndSearch(query);
        }

        return view;
    }

    private void onFilterClick(View view) {
        filterFragment.showIn(getBaseActivity(), getChildFragmentManager());
    }

    /**
     * refreshSearch(false) reloads the filter and immediately rebuilds the product list.
     */
    private void onClearFilterClick(View view) {
        refreshSearch(false);
    }

    private void onProductsTabClick(View view) {
        selectTab(R.id.products_tab);
    }

    private void onStoresTabClick(View view) {
        selectTab(R.id.stores_tab);
    }

    private void onPeopleTabClick(View view) {
        selectTab(R.id.people_tab);
    }

    /**
     * Only search actions are handled. Any other action returns false so the box keeps its default
     * handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        String searchText = com.fenletix.android.util.StringUtils.trim(v.getText().toString());
        if (StringUtils.isSearchAction(actionId, event)) {
            return search(searchText, false);
        }

        return false;
    }

    /**
     * Returns true only when the text is accepted by StringUtils.isNotBlank. The editor action is
     * then consumed, and the trimmed form of the text via StringUtils.trim becomes the query.
     */
    private boolean search(String searchText, boolean fromAutoComplete) {
        boolean result = false;
        if (com.fenletix.android.util.StringUtils.isNotBlank(searchText)) {
            this.fromAutoComplete = fromAutoComplete;
            this.query = com.fenletix.android.util.StringUtils.trim(searchText);
            // refreshSearch(true) reloads the filter and drops productAdapter without showing
            // anything. hideKeyboardAndSearch then calls resetSearch, which rebuilds the selected
            // tab. The query must be assigned before both calls.
            refreshSearch(true);
            hideKeyboardAndSearch(query);
            result = true;
        }
        return result;
    }

    /**
     * On an error or a response without counts, copyProductsValue receives null and the store and
     * people counts are left alone. In both cases the tabs become visible. For example, a response
     * counting 12 products sets only the product figure to 12 before updateCounts redraws all
     * three tabs.
     */
    private void onProductResult(ProductSearchResponse response) {
        if (response != null && response.getResultsCount() != null) {
            getResultsCount().copyProductsValue(response.getResultsCount());
            getResultsCount().setProducts(response.getResultsCount().getProducts());
        } else {
            getResultsCount().copyProductsValue(null);
        }
        updateCounts(getResultsCount(), View.VISIBLE);
    }

    /**
     * Same merge as onProductResult, for the store count.
     */
    private void onStoreResult(StoreSearchResponse response) {
        if (response != null && response.getResultsCount() != null) {
            SearchResultsCount count = response.getResultsCount();
            getResultsCount().copyStoresValue(count);
            getResultsCount().setStores(count.getStores());
        } else {
            getResultsCount().copyStoresValue(null);
        }
        updateCounts(getResultsCount(), View.VISIBLE);
    }

    /**
     * Same merge as onProductResult, for the people count.
     */
    private void onPeopleResult(UserSearchResponse response) {
        if (response != null && response.getResultsCount() != null) {
            getResultsCount().copyPeopleValue(response.getResultsCount());
            getResultsCount().setUsers(response.getResultsCount().getUsers());
        } else {
            getResultsCount().copyPeopleValue(null);
        }
        updateCounts(getResultsCount(), View.VISIBLE);
    }

    /**
     * Order matters: the counts are cleared and the tabs hidden first, then every adapter is
     * dropped so that showTabContent builds a fresh one for selectedTab. The tabs reappear only
     * when a result callback calls updateCounts.
     */
    private void resetSearch() {
        resultsCount.reset();
        if (resultTabs.getVisibility() == View.VISIBLE) {
            setTabsVisibility(View.GONE);
        }
        resetAdapters();
        showTabContent(selectedTab, query);
        updateTabStyles(selectedTab);
    }

    /**
     * Reads the keys written by onSaveInstanceState.
     */
    private void restoreState(Bundle savedInstanceState) {
        int tabsVisibility = savedInstanceState.getInt(LIST_CONTAINER_VISIBLE);
        query = savedInstanceState.getString(QUERY_EXTRA);
        selectedTab = savedInstanceState.getInt(DEFAULT_TAB_EXTRA);
        fromAutoComplete = savedInstanceState.getBoolean(AUTO_COMPLETE_EXTRA_RESTORE);

        if (com.fenletix.android.util.StringUtils.isNotBlank(query)) {
            setQueryText(query);
        }

        activeTab = savedInstanceState.getInt(ACTIVE_TAB_EXTRA);
        // The restored object replaces the field. updateCounts accepts null and shows zeros.
        resultsCount = savedInstanceState.getParcelable(RESULT_COUNT);

        // An adapter is rebuilt only when its state was saved, meaning that tab had been built
        // before recreation. restoreState then brings back its loaded pages.
        if (savedInstanceState.getParcelable("ENDLESS_ADAPTER_STATE_product") != null) {
            searchProducts(query);
            productAdapter.restoreState(savedInstanceState.getParcelable("ENDLESS_ADAPTER_STATE_product"));
        }

        Parcelable storeState = savedInstanceState.getParcelable("LIST_VIEW_STATE_store");
        if (storeState != null) {
            storeList.onRestoreInstanceState(storeState);
        }

        if (savedInstanceState.getParcelable("ENDLESS_ADAPTER_STATE_store") != null) {
            searchStores(query);
            storeAdapter.restoreState(savedInstanceState.getParcelable("ENDLESS_ADAPTER_STATE_store"));
        }

        peopleList.onRestoreInstanceState(savedInstanceState.getParcelable("LIST_VIEW_STATE_people"));
        if (savedInstanceState.getParcelable("ENDLESS_ADAPTER_STATE_people") != null) {
            searchPeople(query);
            peopleAdapter.restoreState(savedInstanceState.getParcelable("ENDLESS_ADAPTER_STATE_people"));
        }
        // The tabs get the saved visibility, so a search whose results had not arrived keeps its
        // tabs hidden.
        updateCounts(resultsCount, tabsVisibility);
        updateTabStyles(activeTab);
        // Adapters rebuilt above are non-null, so showTabContent only builds the ones that were
        // not saved.
        showTabContent(activeTab, query);
    }

    /**
     * Only lists with an adapter are scrolled. The product list scrolls its inner ListView.
     */
    private void scrollListsToTop() {
        if (productAdapter != null) {
            ListView listView = productList.getListView();
            scrollToTop(listView);
        }
        if (storeAdapter != null) {
            scrollToTop(storeList);
        }
        if (peopleAdapter != null) {
            scrollToTop(peopleList);
        }
    }

    /**
     * Only runs when StringUtils.isBlank(query) is false, so startup with no query leaves the tabs as
     * they are. A focus-clearing failure is reported rather than allowed to abort the search. The
     * keyboard is hidden only while the search box is attached.
     */
    private void hideKeyboardAndSearch(String query) {

        if (!com.fenletix.android.util.StringUtils.isBlank(query)) {
            try {
                rootContainer.clearFocus();
                searchBox.clearFocus();
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            if (searchBox.getParent() != null) {
                ViewUtils.hideKeyboard(searchBox);
            }

            resetSearch();

        }
    }

    /**
     * Puts the query in the box so it is visible, then runs it. onCreateView calls this only with
     * a non-blank query, so search() accepts it.
     */
    private void applyArguments(int tabId, String searchText, boolean fromAutoComplete) {
        selectedTab = tabId;
        updateTabStyles(tabId);
        searchBox.setText(searchText);
        this.fromAutoComplete = fromAutoComplete;
        search(searchText, fromAutoComplete);
    }

    private void setQueryText(String query) {
        searchBox.setText(query);
    }

    private void setTabsVisibility(int visibility) {
        resultTabs.setVisibility(visibility);
        productHeader.setVisibility(visibility);
    }

    /**
     * Null counts show as zeros. Each count is cast to int and picks the plural form, so for
     * example 1 selects the "one" quantity string and 0 or 5 select the form the locale uses for
     * those numbers.
     */
    private void updateCounts(SearchResultsCount resultCount, int tabsVisibility) {
        int products = 0;
        int stores = 0;
        int users = 0;

        if (resultCount != null) {
            products = (int) resultCount.getProducts();
            stores = (int) resultCount.getStores();
            users = (int) resultCount.getUsers();
        }

        productCount.setText(formatNumber(products));
        storeCount.setText(formatNumber(stores));
        peopleCount.setText(formatNumber(users));

        productText.setText(getResources().getQuantityString(R.plurals.plural_search_tab_product, products));
        storeText.setText(getResources().getQuantityString(R.plurals.plural_search_tab_store, stores));
        peopleText.setText(getResources().getQuantityString(R.plurals.plural_search_tab_person, users));

        // The filter button is arranged according to whether any products were found.
        filterFragment.getAppliedFilter().organizeFilterButton(getActivity(), products > 0, filterButton, filterClearButton, filterText);

        setTabsVisibility(tabsVisibility);
    }

    private void styleSelectedTab(View tab, TextView count, TextView text) {
        tab.setBackgroundColor(darkGrayColor);
        count.setTextColor(whiteColor);
        text.setTextColor(whiteColor);
    }

    private void styleUnselectedTab(View tab, TextView count, TextView text) {
        tab.setBackgroundColor(lightestGrayColor);
        count.setTextColor(darkerGrayColor);
        text.setTextColor(darkerGrayColor);
    }

    /**
     * Builds the tab's adapter if its field is null, shows only that tab's list, and moves the
     * tabs header onto it. The header is removed from the hidden lists first because a view can
     * have only one parent. An id other than the three tabs changes nothing.
     */
    private void showTabContent(int activeTab, String searchString) {
        switch (activeTab) {
            case R.id.products_tab:

                if (productAdapter == null) {
                    searchProducts(searchString);
                }

                peopleList.setVisibility(View.INVISIBLE);
                peopleList.removeHeaderView(headerView);

                storeList.setVisibility(View.INVISIBLE);
                storeList.removeHeaderView(headerView);

                productList.setVisibility(View.VISIBLE);

                break;
            case R.id.stores_tab:

                if (storeAdapter == null) {
                    searchStores(searchString);
                }

                productList.setVisibility(View.INVISIBLE);

                peopleList.setVisibility(View.INVISIBLE);
                peopleList.removeHeaderView(headerView);

                storeList.setVisibility(View.VISIBLE);
                storeList.addHeaderView(headerView);

                break;
            case R.id.people_tab:

                if (peopleAdapter == null) {
                    searchPeople(searchString);
                }

                productList.setVisibility(View.INVISIBLE);

                storeList.setVisibility(View.INVISIBLE);
                storeList.removeHeaderView(headerView);

                peopleList.setVisibility(View.VISIBLE);
                peopleList.addHeaderView(headerView);

                break;
        }
    }

    /**
     * Tab clicks restyle and switch content but leave selectedTab unchanged.
     */
    private void selectTab(int tabId) {
        updateTabStyles(tabId);
        showTabContent(tabId, query);
    }

    /**
     * activeTab is recorded here, so every styling call also decides which tab is saved.
     */
    private void updateTabStyles(int tabId) {
        activeTab = tabId;
        switch (tabId) {
            case R.id.products_tab:
                styleSelectedTab(productsTab, productCount, productText);
                styleUnselectedTab(storesTab, storeCount, storeText);
                styleUnselectedTab(peopleTab, peopleCount, peopleText);
                break;
            case R.id.stores_tab:
                styleUnselectedTab(productsTab, productCount, productText);
                styleSelectedTab(storesTab, storeCount, storeText);
                styleUnselectedTab(peopleTab, peopleCount, peopleText);
                break;
            case R.id.people_tab:
                styleUnselectedTab(productsTab, productCount, productText);
                styleUnselectedTab(storesTab, storeCount, storeText);
                styleSelectedTab(peopleTab, peopleCount, peopleText);
                break;
        }
    }

    /**
     * Holds the fragment through ActivityPageListener and forwards results only while
     * isActivityAlive allows. An error is forwarded as null so the count is cleared.
     */
    private static class ProductSearchListener extends ActivityPageListener<ProductSearchResponse, FragmentSearch> {

        ProductSearchListener(FragmentSearch activity) {
            super(activity);
        }

        @Override
        public void onError(SpiceException exception, boolean isInitialLoad) {
            FragmentSearch activity = getActivity();
            if (isActivityAlive(activity)) {
                activity.onProductResult(null);
            }
        }

        @Override
        public void onSuccess(ProductSearchResponse response, boolean isInitialLoad) {
            FragmentSearch activity = getActivity();
            if (isActivityAlive(activity)) {
                activity.onProductResult(response);
            }
        }
    }

    /**
     * Same pattern as ProductSearchListener, for store pages.
     */
    private static class StoreSearchListener extends ActivityPageListener<StoreSearchResponse, FragmentSearch> {

        StoreSearchListener(FragmentSearch activity) {
            super(activity);
        }

        @Override
        public void onError(SpiceException exception, boolean isInitialLoad) {
            FragmentSearch activity = getActivity();
            if (isActivityAlive(activity)) {
                activity.onStoreResult(null);
            }
        }

        @Override
        public void onSuccess(StoreSearchResponse response, boolean isInitialLoad) {
            FragmentSearch activity = getActivity();
            if (isActivityAlive(activity)) {
                activity.onStoreResult(response);
            }
        }
    }

    /**
     * Same pattern as ProductSearchListener, for people pages.
     */
    private static class UserSearchListener extends ActivityPageListener<UserSearchResponse, FragmentSearch> {

        UserSearchListener(FragmentSearch activity) {
            super(activity);
        }

        @Override
        public void onError(SpiceException exception, boolean isInitialLoad) {
            FragmentSearch activity = getActivity();
            if (isActivityAlive(activity)) {
                activity.onPeopleResult(null);
            }
        }

        @Override
        public void onSuccess(UserSearchResponse response, boolean isInitialLoad) {
            FragmentSearch activity = getActivity();
            if (isActivityAlive(activity)) {
                activity.onPeopleResult(response);
            }
        }
    }

    private void resetAdapters() {
        //nullify references, and unregister event listeners
        productAdapter = null;

        // Only the follow-list adapters registered with the event bus in searchStores and
        // searchPeople, so only those are unregistered.
        if (storeAdapter != null) {
            storeAdapter.getFollowableAdapter().unregisterEventBus(getEventBus());
        }
        storeAdapter = null;

        if (peopleAdapter != null) {
            peopleAdapter.getFollowableAdapter().unregisterEventBus(getEventBus());
        }
        peopleAdapter = null;

        //"reset" views
        if (productList != null) {
            productList.setAdapter(null);
            productList.clearSelection();
            productList.invalidate();
        }

        if (storeList != null) {
            storeList.setAdapter(null);
            storeList.clearSelection();
            storeList.invalidate();
        }

        if (peopleList != null) {
            peopleList.setAdapter(null);
            peopleList.clearSelection();
            peopleList.invalidate();
        }
    }

    @Override
    public void onDestroy() {
        // Adapters are released before the base class is destroyed.
        resetAdapters();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts time tracking under the key from getDefaultTitle.
        getAppStateManager().startTimeTracking(getDefaultTitle());
    }

    /**
     * Writes every key restoreState reads. Adapter states are written only for adapters that
     * exist, so restoreState rebuilds just those tabs.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(LIST_CONTAINER_VISIBLE, resultTabs.getVisibility());
        outState.putString(QUERY_EXTRA, query);
        outState.putInt(DEFAULT_TAB_EXTRA, selectedTab);
        outState.putBoolean(AUTO_COMPLETE_EXTRA_RESTORE, fromAutoComplete);
        outState.putInt(ACTIVE_TAB_EXTRA, activeTab);
        outState.putParcelable(RESULT_COUNT, resultsCount);

        // Filter state is saved through FragmentFilter's helper next to the search state.
        FragmentFilter.saveToBundle(getActivity(), outState, filterFragment);

        if (productAdapter != null) {
            outState.putParcelable("ENDLESS_ADAPTER_STATE_product", productAdapter.saveState());
        }

        outState.putParcelable("LIST_VIEW_STATE_store", storeList.onSaveInstanceState());
        if (storeAdapter != null) {
            outState.putParcelable("ENDLESS_ADAPTER_STATE_store", storeAdapter.saveState());
        }

        outState.putParcelable("LIST_VIEW_STATE_people", peopleList.onSaveInstanceState());
        if (peopleAdapter != null) {
            outState.putParcelable("ENDLESS_ADAPTER_STATE_people", peopleAdapter.saveState());
        }
    }

    @Override
    public String getActiveViewName() {
        return getScreenName();
    }

    /**
     * With forceRefresh true, the caller (search) rebuilds the lists through resetSearch. With
     * false, the product tab is rebuilt here with the reloaded filter.
     */
    public void refreshSearch(boolean forceRefresh) {
        filterFragment.reloadFilter(forceRefresh, getUserPreferences());
        productAdapter = null;

        if (!forceRefresh) {
            showTabContent(R.id.products_tab, query);
        }
    }

    /**
     * Key used for time tracking in onResume.
     */
    @Override
    public String getDefaultTitle() {
        return "time_spent_search";
    }

    @Override
    public boolean isTrackingEnabled() {
        return false;
    }

    @Override
    public String getScreenName() {
        return "Search";
    }

}
