package com.fenletix.android.card;

import com.stripe.android.model.Card;

/**
 * Wrapper class for the {@link Card} class in the Stripe library.
 */
public class CardBuilder {

    private Card card;

    public CardBuilder() {
        // All four fields start null, and each setter fills in one of them.
        card = new Card(
                null,
                null,
                null,
                null);
    }

    /**
     * Set the Card's expiration month.
     *
     * @param month the expiration month
     * @return this builder
     */
    public final CardBuilder setExpMonth(int month) {
        card.setExpMonth(month);
        return this;
    }

    /**
     * Set the Card's expiration year.
     *
     * @param year the expiration year
     * @return this builder
     */
    public final CardBuilder setExpYear(int year) {
        card.setExpYear(year);
        return this;
    }

    /**
     * Set the card number for the card.
     *
     * @param number a String containing the card number
     * @return this builder
     */
    public final CardBuilder setNumber(String number) {
        card.setNumber(number);
        return this;
    }

    /**
     * Rebuilds the card with the given brand, keeping number, expiry and CVC.
     *
     * @param brand card brand
     * @return this builder
     */
    public final CardBuilder setBrand(String brand) {
        // Card.Builder makes a new Card. Only the number, expiry month, expiry year and CVC set
        // before this call carry over to it.
        card = (new Card.Builder(card.getNumber(), card.getExpMonth(), card.getExpYear(), card.getCVC()).brand(brand).build());
        return this;
    }

    /**
     * Determine whether the Card's expiration month is valid.
     *
     * @return a boolean for whether the expiration month is valid.
     */
    public final boolean isExpMonthValid() {
        return card.validateExpMonth();
    }

    /**
     * Determine whether this card has a valid expiration date.
     *
     * @return a boolean indicating whether the expiration date is valid.
     */
    public final boolean isExpiryValid() {
        return card.validateExpiryDate();
    }

    /**
     * Check whether the Card's number field looks valid.
     *
     * @return true if the number field is valid, false otherwise
     */
    final boolean isNumberValid() {
        // This is package-private. CardBrand.validateNumber calls it after setting both the number
        // and the brand.
        return card.validateNumber();
    }
}
