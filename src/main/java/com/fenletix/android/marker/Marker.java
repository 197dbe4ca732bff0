/*
 * Empty type implemented by FeedRowRenderer and used as the type of ViewHolder.renderer.
 */
package com.fenletix.android.marker;

public interface Marker {
}
