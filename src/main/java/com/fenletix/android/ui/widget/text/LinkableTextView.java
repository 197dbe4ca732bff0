/*
 * A text view that links web URLs itself through Linkify2, using LinkSpan, instead of the
 * platform's auto-link. It only consumes touches that hit a link or that a click or long-click
 * listener needs. During super.onTouchEvent, LinkHitMovementMethod calls setLinkHit; this class
 * reads that flag right after and then resets it.
 */
package com.fenletix.android.ui.widget.text;

import android.content.Context;
import android.text.Spannable;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.fenletix.android.R;

public class LinkableTextView extends androidx.appcompat.widget.AppCompatTextView {

    private boolean hasClickListener;
    private boolean hasLongClickListener;
    private boolean linkHit;
    /**
     * Stores the auto-link mask taken from the base view before it is cleared. When it is
     * non-zero, setText runs Linkify2 for web URLs only, whatever other bits it holds.
     */
    private int autoLinkMask;
    private Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    public LinkableTextView(Context context) {
        super(context);
        initView();
    }

    public LinkableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LinkableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setMovementMethod(LinkHitMovementMethod.getInstance());
        setLinkTextColor(ContextCompat.getColorStateList(getContext(), R.color.default_link_text_color));
        setLinksClickable(true);
        setHighlightColor(ContextCompat.getColor(getContext(), R.color.black_transparent_10p));

        autoLinkMask = getAutoLinkMask();
        // Clearing the platform mask leaves the linkifying to Linkify2 in setText.
        setAutoLinkMask(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean touched = super.onTouchEvent(event);
        // Only consume the touch when a link was hit or a listener is set
        if (!hasClickListener && !hasLongClickListener && !linkHit) {
            touched = false;
        }
        // Reset to true after every event, so the next event counts as a link hit unless the
        // movement method clears the flag.
        linkHit = true;
        return touched;
    }

    public void setLinkHit(boolean linkHit) {
        this.linkHit = linkHit;
    }

    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        super.setOnClickListener(clickListener);
        hasClickListener = clickListener != null;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener clickListener) {
        super.setOnLongClickListener(clickListener);
        hasLongClickListener = clickListener != null;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Text that is not Spannable is wrapped so the spans have somewhere to live; Spannable
        // text gets its spans added in place.
        if (autoLinkMask != 0 && text != null) {
            Spannable spannable;
            if (text instanceof Spannable) {
                spannable = (Spannable) text;
            } else {
                spannable = spannableFactory.newSpannable(text);
                text = spannable;
            }
            Linkify2.linkify(spannable, Linkify.WEB_URLS, ContextCompat.getColor(getContext(), R.color.default_link_color));
        }
        super.setText(text, type);
    }
}
