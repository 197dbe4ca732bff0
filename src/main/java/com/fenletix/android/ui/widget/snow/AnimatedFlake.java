package com.fenletix.android.ui.widget.snow;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import java.util.List;

/**
 * This class is the actual snow flake. It is ultimately just another {@code Drawable} but it is
 * wrapped to have animation, for specifics on how to affect the way the falling behaves see
 * SnowFall.java
 */
public class AnimatedFlake extends DelegatingDrawable {
  /**
   * The Transformation is reused across animations and frames to avoid allocating one per draw.
   */
  private final Transformation transformation = new Transformation();
  private List<Animation> animations;

  AnimatedFlake(Drawable drawable, List<Animation> animations) {
    super(drawable);
    this.animations = animations;
  }

  @Override public void draw(Canvas canvas) {
    Drawable wrapped = getWrapped();

    if (wrapped != null) {
      // Restoring to the saved count drops all the concatenated matrices, so they never affect the
      // next flake.
      int restoreCount = canvas.save();

      for (Animation animation : this.animations) {
        if (animation != null) {
          animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
          // Each matrix is applied on top of the previous ones, in list order.
          canvas.concat(transformation.getMatrix());
        }
      }

      wrapped.draw(canvas);
      canvas.restoreToCount(restoreCount);
    }
  }
}
