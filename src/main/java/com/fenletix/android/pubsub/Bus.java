/*
 * Subscription contract keyed by event class: listeners are added, optionally delivered through a
 * given Executor, and removed by class and listener.
 */
package com.fenletix.android.pubsub;

import java.util.concurrent.Executor;

public interface Bus {
    <T> void subscribe(Class<T> eventType, Listener<? super T> callback);
    <T> void subscribeOn(Class<T> eventType, Executor executor, Listener<? super T> callback);
    <T> void unsubscribe(Class<T> eventType, Listener<? super T> callback);
}
