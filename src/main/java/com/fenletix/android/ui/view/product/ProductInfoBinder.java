/*
 * Turns one product page's data into the strings a product view shows: a title with price
 * prefixes, a store line, a description, dates, and clickable "posted by", "saved via" and
 * collection summaries. Callers pass everything in through setProductData, which also clears the
 * cached title, and then read the getters. The binder holds no data until that call. Most text
 * choices depend on getPageType, which sorts the page by three tests: whether the save has loaded,
 * whether there is a save with a collection, and whether the product carries a non-blank save id.
 * Clickable parts are spans whose offsets are computed from the formatted text, and two builders
 * also attach click listeners to the text view they are given.
 */
package com.fenletix.android.ui.view.product;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenletix.android.R;
import com.fenletix.android.FenletixApp;
import com.fenletix.android.api.response.order.ProductVariantResponse;
import com.fenletix.android.clicklisteners.CollectionLoginTask;
import com.fenletix.android.clicklisteners.ProductLoginTask;
import com.fenletix.android.clicklisteners.UserClickSpan;
import com.fenletix.android.config.AppSettings;
import com.fenletix.android.format.DateFormatter;
import com.fenletix.android.model.Save;
import com.fenletix.android.model.Store;
import com.fenletix.android.model.User;
import com.fenletix.android.model.order.Variant;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.product.ProductExtras;
import com.fenletix.android.ui.activity.product.ProductActivity;
import com.fenletix.android.ui.activity.product.ProductVariantChecker;
import com.fenletix.android.ui.widget.LinkSpan;

import org.apache.commons.lang3.StringUtils;

public class ProductInfoBinder {
    private final DateFormatter dateFormatter;
    private final PriceFormatter spanHelper;
    private final Context context;
    private final ProductVariantChecker variantHelper;
    private Product product;
    /**
     * Copied from the product in setProductData; a non-blank value is what makes getPageType
     * report SavePage rather than OriginalSavePage.
     */
    private String saveId;
    private ProductDetail productDetail;
    private ProductExtras extras;
    private ProductVariantResponse variantResponse;
    private Save save;
    /**
     * Built lazily by getTitle and reset to null on every setProductData, so a new product never
     * shows a stale title; getVariantTitle does not use it.
     */
    private SpannableString cachedTitle;
    /**
     * Stays false until the caller reports that the save has loaded; while it is false,
     * getPageType answers SaveNotLoaded and the texts that depend on page type stay empty or null.
     */
    private boolean saveLoaded;

    public ProductInfoBinder(Context context) {
        this.context = context;
        this.spanHelper = new PriceFormatter(context);
        // The cast requires the application object to be a FenletixApp, whose settings configure
        // the date formatter.
        AppSettings appSettings = ((FenletixApp) context.getApplicationContext()).getAppSettings();
        dateFormatter = new DateFormatter(appSettings);
        variantHelper = new ProductVariantChecker();
    }

    /**
     * True only when the save's attributed user and the product's poster are both present and
     * share an id; any null along the way yields false.
     */
    private static boolean isAttributedToSameUser(Save save, ProductDetail productDetail) {
        User saveUser = null;
        if (save != null && save.getAttributedUser() != null) {
            saveUser = save.getAttributedUser();
        }

        User postUser = null;
        if (productDetail != null && productDetail.getUser() != null) {
            postUser = productDetail.getUser();
        }

        return saveUser != null && postUser != null && postUser.getId().equals(saveUser.getId());
    }

    /**
     * Same test as the private check above, but against the save's own user, so a save made by the
     * product's poster counts as their own save.
     */
    public static boolean isOwnSave(Save save, ProductDetail productDetail) {
        User saveUser = null;
        if (save != null && save.getUser() != null) {
            saveUser = save.getUser();
        }

        User postUser = null;
        if (productDetail != null && productDetail.getUser() != null) {
            postUser = productDetail.getUser();
        }

        return saveUser != null && postUser != null && postUser.getId().equals(saveUser.getId());
    }

