/*
 * Page view for one zoomable image. It inflates its content layout and, in onFinishInflate, wires
 * a PhotoViewAttacher onto the ZoomableImageView. loadImage starts the load through the
 * ImageLoader, and when the load ends, by success or error, the image is made visible and the tap
 * listeners are attached. The tap listeners are also attached and detached as the view enters and
 * leaves a window, and resetZoom returns the image to its unscaled, unrotated state.
 */
package com.fenletix.android.ui.activity.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.fenletix.android.R;
import com.fenletix.android.image.ImageLoadListener;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.model.Images;
import com.fenletix.android.ui.widget.image.ZoomableImageView;

import java.lang.ref.WeakReference;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * One zoomable image page. View taps and photo taps on the image are reported to the listener set
 * through setOnClickListener.
 */
public class OrderBigImageView extends FrameLayout {

    private ZoomableImageView image;
    private PhotoViewAttacher photoAttacher;
    /**
     * The listeners are kept in fields, so the same instances can be attached again after a
     * detach.
     */
    private PhotoViewAttacher.OnViewTapListener tapListener = (view, x, y) -> onTap(view, x, y);
    private PhotoViewAttacher.OnPhotoTapListener photoTapListener = (view, x, y) -> onPhotoTap(view, x, y);
    private View.OnClickListener clickListener;

    public OrderBigImageView(Context context) {
        super(context);
        init(context);
    }

    public OrderBigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderBigImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void attachViewer() {
        photoAttacher.setOnViewTapListener(tapListener);
        photoAttacher.setOnPhotoTapListener(photoTapListener);
    }

    private void detachViewer() {
        // Clearing both listeners on detach means the attacher no longer calls back into this
        // view.
        photoAttacher.setOnPhotoTapListener(null);
        photoAttacher.setOnViewTapListener(null);
    }

    private void notifyClick() {
        if (clickListener != null) {
            clickListener.onClick(this);
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_order_big_image_content, this, true);
    }

    private void onTap(View view, float x, float y) {
        notifyClick();
    }

    private void onPhotoTap(View view, float x, float y) {
        notifyClick();
    }

    private void showImage() {
        image.setVisibility(View.VISIBLE);
        // update makes the attacher recalculate for the drawable that has just been loaded before
        // the listeners are attached again.
        photoAttacher.update();
        attachViewer();
    }

    public void loadImage(ImageLoader imageLoader, Images images, ImageSize size) {
        final ImageLoadCallback callback = new ImageLoadCallback(this, imageLoader);
        imageLoader.displayImage(images, image, size, callback);
    }

    public void resetZoom() {
        // A scale of 1 and a rotation of 0 bring a zoomed or rotated page back to its default
        // view; the pager uses this on the page that was swiped away.
        photoAttacher.setScale(1);
        photoAttacher.setRotationTo(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachViewer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detachViewer();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        image = (ZoomableImageView) findViewById(R.id.big_image);

        // image and photoAttacher are set only here, so the view must come from XML inflation
        // before loadImage or resetZoom is called.
        photoAttacher = new PhotoViewAttacher(image);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        // The listener is stored so that taps detected by the attacher reach the same listener
        // through notifyClick.
        this.clickListener = l;
    }

    /**
     * Holds the view weakly, so a pending load does not keep a discarded page alive. Both error
     * and success call showImage, so a page whose load failed is still made visible.
     */
    private static final class ImageLoadCallback extends ImageLoadListener {

        private final WeakReference<OrderBigImageView> viewRef;

        private ImageLoadCallback(OrderBigImageView view, ImageLoader loader) {
            super(loader);
            viewRef = new WeakReference<>(view);
        }

        private void notifyImageReady() {
            final OrderBigImageView view = viewRef.get();
            if (view != null) {
                view.showImage();
            }
        }

        @Override
        public void onError() {
            super.onError();
            notifyImageReady();
        }

        @Override
        public void onSuccess() {
            super.onSuccess();
            notifyImageReady();
        }
    }
}
