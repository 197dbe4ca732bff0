package com.fenletix.android;

/**
 * Attribute arrays of the app's own views, for obtainStyledAttributes. The views read the
 * TypedArray by index, so each array keeps the order given here; res/values/attrs.xml declares
 * the attrs in the same order, which keeps every array sorted by id as obtainStyledAttributes
 * requires.
 */
public final class StyleableResources {

    /** 0: autoFit (boolean). */
    public static final int[] AutoFitTextView = { R.attr.autoFit };

    /** 0: columnMargin (dimension). Also read by DraggableGridLayout and StoryProductsView. */
    public static final int[] AutoScaleGridRow = { R.attr.columnMargin };

    /** 0: shadowDx, 1: shadowDy, 2: shadowRadius (floats), 3: shadowStateColor (colour list). */
    public static final int[] CheckedButton = {
            R.attr.shadowDx, R.attr.shadowDy, R.attr.shadowRadius, R.attr.shadowStateColor };

    /** 0: borderAlpha (float), 1: borderColor (colour), 2: borderStrokeWidth (dimension). */
    public static final int[] CircularImageView = {
            R.attr.borderAlpha, R.attr.borderColor, R.attr.borderStrokeWidth };

    /** 0: customFont (asset path), 1-3: firstIndex, secondIndex, thirdIndex (integers). */
    public static final int[] ColoredTextView = {
            R.attr.customFont, R.attr.firstIndex, R.attr.secondIndex, R.attr.thirdIndex };

    /** 0: buttonImage (drawable). */
    public static final int[] ImageRadioButton = { R.attr.buttonImage };

    /** 0: maxLayoutWidth (dimension). Also read by RelativeLayoutMaxWidth. */
    public static final int[] LinearLayoutMaxWidth = { R.attr.maxLayoutWidth };

    /** 0: stretchRatio (float). */
    public static final int[] StretchyImageView = { R.attr.stretchRatio };

    /** 0: tintDrawable (drawable), 1: tintEnabled (boolean). */
    public static final int[] TintableImageView = { R.attr.tintDrawable, R.attr.tintEnabled };

    /** 0: showCheck, 1: showDelete (booleans). */
    public static final int[] UserImageView = { R.attr.showCheck, R.attr.showDelete };

    private StyleableResources() {
    }
}
