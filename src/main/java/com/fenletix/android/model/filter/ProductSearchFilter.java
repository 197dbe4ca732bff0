/*
 * Holds a product search filter: store scope, selected categories, price buckets, styles, sale,
 * shipping and recency flags, and a minimum rating. The same state feeds several outputs:
 * buildQuery fills API query placeholders, addTrackingParams fills an analytics map,
 * organizeFilterButton writes a summary label, and parcels and preferences persist it. Selections
 * live in sorted sets, so the lowest and highest chosen price bucket always define one continuous
 * min/max range. Parcel reads must follow the exact write order, and preferences keep only the
 * search type and categories.
 */
package com.fenletix.android.model.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.fenletix.android.R;
import com.fenletix.android.api.ApiQueryBuilder;
import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.BaseParcelable;
import com.fenletix.android.tracker.CrashReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import com.fenletix.android.util.StringUtils;

public class ProductSearchFilter extends BaseParcelable {

    public enum ProductSearchType {
        ALL_STORES, MY_STORES
    }

    /**
     * These keys are used only by addTrackingParams; buildQuery writes its own literal parameter
     * names.
     */
    public static final String PARAM_FROM_MY_STORES = "from_my_stores";
    public static final String PARAM_CATEGORIES = "categories";
    public static final String PARAM_STYLES = "styles";
    public static final String PARAM_PRICE_MIN = "price_min";
    public static final String PARAM_PRICE_MAX = "price_max";
    public static final String PARAM_ON_SALE = "on_sale";
    public static final String PARAM_FREE_SHIPPING = "free_shipping";
    public static final String PARAM_RECENTLY_POSTED = "recently_posted";
    public static final String PARAM_AVG_CUSTOMER_RATING = "avg_customer_rating";
    public static final int FILTER_TYPE_STORE = 1;
    public static final int FILTER_TYPE_SEARCH = 2;
    public static final int FILTER_TYPE_THEME = 3;
    public static final int FILTER_TYPE_STYLE = 4;
    public static final int FILTER_TYPE_BUY = 5;
    /**
     * Defaulting to ALL_STORES keeps hasFilters false until the scope is changed.
     */
    private ProductSearchType productSearchType = ProductSearchType.ALL_STORES;
    /**
     * A TreeSet of enums iterates in declaration order, so choosing HOME then WOMEN still joins as
     * "women,home".
     */
    private SortedSet<ProductCategoryEnum> productCategories =
            new TreeSet<ProductCategoryEnum>();
    private SortedSet<PriceRange> priceCategories = new TreeSet<PriceRange>();
    /**
     * Order and duplicate detection here come from Style.compareTo, which compares keys only.
     */
    private SortedSet<Style> styles = new TreeSet<Style>();
    private boolean onSale;
    private boolean freeShipping;
    private boolean recentlyPosted;
    /**
     * Zero means no rating filter; only positive values are shown, tracked or sent.
     */
    private int avgCustomerRating;
    // When disabled, writeToPreferences does not save the category or the search type
    private boolean categorySaveEnabled = true;
    private boolean searchTypeSaveEnabled = true;

