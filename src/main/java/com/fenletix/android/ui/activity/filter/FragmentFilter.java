/*
 * Runs a shared product search filter screen; each concrete subclass supplies the layout, the
 * filter type and two hooks. Widget clicks edit a pending filter, which getPendingFilter copies
 * from the applied filter on first use. Apply makes it the applied filter, lets the subclass
 * adjust it, notifies the host through FilterCallback and saves it in UserPreferences. Up discards
 * the edits and Clear blanks them. applyFilterToViews pushes a filter into every widget with
 * updatingViews raised, so the click handlers ignore those state changes. Static helpers find or
 * add the fragment, hidden, under one tag and carry its visibility and, on tablets, its applied
 * filter through a Bundle.
 */
package com.fenletix.android.ui.activity.filter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenletix.android.R;
import com.fenletix.android.FenletixApp;
import com.fenletix.android.api.response.ThemeListResponse;
import com.fenletix.android.manager.ThemeManager;
import com.fenletix.android.model.Gender;
import com.fenletix.android.model.Theme;
import com.fenletix.android.model.filter.PriceRange;
import com.fenletix.android.model.filter.ProductCategoryEnum;
import com.fenletix.android.model.filter.ProductSearchFilter;
import com.fenletix.android.model.filter.Style;
import com.fenletix.android.pref.UserPreferences;
import com.fenletix.android.logging.ErrorReporter;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.util.DeviceInfo;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import javax.inject.Inject;

public abstract class FragmentFilter extends BaseFragment {
    /**
     * Position i must match PriceRange ordinal i, because priceCheckables is filled in this order
     * and later indexed by ordinal, both when rendering and when filling ranges.
     */
    private static final int[] PRICE_BUTTON_IDS = new int[]{
            R.id.check_under25,
            R.id.check_25_50,
            R.id.check_50_100,
            R.id.check_100_200,
            R.id.check_200_and_above
    };

    /**
     * Same order rule as the price ids: categoryCheckables is indexed by ProductCategoryEnum
     * ordinal, so WOMEN, MEN and HOME must have ordinals 0, 1 and 2.
     */
    private static final int[] CATEGORY_BUTTON_IDS = new int[]{
            ProductCategoryEnum.WOMEN.getButtonId(),
            ProductCategoryEnum.MEN.getButtonId(),
            ProductCategoryEnum.HOME.getButtonId()
    };

    /**
     * Raised while code sets widget states, so the handlers return early and the pending filter
     * changes only through user clicks.
     */
    private boolean updatingViews;
    private int layoutId;
    private final Checkable[] priceCheckables = new Checkable[PRICE_BUTTON_IDS.length];
    private final Checkable[] categoryCheckables = new Checkable[CATEGORY_BUTTON_IDS.length];
    /**
     * Style chips keyed by Style key; filled when themes load and used to tick the styles named in
     * a filter.
     */
    private final Map<String, CheckedTextView> styleViews = new HashMap<String, CheckedTextView>();
    private View clearButton;
    private View rootView;
    private View optionsContainer;
    private ScrollView scrollView;

    /**
     * Committed filter. getPendingFilter copies it, so it must be non-null before any click is
     * handled.
     */
    private ProductSearchFilter appliedFilter;
    /**
     * Uncommitted edits; null until the first click or Clear. It is saved in onSaveInstanceState,
     * so it survives rotation.
     */
    private ProductSearchFilter pendingFilter;
    /**
     * Filter from the last Apply; loadInitialFilter prefers it over the saved default.
     */
    private ProductSearchFilter lastFilter;
    private CheckedTextView onSaleButton;
    private CheckedTextView freeShippingButton;
    private CheckedTextView recentlyPostedButton;
    private CheckedTextView rating1Button;
    private CheckedTextView rating2Button;
    private CheckedTextView rating3Button;
    private CheckedTextView rating4Button;

    @Inject
    ThemeManager themeListManager;
    private FilterContainer styleContainer;
    private ViewGroup styleItemContainer;

    private final View.OnClickListener categoryClickListener = view -> onCategoryClick(view);

