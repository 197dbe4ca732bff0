package com.fenletix.android.ui.widget.image;

import android.content.Context;
import android.util.AttributeSet;

import com.fenletix.android.ui.view.image.LoadableImageView;

/**
 * Full-size image view of the big image screens; they attach PhotoView's zoom and pan to it. Its
 * image is loaded, retried and kept across state like any loadable image.
 */
public class ZoomableImageView extends LoadableImageView {

    public ZoomableImageView(Context context) {
        super(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
