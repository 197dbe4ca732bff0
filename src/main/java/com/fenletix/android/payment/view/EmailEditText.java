package com.fenletix.android.payment.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Patterns;

/**
 * Email field of the order form; valid when it holds an email address.
 */
public class EmailEditText extends PaymentEditText {
  public EmailEditText(Context context) {
    super(context);
    init();
  }

  public EmailEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public EmailEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
  }

  /**
   * Prefills the field, for example with the account's email, and keeps it as the text to roll
   * back to.
   */
  public void setDefaultText(String text) {
    setTextInternal(text == null ? "" : text);
    setSavedText(text == null ? "" : text);
  }

  @Override
  public boolean isValid() {
    return Patterns.EMAIL_ADDRESS.matcher(getText().toString().trim()).matches();
  }
}