    private final View.OnClickListener styleClickListener = view -> onStyleClick(view);

    private final View.OnClickListener priceClickListener = view -> onPriceClick(view);

    private final View.OnClickListener onSaleClickListener = view -> onSaleClick(view);

    private final View.OnClickListener freeShippingClickListener = view -> onFreeShippingClick(view);

    private final View.OnClickListener recentlyPostedClickListener = view -> onRecentlyPostedClick(view);

    private final View.OnClickListener ratingClickListener = view -> onRatingClick(view);


    /**
     * Drops the edits and redraws the widgets from the applied filter.
     */
    private void discardPendingFilter() {
        pendingFilter = null;
        applyFilterToViews(appliedFilter);
    }

    /**
     * Subclasses return a ProductSearchFilter FILTER_TYPE constant; it selects which saved filter
     * UserPreferences reads and writes.
     */
    protected abstract int getFilterType();

    /**
     * Toggles the chip first, then copies its new state into the pending filter, so the view and
     * the filter stay in step. The category is found from the view id.
     */
    private void onCategoryClick(View v) {
        if (updatingViews) {
            return;
        }
        Checkable checkable = (Checkable) v;
        checkable.toggle();
        ProductCategoryEnum category = ProductCategoryEnum.getByButtonId(v.getId());
        getPendingFilter().setProductCategoryChecked(category, checkable.isChecked());
        updateClearButton(getPendingFilter());
    }

    private void onStyleClick(View v) {
        if (updatingViews) {
            return;
        }
        Checkable checkable = (Checkable) v;
        checkable.toggle();
        Style style = (Style)v.getTag();
        getPendingFilter().setStyleFilterChecked(style, checkable.isChecked());
        updateClearButton(getPendingFilter());
    }


    private void onPriceClick(View v) {
        Checkable checkable = (Checkable) v;
        checkable.toggle();
        boolean checked = checkable.isChecked();
        if (updatingViews) {
            return;
        }
        // Check or uncheck every range between the first and the last selected one
        PriceRange range = PriceRange.getByButtonId(v.getId());
        getPendingFilter().setPriceRangeChecked(range, checked);
        SortedSet<PriceRange> ranges = getPendingFilter().getPriceCategories();
        // The set can only be empty when the last checked range was just unchecked, so then only
        // the clear button needs updating.
        if (ranges.size() > 0) {
            // Raised while the loop below changes the other price buttons.
            updatingViews = true;
            try {
                PriceRange first;
                PriceRange last;
                // Checking fills the gap. With range 0 checked, checking range 3 gives first 0 and
                // last 3, and the loop checks 0, 1, 2 and 3, keeping the selection contiguous.
                if (checked) {
                    first = ranges.iterator().next();
                    // The set is walked to its end to reach the highest range; the ordinal loop
                    // below relies on the set iterating in ordinal order.
                    Iterator iter = ranges.iterator();
                    do {
                        range = (PriceRange) iter.next();
                    } while (iter.hasNext());
                    last = range;
                } else {
                    // Unchecking inside the span clears everything from the lowest range up to the
                    // clicked one. With 0 to 3 checked, unchecking 2 leaves first 0 and last 3;
                    // last becomes 2, so 0, 1 and 2 are unchecked and only 3 remains. Unchecking
                    // the top range sets last to null and changes nothing else.
                    first = ranges.iterator().next();
                    last = null;
                    for (PriceRange r : ranges) {
                        last = r;
                    }
                    if (range.ordinal() < last.ordinal()) {
                        last = range;
                    } else {
                        last = null;
                    }
                }
                // When first equals last there is only one range, already set above. When the
                // lowest range is unchecked, first lies above the clicked range and the loop runs
                // zero times.
                if (last != null && first != last) {
                    for (int i=first.ordinal(); i <= last.ordinal(); i++) {
                        priceCheckables[i].setChecked(checked);
                        PriceRange filledRange = PriceRange.values()[i];
                        getPendingFilter().setPriceRangeChecked(filledRange, checked);
                    }
                }
                updateClearButton(getPendingFilter());
            } finally {
                updatingViews = false;
            }
        } else {
            updateClearButton(getPendingFilter());
        }
    }