    public void setProductData(Product product, ProductDetail productDetail, Save save, boolean saveLoaded,
                               ProductVariantResponse variantResponse, ProductExtras extras) {

        this.product = product;
        this.productDetail = productDetail;
        this.save = save;
        this.saveLoaded = saveLoaded;
        this.variantResponse = variantResponse;
        if (product != null) {
            this.saveId = product.getSaveId();
        } else {
            this.saveId = null;
        }
        cachedTitle = null;
        this.extras = extras;
    }

    public final boolean isSaveLoaded() {
        return saveLoaded;
    }

    public final boolean hasFreeShipping() {
        // Zero shipping cents means free shipping; with no extras held the answer is false rather
        // than assumed free.
        return extras != null && extras.getShippingCents() == 0;
    }

    public final boolean hasVariants() {
        return variantHelper.isVariantAvailable(variantResponse);
    }

    public boolean canSelectVariant() {
        return variantHelper.needsVariantSelection(product, variantResponse);
    }

    public final boolean isProductAvailable() {
        return (productDetail != null && productDetail.isAvailable());

    }

    public final boolean hasNoVariantDetails() {
        // True when the product allows variant selection but no variant response is held.
        return variantResponse == null && variantHelper.isVariantSelectable(product);
    }

    public final CharSequence getTitle() {
        if (productDetail != null) {
            // Built once per setProductData: price, then compare price, then name, joined without
            // separators; the two price strings and the finished text go to applyPriceSpans.
            if (cachedTitle == null) {
                String productTitle = productDetail.getName();
                if (productTitle == null) {
                    productTitle = "";
                }

                String priceTitle = PriceFormatter.formatPrice(productDetail);
                String comparePriceTitle = PriceFormatter.formatComparePrice(productDetail);

                cachedTitle = new SpannableString(priceTitle + comparePriceTitle + productTitle);
                spanHelper.applyPriceSpans(priceTitle, comparePriceTitle, cachedTitle);
            }
            return cachedTitle;
        }

        // Without product detail a fresh empty string is returned and nothing is cached.
        return new SpannableString("");
    }

    public final CharSequence getVariantTitle(Variant variant) {
        // Uses the same price, compare price and name layout but with the variant's own prices,
        // rebuilt on every call; a null variant falls back to the product title.
        if (variant != null) {
            String productTitle = productDetail.getName();
            if (productTitle == null) {
                productTitle = "";
            }

            String priceText = PriceFormatter.formatVariantPrice(variant);
            String comparePriceText = PriceFormatter.formatVariantComparePrice(variant);

            SpannableString priceTitle = new SpannableString(priceText + comparePriceText + productTitle);
            spanHelper.applyPriceSpans(priceText, comparePriceText, priceTitle);
            return priceTitle;
        }

        return getTitle();

    }

    public final CharSequence getStoreText() {
        if (productDetail != null) {
            Store store = productDetail.getStore();
            if (store != null && StringUtils.isNotEmpty(store.getDisplayName())) {
                CharSequence storeText = context.getString(R.string.product_from, store.getDisplayName());
                if (store.isApproved()) {
                    SpannableString storeSpanString = new SpannableString(storeText);
                    // The span covers the last characters of the formatted text, as many as the
                    // display name has, so it lands on the name only when the string resource
                    // places the name last.
                    storeSpanString.setSpan(storeSpan(), storeText.length() - store.getDisplayName().length(), storeText.length(), 0);
                    storeText = storeSpanString;
                }
                return storeText;
            }
        }
        // Returns null, not an empty string, when there is no detail, no store or no display name.
        return null;
    }

    public final Product getProduct() {
        return product;
    }

    public final ProductDetail getProductDetail() {
        return productDetail;
    }

    public ProductExtras getProductExtras() {
        return extras;
    }

    public final ProductVariantResponse getVariantResponse() {
        return variantResponse;
    }

    public final Save getSave() {
        return save;
    }

    public final String getDescription() {
        // variant description takes priority, otherwise use product short description
        String description = variantResponse != null ? variantResponse.getCommonDescription() : null;
        // Blank covers null, empty and whitespace-only variant text, and all of these fall through
        // to the product's short description.
        if (StringUtils.isBlank(description)) {
            description = productDetail.getShortDescription();
        }
        return description;
    }