    /**
     * Collects label parts in a fixed order: style names, my-stores text, categories, price range,
     * then flags and rating. It returns null when nothing contributes, so the caller falls back to
     * the default button text.
     */
    private String getFilterButtonText(Context context){
        Resources resources = context.getResources();
        List<String> filterNames = new ArrayList<String>();

        for (Style style: styles){
            filterNames.add(style.getName());
        }

        if (isMyStores()){
            filterNames.add(resources.getString(R.string.search_filter_product_type_my_stores));
        }

        // Choosing every category is treated like choosing none: with all three selected, no
        // category text is added.
        if (productCategories.size() > 0 && productCategories.size() < ProductCategoryEnum.values().length){
            for (ProductCategoryEnum category: productCategories){
                filterNames.add(resources.getString(category.getStringResId()));
            }
        }

        if (priceCategories.size() > 0 && priceCategories.size() < PriceRange.values().length){
            // Only the first and last buckets count. Selecting "under 25" and "100-200" shows one
            // range from below to 200, with the unselected 25-100 gap ignored.
            PriceRange min = priceCategories.first();
            PriceRange max = priceCategories.last();
            Integer minPrice = min.getMin();
            Integer maxPrice = max.getMax();
            StringBuilder priceString = new StringBuilder();
            // A MIN_VALUE bound yields the "below" text plus a space, so the under-25 bucket alone
            // reads as the below text followed by the currency string and 25.
            if (minPrice == Integer.MIN_VALUE){
                priceString.append(context.getResources().getString(R.string.search_filter_price_below));
                priceString.append(" ");
            } else {
                priceString.append(context.getResources().getString(R.string.search_filter_price_currency));
                priceString.append(minPrice.toString());

                // The dash appears only when both bounds are finite; 25-50 plus 50-100 gives
                // currency 25, a dash, then currency 100.
                if (maxPrice != Integer.MAX_VALUE){
                    priceString.append("-");
                }
            }

            if (maxPrice != Integer.MAX_VALUE){
                priceString.append(context.getResources().getString(R.string.search_filter_price_currency));
                priceString.append(maxPrice.toString());
            } else {
                // An open upper end reads as the lower price plus "+", so the 200 bucket alone
                // shows currency 200+.
                priceString.append("+");
            }

            filterNames.add(priceString.toString());
        }

        if (onSale){
            filterNames.add(context.getResources().getString(R.string.filter_on_sale_button_text));
        }

        if (freeShipping){
            filterNames.add(context.getResources().getString(R.string.filter_free_shipping_button_text));
        }

        if (recentlyPosted){
            filterNames.add(context.getResources().getString(R.string.filter_recently_posted_button_text));
        }

        if (avgCustomerRating > 0){
            filterNames.add(context.getResources().getString(R.string.filter_rating_button_text, avgCustomerRating));
        }

        return (filterNames.size() > 0)?
                StringUtils.join(filterNames, ", ") : null;
    }

    private String getStylesFilterString(){
        List<String> styleKeyList = new ArrayList<String>();
        for (Style style : styles) {
            styleKeyList.add(style.getKey());
        }
        return StringUtils.join(styleKeyList, ",");
    }


    private boolean isMyStores(){
        return productSearchType == ProductSearchType.MY_STORES;
    }

    /**
     * Every tracked key is always written, with "n/a" standing for no categories or an open price
     * bound. The price keys are left out entirely when no bucket is selected, and prices are whole
     * bucket values, unlike the scaled values in buildQuery.
     */
    public void addTrackingParams(Map<String, Object> params) {
        params.put(PARAM_FROM_MY_STORES, this.isMyStores());
        if (getProductCategories().size() > 0) {
            params.put(PARAM_CATEGORIES, getProductCategoriesFilterString());
        } else {
            params.put(PARAM_CATEGORIES, "n/a");
        }

        if (getPriceCategories().size() > 0) {
            PriceRange min = getPriceCategories().first();
            PriceRange max = getPriceCategories().last();
            Integer minPrice = min.getMin();
            Integer maxPrice = max.getMax();

            if (minPrice != Integer.MIN_VALUE) {
                params.put(PARAM_PRICE_MIN, minPrice);
            }
            else {
                params.put(PARAM_PRICE_MIN, "n/a");
            }
            if (maxPrice != Integer.MAX_VALUE) {
                params.put(PARAM_PRICE_MAX, maxPrice);
            }
            else {
                params.put(PARAM_PRICE_MAX, "n/a");
            }
        }

        params.put(PARAM_ON_SALE, isOnSale());
        params.put(PARAM_FREE_SHIPPING, isFreeShipping());
        params.put(PARAM_RECENTLY_POSTED, isRecentlyPosted());
        params.put(PARAM_AVG_CUSTOMER_RATING, getRating());

        // When styles are chosen, their joined keys replace the category value put above, under
        // the same key.
        if (styles.size() > 0) {
            params.put(PARAM_CATEGORIES, getStylesFilterString());
        }
    }

