/*
 * Shows an integer rating as five star images, each yellow when the rating reaches its position
 * and grey otherwise.
 */
package com.fenletix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenletix.android.R;

public class CustomRatingBar extends LinearLayout {
    private int rating;

    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;

    public CustomRatingBar(Context context) {
        super(context);
        initViews(context);
    }

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.custom_rating_bar, this, true);

        star1 = (ImageView) findViewById(R.id.custom_rating_bar_star_1_imageview);
        star2 = (ImageView) findViewById(R.id.custom_rating_bar_star_2_imageview);
        star3 = (ImageView) findViewById(R.id.custom_rating_bar_star_3_imageview);
        star4 = (ImageView) findViewById(R.id.custom_rating_bar_star_4_imageview);
        star5 = (ImageView) findViewById(R.id.custom_rating_bar_star_5_imageview);

    }

    /**
     * Refreshes the star images whenever the view is invalidated, whether by setRating or anything
     * else, then invalidates as usual. A rating of 3 makes stars 1 to 3 yellow and stars 4 and 5
     * grey; 0 or less leaves all grey, and 5 or more makes all yellow.
     */
    @Override
    public void invalidate() {

        int star1DrawableId = rating >= 1 ? R.drawable.yellowstar_big : R.drawable.greystar_big;
        star1.setImageResource(star1DrawableId);

        int star2DrawableId = rating >= 2 ? R.drawable.yellowstar_big : R.drawable.greystar_big;
        star2.setImageResource(star2DrawableId);

        int star3DrawableId = rating >= 3 ? R.drawable.yellowstar_big : R.drawable.greystar_big;
        star3.setImageResource(star3DrawableId);

        int star4DrawableId = rating >= 4 ? R.drawable.yellowstar_big : R.drawable.greystar_big;
        star4.setImageResource(star4DrawableId);

        int star5DrawableId = rating >= 5 ? R.drawable.yellowstar_big : R.drawable.greystar_big;
        star5.setImageResource(star5DrawableId);

        super.invalidate();
    }

    /**
     * Stores the value without any range check and redraws the stars through invalidate.
     */
    public void setRating(int rating) {
        this.rating = rating;
        invalidate();
    }
}
