package com.fenletix.android.events;

/** This event is emitted whenever stores are loaded to onboarding screen.
*/

public class OnboardingStoresLoaded {
}