    private void onSaleClick(View v) {
        if (updatingViews) {
            return;
        }
        Checkable checkable = (Checkable) v;
        checkable.toggle();
        getPendingFilter().setOnSale(checkable.isChecked());
        updateClearButton(getPendingFilter());
    }

    private void onFreeShippingClick(View v) {
        if (updatingViews) {
            return;
        }
        Checkable checkable = (Checkable) v;
        checkable.toggle();
        getPendingFilter().setFreeShipping(checkable.isChecked());
        updateClearButton(getPendingFilter());
    }

    private void onRecentlyPostedClick(View v) {
        if (updatingViews) {
            return;
        }
        Checkable checkable = (Checkable) v;
        checkable.toggle();
        getPendingFilter().setRecentlyPosted(checkable.isChecked());
        updateClearButton(getPendingFilter());
    }

    /**
     * Makes the four rating buttons act as a single choice. Checking one unchecks the others and
     * stores its number; unchecking the current one stores 0. For example, with 3 checked,
     * clicking 1 checks 1, unchecks 3 and sets the rating to 1. All four buttons are read, so a
     * layout that has any of them needs all four.
     */
    private void onRatingClick(View v) {
        if (updatingViews) {
            return;
        }
        Checkable checkable = (Checkable) v;
        checkable.toggle();
        int rating = 0;
        if (checkable.isChecked()) {
            if (checkable == rating1Button) {
                rating = 1;
            } else if (rating1Button.isChecked()) {
                rating1Button.toggle();
            }
            if (checkable == rating2Button) {
                rating = 2;
            } else if (rating2Button.isChecked()) {
                rating2Button.toggle();
            }
            if (checkable == rating3Button) {
                rating = 3;
            } else if (rating3Button.isChecked()) {
                rating3Button.toggle();
            }
            if (checkable == rating4Button) {
                rating = 4;
            } else if (rating4Button.isChecked()) {
                rating4Button.toggle();
            }
        }
        getPendingFilter().setRating(rating);
        updateClearButton(getPendingFilter());
    }

    /**
     * With no edits, the applied filter is sent again unchanged. applyFilterToModel runs before
     * the callback and the save, so subclass changes reach both; onFilterChanged receives the
     * filter before onFilterRefresh is called.
     */
    private void onApplyClick(View v) {
        if (pendingFilter != null) {
            appliedFilter = pendingFilter;
            pendingFilter = null;
        }
        applyFilterToModel(appliedFilter);
        getCallback().onFilterChanged(appliedFilter);
        lastFilter = appliedFilter;
        getUserPreferences().updateSearchFilter(appliedFilter, getFilterType());
        getCallback().onFilterRefresh();
    }

    /**
     * Replaces the edits with an empty filter. Nothing is committed until Apply, and Up still
     * restores the applied filter.
     */
    private void onClearClick(View v) {
        resetPendingFilter();
    }

    /**
     * Any failure while discarding the edits or notifying the host finishes the activity instead
     * of propagating.
     */
    private void onUpClick(View v) {
        try {
            discardPendingFilter();
            getCallback().onFilterRefresh();
        } catch (Throwable e) {
            getActivity().finish();
        }
    }

