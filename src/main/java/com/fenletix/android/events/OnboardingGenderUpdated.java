package com.fenletix.android.events;

/**
 * This event is emitted whenever genders loaded to onboarding screen.
 *
 */

public class OnboardingGenderUpdated {
}
