/*
 * Abstract product state shared by product types: the id from Base, regular and sale prices in
 * cents with their currencies, state and buyable strings, a variant count and review statistics.
 * Equality and hashing delegate to the id, so two products with equal ids compare equal whatever
 * their prices. Formatted prices and the sale percent text are computed lazily and cached in
 * transient fields that are not parceled, so they are rebuilt on first use after unparceling.
 * Subclasses append their own fields after super.writeToParcel and super.readFromParcel.
 */
package com.fenletix.android.model.product;

import android.content.Context;
import android.os.Parcel;

import com.fenletix.android.R;
import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.Base;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.view.product.PriceFormatter;
import com.fenletix.android.util.StringUtils;

public abstract class ProductBase extends Base {
    private String saveId;
    private long priceCents;
    private String currency;
    private long salePriceCents;
    private String salePriceCurrency;
    private String state;
    private String buyable;
    private int variantsCount;
    private transient CharSequence priceString;
    private transient CharSequence salePriceString;
    private boolean hasOriginalSave;
    private transient String salePercentString;
    private float reviewsAverage;
    private int reviewsCount;

    public ProductBase() {
    }

    /**
     * Copies every stored field, including saveId, hasOriginalSave and the cached price strings.
     * Reading those strings triggers formatting on the source if it has not happened yet. Unlike
     * copy, it does not copy objectUrl or objectType.
     */
    public ProductBase(ProductBase anotherProduct) {
        setId(anotherProduct.getId());
        this.saveId = anotherProduct.getSaveId();
        this.priceCents = anotherProduct.getPriceCents();
        this.salePriceCents = anotherProduct.getSalePriceCents();
        this.currency = anotherProduct.getCurrency();
        this.salePriceCurrency = anotherProduct.getSalePriceCurrency();
        this.buyable = anotherProduct.getBuyable();
        this.state = anotherProduct.getState();
        this.variantsCount = anotherProduct.getVariantsCount();
        this.priceString = anotherProduct.getPriceString();
        this.salePriceString = anotherProduct.getSalePriceString();
        this.hasOriginalSave = anotherProduct.hasOriginalSave();
        this.reviewsAverage = anotherProduct.getReviewsAverage();
        this.reviewsCount = anotherProduct.getReviewsCount();
    }

    /**
     * Copies the identity, price, state and review fields onto result and returns it. The saveId,
     * hasOriginalSave and cached strings of result are left untouched.
     */
    public ProductBase copy(ProductBase result) {
        result.setId(this.getId());
        result.setObjectUrl(this.getObjectUrl());
        result.setObjectType(this.getObjectType());
        result.setPriceCents(this.getPriceCents());
        result.setCurrency(this.getCurrency());
        result.setSalePriceCents(this.getSalePriceCents());
        result.setSalePriceCurrency(this.getSalePriceCurrency());
        result.setState(this.getState());
        result.setBuyable(this.getBuyable());
        result.setVariantsCount(this.getVariantsCount());
        result.setReviewsAverage(this.getReviewsAverage());
        result.setReviewsCount(this.getReviewsCount());
        return result;
    }

    /**
     * Because copy leaves saveId alone, this explicit null is what clears any saveId that result
     * may already hold.
     */
    public void copyWithoutSaveId(ProductBase result) {
        copy(result);
        result.setSaveId(null);
    }

    public abstract Product createProduct();

    @Override
    public boolean equals(Object o) {
        return idEquals(o);
    }

    public abstract String getFullImg();

    public String getBuyable() {
        return buyable;
    }

    public String getCurrency() {
        return currency;
    }

    public abstract String getMediumImg();

    public long getPriceCents() {
        return priceCents;
    }

    /**
     * Formats once through PriceFormatter and caches the text; later changes to the price or
     * currency do not refresh it.
     */
    public CharSequence getPriceString() {
        if (priceString == null) {
            priceString = PriceFormatter.formatPrice(this);
        }
        return priceString;
    }

    public abstract String getPreviewImg();

    public float getReviewsAverage() {
        return reviewsAverage;
    }

    public int getReviewsCount() {
        return reviewsCount;
    }

