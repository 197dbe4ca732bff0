/*
 * Single-method contract for anything that can be asked to cancel.
 */
package com.fenletix.android.listener;

public interface Cancellable {
    void cancel();
}
