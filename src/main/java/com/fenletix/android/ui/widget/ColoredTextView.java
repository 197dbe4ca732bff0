/*
 * A text view that can paint its text in three brand colors and load a typeface from the app's
 * assets, both set from XML attributes. When inflated with attributes, it reads a font path and
 * three split indexes, colors the current text by those splits, and applies the font except in the
 * layout editor. The constructor that takes only a context reads no attributes.
 */
package com.fenletix.android.ui.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.fenletix.android.R;
import com.fenletix.android.StyleableResources;

public class ColoredTextView extends AppCompatTextView {

    public ColoredTextView(Context context) {
        super(context);
    }

    public ColoredTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public ColoredTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, StyleableResources.ColoredTextView);

        // Missing indexes default to -1, which fails the range check in setTriColorText, so the
        // text is left uncolored.
        int firstIndex = styledAttributes.getInteger(1, -1);
        int secondIndex = styledAttributes.getInteger(2, -1);
        int thirdIndex = styledAttributes.getInteger(3, -1);
        String font = styledAttributes.getString(0);

        styledAttributes.recycle();

        setTriColorText(getText().toString(), firstIndex, secondIndex, thirdIndex);

        // Assets are not loaded in edit mode, so layout previews keep the default typeface.
        if (!isInEditMode()) {
            setCustomFont(font);
        }
    }

    private void setCustomFont(String font) {
        // With no font attribute, the default typeface is kept.
        if (font == null) {
            return;
        }

        AssetManager assetManager = getContext().getAssets();
        Typeface typeface = Typeface.createFromAsset(assetManager, font);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    private ForegroundColorSpan createColorSpan(int id) {
        return new ForegroundColorSpan(ContextCompat.getColor(getContext(), id));
    }

    /**
     * Split indexes are exclusive ends: for "abcdef" with 2, 4 and 6 the colors cover "ab", "cd"
     * and "ef". Text after thirdIndex stays uncolored, and invalid indexes leave the current text
     * untouched.
     */
    public void setTriColorText(String text, int firstIndex, int secondIndex, int thirdIndex) {
        int lengthOfText = text.length();
        // all split indexes must lie within the text and be strictly increasing
        if (firstIndex >= 0 && firstIndex <= lengthOfText
                && secondIndex >= 0 && secondIndex <= lengthOfText
                && thirdIndex >= 0 && thirdIndex <= lengthOfText
                && firstIndex < secondIndex && secondIndex < thirdIndex) {
            SpannableString colored = new SpannableString(text);
            int colors[] = new int[]{R.color.fenletix_logo_1, R.color.fenletix_logo_2, R.color.fenletix_logo_3};

            // first section
            colored.setSpan(createColorSpan(colors[0]), 0, firstIndex, 0);
            // second section
            colored.setSpan(createColorSpan(colors[1]), firstIndex, secondIndex, 0);
            // third section
            colored.setSpan(createColorSpan(colors[2]), secondIndex, thirdIndex, 0);

            setText(colored, TextView.BufferType.SPANNABLE);
        }
    }
}
