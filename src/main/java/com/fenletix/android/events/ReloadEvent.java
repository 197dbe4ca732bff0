package com.fenletix.android.events;

/**
 * Asks followable lists to reload, e.g. after the gender was changed in onboarding.
 */
public class ReloadEvent {
}
