/*
 * A text span that reports a click to its listener with the span's position and text, and styles
 * the link with no underline, an optional color and optional fake bold. The listener extends
 * BaseClickListener, so it holds its context weakly and can carry a callback.
 */
package com.fenletix.android.ui.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

public class ClickableTextSpan extends ClickableSpan {
	private int position;
	private String clickedText;
	private TextLinkClickListener listener;
	private int linkColor;
	private boolean bold;
	
	public ClickableTextSpan(int position, String clickedText, TextLinkClickListener listener, int linkColor) {
		this.position = position;
		this.clickedText = clickedText;
		this.listener = listener;
		this.linkColor = linkColor;
	}

	public ClickableTextSpan(int position, String clickedText, TextLinkClickListener listener, int linkColor, boolean bold) {
		this(position, clickedText, listener, linkColor);
		this.bold = bold;
	}
	
	@Override
	public void onClick(View widget) {
		// With no listener the click does nothing but log a warning.
		if (listener != null) {
			listener.onTextLinkClick(position, clickedText);
		} else {
			Log.w("ClickableTextSpan", "Listener empty");
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
		// A color of 0 keeps the paint's current color, so fully transparent black cannot be
		// picked as a link color; bold stays false with the four-argument constructor.
		if (linkColor != 0) {
			ds.setColor(linkColor);
		}		
		ds.setFakeBoldText(bold);
	}

	public TextLinkClickListener getListener() {
		return listener;
	}
	
	abstract public static class TextLinkClickListener extends BaseClickListener {

		public TextLinkClickListener(Context context) {
			super(context);
		}

		public TextLinkClickListener(Context context, OnClickCallback callback) {
			super(context, callback);
		}
		
		public abstract void onTextLinkClick(int index, String linkText);
	}
}
