/*
 * A collapsible panel shows a product description together with attribution lines ("saved via" and
 * "posted by"). bind fills the text views and picks one of three states: a collapsible description
 * that toggles on tap, attribution shown open with no toggle, or the whole panel hidden. The
 * expanded state is kept as a Boolean tag on the second child, and onFinishInflate initialises it
 * to false. The click listener reads and flips that tag, then runs CollapseAnimation, which
 * animates that child's height and rotates the collapse icon. onFinishInflate must run before
 * bind, because bind uses the views it looks up.
 */
package com.fenletix.android.ui.activity.product;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenletix.android.R;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.view.product.ProductInfoBinder;
import com.fenletix.android.util.AnimationEndListener;

import org.apache.commons.lang3.StringUtils;

public class ProductDescriptionLayout extends FrameLayout {

    private TextView savedViaText;
    private TextView postedByText;
    private TextView shortDescription;
    private TextView shortDescriptionSummary;

    private View headerContainer;
    private View expandableContent;
    private View collapseIcon;
    private View attributionContainer;

    /**
     * Measures the content at the panel's exact width with unbounded height, so expandedHeight is
     * the content's full height whatever its current layout height. The collapsed height is the
     * header's current height. For example, with a 120px header and 600px content, expanding
     * animates from 120 up to 600.
     */
    private final OnClickListener toggleListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // A tag of true means the content is currently expanded.
            Boolean expanded = (Boolean) expandableContent.getTag();
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.UNSPECIFIED);
            expandableContent.measure(widthMeasureSpec, heightMeasureSpec);
            int expandedHeight = expandableContent.getMeasuredHeight();
            int collapsedHeight = headerContainer.getHeight();

            CollapseAnimation collapseAnimation;
            if (expanded) {
                // The tag is flipped before the animation runs, so a second tap during the 200 ms
                // animation sets off the opposite direction.
                expandableContent.setTag(false);
                collapseAnimation = new CollapseAnimation(expandableContent, collapseIcon, collapsedHeight,
                        expandedHeight, CollapseAnimation.AnimationMode.COLLAPSE);
            } else {
                expandableContent.setTag(true);
                collapseAnimation = new CollapseAnimation(expandableContent, collapseIcon, collapsedHeight,
                        expandedHeight, CollapseAnimation.AnimationMode.EXPAND);
            }

            // Cancels any running animation so that two animations never write the height in turn.
            expandableContent.clearAnimation();
            expandableContent.startAnimation(collapseAnimation);
        }

    };

    public ProductDescriptionLayout(Context context) {
        super(context);
    }

    public ProductDescriptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductDescriptionLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Both binders always run, because each one also hides its own empty views. When a description
     * exists, the panel is collapsible whether or not attribution exists.
     */
    public final void bind(ProductInfoBinder binder, ProductDetail productDetail) {
        boolean hasSummary = bindAttribution(binder, productDetail);
        boolean hasDescription = bindDescription(binder);

        if (hasDescription) {
            setOnClickListener(toggleListener);
            setVisibility(View.VISIBLE);
            headerContainer.setVisibility(View.VISIBLE);
            shortDescription.setVisibility(View.VISIBLE);
            // Hide the tray initially.
            expandableContent.setTag(false);
            expandableContent.setVisibility(View.GONE);
            collapseIcon.setVisibility(View.VISIBLE);
        } else if (hasSummary) {
            // there is no description, but there is attribution. need to show the expanded content
            // without needing to expand it
            setOnClickListener(null);
            setVisibility(View.VISIBLE);
            headerContainer.setVisibility(View.GONE);
            shortDescription.setVisibility(View.GONE);
            // WRAP_CONTENT discards any fixed pixel height left behind by an earlier
            // CollapseAnimation, which writes exact heights into the layout params.
            expandableContent.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            expandableContent.setVisibility(View.VISIBLE);
            expandableContent.setTag(false);
            // INVISIBLE, unlike GONE, keeps the icon's space in the layout.
            collapseIcon.setVisibility(View.INVISIBLE);
        } else {
            setOnClickListener(null);
            setVisibility(View.GONE);
        }
    }

    private boolean bindDescription(ProductInfoBinder binder) {
        boolean hasContent;
        String description = binder.getDescription();
        if (StringUtils.isNotEmpty(description)) {
            // An ArrayIndexOutOfBoundsException from setting the summary text is reported to
            // CrashReporter instead of crashing, and the summary is still made visible. The full
            // description's setText below is not guarded.
            try {
                shortDescriptionSummary.setText(description);
            } catch (ArrayIndexOutOfBoundsException e) {
                CrashReporter.logException(e);
            }
            shortDescriptionSummary.setVisibility(View.VISIBLE);
            shortDescription.setText(description);
            hasContent = true;
        } else {
            shortDescriptionSummary.setVisibility(View.GONE);
            hasContent = false;
        }
        return hasContent;
    }

    private boolean bindAttribution(ProductInfoBinder binder, ProductDetail productDetail) {
        boolean hasSavedText;
        CharSequence savedText = binder.getSavedViaText();
        if (StringUtils.isNotEmpty(savedText)) {
            savedViaText.setText(savedText);
            savedViaText.setVisibility(View.VISIBLE);
            hasSavedText = true;
        } else {
            savedViaText.setVisibility(View.GONE);
            hasSavedText = false;
        }


        boolean hasPostedByText;
        // The binder is asked for posted-by text only when the detail has a user, so productDetail
        // itself must be non-null.
        if (productDetail.getUser() == null) {
            postedByText.setVisibility(View.GONE);
            hasPostedByText = false;
        } else {
            CharSequence postedByTextCharSequence = binder.getSaveInfoText(postedByText);
            if (StringUtils.isNotEmpty(postedByTextCharSequence)) {
                postedByText.setText(postedByTextCharSequence);
                postedByText.setVisibility(View.VISIBLE);
                hasPostedByText = true;
            } else {
                postedByText.setVisibility(View.GONE);
                hasPostedByText = false;
            }
        }

        // The container is hidden only when both attribution lines are hidden.
        if (!hasSavedText && !hasPostedByText) {
            attributionContainer.setVisibility(View.GONE);
        } else {
            attributionContainer.setVisibility(View.VISIBLE);
        }

        return hasSavedText || hasPostedByText;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        savedViaText = (TextView) findViewById(R.id.product_saved_via);
        postedByText = (TextView) findViewById(R.id.product_posted_by);
        attributionContainer = findViewById(R.id.attribution_container);
        shortDescription = (TextView) findViewById(R.id.short_description);
        shortDescriptionSummary = (TextView) findViewById(R.id.short_description_summary);
        collapseIcon = findViewById(R.id.collapse_icon);

        // Depends on child order: the first child is the header and the second is the expandable
        // content. Reordering the layout would break the toggle.
        headerContainer = getChildAt(0);
        expandableContent = getChildAt(1);
        expandableContent.setTag(false);
        headerContainer.setVisibility(View.VISIBLE);
        expandableContent.setVisibility(View.GONE);
    }

    /**
     * Each frame sets the target's layout height linearly between collapsedHeight and
     * expandedHeight, and turns the icon between 0 and -180 degrees, over 200 ms. With collapsed
     * 120, expanded 600 (delta 480) and interpolatedTime 0.25, expanding gives a height of 240
     * with the icon at -45. Collapsing at the same time gives 480 with the icon at -135.
     */
    private static class CollapseAnimation extends Animation {

        enum AnimationMode {EXPAND, COLLAPSE}

        private final View target;
        private final View icon;
        private final int collapsedHeight;
        private final int expandedHeight;
        private final int heightDelta;
        private final AnimationMode mode;

        private CollapseAnimation(final View target, View icon, final int collapsedHeight, final int expandedHeight,
                                  final AnimationMode mode) {
            setDuration(200);
            this.target = target;
            this.icon = icon;
            this.collapsedHeight = collapsedHeight;
            this.expandedHeight = expandedHeight;
            this.heightDelta = expandedHeight - collapsedHeight;
            this.mode = mode;
            setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    // A collapse ends with the content GONE, so it stops taking even the
                    // collapsedHeight it shrank to.
                    if (mode == AnimationMode.COLLAPSE) {
                        target.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    super.onAnimationStart(animation);
                    // An expansion starts from collapsedHeight before the content becomes visible,
                    // so the first frame does not show it at full size.
                    if (mode == AnimationMode.EXPAND) {
                        target.getLayoutParams().height = collapsedHeight;
                        target.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            switch (this.mode) {
                case COLLAPSE:
                    target.getLayoutParams().height = expandedHeight - (int) (heightDelta * (interpolatedTime));
                    this.icon.setRotation(180 * (1 - interpolatedTime) * -1);
                    break;
                case EXPAND:
                    target.getLayoutParams().height = collapsedHeight + (int) (heightDelta * interpolatedTime);
                    this.icon.setRotation(180 * interpolatedTime * -1);
                    break;
            }
            // Changing the layout params alone does not re-lay out the view, so each frame has to
            // request layout.
            target.requestLayout();
        }
    }
}
