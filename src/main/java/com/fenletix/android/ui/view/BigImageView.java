/*
 * Full-screen overlay that zooms an image out of a thumbnail view and back, loading the picture
 * through the application's ImageLoader. setThumbView must come first; animateFromThumb then
 * starts the image load and animates the container from the thumbnail's bounds to its own, and
 * animateToThumb or a tap reverses this and hides the overlay. computeThumbRect supplies the
 * bounds and scale both animations share, and the animator field holds whichever one runs. Loader
 * callbacks reach the view through a weak listener that marks the image loaded, refreshes the zoom
 * attacher and hides the progress bar.
 */
package com.fenletix.android.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.fenletix.android.R;
import com.fenletix.android.FenletixApp;
import com.fenletix.android.image.ImageLoadCallbackAdapter;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.model.Images;
import com.fenletix.android.ui.widget.image.ZoomableImageView;

import java.lang.ref.WeakReference;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Overlay that zooms an image out from a thumbnail view and back; a tap on the view or the photo
 * zooms it back.
 */
public class BigImageView extends FrameLayout {

    /**
     * Either zoom animation while it runs, or null between them.
     */
    private Animator animator;
    private View background;
    private ZoomableImageView imageView;
    private ProgressBar progressBar;
    private PhotoViewAttacher attacher;

    private ImageLoader imageLoader;
    private ViewRefreshListener listener;

    private View container;
    private View thumbView;

    /**
     * Scale that shrinks the full-size container to the thumbnail, set by computeThumbRect.
     */
    private float thumbScale;
    /**
     * Background alpha restored from saved state and applied on attach.
     */
    private float alpha;

    /**
     * Both rectangles are in this view's coordinates after computeThumbRect.
     */
    private final Rect thumbRect = new Rect();
    private final Rect fullRect = new Rect();
    private final Point offset = new Point();

    /**
     * Set once the loader calls back; saved with the view state.
     */
    private Boolean imageLoaded = Boolean.FALSE;
    private final Object lock = new Object();

    public BigImageView(Context context) {
        super(context);
        init(context);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BigImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_zoomable_image, this, true);

        Context applicationContext = context.getApplicationContext();
        // The loader and listener are set only when the application is a FenletixApp; otherwise both
        // stay null.
        if (applicationContext instanceof FenletixApp) {
            imageLoader = ((FenletixApp) applicationContext).getImageLoader();
            listener = new ViewRefreshListener(this, imageLoader);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (ZoomableImageView) findViewById(R.id.zoomable_image);
        progressBar = (ProgressBar) findViewById(R.id.zoomable_image_progress);
        container = findViewById(R.id.zoomable_image_container);
        background = findViewById(R.id.zoomable_image_bg);

        // Created after the children are found, since it wraps the inflated image view.
        attacher = new PhotoViewAttacher(imageView);

        progressBar.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.VISIBLE);