    public CharSequence getFirstCommentText() {
        if (save != null && save.getFirstComment() != null) {
            return save.getFirstComment().getRenderedMessage(context, false);
        }

        return "";
    }

    public final CharSequence getCreatedAtText() {
        // The product's creation date is used when there is no save with a collection, and the
        // save's date on both save page types; while the save is still loading, the result is
        // empty text.
        if (getPageType() == PageType.NoSavePage) {
            if (productDetail != null) {
                return dateFormatter.format(productDetail.getCreatedAt());
            }
        } else if (getPageType() == PageType.SavePage || getPageType() == PageType.OriginalSavePage) {
            if (save != null && save.getCreatedAt() != null) {
                return dateFormatter.format(save.getCreatedAt());
            }
        }
        return "";
    }

    public final CharSequence getSavedViaText() {
        // Empty unless the save has a collection and an attributed user, a current user resolves,
        // and the save is not the poster's own.
        if (save == null || save.getCollection() == null || save.getAttributedUser() == null) return "";
        User currentUser = getUser();
        if (currentUser == null) return "";

        if (isOwnSave(save, productDetail)) return "";

        String text = context.getResources().getString(R.string.product_saved_this_via);
        CharSequence username = save.getAttributedUser().getUsername();
        // With text "via" and username "ann" this yields "via ann; "; the span starts at 4, one
        // past the separating space, and ends at 7.
        String result = String.format("%s %s; ", text, username);
        SpannableString savedText = new SpannableString(result);
        int start = text.length() + 1;
        savedText.setSpan(attributedUserSpan(), start, start + username.length(), 0);

        return savedText;
    }

    public final CharSequence getSaveInfoText(TextView affectedTextView) {
        // SaveNotLoaded matches no case and returns null, so callers must handle a null result
        // while loading.
        switch (getPageType()) {
            case SavePage:
                return buildPostedByText(affectedTextView);
            case OriginalSavePage:
            case NoSavePage:
                return buildCreatedAtText(affectedTextView);
        }
        return null;
    }

    public final CharSequence getSummaryText() {
        // Starts empty so that SaveNotLoaded, which no case handles, yields empty text instead of
        // null.
        CharSequence result = new SpannableString("");

        switch (getPageType()) {
            case OriginalSavePage:
            case SavePage:
                result = buildSavedText();
                break;
            case NoSavePage:
                result = buildPostedNoSaveText();
        }

        return result;
    }

