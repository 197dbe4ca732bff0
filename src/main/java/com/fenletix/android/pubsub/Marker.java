/*
 * Declares no members, so implementing it adds nothing but the type.
 */
package com.fenletix.android.pubsub;

public interface Marker {
}