    /**
     * Returns the discount as a whole percent of the larger of the two prices, or 0 unless both
     * prices are positive. Example: 2000 and 1500 cents give (500 / 2000) * 100 = 25. The cast
     * truncates, so 2000 and 1999 give 0. Because min and max are taken, the order of the two
     * prices does not change the result.
     */
    public float getSalePercent() {
        if (salePriceCents > 0 && priceCents > 0) {
            long min = Math.min(priceCents, salePriceCents);
            long max = Math.max(priceCents, salePriceCents);
            int result =  (int) ((max - min) * 1.0f / max * 100.0f);
            return Math.max(result, 0);
        }

        return 0.0f;
    }

    /**
     * Caches the localized text only when the percent is positive. Otherwise it returns null and
     * recomputes on every call.
     */
    public String getSalePercentString(Context context) {
        if (salePercentString == null) {
            int salePercent = (int) getSalePercent();
            if (salePercent > 0) {
                salePercentString = context.getResources().getString(R.string.percent, salePercent);
            }
        }
        return salePercentString;
    }

    public long getSalePriceCents() {
        return salePriceCents;
    }

    public String getSalePriceCurrency() {
        return salePriceCurrency;
    }

    public CharSequence getSalePriceString() {
        if (salePriceString == null) {
            salePriceString = PriceFormatter.formatSalePrice(this);
        }
        return salePriceString;
    }

    public String getSaveId() {
        return saveId;
    }

    public String getState() {
        return state;
    }

    public int getVariantsCount() {
        return variantsCount;
    }

    public boolean hasOriginalSave() {
        return hasOriginalSave;
    }

    public boolean hasVariantCount() {
        return variantsCount > 0;
    }

    @Override
    public int hashCode() {
        return idHashCode();
    }

    /**
     * A missing state counts as active, while isHidden and isUnavailable treat a missing state as
     * false.
     */
    public boolean isActive() {
        return state != null ? state.equals("active") : true;
    }

    /**
     * Puts the constant first and compares case-insensitively, so a null buyable gives false.
     */
    public boolean isBuyable() {
        return "on".equalsIgnoreCase(buyable);
    }

    public boolean isHidden() {
        return state != null ? state.equals("hidden") : false;
    }

    @Override
    public boolean isProduct() {
        return true;
    }

    public boolean isUnavailable() {
        return state != null ? state.equals("unavailable") : false;
    }

    /**
     * Reads the base fields first, then these fields in write order. The transient caches are not
     * in the parcel and stay null until requested.
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        try {
            saveId = in.readString();
            priceCents = in.readLong();
            currency = in.readString();
            salePriceCents = in.readLong();
            salePriceCurrency = in.readString();
            state = in.readString();
            buyable = in.readString();
            variantsCount = in.readInt();
            hasOriginalSave = readBoolean(in);
            reviewsAverage = in.readFloat();
            reviewsCount = in.readInt();
        } catch (ParcelReadException ex) {
            throw ex;
        } catch (Throwable throwable) {
            ParcelReadException ex = new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), throwable);
            CrashReporter.logException(ex);
            throw (ex);
        }

    }

    public void setBuyable(String buyable) {
        this.buyable = buyable;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPriceCents(long priceCents) {
        this.priceCents = priceCents;
    }

    public void setReviewsAverage(float reviewsAverage) {
        this.reviewsAverage = reviewsAverage;
    }

    public void setReviewsCount(int reviewsCount) {
        this.reviewsCount = reviewsCount;
    }

    public void setSalePriceCents(long salePriceCents) {
        this.salePriceCents = salePriceCents;
    }

    public void setSalePriceCurrency(String salePriceCurrency) {
        this.salePriceCurrency = salePriceCurrency;
    }

    public void setSaveId(String saveId) {
        this.saveId = saveId;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setVariantsCount(int variantsCount) {
        this.variantsCount = variantsCount;
    }

    /**
     * The write order here defines the parcel layout that readFromParcel expects, so a new field
     * must go at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(saveId);
        dest.writeLong(priceCents);
        dest.writeString(currency);
        dest.writeLong(salePriceCents);
        dest.writeString(salePriceCurrency);
        dest.writeString(state);
        dest.writeString(buyable);
        dest.writeInt(variantsCount);
        writeBoolean(dest, hasOriginalSave);
        dest.writeFloat(reviewsAverage);
        dest.writeInt(reviewsCount);
    }
}