    private CharSequence buildCreatedAtText(TextView affectedTextView) {
        CharSequence result = "";

        if (productDetail != null) {
            // When the save is the poster's own, empty text is returned before any click listener
            // is attached.
            if (isOwnSave(save, productDetail)) return "";

            String userName = "";
            if (productDetail.getUser() != null) {
                userName = productDetail.getUser().getUsername();
            }

            result = context.getResources().getString(R.string.created_at_for_original_save, userName);
            // Tapping the row opens the product page from the held detail; each call replaces the
            // view's listener.
            affectedTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onProductClick(v);
                }
            });
        }
        return result;
    }

    private CharSequence buildPostedByText(TextView affectedTextView) {
        if (productDetail == null || productDetail.getUser() == null) return "";

        if (isAttributedToSameUser(save, productDetail)) return "";

        // A copy without the save id is made once and shared by the username span and the row's
        // click listener.
        final Product copiedProduct = product.copyWithoutSaveId();
        String originalText = context.getResources().getString(R.string.save_posted_by, productDetail.getUser().getUsername());
        SpannableString result = new SpannableString(originalText);

        // The span covers the trailing username characters, which relies on the string resource
        // ending with the username.
        result.setSpan(postedByUserSpan(copiedProduct),
                result.length() - productDetail.getUser().getUsername().length(), result.length(), 0);

        affectedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProduct(copiedProduct, v);
            }
        });
        return result;
    }

    private SpannableString buildSavedText() {
        SpannableString result = new SpannableString("");

        if (save == null) return result;
        User currentUser = getUser();
        if (currentUser == null) return result;

        String savedBy = currentUser.getUsername();
        String collectionName = collectionName();

        String verb;
        if (isOwnSave(save, productDetail)) {
            verb = context.getResources().getString(R.string.product_posted_this);
        } else {
            verb = context.getResources().getString(R.string.product_saved_this);
        }

        // With "ann" and "saved" the text is "ann saved " followed by the collection name, so the
        // collection link starts at 3 + 5 + 2 = 10 and runs for the name's length.
        String text = String.format("%s %s %s", savedBy, verb, collectionName);
        SpannableString spannable = new SpannableString(text);

        spannable.setSpan(userSpan(), 0, savedBy.length(), 0);
        spannable.setSpan(collectionSpan(), savedBy.length() + verb.length() + 2, savedBy.length() + verb.length() + 2 + collectionName.length
                (), 0);

        return spannable;
    }

    private SpannableString buildPostedNoSaveText() {
        User currentUser = getUser();
        SpannableString result = new SpannableString("");

        if (currentUser == null) return result;

        String savedBy = currentUser.getUsername();
        String collectionName = context.getResources().getString(R.string.product_posted_noparam);
        // Only the user link is applied, over the first savedBy characters, which relies on the
        // format string starting with the username.
        String text = context.getResources().getString(R.string.product_posted_no_save, savedBy, collectionName);

        SpannableString spannable = new SpannableString(text);

        spannable.setSpan(userSpan(), 0, savedBy.length(), 0);
        return spannable;
    }

    private void onProductClick(View v) {
        ProductActivity.startWithDetail(context, productDetail, false);
    }

    private void openProduct(Product product, View v) {
        ProductActivity.start(context, product, null, false);
    }

    /**
     * These span builders dereference the save, its collection, the attributed user or the product
     * user without checks; each caller above confirms those values exist first, directly or
     * through the page type.
     */
    private LinkSpan attributedUserSpan() {
        return new LinkSpan(0, save.getAttributedUser().getUsername(),
                new UserClickSpan(context, save.getAttributedUser(), null),
                linkColor(), true);
    }

    private LinkSpan collectionSpan() {
        return new LinkSpan(0, save.getCollection().getName(),
                new CollectionLoginTask(context, getUser(), save.getCollection(), null), linkColor(), true);
    }

    private LinkSpan postedByUserSpan(Product product) {
        return new LinkSpan(0, productDetail.getUser().getUsername(),
                new ProductLoginTask(context, product, null), linkColor(), true);
    }

    private TextAppearanceSpan storeSpan() {
        return new TextAppearanceSpan(context, R.style.ClickableStyle);
    }

    private LinkSpan userSpan() {
        return new LinkSpan(0, getUser().getUsername(),
                new UserClickSpan(context, getUser(), null), linkColor(), true);
    }

    private String collectionName() {
        return save != null && save.getCollection() != null ? save.getCollection().getName() : "";
    }

    private int linkColor() {
        return ContextCompat.getColor(context, R.color.default_link_color);
    }

    public final User getUser() {
        // Prefers the save's user whenever a save is held, even when that user is null; the
        // product poster is used only when there is no save.
        User currentUser = null;
        if (save != null) {
            currentUser = save.getUser();
        } else if (productDetail != null) {
            currentUser = productDetail.getUser();
        }
        return currentUser;
    }

    private PageType getPageType() {
        // The checks run in order: not loaded wins over everything, a missing save and a save
        // without a collection both count as no save, and only then does the save id choose
        // between SavePage and OriginalSavePage.
        if (!saveLoaded) {
            return PageType.SaveNotLoaded;
        } else if (save == null) {
            return PageType.NoSavePage;
        } else if (save.getCollection() == null) {
            return PageType.NoSavePage;
        } else if (!StringUtils.isBlank(saveId)) {
            return PageType.SavePage;
        } else {
            return PageType.OriginalSavePage;
        }
    }

    enum PageType {
        SaveNotLoaded,
        NoSavePage,
        SavePage,
        OriginalSavePage
    }
}
