/*
 * A card-style frame for one item in a swipe pager, holding a loadable image, skip and save labels
 * and a progress bar. As a SwipeViewPager.SwipeListener it shows the save label for a positive
 * swipe direction and the skip label otherwise, fades the active label in as the drag grows, and
 * hides both labels and the progress bar when the swipe settles. dispatchDraw paints a white
 * shadowed rectangle beneath the children and a gray outline over them.
 */
package com.fenletix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenletix.android.R;
import com.fenletix.android.ui.view.image.LoadableImageView;

public class SwipableImageView extends FrameLayout implements SwipeViewPager.SwipeListener {

    private LoadableImageView imageView;
    private TextView skipText;
    private TextView saveText;
    private ProgressBar progressBar;
    /**
     * Lowest label alpha, read from the swipe_min_alpha string resource; labels reset to it on
     * settle and fade up from it while dragging.
     */
    private float minAlpha;
    private Paint strokePaint;
    private Paint fillPaint;
    /**
     * The label being faded; null until the first onSwipeStarted, and still pointing at the last
     * label after a settle.
     */
    private TextView activeLabel;

    public SwipableImageView(Context context) {
        super(context);
        initView(context);
    }

    private void enableSoftwareLayer() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.swipe_to_save_item, this, true);
        imageView = (LoadableImageView) findViewById(R.id.swipable_image);
        skipText = (TextView) findViewById(R.id.txt_skip);
        saveText = (TextView) findViewById(R.id.txt_save);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // Float.valueOf throws NumberFormatException if the resource text is not a number.
        minAlpha = Float.valueOf(getResources().getString(R.string.swipe_min_alpha));

        // Shadow layers on shapes are not drawn under hardware acceleration on older Android
        // versions, so the view renders in a software layer for the fill paint's shadow to show.
        enableSoftwareLayer();

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(ContextCompat.getColor(context, R.color.medlightgray));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1f);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.white));
        fillPaint.setStyle(Paint.Style.FILL);

        // The shadow is skipped in the layout editor preview.
        if (!isInEditMode()) {
            fillPaint.setShadowLayer(8, 0, 0, ContextCompat.getColor(context, R.color.medlightestgray));
        }

        // 16 pixels of padding on each side lines the children up with the 16-pixel inset of the
        // rectangles drawn in dispatchDraw.
        final int m = 0x10;
        setPadding(m, m, m, m);
    }

    @Override
    public void onPageChanged(int direction, int visiblePosition) {

    }

    @Override
    public void onSwipeStarted(int direction) {
        // A direction above 0 shows the save label. A value of 0 or below shows the skip label.
        if (direction > 0) {
            activeLabel = saveText;
            saveText.setVisibility(View.VISIBLE);
            skipText.setVisibility(View.GONE);
        } else {
            activeLabel = skipText;
            saveText.setVisibility(View.GONE);
            skipText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSwipeSettled(int direction) {
        saveText.setAlpha(minAlpha);
        skipText.setAlpha(minAlpha);
        saveText.setVisibility(View.GONE);
        skipText.setVisibility(View.GONE);

        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onChildRecycled(View child) {
        // Resets this view's own image, whatever child is passed.
        getImageView().reset();
    }

    @Override
    public void onAdapterExhausted() {

    }

    @Override
    public void onLastChildReached() {
    }

    @Override
    public void onChildDragged(float dragOffset, float alphaFraction, int direction, boolean didSwitch, float rawX,
                               final float rawY, final MotionEvent motionEvent) {
        // When the drag crosses into the other direction, both labels are reset and the label for
        // the new direction is shown.
        if (didSwitch) {
            onSwipeSettled(direction);
            onSwipeStarted(direction);
        }
        if (activeLabel != null) {
            // Alpha is minAlpha plus the drag offset, with the offset capped at 1 - minAlpha so
            // the result never exceeds 1; with minAlpha 0.3, an offset of 0.2 gives 0.5 and an
            // offset of 0.9 gives 1.0.
            float alpha = minAlpha + ((dragOffset > 1 - minAlpha) ? (1 - minAlpha) : dragOffset);

            activeLabel.setAlpha(alpha);
        }
    }

    @Override
    public void onTouchMoved(float rawX, float rawY, MotionEvent motionEvent) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The fill and its shadow are drawn before the children and the outline after them, so the
        // outline stays on top of the image.
        canvas.drawRect(16, 16, getWidth() - 16, getHeight() - 16, fillPaint);
        super.dispatchDraw(canvas);
        canvas.drawRect(16, 16, getWidth() - 16, getHeight() - 16, strokePaint);
    }

    public SwipableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SwipableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public LoadableImageView getImageView() {
        return imageView;
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }
}