    /**
     * For each active filter, adds a "{name}" placeholder to the query builder and puts the
     * matching value into params under the same name. Inactive filters add neither. Categories are
     * sent whenever any are selected, even all three, unlike the label and hasFilters.
     */
    public void buildQuery(Map<String, Object> params, ApiQueryBuilder query) {
        if (isMyStores()) {
            query.addQueryParam("from_stores_followed", "{from_stores_followed}");
            params.put("from_stores_followed", Boolean.TRUE.toString());
        }

        if (getProductCategories().size() > 0) {
            query.addQueryParam("categories", "{categories}");
            params.put("categories", getProductCategoriesFilterString());
        }

        if (getPriceCategories().size() > 0) {
            PriceRange min = getPriceCategories().first();
            PriceRange max = getPriceCategories().last();
            Integer minPrice = min.getMin();
            Integer maxPrice = max.getMax();

            if (minPrice != Integer.MIN_VALUE) {
                query.addQueryParam("price_min", "{price_min}");
                // Bounds are scaled by 100: the 25-50 bucket sends price_min "2500" and price_max
                // "5000", while "under 25" sends only price_max "2500".
                params.put("price_min", Long.valueOf(minPrice * 100).toString());
            }
            if (maxPrice != Integer.MAX_VALUE) {
                query.addQueryParam("price_max", "{price_max}");
                params.put("price_max", Long.valueOf(maxPrice * 100).toString());
            }
        }

        if (styles.size() > 0) {
            query.addQueryParam("style", "{style}");
            params.put("style", getStylesFilterString());
        }

        if (isOnSale()) {
            query.addQueryParam("on_sale", "{on_sale}");
            params.put("on_sale", "true");
        }

        if (isFreeShipping()) {
            query.addQueryParam("free_shipping", "{free_shipping}");
            params.put("free_shipping", "true");
        }

        if (isRecentlyPosted()) {
            query.addQueryParam("recently_posted", "{recently_posted}");
            params.put("recently_posted", "true");
        }

        if (getRating() > 0) {
            query.addQueryParam("ratings_equal_or_above", "{ratings_equal_or_above}");
            // The rating goes in as an Integer, while the other values are strings.
            params.put("ratings_equal_or_above", getRating());
        }
    }

    /**
     * The copy gets its own sets holding the same elements, so toggling its selections leaves this
     * filter unchanged; the Style objects themselves are shared.
     */
    public ProductSearchFilter copy(){
        ProductSearchFilter cloned = new ProductSearchFilter();
        cloned.setProductSearchType(getProductSearchType());
        cloned.getProductCategories()
                .addAll(getProductCategories());
        cloned.getPriceCategories()
                .addAll(getPriceCategories());
        cloned.getStyles().addAll(getStyles());
        cloned.setOnSale(isOnSale());
        cloned.setFreeShipping(isFreeShipping());
        cloned.setRecentlyPosted(isRecentlyPosted());
        cloned.setRating(getRating());
        cloned.setCategorySaveEnabled(categorySaveEnabled);
        cloned.setSearchTypeSaveEnabled(searchTypeSaveEnabled);
        return cloned;
    }

    /**
     * Returns the live set; adding to or removing from it changes this filter directly.
     */
    public SortedSet<PriceRange> getPriceCategories() {
        return priceCategories;
    }

    public SortedSet<ProductCategoryEnum> getProductCategories() {
        return productCategories;
    }

    /**
     * Joins category keys in declaration order, so {MEN, WOMEN} becomes "women,men".
     */
    public String getProductCategoriesFilterString(){
        List<String> filterStringList = new ArrayList<String>();
        for (ProductCategoryEnum pce : productCategories){
            filterStringList.add(pce.getValue());
        }
        return StringUtils.join(filterStringList, ",");
    }

    public ProductSearchType getProductSearchType() {
        return productSearchType;
    }

    public int getRating() {
        return avgCustomerRating;
    }

    public SortedSet<Style> getStyles() {
        return styles;
    }

