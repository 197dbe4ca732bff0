/*
 * Interface with a boolean check and an init call, each taking a Context.
 */
package com.fenletix.android.hook;

import android.content.Context;

public interface ContextHook {
    boolean isAvailable(Context context);

    void init(Context context);
}
