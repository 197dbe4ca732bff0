/*
 * A text field for payment input that watches its own text and focus, switches between a normal
 * and an error background, and can shake with a haptic buzz. A subclass records accepted text with
 * setSavedText and calls restoreText to put it back when input is rejected. restoreText and
 * setTextInternal detach the field's own watcher around setText, so their edit does not come back
 * through the text callbacks. isValid returns true here, so validate and the focus-loss check show
 * an error only when a subclass overrides it.
 */
package com.fenletix.android.payment.view;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Property;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fenletix.android.R;

public class PaymentEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
  private String savedText;
  private Animator shakeAnimator;

  public PaymentEditText(Context context) {
    super(context);
    init();
  }

  public PaymentEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public PaymentEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  @Override
  public void afterTextChanged(Editable s) {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  /**
   * Moves focus to the next view forward unless the keyboard action is GO or DONE. With no next
   * view it does nothing, and any exception from requestFocus is swallowed.
   */
  public void focusNext() {
    if (getImeActionId() != EditorInfo.IME_ACTION_GO && getImeActionId() != EditorInfo.IME_ACTION_DONE) {
      View next = focusSearch(FOCUS_FORWARD);
      if (next != null) {
        try {
          next.requestFocus();
        } catch (Exception ignored) {
        }
      }
    }
  }

  public boolean isValid() {
    return true;
  }

  /**
   * Called after the saved text is put back, before the cursor moves to its end.
   *
   * @param editable the restored text
   */
  protected void onTextRestored(Editable editable) {
    // To be overridden
  }

  /**
   * TextView's onTextChanged hook and the TextWatcher callback have the same signature, so this
   * one method answers both, and it passes the call on to TextView.
   */
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    super.onTextChanged(s, start, before, count);
  }

  /**
   * Puts the saved text back, shakes the field and shows the error state.
   */
  protected final void restoreText() {
    // Detaching first keeps this setText from raising the text callbacks on this field while the
    // old value is written back.
    removeTextChangedListener(this);
    setText(savedText);
    onTextRestored(getEditableText());
    // Moves the cursor to the end so typing goes on after the restored text.
    setSelection(getText().length());
    addTextChangedListener(this);
    shake();
    showError();
  }

  protected final void setSavedText(String text) {
    savedText = text;
    // Recording a new accepted value also clears any error background.
    resetBackground();
  }

  protected final void setTextInternal(String text) {
    removeTextChangedListener(this);
    setText(text);
    setSelection(getText().length());
    addTextChangedListener(this);
  }

  public final void shake() {
    performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    // Cancelling first makes a shake that is still running start again from its first frame.
    shakeAnimator.cancel();
    shakeAnimator.start();
  }

  public boolean validate() {
    boolean valid;
    if (isValid()) {
      resetBackground();
      valid = true;
    } else {
      showError();
      valid = false;
    }
    return valid;
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus) {
    setErrorOnFocusChange(hasFocus);
  }

  private void init() {
    // Starts non-null, so restoreText before any setSavedText still has a value to pass to
    // setText.
    savedText = "";
    createShakeAnimation();
    addTextChangedListener(this);
    setOnFocusChangeListener(this);
  }

  private void createShakeAnimation() {
    int shakeDelta = getResources().getDimensionPixelOffset(R.dimen.shake_distance);
    Property<View, Float> translateXProperty = View.TRANSLATION_X;

    // The field moves left, right, left, right and back to rest over 300 ms. For example, at
    // fraction 0.1 (30 ms) the X translation is minus the shake distance.
    Keyframe[] shakeFrames = new Keyframe[] {
        Keyframe.ofFloat(0, 0),
        Keyframe.ofFloat(0.1f, -shakeDelta),
        Keyframe.ofFloat(0.3f, shakeDelta),
        Keyframe.ofFloat(0.5f, -shakeDelta),
        Keyframe.ofFloat(0.8f, shakeDelta),
        Keyframe.ofFloat(1.0f, 0),
    };

    shakeAnimator = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofKeyframe(translateXProperty,
        shakeFrames)).setDuration(300);
  }

  /**
   * setBackgroundResource can replace the padding with the drawable's own, so all four paddings
   * are read first and put back afterwards.
   */
  private void setBackground(int resid) {
    int paddingBottom = getPaddingBottom();
    int paddingLeft = getPaddingLeft();
    int paddingRight = getPaddingRight();
    int paddingTop = getPaddingTop();
    setBackgroundResource(resid);
    setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
  }

  /**
   * The background is reset first. The error comes back only if the field has text, has just lost
   * focus and fails isValid, so an empty field never shows an error here.
   */
  protected void setErrorOnFocusChange(boolean hasFocus) {
    resetBackground();

    if (getText().length() > 0) {
      if (!hasFocus && !isValid()) {
        showError();
      }
    }
  }

  public void resetBackground() {
    setBackground(R.drawable.bt_field_selector);
  }

  public void showError() {
    setBackground(R.drawable.bt_field_error_selector);
  }
}
