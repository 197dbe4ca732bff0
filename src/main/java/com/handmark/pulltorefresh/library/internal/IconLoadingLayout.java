/*
 * Pull-to-refresh header that fills the spinner image as a pie while the user pulls, then spins it
 * during refresh. Pull distance becomes a 0..100 progress for the header's ProgressImage.
 * Refreshing turns off the pie, swaps in the spinner drawable and starts an endless rotation.
 * Reset stops the rotation and restores the solid image with an identity matrix. The casts require
 * mHeaderImage to be a ProgressImage.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.ProgressImage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.R;

public class IconLoadingLayout extends LoadingLayout {
	
	static final int ROTATION_ANIMATION_DURATION = 2000;	
	private final Animation mRotateAnimation;
	private final Matrix mHeaderImageMatrix;
	
	
	public IconLoadingLayout(Context context, final PullToRefreshBase.Mode mode,
			final PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
		
		// Matrix scale type with an identity matrix draws the image unscaled from the top-left;
		// resetImageRotation returns to that state later.
		mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
        mHeaderImageMatrix = new Matrix();
        mHeaderImage.setImageMatrix(mHeaderImageMatrix);
		
		// Two full turns per 2000 ms cycle around the image's center, restarting without end.
		mRotateAnimation = new RotateAnimation(0, 720, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setRepeatMode(Animation.RESTART);
	}

	@Override
	public void onLoadingDrawableSet(Drawable imageDrawable) {
	}

	@Override
	protected void onPullImpl(float scaleOfLayout) {
		// A scale of 0.456 gives 45, 1.3 gives 130 clamped to 100, and any negative scale gives 0.
		int progress = (int) (100 * scaleOfLayout);
		progress = Math.max(0, Math.min(100, progress));
		((ProgressImage) mHeaderImage).setProgress(progress);		
	}

	@Override
	protected void pullToRefreshImpl() {
	}

	@Override
	protected void refreshingImpl() {
		((ProgressImage) mHeaderImage).setProgressEnabled(false);
		mHeaderImage.setImageResource(R.drawable.spinner);
		mHeaderImage.startAnimation(mRotateAnimation);		
	}

	@Override
	protected void releaseToRefreshImpl() {
	}

	@Override
	protected void resetImpl() {
		mHeaderImage.clearAnimation();
		((ProgressImage) mHeaderImage).setProgressEnabled(true);
		// Setting a resource also clears ProgressImage's cached shader, so the pie is rebuilt from
		// the solid image on the next pull.
		mHeaderImage.setImageResource(R.drawable.spinner_solid);
		resetImageRotation();
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.spinner_solid;
	}

	
    private void resetImageRotation() {
    	if (null != mHeaderImageMatrix) {
    		mHeaderImageMatrix.reset();
        	mHeaderImage.setImageMatrix(mHeaderImageMatrix);   
    	}
    }	
}
