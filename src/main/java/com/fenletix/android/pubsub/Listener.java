/*
 * Callback with a single method that receives an Event parameterized by T.
 */
package com.fenletix.android.pubsub;

public interface Listener<T> {
    void onResult(Event<T> result);
}
