package com.fenletix.android.payment.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

public class PostalCodeEditText extends FloatingLabelEditText {
  public PostalCodeEditText(Context context) {
    super(context);
    init();
  }

  public PostalCodeEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public PostalCodeEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  /**
   * Any non-empty text is valid. No format is checked.
   */
  @Override public boolean isValid() {
    return getText().toString().length() > 0;
  }

  private void init() {
    setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
  }
}
