/*
 * Turns prices held in cents plus a currency code into display strings, and colours a two-price
 * string built from them. formatPrice yields the currency symbol, the amount divided by 100 and a
 * trailing space, or an empty string for negative or suppressed zero amounts. formatActivePrice
 * picks the first price to show and formatDiscountedPrice the second, which is non-empty only when
 * the two prices differ. An instance holds the colour, bold and strikethrough spans that
 * applySpans lays over the concatenation of those two strings. The public aliases at the end only
 * hand on to these methods.
 */
package com.fenletix.android.ui.view.product;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import com.fenletix.android.R;
import com.fenletix.android.device.Constants;
import com.fenletix.android.model.order.Variant;
import com.fenletix.android.model.product.ProductBase;
import com.fenletix.android.util.ConstantLookup;

import java.text.DecimalFormat;

public class PriceFormatter {
    private final boolean boldSalePrice;
    private final boolean boldRegularPrice;
    private final ForegroundColorSpan salePriceColorSpan;
    private final StrikethroughSpan strikethroughSpan;
    private final ForegroundColorSpan regularPriceColorSpan;
    private final StyleSpan salePriceStyleSpan;
    private final StyleSpan regularPriceStyleSpan;

    public PriceFormatter(Context context) {
        // Default styling: sale price in the product price colour and bold, regular price in
        // medium gray and not bold.
        this(context, R.color.product_price, R.color.medgray, true, false);
    }

    public static String formatPrice(long priceCents, String currency, boolean noFreeLabel) {
        // A negative amount yields an empty string, whatever noFreeLabel is.
        if (priceCents < 0) {
            return "";
        } else if (priceCents == 0 && noFreeLabel) {
            return "";
        } else {

            // An unknown currency leaves no symbol rather than failing.
            String symbol = ConstantLookup.lookup(currency);

            if (symbol == null) {
                symbol = "";
            }

            // Cents become units, e.g. 1999 becomes 19.99 before formatting; the trailing space
            // separates it from a following price.
            double price = priceCents / 100.0;
            DecimalFormat f = Constants.TWO_DECIMAL_FORMAT;
            return symbol + f.format(price) + " ";
        }
    }

    public static String formatPriceOrFree(Context context, long priceCents, String currency) {
        // Only exactly zero becomes the localized free label; negative amounts still yield an
        // empty string through formatPrice.
        if (priceCents == 0) {
            return context.getResources().getString(R.string.price_free);
        } else {
            return formatPrice(priceCents, currency, false);
        }
    }

    private static String formatActivePrice(long priceCents, long salePriceCents, String currency, String salePriceCurrency) {
        long displayPriceCents = priceCents;
        String displayCurrency = currency;
        // The sale amount and its currency replace the base ones only when the base is nonzero and
        // the sale is higher; e.g. base 1500 with sale 2000 shows 2000, and base 2000 with sale
        // 1500 shows 2000.
        if (isSaleAboveBase(priceCents, salePriceCents)) {
            displayPriceCents = salePriceCents;
            displayCurrency = salePriceCurrency;
        }
        return formatPrice(displayPriceCents, displayCurrency, true);
    }

    static String formatVariantPrice(Variant variant) {
        if (variant != null) {
            // A variant has one currency, so it serves for both the base and the sale price.
            return formatActivePrice(variant.getPriceCents(), variant.getSalePriceCents(), variant.getCurrency(), variant.getCurrency());
        } else {
            return "";
        }
    }

    public static String formatProductPrice(ProductBase product) {
        if (product != null) {
            return formatActivePrice(product.getPriceCents(), product.getSalePriceCents(), product.getCurrency(), product.getSalePriceCurrency());
        } else {
            return "";
        }
    }

    private static String formatDiscountedPrice(long priceCents, long salePriceCents, String currency, String salePriceCurrency) {
        // A base price of zero or less yields no second price.
        if (priceCents > 0) {
            long displayPriceCents = priceCents;
            String displayCurrency = currency;
            // Picks whichever of the two prices formatActivePrice did not show: base 2000 with
            // sale 1500 gives 1500, and base 1500 with sale 2000 gives 1500.
            if (isSaleAboveBase(priceCents, salePriceCents)) {
                displayPriceCents = priceCents;
            } else {
                displayPriceCents = salePriceCents;
                displayCurrency = salePriceCurrency;
            }
            // A sale of zero or a sale equal to the base yields an empty string, e.g. base 2000
            // with sale 0 or with sale 2000.
            boolean hasDiscount = (displayPriceCents != 0) && (priceCents != salePriceCents);
            if (hasDiscount) {
                return formatPrice(displayPriceCents, displayCurrency, true);
            }
        }
        return "";
    }

