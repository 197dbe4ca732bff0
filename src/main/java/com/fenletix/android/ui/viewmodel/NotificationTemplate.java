/*
 * Holds a notification's title, text, large icon string and a long timestamp, exposed only through
 * getters.
 */
package com.fenletix.android.ui.viewmodel;

public class NotificationTemplate {
	private String title;
	private String text;
	private String largeIcon;
	private long timestamp;
	
	public String getTitle() {
		return title;
	}
	
	public String getText() {
		return text;
	}
	
	public String getLargeIcon() {
		return largeIcon;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
}