    /**
     * Uses the same rule as the label: all categories or all price buckets count as no filter. Any
     * selected style counts as a filter.
     */
    public boolean hasFilters() {
        return productSearchType != ProductSearchType.ALL_STORES ||
                (productCategories.size() > 0 && productCategories.size() < ProductCategoryEnum.values().length) ||
                (priceCategories.size() > 0 && priceCategories.size() < PriceRange.values().length) ||
                onSale ||
                freeShipping ||
                recentlyPosted ||
                avgCustomerRating > 0 ||
                styles.size() > 0;
    }

    public boolean isFreeShipping() {
        return freeShipping;
    }

    public boolean isOnSale() {
        return onSale;
    }

    public boolean isRecentlyPosted() {
        return recentlyPosted;
    }

    /**
     * Does nothing unless both filterButton and filterText are present; closeButton is optional.
     * When alwaysShow is set or filters are active, the button is shown with the summary or the
     * default text; otherwise the button and the close button are both hidden.
     */
    public void organizeFilterButton(Context context,
                                     boolean alwaysShow,
                                     View filterButton,
                                     View closeButton,
                                     TextView filterText) {
        if (filterButton != null && filterText != null) {
            if (alwaysShow || hasFilters()) {
                filterButton.setVisibility(View.VISIBLE);
                if (closeButton != null){
                    closeButton.setVisibility(View.GONE);
                }
                String value = getFilterButtonText(context);
                if (StringUtils.isNotBlank(value)){
                    // Wraps the joined summary in the formatted "filtered" string resource.
                    value = context.getResources().getString(R.string.search_filter_button_filtered_text, value);
                    filterText.setText(value);
                } else {
                    filterText.setText(R.string.search_filter_button_text);
                }
                // The close button is hidden above and shown again only here, so screens that pass
                // alwaysShow never display it.
                if (!alwaysShow && hasFilters() && closeButton != null){
                    closeButton.setVisibility(View.VISIBLE);
                }
            } else {
                filterButton.setVisibility(View.GONE);
                if (closeButton != null){
                    closeButton.setVisibility(View.GONE);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        try {
            // Ordinals index straight into values(); an out-of-range index throws and is wrapped
            // below.
            productSearchType = ProductSearchType.values()[in.readInt()];
            ArrayList<Integer> tmpList = in.readArrayList(ProductSearchFilter.class.getClassLoader());
            for (Integer index : tmpList) {
                productCategories.add(ProductCategoryEnum.values()[index]);
            }
            tmpList = in.readArrayList(ProductSearchFilter.class.getClassLoader());
            for (Integer index : tmpList) {
                priceCategories.add(PriceRange.values()[index]);
            }
            onSale = readBoolean(in);
            freeShipping = readBoolean(in);
            recentlyPosted = readBoolean(in);
            avgCustomerRating = in.readInt();

            ArrayList<Style> styleList = new ArrayList<Style>();
            in.readTypedList(styleList, Style.CREATOR);
            styles.addAll(styleList);

        } catch (ParcelReadException e) {
            // A ParcelReadException is rethrown as is, so it is not wrapped or logged twice. Any
            // other throwable is wrapped, reported to CrashReporter, then thrown.
            throw e;
        } catch (Throwable t) {
            ParcelReadException e = new ParcelReadException(
                    "Cannot read "
                            + com.fenletix.android.util.StringUtils.simpleNameOfObject(this),
                    t);
            CrashReporter.logException(e);
            throw e;
        }
    }

    public void readFromPreferences(String objectName, int savedFilterType, SharedPreferences in) {
        // The search-type key includes savedFilterType ("name.2.searchtype"), but the category key
        // does not ("name.category"), so categories are shared across filter types for one
        // objectName. A result of -1 means nothing is saved and the current type is kept.
        int savedSearchType = in.getInt(objectName + "." + savedFilterType + ".searchtype", -1);
        if (savedSearchType != -1) {
            productSearchType = ProductSearchType.values()[savedSearchType];
        }
        String categoryIndexList = in.getString(objectName + ".category", "");
        if (StringUtils.isNotBlank(categoryIndexList)) {
            // Entries are the comma-joined ordinals written by writeToPreferences; they are added
            // to the current set.
            for (String strIndex : StringUtils.split(categoryIndexList, ",")) {
                int index = Integer.parseInt(strIndex);
                productCategories.add(ProductCategoryEnum.values()[index]);
            }
        }
    }

    public void setCategorySaveEnabled(boolean categorySaveEnabled) {
        this.categorySaveEnabled = categorySaveEnabled;
    }

    public void setFreeShipping(boolean freeShipping) {
        this.freeShipping = freeShipping;
    }

    public void setOnSale(boolean onSale) {
        this.onSale = onSale;
    }

    /**
     * Replaces the set reference, so later toggles change the caller's set; first() and last()
     * depend on its ordering.
     */
    public void setPriceCategories(SortedSet<PriceRange> priceCategories) {
        this.priceCategories = priceCategories;
    }

    /**
     * Set semantics make this idempotent: checking the same bucket twice leaves one entry, and
     * unchecking an absent one does nothing.
     */
    public void setPriceRangeChecked(PriceRange range, boolean selected){
        if (selected){
            priceCategories.add(range);
        } else {
            priceCategories.remove(range);
        }
    }

    public void setProductCategories(SortedSet<ProductCategoryEnum> productCategories) {
        this.productCategories = productCategories;
    }

    public void setProductCategoryChecked(ProductCategoryEnum category, boolean selected){
        if (selected){
            productCategories.add(category);
        } else {
            productCategories.remove(category);
        }
    }

    public void setProductSearchType(ProductSearchType productSearchType) {
        this.productSearchType = productSearchType;
    }

    public void setRating(int avgCustomerRating) {
        this.avgCustomerRating = avgCustomerRating;
    }

    public void setRecentlyPosted(boolean recentlyPosted) {
        this.recentlyPosted = recentlyPosted;
    }

    public void setSearchTypeSaveEnabled(boolean searchTypeSaveEnabled) {
        this.searchTypeSaveEnabled = searchTypeSaveEnabled;
    }

    public void setStyleFilterChecked(Style style, boolean selected){
        if (selected){
            styles.add(style);
        } else {
            styles.remove(style);
        }
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeInt(productSearchType.ordinal());
        List<Integer> sList = new ArrayList<Integer>();
        for (ProductCategoryEnum pce : productCategories) {
            sList.add(pce.ordinal());
        }
        out.writeList(sList);
        sList = new ArrayList<Integer>();
        for (PriceRange pr : priceCategories) {
            sList.add(pr.ordinal());
        }
        out.writeList(sList);
        writeBoolean(out, onSale);
        writeBoolean(out, freeShipping);
        writeBoolean(out, recentlyPosted);
        out.writeInt(avgCustomerRating);

        // The sorted set is copied into a List because writeTypedList takes a list; the order
        // follows Style keys.
        List<Style> styleList = new ArrayList<Style>(styles);
        out.writeTypedList(styleList);
    }

    /**
     * Stages only the search type and categories in the editor, each gated by its save-enabled
     * flag. Prices, styles, flags and rating are not persisted, and the caller still has to apply
     * or commit the editor.
     */
    public void writeToPreferences(String objectName, int savedFilterType, SharedPreferences.Editor out) {
        if (productSearchType != null && searchTypeSaveEnabled) {
            out.putInt(objectName + "." + savedFilterType + ".searchtype", productSearchType.ordinal());
        }
        if (productCategories != null && categorySaveEnabled) {
            List<Integer> sList = new ArrayList<Integer>();
            for (ProductCategoryEnum pce : productCategories) {
                sList.add(pce.ordinal());
            }
            out.putString(objectName + ".category", StringUtils.join(sList, ","));
        }
    }

    /**
     * Builds a default filter and fills it through readFromParcel, so reading starts from empty
     * sets.
     */
    public static final transient Parcelable.Creator<ProductSearchFilter> CREATOR = new Parcelable.Creator<ProductSearchFilter>() {
        @Override
        public ProductSearchFilter createFromParcel(Parcel source) {
            ProductSearchFilter parameter = new ProductSearchFilter();
            parameter.readFromParcel(source);
            return parameter;
        }

        @Override
        public ProductSearchFilter[] newArray(int size) {
            return new ProductSearchFilter[size];
        }
    };
}
