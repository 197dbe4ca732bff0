/*
 * Security code input whose allowed length and end icon are reset whenever setCardType is called;
 * typing up to that length moves focus on, and isValid asks for exactly that many digits.
 */
package com.fenletix.android.payment.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.fenletix.android.card.CardBrand;

/**
 * Security code field; its length follows the brand of the card number (4 digits for American
 * Express, 3 for the others).
 */
public class CvvEditText extends PaymentEditText {
  private CardBrand cardType = CardBrand.UNKNOWN;

  public CvvEditText(Context context) {
    super(context);
    init();
  }

  public CvvEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public CvvEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    // The password variation keeps the digits masked while they are typed.
    setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    setCardType(CardBrand.UNKNOWN);
  }

  public void setCardType(CardBrand cardType) {
    // A null brand is stored as UNKNOWN, so the later getCvcLength calls never see null.
    this.cardType = cardType == null ? CardBrand.UNKNOWN : cardType;
    setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.cardType.getCvcLength())});
    setCompoundDrawablesWithIntrinsicBounds(0, 0, this.cardType.getCvcLabelRes(), 0);
  }

  public void clearCvv() {
    setTextInternal("");
    resetBackground();
  }

  @Override
  public void afterTextChanged(Editable editable) {
    // Only an exact match moves focus; there is no error path here, unlike the expiry field.
    if (editable.length() == cardType.getCvcLength()) {
      focusNext();
    }
  }

  @Override
  public boolean isValid() {
    return getText().length() == cardType.getCvcLength();
  }
}