    /**
     * Builds style chips from the children of the first top-level theme whose key equals
     * browse_by_style, ignoring case. With a null response, no such theme or no children, the
     * section is hidden.
     */
    private void onThemesLoaded(ThemeListResponse themeListResponse) {
        List<Style> styles = new ArrayList<Style>();
        if (themeListResponse != null) {
            Iterator<Theme> themeIterator = themeListResponse.getChildren().iterator();
            loop1: while (themeIterator.hasNext()) {
                Theme browseTheme = themeIterator.next();
                if ("browse_by_style".equalsIgnoreCase(browseTheme.getKey())) {
                    for (Theme theme : browseTheme.getChildren()) {
                        styles.add(new Style(theme.getKey(), theme.getName()));
                    }
                    break loop1;
                }
            }
        }
        if (styles.size() < 1) {
            styleContainer.setVisibility(View.GONE);
        } else {
            styleContainer.setVisibility(View.VISIBLE);
            styleItemContainer.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            int i = 0;
            int count = styles.size();
            while (true) {
                if (i >= count) {
                    break;
                }
                Style style = styles.get(i);
                // Inflating with attachToRoot true appends to the container, so its last child is
                // the item just added. Three styles give item, divider, item, divider, item: a
                // divider goes only between items.
                inflater.inflate(R.layout.item_search_filter_style, styleItemContainer, true);
                CheckedTextView ctv = (CheckedTextView)styleItemContainer.getChildAt(styleItemContainer.getChildCount() - 1);
                ctv.setText(style.getName());
                ctv.setTag(style);
                ctv.setOnClickListener(styleClickListener);
                // A later style with the same key replaces the earlier map entry, although both
                // views stay in the container.
                styleViews.put(style.getKey(), ctv);
                if (i < count - 1) {
                    inflater.inflate(R.layout.item_search_filter_divider, styleItemContainer, true);
                }
                i++;
            }
            // Ticks the new, unticked chips from the applied filter.
            updateStyleChecks(appliedFilter);
            styleItemContainer.invalidate();
            styleContainer.invalidate();
        }
    }

    /**
     * Injection runs first so dependencies exist, then the initial filter is loaded, and then,
     * only on tablets, a filter saved by saveToBundle replaces it.
     */
    static <T extends FragmentFilter> void initFragment(FenletixApp app, T fragment, Bundle savedState, UserPreferences userPreferences) {
        fragment.injectComponent(app);
        fragment.initFilter(userPreferences);
        if (savedState != null && DeviceInfo.isTablet(app)) {
            ProductSearchFilter filter = savedState.getParcelable("filter_fragment_main_filter_key");
            if (filter != null) {
                fragment.setFilter(filter);
            }
        }
    }

    /**
     * Writes the keys that initFragment and getOrAddFragment read back; the filter is stored only
     * on tablets.
     */
    public static void saveToBundle(Context context, Bundle outBundle, FragmentFilter fragment) {
        outBundle.putBoolean("filter_fragment_visible", fragment.isVisible());
        if (DeviceInfo.isTablet(context)) {
            outBundle.putParcelable("filter_fragment_main_filter_key", fragment.getAppliedFilter());
        }
    }

    /**
     * Reuses the fragment tagged filter_fragment if one exists. Otherwise it creates one through
     * the no-arg constructor, initializes it and adds it hidden. On restore, a second transaction
     * shows or hides it according to the saved flag, hiding it when the flag is absent. Returns
     * null after reporting a failed instantiation.
     */
    public static <T extends FragmentFilter> T getOrAddFragment(FenletixApp app, FragmentManager fm, Bundle savedInstanceState, Class<T> fragmentClass,  UserPreferences prefs, int containerViewId) {
        try {
            T fragment = (T) fm.findFragmentByTag("filter_fragment");
            if (fragment == null) {
                fragment = fragmentClass.newInstance();
                initFragment(app, fragment, savedInstanceState, prefs);
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(containerViewId, fragment, "filter_fragment");
                ft.hide(fragment);
                ft.commitAllowingStateLoss();
            }

            if (savedInstanceState != null) {
                boolean visible = savedInstanceState.getBoolean("filter_fragment_visible", false);
                FragmentTransaction ft = fm.beginTransaction();
                if (visible) {
                    ft.show(fragment);
                } else {
                    ft.hide(fragment);
                }
                ft.commitAllowingStateLoss();
            }

            return fragment;
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            ErrorReporter.report(e);
        }

        return null;
    }

    protected abstract void applyFilterToModel(ProductSearchFilter filter);

    public ProductSearchFilter getAppliedFilter() {
        return this.appliedFilter;
    }

