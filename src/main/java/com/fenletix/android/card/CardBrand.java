package com.fenletix.android.card;

import android.text.TextUtils;

import com.stripe.android.model.Card;
import com.fenletix.android.R;

/**
 * Supported card brands with their icon, number length and brand key.
 */

public enum CardBrand {
    /**
     * fromCardNumber matches displayName exactly against Card.getBrand(). fromString matches
     * brandKey ignoring case.
     */
    VISA("Visa", R.drawable.payment_visa, 16, "Visa"),
    MASTER_CARD("MasterCard", R.drawable.payment_mc, 16, "MasterCard"),
    AMERICAN_EXPRESS("American Express", R.drawable.payment_amex, 15, "Amex"),
    DISCOVER("Discover", R.drawable.payment_discover, 16, "Discover"),
    JCB("JCB", R.drawable.payment_default, 16, "JCB"),
    DINERS_CLUB("Diners Club", R.drawable.payment_generic, 14, "Diners Club"),
    /**
     * The brandKey is empty, but blank input returns UNKNOWN before any comparison, so UNKNOWN is
     * reached only as the fallback.
     */
    UNKNOWN("Unknown", R.drawable.payment_default, 16, "");

    /**
     * These are digit positions where a gap goes. Amex 4,10 groups 15 digits as 4-6-5, and the
     * default groups 16 digits as 4-4-4-4.
     */
    private static final int[] SPACING_AMEX = {4, 10};
    private static final int[] SPACING_DEFAULT = {4, 8, 12};

    private final String displayName;
    private final int iconRes;
    private final int numberLength;
    private final String brandKey;

    CardBrand(String displayName, int iconRes, int numberLength, String brandKey) {
        this.displayName = displayName;
        this.iconRes = iconRes;
        this.numberLength = numberLength;
        this.brandKey = brandKey;
    }

    /**
     * Input is trimmed and compared ignoring case. Null, blank or unmatched input gives UNKNOWN.
     */
    public static CardBrand fromString(String cardBrand) {
        if (cardBrand != null) {
            final String brand = cardBrand.trim();
            if (!TextUtils.isEmpty(brand)) {

                CardBrand[] brands = CardBrand.values();
                for (CardBrand b : brands) {
                    if (b.getBrandKey().equalsIgnoreCase(brand)) {
                        return b;
                    }
                }
            }
        }
        return UNKNOWN;
    }

    public static CardBrand fromCardNumber(String cardNumber) {
        if (cardNumber != null) {
            final String number = cardNumber.trim();
            if (!TextUtils.isEmpty(number)) {
                // Brand detection is left to the Stripe Card. The temporary Card holds only the
                // number.
                final String displayName = (new Card(number, null, null, null)).getBrand();
                CardBrand[] brands = CardBrand.values();

                for (CardBrand b : brands) {
                    // Unlike fromString, this comparison is case-sensitive.
                    if (b.displayName.equals(displayName)) {
                        return b;
                    }
                }
            }
        }
        return UNKNOWN;
    }

    /**
     * Returns the drawable resource ID for the card's brand.
     *
     * @return the drawable resource ID for the card brand.
     */
    public final int getIconRes() {
        return iconRes;
    }

    /**
     * Returns the number of digits in this card's card number.
     *
     * @return the number of digits in this card's card number
     */
    public final int getNumberLength() {
        return numberLength;
    }

    /**
     * Returns number of digits in this card's CVC number (either 3 or 4)
     *
     * @return number of digits in this card's CVC number
     */
    public final int getCvcLength() {
        if (this == AMERICAN_EXPRESS) {
            return 4;
        } else {
            return 3;
        }
    }

    public final int getCvcLabelRes() {
        if (this == AMERICAN_EXPRESS) {
            return R.drawable.payment_cvv;
        }
        return R.drawable.payment_cvv;
    }

    public String getBrandKey() {
        return brandKey;
    }

    public final int[] getSpacing() {
        // Both arrays are shared across calls, so callers must not modify them.
        return this == AMERICAN_EXPRESS ? SPACING_AMEX : SPACING_DEFAULT;
    }

    public final boolean validateNumber(String number, CardBuilder card) {
        // A builder passed in is changed here: its number and brand are replaced.
        CardBuilder builder = card == null ? new CardBuilder() : card;
        builder.setNumber(number);
        // This must come after setNumber, because setBrand rebuilds the card from its current
        // number.
        builder.setBrand(displayName);
        return builder.isNumberValid();
    }
}
