/*
 * Makes a loadable image square by measuring with the width spec for both dimensions, so height
 * follows width.
 */
package com.fenletix.android.ui.view.image;

import android.content.Context;
import android.util.AttributeSet;

public class SquareImageView extends LoadableImageView {
	public SquareImageView(final Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		// Passing the width as height keeps size-change handling consistent with the square
		// measurement.
		super.onSizeChanged(w, w, oldw, oldh);
	}

	public SquareImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
}