    /**
     * Uses the parent fragment as host if there is one, else the activity. The cast throws
     * ClassCastException when the host does not implement FilterCallback.
     */
    public FilterCallback getCallback() {
        Fragment parent = getParentFragment();
        if (parent != null) {
            return (FilterCallback) parent;
        }
        return (FilterCallback) getActivity();
    }

    /**
     * Creates the edit copy on first use, so the click handlers edit the copy and the applied
     * filter is untouched until Apply. Requires appliedFilter to be set.
     */
    public final ProductSearchFilter getPendingFilter() {
        if (this.pendingFilter == null) {
            this.pendingFilter = this.appliedFilter.copy();
        }
        return this.pendingFilter;
    }

    /**
     * Keeps an applied filter that was restored or set earlier.
     */
    protected final void initFilter(UserPreferences userPreferences) {
        if (this.appliedFilter == null) {
            this.appliedFilter = loadInitialFilter(userPreferences);
        }
    }

    protected boolean isUpdatingViews() {
        return this.updatingViews;
    }

    @Override
    public void onEmptyActionClick() {
        scrollToTop(scrollView);
    }

    @Override
    public void onTitleClick() {
        scrollToTop(scrollView);
    }
    
    /**
     * Also assigns appliedFilter. Returns lastFilter when one exists; otherwise it builds the
     * default and keeps it as lastFilter.
     */
    protected ProductSearchFilter loadInitialFilter(UserPreferences userPreferences) {
        if (this.lastFilter == null) {
            this.lastFilter = createDefaultFilter(userPreferences);
            appliedFilter = lastFilter;
        } else {
            appliedFilter = lastFilter;
        }
        return appliedFilter;
    }

    /**
     * Replaces the applied filter without redrawing the views or touching the pending edits.
     */
    void setFilter(ProductSearchFilter productSearchFilter) {
        this.appliedFilter = productSearchFilter;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * The transaction goes on the back stack, so Back reverses the show using the pop animations.
     */
    public void showIn(BaseActivity activity, FragmentManager fm) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.addToBackStack("filter_fragment");
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        ft.show(this);
        ft.commitAllowingStateLoss();
    }

    /**
     * Layouts may have no Up view; it is bound after the view exists.
     */
    private void bindUpButton(View root) {
        View up = root.findViewById(R.id.up);
        if (up != null) {
            up.setOnClickListener(view -> onUpClick(view));
        }
    }

    /**
     * Does nothing when the filter has no style set. Otherwise it clears every chip, then ticks
     * each style that has a view and skips styles without one.
     */
    private void updateStyleChecks(ProductSearchFilter filter) {
        if (filter != null && filter.getStyles() != null) {
            for (CheckedTextView ctv : styleViews.values()) {
                ctv.setChecked(false);
            }
            for (Style style : filter.getStyles()) {
                CheckedTextView ctv = styleViews.get(style.getKey());
                if (ctv != null) {
                    ctv.setChecked(true);
                }
            }
        }
    }

    /**
     * Renders in this order: subclass hook, optional toggles, ratings, categories, prices, styles,
     * and then the clear button for the rendered filter. Missing category buttons are skipped, but
     * every price button must exist.
     */
    private void applyFilterToViews(ProductSearchFilter filter) {
        this.updatingViews = true;
        try {
            applyFilterView(rootView, filter);

            if (onSaleButton != null) {
                onSaleButton.setChecked(filter.isOnSale());
            }

            if (freeShippingButton != null) {
                freeShippingButton.setChecked(filter.isFreeShipping());
            }

            if (recentlyPostedButton != null) {
                recentlyPostedButton.setChecked(filter.isRecentlyPosted());
            }

            // rating1Button being present stands for all four. Only the button matching the rating
            // is checked, and none when the rating is 0.
            if (rating1Button != null) {
                int rating = filter.getRating();
                rating4Button.setChecked(rating == 4);
                rating3Button.setChecked(rating == 3);
                rating2Button.setChecked(rating == 2);
                rating1Button.setChecked(rating == 1);
            }

            int i;
            for (i = 0; i < categoryCheckables.length; i++) {
                if (categoryCheckables[i] != null) {
                    categoryCheckables[i].setChecked(false);
                }
            }
            if (filter.getProductCategories() != null) {
                for (ProductCategoryEnum category : filter.getProductCategories()) {
                    if (categoryCheckables[category.ordinal()] != null) {
                        categoryCheckables[category.ordinal()].setChecked(true);
                    }
                }
            }

            for (Checkable checkable : priceCheckables) {
                checkable.setChecked(false);
            }
            for (PriceRange priceRange : filter.getPriceCategories()) {
                priceCheckables[priceRange.ordinal()].setChecked(true);
            }

            updateStyleChecks(filter);
            updateClearButton(filter);

        } finally {
            this.updatingViews = false;
        }
    }