        setupGestureListeners();
    }

    private void setupGestureListeners() {
        // Both taps zoom back; onFullImageLoaded registers these again after updating the
        // attacher.
        attacher.setOnViewTapListener((view, x, y) -> onViewTap(view, x, y));
        attacher.setOnPhotoTapListener((view, x, y) -> onPhotoTap(view, x, y));
    }

    private void onViewTap(View view, float x, float y) {
        animateToThumb();
    }

    private void onPhotoTap(View view, float x, float y) {
        animateToThumb();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        // Only the load flag and background alpha are saved; the image itself is reloaded on
        // attach from the view's last URL.
        ss.imageLoadFinished = imageLoaded;
        ss.alpha = background.getAlpha();

        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;

        imageLoaded = ss.imageLoadFinished;
        alpha = ss.alpha;

        super.onRestoreInstanceState(ss.getSuperState());
    }

    public void loadImage(Images images, ImageSize size) {
        if (images == null) {
            return;
        }
        String imageUrl = getImageUrl(images, size);
        // Requires an application that supplied imageLoader in init.
        imageLoader.displayImage(imageUrl, imageView, listener);
    }

    public void animateFromThumb(Images image, ImageSize size) {
        // Without a thumbnail there is nowhere to zoom from, so the call is ignored.
        if (thumbView == null || image == null) {
            return;
        }

        // Only one animation runs at a time. Each listener clears animator. A zoom-out still
        // running is cancelled before the image is shown, as its cancel hides this view.
        if (animator != null) {
            animator.cancel();
        }
        showImage(image, size);
        computeThumbRect();

        // The thumbnail is hidden while the container stands in for it, and the background fades
        // in from clear.
        thumbView.setAlpha(0f);
        background.setAlpha(0);

        container.setVisibility(View.VISIBLE);
        // Pivot at the top-left so scaling leaves the container's left and top edges where X and Y
        // put them.
        container.setPivotX(0);
        container.setPivotY(0);
        AnimatorSet set = new AnimatorSet();
        // Starts over the thumbnail's adjusted bounds at thumbScale and ends at the container's
        // own size and place.
        set.play(ObjectAnimator.ofFloat(container, View.X, thumbRect.left, fullRect.left))
                .with(ObjectAnimator.ofFloat(container, View.Y, thumbRect.top, fullRect.top))
                .with(ObjectAnimator.ofFloat(container, View.SCALE_X, thumbScale, 1f))
                .with(ObjectAnimator.ofFloat(container, View.SCALE_Y, thumbScale, 1f))
                .with(ObjectAnimator.ofFloat(background, View.ALPHA, 0, 1));
        set.setDuration(300);
        // Overshoot carries the values briefly past their end before settling, all within 300 ms.
        set.setInterpolator(new OvershootInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                animator = null;
                // The progress bar appears once the zoom stops; onFullImageLoaded hides it.
                showProgress();
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
                animator = null;
                showProgress();
            }
        });
        set.start();
        animator = set;
    }

    public void animateToThumb() {
        if (animator != null) {
            animator.cancel();
        }
        // Needs thumbView to be set, since computeThumbRect reads its bounds.
        computeThumbRect();


        AnimatorSet set = new AnimatorSet();
        container.setPivotX(0);
        container.setPivotY(0);
        set.play(ObjectAnimator.ofFloat(container, View.X, fullRect.left, thumbRect.left))
                .with(ObjectAnimator.ofFloat(container, View.Y, fullRect.top, thumbRect.top))
                .with(ObjectAnimator.ofFloat(container, View.SCALE_X, 1f, thumbScale))
                .with(ObjectAnimator.ofFloat(container, View.SCALE_Y, 1f, thumbScale))
                .with(ObjectAnimator.ofFloat(background, View.ALPHA, 1, 0));
        set.setDuration(300);
        // Anticipate pulls back first, then shrinks onto the thumbnail.
        set.setInterpolator(new AnticipateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                // The real thumbnail reappears as the overlay is hidden, whether the animation
                // ends or is cut off.
                if (thumbView != null) {
                    thumbView.setAlpha(1f);
                }
                setVisibility(View.GONE);
                animator = null;
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
                if (thumbView != null) {
                    thumbView.setAlpha(1f);
                }
                setVisibility(View.GONE);
                animator = null;
            }
        });
        set.start();
        animator = set;
    }

    public void setThumbView(View thumbView) {
        this.thumbView = thumbView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        background.setAlpha(alpha);

        // The last loaded URL is shown again after reattaching, since detaching cancels the
        // display.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(imageView.getLoadedUrl())) {
            imageLoader.displayImage(imageView.getLoadedUrl(), imageView, listener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a pending load so it no longer writes into the detached image view.
        imageLoader.cancelDisplay(imageView);
        super.onDetachedFromWindow();
    }

    private void showImage(Images image, ImageSize size) {
        // The whole overlay and the image are made visible before the loader draws into it.
        setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);

        String imageUrl = getImageUrl(image, size);
        imageLoader.displayImage(imageUrl, imageView, listener);
    }

    private void computeThumbRect() {
        // Both bounds are taken in screen coordinates; offset receives this view's own screen
        // position.
        thumbView.getGlobalVisibleRect(thumbRect);

        getGlobalVisibleRect(fullRect, offset);

        // Shifting both by offset makes them relative to this view, the space the container's X
        // and Y use.
        thumbRect.offset(-offset.x, -offset.y);
        fullRect.offset(-offset.x, -offset.y);

        // Wider full area: full 1000x500 (ratio 2) and thumb 100x100 (ratio 1) give thumbScale
        // 100/500 = 0.2, thumbWidth 200 and widthOffset 50, so the thumb rect grows to 200x100 and
        // matches the full aspect ratio.
        if (fullRect.width() / (float) fullRect.height() > thumbRect.width() / (float) thumbRect.height()) {
            thumbScale = thumbRect.height() / (float) fullRect.height();
            float thumbWidth = thumbScale * fullRect.width();
            float widthOffset = (thumbWidth - thumbRect.width()) / 2.0f;
            // The int fields take the float offset through compound assignment, which truncates
            // any fraction.
            thumbRect.left -= widthOffset;
            thumbRect.right += widthOffset;
        } else {
            // Taller full area: full 500x1000 and thumb 100x100 give thumbScale 0.2, thumbHeight
            // 200 and heightOffset 50, so the rect grows vertically to 100x200.
            thumbScale = thumbRect.width() / (float) fullRect.width();
            float thumbHeight = thumbScale * fullRect.height();
            float heightOffset = (thumbHeight - thumbRect.height()) / 2.0f;
            thumbRect.top -= heightOffset;
            thumbRect.bottom += heightOffset;
        }
    }

    private String getImageUrl(Images image, ImageSize size) {
        String imageUrl = null;
        if (image != null) {
            // The full-size URL wins; the requested size is the fallback only when that one is
            // blank, and null images give null.
            imageUrl = image.getImageUrlByName("full");
            if (org.apache.commons.lang3.StringUtils.isBlank(imageUrl)) {
                imageUrl = image.getImageUrlByName(size.getName());
            }
        }
        return imageUrl;
    }

    /**
     * Runs on both load start and finish, so the flag turns true as soon as loading begins.
     */
    private void onFullImageLoaded() {
        imageView.setVisibility(View.VISIBLE);
        imageLoaded = Boolean.TRUE;

        // Refreshes the attacher for the drawable now in the image view, then registers the tap
        // handlers again.
        attacher.update();
        setupGestureListeners();

        hideProgress();
    }

    private void showProgress() {
        synchronized (lock) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        synchronized (lock) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Holds the load flag and background alpha alongside the parent's state.
     */
    static class SavedState extends BaseSavedState {

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

        Boolean imageLoadFinished = Boolean.FALSE;
        float alpha;


        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The Boolean is written as 1 or 0 before the float, and the parcel constructor reads
            // them back in that same order.
            out.writeInt(imageLoadFinished ? 1 : 0);
            out.writeFloat(alpha);
        }

        public SavedState(Parcel in) {
            super(in);

            imageLoadFinished = in.readInt() == 1 ? true : false;
            alpha = in.readFloat();
        }
    }

    /**
     * Weak so a load still running does not keep the view alive; a callback after collection does
     * nothing.
     */
    private static final class ViewRefreshListener extends ImageLoadCallbackAdapter {

        private final WeakReference<BigImageView> viewRef;

        private ViewRefreshListener(BigImageView view, ImageLoader imageLoader) {
            super(imageLoader);
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onLoadStarted() {
            super.onLoadStarted();

            // Start and finish are both treated as a load, so the progress bar hides on either.
            notifyImageLoaded();
        }

        @Override
        public void onLoadFinished() {
            super.onLoadFinished();

            notifyImageLoaded();
        }


        private void notifyImageLoaded() {
            BigImageView view = this.viewRef.get();
            if (view != null) {
                view.onFullImageLoaded();
            }
        }
    }
}
