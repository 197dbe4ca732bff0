package com.fenletix.android.ui.widget.snow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.fenletix.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Container class. All the logic related to the running of the snowstorm takes place in here.
 */
public class SnowFall extends View {

  final private int[] drawableIds = new int[] {
      R.drawable.cat
  };
  private final List<Drawable> flakes = new ArrayList<Drawable>();
  private final Interpolator interpolator;
  private int count = 15;
  private List<Drawable> drawables = new ArrayList<Drawable>();
  private List<Random> randoms = new ArrayList<Random>();

  public SnowFall(Context context) {
    super(context);
    interpolator = new LinearInterpolator();
    initialize(context);
  }

  public SnowFall(Context context, AttributeSet attrs) {
    super(context, attrs);

    interpolator = new LinearInterpolator();
    initialize(context);
  }

  public SnowFall(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    interpolator = new LinearInterpolator();
    initialize(context);
  }

  /**
   * Create an animated flake that will move a {@link android.graphics.drawable.Drawable},
   * originally located above the {@code View} bounds, down across the view.
   *
   * @param drawable the Drawable to animate.
   * @param random a Random used to perturb the speed and start/end position of the animation.
   * @param interpolator an Interpolator for the translation animation.
   * @param yStart an initial Y offset, using the RELATIVE_TO_PARENT type.
   * @param repeatCount how often the translation animation repeats.
   * @param shouldEnterWindow whether the flake starts right away instead of at a random delay.
   */
  private void spawnFlake(
      Drawable drawable,
      Random random,
      Interpolator interpolator,
      float yStart,
      int repeatCount,
      boolean shouldEnterWindow) {
    //Random the falling speed, and the offset of X axis
    float xStart = random.nextFloat();
    float xEnd = random.nextFloat();
    // X moves from one random fraction of the parent width to another. Y moves from yStart to 1.5
    // parent heights, which is below the bottom edge.
    Animation translation = new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT,
        xStart,
        Animation.RELATIVE_TO_PARENT,
        xEnd,
        Animation.RELATIVE_TO_PARENT,
        yStart,
        Animation.RELATIVE_TO_PARENT,
        1.5f);
    // The fall takes between 4000 and 7999 ms.
    translation.setDuration(4000 + random.nextInt(4000));
    translation.setRepeatCount(repeatCount);
    // RELATIVE_TO_PARENT values resolve against the view size at this moment, so flakes need a
    // measured view.
    translation.initialize(
        drawable.getBounds().width(),
        drawable.getBounds().height(),
        getWidth(),
        getHeight());
    translation.setInterpolator(interpolator);

    int startingAngle = random.nextInt(180);
    int endingAngle = startingAngle + 360;
    // For half the flakes the start angle is raised by 720, so they turn from start+720 down to
    // start+360, the opposite direction.
    if (!random.nextBoolean()) {
      startingAngle += 360 * 2;
    }
    Animation rotation =
        new RotateAnimation(startingAngle, endingAngle, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);

    rotation.setRepeatCount(Animation.INFINITE);
    rotation.setDuration(4000 + random.nextInt(2000));
    rotation.initialize(
        drawable.getBounds().width(),
        drawable.getBounds().height(),
        getWidth(),
        getHeight());
    rotation.setInterpolator(new LinearInterpolator());

    //Random the scale of the falling flake
    float scale = 0.3f + (random.nextFloat() / 2);
    Animation animation = new ScaleAnimation(scale, scale, scale, scale);
    animation.setRepeatCount(Animation.INFINITE);
    animation.setDuration(5000);
    animation.initialize(
        drawable.getBounds().width(),
        drawable.getBounds().height(),
        getWidth(),
        getHeight());
    animation.setInterpolator(new LinearInterpolator());

    List<Animation> flakeAnimations = new ArrayList<Animation>();
    // The list order is the order the matrices are concatenated in AnimatedFlake.draw: translate,
    // then scale, then rotate.
    flakeAnimations.add(translation);
    flakeAnimations.add(animation);
    flakeAnimations.add(rotation);
    AnimatedFlake flake = new AnimatedFlake(drawable, flakeAnimations);
    flakes.add(flake);

    // Flakes that do not enter at once start after a random delay of up to one fall, so they don't
    // arrive together.
    long startTime =
        AnimationUtils.currentAnimationTimeMillis() + (shouldEnterWindow ? 0 : random.nextInt((int) translation.getDuration()));

    translation.setStartTime(startTime);
    rotation.setStartTime(startTime);
    animation.setStartTime(startTime);
  }

  private void initialize(Context context) {
    setFocusable(true);
    setFocusableInTouchMode(true);

    setDrawables(context);
  }

  /**
   * Loads the {@link android.graphics.drawable.Drawable}s to use for snow flakes and scales
   * them to a quarter of the smaller screen dimension.
   *
   * @param context the {@code Context} to load the drawables from.
   */
  private void setDrawables(Context context) {
    // Example: a 1080x1920 display gives a 270 px box. A 200x100 drawable takes the smaller ratio,
    // 1.35, and becomes 270x135, keeping its aspect ratio.
    DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
    int w = dm.widthPixels;
    int h = dm.heightPixels;
    int wh = w > h ? h : w;
    float size = wh / 4f;

    for (int d : drawableIds) {
      Drawable drawable = androidx.core.content.ContextCompat.getDrawable(context, d);
      drawables.add(drawable);
      randoms.add(new Random());

      float scale = size / drawable.getIntrinsicWidth();
      float scaleH = size / drawable.getIntrinsicHeight();
      scale = scale > scaleH ? scaleH : scale;
      drawable.setBounds(
          0,
          0,
          (int) (drawable.getIntrinsicWidth() * scale),
          (int) (drawable.getIntrinsicHeight() * scale));
    }

    // The alpha applies to the whole view, so every flake is drawn at 60%.
    setAlpha(0.6f);
  }

  public void dropFlake() {
    // Raising count keeps onDraw's loop in step with the flakes list.
    int index = ++count % drawables.size();
    // The flake repeats forever and starts at once, just above the top.
    spawnFlake(drawables.get(index), randoms.get(index), interpolator, -0.45f, Animation.INFINITE, true);
    invalidate();
  }

  @Override protected void onDraw(Canvas canvas) {
    // Draw each flake.
    for (int i = 0; i < count; i++) {
      Drawable flake = flakes.get(i);

      canvas.save();
      flake.draw(canvas);
      canvas.restore();
    }

    // Redraw the canvas.
    invalidate();
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    // Example: a width of 1080 gives 23 flakes.
    count = w / 60 + 5;

    flakes.clear();

    for (int i = 0; i < count; i++) {
      // The first five flakes appear immediately and fall once. The rest start a full height above
      // the view, repeat forever and are staggered.
      boolean initialSpawn = i < 5;

      // If this is the initial spawning of snow flakes, start the flakes somewhere on the screen,
      // otherwise, start the flakes above the screen.
      float yStart = initialSpawn ? -0.45f : -1f;

      // If this is the initial spawning of snow flakes, just run them once,
      // otherwise infinitely repeat the flake animation.
      int repeatCount = initialSpawn ? 0 : Animation.INFINITE;

      // Example: with 4 drawables the modulus is 5, and index 4 wraps to 0, so the first drawable
      // gets a larger share. With 1 drawable the modulus is 1 and the index is always 0.
      int index = (i % (int) (drawables.size() * 1.25f));
      index = index >= drawables.size() ? 0 : index;

      spawnFlake(
          drawables.get(index),
          randoms.get(index),
          interpolator,
          yStart,
          repeatCount,
          initialSpawn);
    }
  }
}
