package com.fenletix.android.payment.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.fenletix.android.card.CardBrand;

/**
 * Card number field: finds the brand from the digits typed, shows its icon, groups the digits as
 * the brand prints them (4-4-4-4, or 4-6-5 for American Express) and checks the number.
 */
public class CardEditText extends PaymentEditText {
  private CardBrand cardType = CardBrand.UNKNOWN;
  private OnCardTypeChangedListener onCardTypeChangedListener;

  public CardEditText(Context context) {
    super(context);
    init();
  }

  public CardEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public CardEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    setInputType(InputType.TYPE_CLASS_NUMBER);
    applyCardType(CardBrand.UNKNOWN);
  }

  public void setOnCardTypeChangedListener(OnCardTypeChangedListener listener) {
    this.onCardTypeChangedListener = listener;
  }

  public CardBrand getCardType() {
    return cardType;
  }

  /**
   * Shows which saved card the order used: its brand icon and last four digits as hint. The number
   * itself is not known here, so it has to be typed again.
   */
  public void showSavedCard(String last4, String ccType) {
    setTextInternal("");
    setHint("\u2022\u2022\u2022\u2022 " + (last4 == null ? "" : last4));
    applyCardType(CardBrand.fromString(ccType));
  }

  private void applyCardType(CardBrand type) {
    boolean changed = type != cardType;
    cardType = type;
    setFilters(new InputFilter[]{new InputFilter.LengthFilter(type.getNumberLength())});
    setCompoundDrawablesWithIntrinsicBounds(0, 0, type.getIconRes(), 0);
    if (changed && onCardTypeChangedListener != null) {
      onCardTypeChangedListener.onCardTypeChanged(type);
    }
  }

  @Override
  public void afterTextChanged(Editable editable) {
    for (SpaceSpan span : editable.getSpans(0, editable.length(), SpaceSpan.class)) {
      editable.removeSpan(span);
    }
    applyCardType(CardBrand.fromCardNumber(editable.toString()));
    for (int gap : cardType.getSpacing()) {
      if (editable.length() > gap) {
        editable.setSpan(new SpaceSpan(), gap - 1, gap, Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
    if (editable.length() == cardType.getNumberLength()) {
      if (isValid()) {
        focusNext();
      } else {
        showError();
      }
    }
  }

  @Override
  public boolean isValid() {
    return cardType.validateNumber(getText().toString(), null);
  }

  /** Told when the brand found from the number changes. */
  public interface OnCardTypeChangedListener {
    void onCardTypeChanged(CardBrand cardBrand);
  }
}
