/*
 * Expiry input of at most four digits: getMonth and getYear parse the first and last pair,
 * afterTextChanged marks the split and, at four digits, moves focus on or shows the error, and
 * isValid adds CardBuilder's expiry check.
 */
package com.fenletix.android.payment.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.fenletix.android.card.CardBuilder;

/**
 * Expiry field: four digits MMYY, shown as "MM / YY". Valid when the month exists and has not
 * passed.
 */
public class MonthYearEditText extends PaymentEditText {
  public MonthYearEditText(Context context) {
    super(context);
    init();
  }

  public MonthYearEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public MonthYearEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    setInputType(InputType.TYPE_CLASS_NUMBER);
    setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
  }

  /** The month typed, 1 to 12, or 0 while it is incomplete. */
  public int getMonth() {
    String text = getText().toString();
    // "1" gives 0 because the month is incomplete; "13" gives 13 and is left for isValid to
    // reject.
    return text.length() < 2 ? 0 : Integer.parseInt(text.substring(0, 2));
  }

  /** The four-digit year typed, or 0 while it is incomplete. */
  public int getYear() {
    String text = getText().toString();
    // The two-digit year is read in this century: "0527" gives 2027.
    return text.length() < 4 ? 0 : 2000 + Integer.parseInt(text.substring(2, 4));
  }

  public void clearMonthYear() {
    setTextInternal("");
    resetBackground();
  }

  @Override
  public void afterTextChanged(Editable editable) {
    // Old spans are removed first, so each edit leaves only one slash mark.
    for (SlashSpan span : editable.getSpans(0, editable.length(), SlashSpan.class)) {
      editable.removeSpan(span);
    }
    if (editable.length() >= 2) {
      editable.setSpan(new SlashSpan(), 1, 2, Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    if (editable.length() == 4) {
      if (isValid()) {
        focusNext();
      } else {
        showError();
      }
    }
  }

  @Override
  public boolean isValid() {
    int month = getMonth();
    int year = getYear();
    // Month range and year are checked first, so CardBuilder only sees a complete month from 1 to
    // 12.
    return month >= 1 && month <= 12 && year > 0
        && new CardBuilder().setExpMonth(month).setExpYear(year).isExpiryValid();
  }
}