    static String formatVariantDiscountedPrice(Variant variant) {
        if (variant != null) {
            return formatDiscountedPrice(variant.getPriceCents(), variant.getSalePriceCents(), variant.getCurrency(), variant.getCurrency());
        } else {
            return "";
        }
    }

    public static String formatProductDiscountedPrice(ProductBase product) {
        if (product != null) {
            return formatDiscountedPrice(product.getPriceCents(), product.getSalePriceCents(), product.getCurrency(), product.getSalePriceCurrency());
        } else {
            return "";
        }
    }

    /**
     * The spannable must contain displayPrice followed directly by salePrice, or the span ranges
     * fall outside it; displayPrice must be non-empty when salePrice is, since its end index drops
     * by one.
     */
    final void applySpans(String displayPrice, String salePrice, SpannableString priceSpannable) {
        final int priceLength = displayPrice.length();
        final int saleLength = salePrice.length();

        // With a second price the first is struck through in the regular colour and the second
        // gets the sale style; e.g. with "20.00 15.00 " the first spans cover 0 to 5 and the sale
        // spans 6 to 12.
        if (saleLength > 0) {
            // The first price's trailing space stays out of its spans
            if (boldRegularPrice) {
                priceSpannable.setSpan(regularPriceStyleSpan, 0, priceLength - 1, 0);
            }
            priceSpannable.setSpan(strikethroughSpan, 0, priceLength - 1, 0);
            priceSpannable.setSpan(regularPriceColorSpan, 0, priceLength - 1, 0);

            if (boldSalePrice) {
                priceSpannable.setSpan(salePriceStyleSpan, priceLength, salePrice.length() + priceLength, 0);
            }
            priceSpannable.setSpan(salePriceColorSpan, priceLength, salePrice.length() + priceLength, 0);
        } else {
            // Without a second price the lone first price is styled as the sale price, trailing
            // space included.
            if (boldSalePrice) {
                priceSpannable.setSpan(salePriceStyleSpan, 0, priceLength, 0);
            }
            priceSpannable.setSpan(salePriceColorSpan, 0, priceLength, 0);
        }
    }

    PriceFormatter(Context context, int salePriceTextColorResource, int regularPriceTextColorResource, boolean boldSalePrice, boolean boldRegularPrice) {
        this.boldSalePrice = boldSalePrice;
        this.boldRegularPrice = boldRegularPrice;

        // Colours are resolved once here, so a formatter keeps the colours it was built with.
        int salePriceColor = androidx.core.content.ContextCompat.getColor(context, salePriceTextColorResource);
        salePriceColorSpan = new ForegroundColorSpan(salePriceColor);
        strikethroughSpan = new StrikethroughSpan();

        int regularPriceColor = androidx.core.content.ContextCompat.getColor(context, regularPriceTextColorResource);
        regularPriceColorSpan = new ForegroundColorSpan(regularPriceColor);

        salePriceStyleSpan = new StyleSpan(Typeface.BOLD);
        regularPriceStyleSpan = new StyleSpan(Typeface.BOLD);
    }

    // The names the models and binders call; each hands on to one of the formats above.

    public static String formatCents(long priceCents, String currency, boolean noFreeLabel) {
        return formatPrice(priceCents, currency, noFreeLabel);
    }

    public static String formatCentsWithContext(Context context, long priceCents, String currency) {
        return formatPriceOrFree(context, priceCents, currency);
    }

    /**
     * The first of the two prices shown, struck through when a discounted price follows it.
     */
    public static String formatPrice(ProductBase product) {
        // Overloads the cents-based formatPrice; it returns formatActivePrice's choice of price.
        return formatProductPrice(product);
    }

    public static String formatSalePrice(ProductBase product) {
        // formatSalePrice and formatComparePrice return the same string.
        return formatProductDiscountedPrice(product);
    }

    public static String formatComparePrice(ProductBase product) {
        return formatProductDiscountedPrice(product);
    }

    static String formatVariantComparePrice(Variant variant) {
        return formatVariantDiscountedPrice(variant);
    }

    final void applyPriceSpans(String displayPrice, String salePrice, SpannableString priceSpannable) {
        applySpans(displayPrice, salePrice, priceSpannable);
    }

    private static boolean isSaleAboveBase(long priceCents, long salePriceCents) {
        // A zero base never counts, so the sale amount is shown only when it is strictly above a
        // real base.
        return priceCents != 0 && salePriceCents > priceCents;
    }
}