    private void resetPendingFilter() {
        pendingFilter = new ProductSearchFilter();
        applyFilterToViews(pendingFilter);
    }

    /**
     * Enabled only when hasFilters reports some criterion; layouts without the button are skipped.
     */
    protected final void updateClearButton(ProductSearchFilter filter) {
        if (clearButton != null) {
            clearButton.setEnabled(filter.hasFilters());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // we do this to fail fast if caller activity is getting called
        // incorrectly
        getCallback();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            appliedFilter = savedInstanceState.getParcelable("product_search_filter_key");
            pendingFilter = savedInstanceState.getParcelable("product_search_filter_tmp_key");
        } else {
            initFilter(getUserPreferences());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the subclass constructor must already have set layoutId.
        View root = inflater.inflate(layoutId, null);

        scrollView = (ScrollView)root.findViewById(R.id.filter_scroll_view);

        rootView = root;
        optionsContainer = root.findViewById(R.id.containerOptions);

        onSaleButton = (CheckedTextView) root.findViewById(R.id.btnOnSale);
        if (onSaleButton != null) {
            onSaleButton.setOnClickListener(onSaleClickListener);
        }

        freeShippingButton = (CheckedTextView) root.findViewById(R.id.btnFreeShipping);
        if (freeShippingButton != null) {
            freeShippingButton.setOnClickListener(freeShippingClickListener);
        }

        recentlyPostedButton = (CheckedTextView) root.findViewById(R.id.btnRecentlyPosted);
        if (recentlyPostedButton != null) {
            recentlyPostedButton.setOnClickListener(recentlyPostedClickListener);
        }

        rating4Button = (CheckedTextView) root.findViewById(R.id.btnRating4AndMore);
        if (rating4Button != null) {
            rating4Button.setOnClickListener(ratingClickListener);
        }

        rating3Button = (CheckedTextView) root.findViewById(R.id.btnRating3AndMore);
        if (rating3Button != null) {
            rating3Button.setOnClickListener(ratingClickListener);
        }

        rating2Button = (CheckedTextView) root.findViewById(R.id.btnRating2AndMore);
        if (rating2Button != null) {
            rating2Button.setOnClickListener(ratingClickListener);
        }

        rating1Button = (CheckedTextView) root.findViewById(R.id.btnRating1AndMore);
        if (rating1Button != null) {
            rating1Button.setOnClickListener(ratingClickListener);
        }

        styleContainer = (FilterContainer)root.findViewById(R.id.style_filter_container);
        styleItemContainer = (ViewGroup)root.findViewById(R.id.style_filter_item_container);
        // The style section starts hidden and is shown only when themes load with styles; the
        // listener holds the fragment weakly.
        if (styleContainer != null && styleItemContainer != null) {
            styleContainer.setVisibility(View.GONE);
            themeListManager.getThemes(getSpiceClient(), new ThemeListListener(this));
        }

        // i advances even past missing buttons, so each slot keeps its ordinal position.
        int i = 0;
        for (int buttonId : CATEGORY_BUTTON_IDS) {
            View button = root.findViewById(buttonId);
            if (button != null) {
                button.setOnClickListener(categoryClickListener);
                categoryCheckables[i] = (Checkable) button;
            }
            i++;
        }

        i = 0;
        // The price buttons and Apply are required, because they are used without null checks.
        for (int buttonId : PRICE_BUTTON_IDS) {
            View button = root.findViewById(buttonId);
            button.setOnClickListener(priceClickListener);
            priceCheckables[i++] = (Checkable) button;
        }

        View applyButton = root.findViewById(R.id.btn_apply);
        applyButton.setOnClickListener(v -> onApplyClick(v));

        clearButton = root.findViewById(R.id.filterscreen_clear_filter_button);
        if (clearButton != null) {
            clearButton.setOnClickListener(v -> onClearClick(v));
        }

        // Pending edits restored from saved state take priority, so unapplied choices survive
        // rotation.
        if (this.pendingFilter != null) {
            applyFilterToViews(this.pendingFilter);
        } else {
            applyFilterToViews(this.appliedFilter);
        }

        return root;
    }

    @Override
    public boolean isTrackingEnabled() {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("product_search_filter_key", this.appliedFilter);
        outState.putParcelable("product_search_filter_tmp_key", this.pendingFilter);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        bindUpButton(v);
    }

    /**
     * Drops the pending edits. With a user and preferences, it reloads through loadInitialFilter,
     * so a lastFilter from an earlier Apply wins over the stored default; otherwise it uses an
     * empty filter. Widgets are redrawn only once isCreated reports true.
     */
    public void reloadFilter(boolean isUser, UserPreferences userPreferences) {
        pendingFilter = null;
        if (isUser && userPreferences != null) {
            appliedFilter = loadInitialFilter(userPreferences);
        } else {
            appliedFilter = new ProductSearchFilter();
        }
        if (isCreated()) {
            applyFilterToViews(appliedFilter);
        }
    }

    /**
     * Returns an empty filter when getMainUserManager has no user. Otherwise the saved filter for
     * this type is used; failing that, MALE gets MEN and HOME, and any other gender gets WOMEN and
     * HOME.
     */
    public ProductSearchFilter createDefaultFilter(UserPreferences prefs) {
        if (getMainUserManager().getUser() == null)
            return new ProductSearchFilter();

        ProductSearchFilter defaultSearchFilter = prefs.getSearchFilter(getFilterType());
        if (defaultSearchFilter == null) {
            defaultSearchFilter = new ProductSearchFilter();
            Gender userGender = Gender.getByValue(getMainUserManager().getUser().getGender());
            switch (userGender) {
                case MALE:
                    defaultSearchFilter.getProductCategories().add(ProductCategoryEnum.MEN);
                    defaultSearchFilter.getProductCategories().add(ProductCategoryEnum.HOME);
                    break;
                default:
                    defaultSearchFilter.getProductCategories().add(ProductCategoryEnum.WOMEN);
                    defaultSearchFilter.getProductCategories().add(ProductCategoryEnum.HOME);

            }
        }
        return defaultSearchFilter;
    }

    protected abstract void applyFilterView(View root, ProductSearchFilter filter);

    protected abstract void injectComponent(FenletixApp app);

    protected View getOptionsContainer() {
        return optionsContainer;
    }

    @Override
    public String getScreenName() {
        return "Search filter";
    }

    /**
     * Holds the fragment weakly so a pending theme request does not keep it alive, and delivers
     * only while the fragment exists and isActive is true. Errors are ignored, which leaves the
     * style section hidden.
     */
    private static class ThemeListListener implements ThemeManager.ThemeCallback {
        private final Reference<FragmentFilter> filterRef;

        @Override
        public void onError(String msg) {
        }

        @Override
        public void onLoaded(ThemeListResponse themeListResponse) {
            FragmentFilter filter = filterRef.get();
            if (filter != null && filter.isActive()) {
                filter.onThemesLoaded(themeListResponse);
            }
        }

        private ThemeListListener(FragmentFilter filter) {
            this.filterRef = new WeakReference<>(filter);
        }
    }

    /**
     * Implemented by the parent fragment or activity. onFilterChanged receives the applied filter,
     * and onFilterRefresh is called after Apply and after Up.
     */
    public interface FilterCallback {
        void onFilterChanged(ProductSearchFilter productSearchFilter);

        void onFilterRefresh();
    }
}
