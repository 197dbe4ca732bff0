/*
 * Radio button that draws a drawable, read from its first styleable attribute, in front of its
 * label. Each setText call prepends one space and puts an ImageSpan over it, and the state and
 * verify overrides tie that drawable's state and invalidations to the button.
 */
package com.fenletix.android.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.fenletix.android.StyleableResources;

public class ImageRadioButton extends AppCompatRadioButton {

    private ImageSpan imageSpan;
    private Drawable drawable;

    public ImageRadioButton(Context context) {
        super(context);
        init(context, null, -1);
    }

    public ImageRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public ImageRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.ImageRadioButton, defStyle, 0);
            drawable = a.getDrawable(0);
            a.recycle();
        }

        if (drawable != null) {
            imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
            // An ImageSpan sizes and draws its drawable by the drawable's bounds, so they are set
            // to the intrinsic size here.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            // The superclass constructor already ran the setText override, so the text holds a
            // leading space without a span: for "Sale" it is " Sale", the first character is
            // dropped and setText adds it back with the span.
            final CharSequence text = getText();
            setText(text.subSequence(1, text.length()));
        }
    }

    @Override protected void drawableStateChanged() {
        super.drawableStateChanged();

        if (drawable != null) {
            // Forwards checked, pressed and other states so a state-list drawable shows the image
            // that matches the button.
            drawable.setState(getDrawableState());
        }
    }

    @Override public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();

        if (drawable != null) {
            drawable.jumpToCurrentState();
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Text that already carries the placeholder, such as the value of getText(), gains a
        // second leading space.
        final SpannableString newText = new SpannableString(" " + text);
        newText.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setText(newText, type);
    }

    @Override protected boolean verifyDrawable(Drawable who) {
        if (drawable != null) {
            // Accepting the span's drawable lets its invalidations redraw this view.
            return super.verifyDrawable(who) || who == drawable;
        } else {
            return super.verifyDrawable(who);
        }
    }
}
