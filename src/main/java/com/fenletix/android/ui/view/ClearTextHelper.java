/*
 * Shows a clear icon in an EditText's right compound drawable only while the field is focused and
 * non-empty, and empties the field when a touch lifts over that icon. The text watcher and
 * onFocusChanged both drive setClearIconVisible, while handleTouch only works if the owner passes
 * it the view's touch events. Every accessor falls back to 0, null or false once the weakly held
 * EditText is gone.
 */
package com.fenletix.android.ui.view;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.widget.EditText;

import com.fenletix.android.tracker.CrashReporter;

import java.lang.ref.WeakReference;

import org.apache.commons.lang3.StringUtils;

/**
 * Helper class to work with EditText that have clear icon button
 */
class ClearTextHelper {

  private final Drawable clearIcon;
  /**
   * Weak, so every read goes through get() and must handle a null result.
   */
  private final WeakReference<EditText> editTextRef;

  ClearTextHelper(EditText editText) {
    editTextRef = new WeakReference<EditText>(editText);
    editText.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (isEditTextFocused()) {
          setClearIconVisible(StringUtils.isNotEmpty(s.toString()));
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    // right compound drawable
    Drawable rightDrawable = editText.getCompoundDrawables()[2];
    // mutate gives the icon its own state, so the alpha and state changes below do not reach other
    // drawables built from the same resource.
    clearIcon = rightDrawable != null ? rightDrawable.mutate() : null;
    if (clearIcon != null) {
      clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
    }
    // Hidden at start; it appears only after focus or typing.
    setClearIconVisible(false);
  }

  private int getRightPadding() {
    EditText editText = editTextRef.get();
    if (editText != null) {
      return editText.getPaddingRight();
    }
    return 0;
  }

  private Editable getEditableText() {
    EditText editText = editTextRef.get();
    if (editText != null) {
      return editText.getText();
    }
    return null;
  }

  private int getViewWidth() {
    EditText editText = editTextRef.get();
    if (editText != null) {
      return editText.getWidth();
    }
    return 0;
  }

  private boolean canFocus() {
    EditText editText = editTextRef.get();
    return editText != null && editText.isFocusable();
  }

  private boolean isEditTextFocused() {
    EditText editText = editTextRef.get();
    return editText != null && editText.isFocused();
  }

  private void setClearIconVisible(boolean visible) {
    if (clearIcon == null) {
      return;
    }
    // Hides by alpha 0 plus a disabled state; the drawable stays set, so the field's padding and
    // layout do not shift.
    int[] stateSet =
        visible ?
            new int[]{android.R.attr.state_enabled} : new int[]{-android.R.attr.state_enabled};
    clearIcon.setState(stateSet);
    clearIcon.setAlpha(visible ? 255 : 0);
  }

  private void setTextSafely(String text) {
    EditText editText = editTextRef.get();
    if (editText != null) {
      // An IllegalArgumentException from setText is reported and swallowed, leaving the text as it
      // was.
      try {
        editText.setText(text);
      } catch (IllegalArgumentException ex) {
        CrashReporter.logException(ex);
      }
    }
  }

  void onFocusChanged(boolean focused) {
    if (focused) {
      setClearIconVisible(StringUtils.isNotEmpty(getEditableText()));
    } else {
      setClearIconVisible(false);
    }
  }

  public void handleTouch(MotionEvent event) {

    if (canFocus() && clearIcon != null) {
      // A touch counts as a tap on the icon when x passes the width minus the right padding minus
      // the icon width; with width 400, padding 16 and icon 48, any x above 336 counts. The check
      // ignores y and whether the icon is showing, and only ACTION_UP clears the text.
      boolean isClearIconTapped =
          event.getX() > (getViewWidth() - getRightPadding() - clearIcon.getIntrinsicWidth());
      if (isClearIconTapped && event.getAction() == MotionEvent.ACTION_UP) {
        setTextSafely("");
      }
    }
  }
}
