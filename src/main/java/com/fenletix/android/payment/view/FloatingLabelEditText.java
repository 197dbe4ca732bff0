package com.fenletix.android.payment.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base of the payment fields that carry their own label as hint.
 */
public class FloatingLabelEditText extends PaymentEditText {
  public FloatingLabelEditText(Context context) {
    super(context);
  }

  public FloatingLabelEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FloatingLabelEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
}
