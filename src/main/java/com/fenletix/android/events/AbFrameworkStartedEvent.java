/*
 * Carries a single success flag for the framework start notification; the no-argument constructor
 * leaves it false.
 */
package com.fenletix.android.events;

public class AbFrameworkStartedEvent {
    boolean success = false;

    public AbFrameworkStartedEvent()
    {
        super();
    }

    public AbFrameworkStartedEvent(boolean isSuccess)
    {
        this.success = isSuccess;
    }

    public boolean isSuccess()
    {
        return success;
    }
}
