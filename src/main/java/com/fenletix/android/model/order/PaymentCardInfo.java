/*
 * Holds card details in fields that callers set and get one by one. Month and year are plain ints
 * with no range check, and they are 0 until set.
 */
package com.fenletix.android.model.order;

/**
 * Card details typed into the order form, handed to the payment token request. Never stored.
 */
public class PaymentCardInfo {

    private String cardNumber;
    /**
     * A separate int each, with nothing here tying month to the range 1–12 or checking that the
     * pair is not in the past.
     */
    private int month;
    private int year;
    private String cvv;
    private String cardType;

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCvv() {
        return cvv;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
