/*
 * Inflates a card layout into this vertical LinearLayout and sizes its two images as squares: the
 * main image as wide as the card, the subject image one fifth of that width. After the children
 * draw, it draws a hairline across the card at the main image's bottom edge. Getters hand out the
 * child views so callers can fill them.
 */
package com.fenletix.android.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenletix.android.R;
import com.fenletix.android.ui.view.image.GridImageView;

public class ProductCard extends LinearLayout {

	private GridImageView image;
	private GridImageView subjectImage;
	private TextView title;
	private TextView desc;
	private ViewGroup infoContainer;
	
	private Paint paint;
	
	public ProductCard(Context context) {
		super(context);
		init(context);
	}

	public ProductCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ProductCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Passing true attaches the inflated views directly under this card, so the findViewById
		// calls below can find them; they must come after this inflate.
		LayoutInflater.from(context).inflate(R.layout.card_product, this, true);
		setOrientation(LinearLayout.VERTICAL);
		
		image = (GridImageView) findViewById(R.id.image);
		subjectImage = (GridImageView) findViewById(R.id.subject_image);
		
		title = (TextView)findViewById(R.id.title);	
		desc = (TextView)findViewById(R.id.desc);
		infoContainer = (ViewGroup)findViewById(R.id.info);	
		
		paint = new Paint();
		// Stroke width 0 draws a one-pixel hairline whatever the canvas scale, and with
		// anti-aliasing off the line stays crisp.
		paint.setStrokeWidth(0);
		paint.setColor(context.getResources().getColor(R.color.gray_31));
		paint.setAntiAlias(false); 
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStyle(Paint.Style.STROKE);
		
		setBackgroundResource(R.drawable.border_box);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The layout params are rewritten before super.onMeasure so the children measure with
		// them; a width of 500 gives a 500x500 image and a 100x100 subject image (500/5, integer
		// division). Only the size part of the spec is used, so a spec with size 0 gives 0.
		image.getLayoutParams().width = width;
		image.getLayoutParams().height = image.getLayoutParams().width;
		
		subjectImage.getLayoutParams().width = width/5;
		subjectImage.getLayoutParams().height = subjectImage.getLayoutParams().width;
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	   
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		// Drawn after super.dispatchDraw so the line lies over the children; its y is the image's
		// current height, which is 0 before the first layout.
		canvas.drawLine(0f, image.getHeight(), getWidth(), image.getHeight(), paint);
	}

	public GridImageView getImage() {
		return image;
	}

	public GridImageView getSubjectImage() {
		return subjectImage;
	}

	public TextView getTitle() {
		return title;
	}

	public TextView getDesc() {
		return desc;
	}

	public ViewGroup getInfoContainer() {
		return infoContainer;
	}
}
