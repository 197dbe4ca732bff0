/*
 * Fills the two injected fields of OnBoardingActivity from Dagger Providers. injectMembers takes
 * one instance from each provider on every call, the request manager first and then the steps
 * manager, and passes each to its static setter, which assigns the field directly.
 */
package com.fenletix.android.ui.activity.onboarding;

import com.fenletix.android.manager.RequestProcessor;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class OnBoardingActivityMembersInjector implements MembersInjector<OnBoardingActivity> {
  @Override
  public void injectMembers(OnBoardingActivity instance) {
    injectRequestManager(instance, requestManagerProvider.get());
    injectStepsManager(instance, stepsManagerProvider.get());
  }

  private final Provider<RequestProcessor> requestManagerProvider;
  private final Provider<OnboardingStepsManager> stepsManagerProvider;

  public OnBoardingActivityMembersInjector(
      Provider<RequestProcessor> requestManagerProvider,
      Provider<OnboardingStepsManager> stepsManagerProvider) {
    this.requestManagerProvider = requestManagerProvider;
    this.stepsManagerProvider = stepsManagerProvider;
  }

  @InjectedFieldSignature("com.fenletix.android.ui.activity.onboarding.OnBoardingActivity.requestManager")
  public static void injectRequestManager(
      OnBoardingActivity instance, RequestProcessor requestManager) {
    // A direct field write, so requestManager must stay non-private and visible inside this
    // package.
    instance.requestManager = requestManager;
  }

  @InjectedFieldSignature("com.fenletix.android.ui.activity.onboarding.OnBoardingActivity.stepsManager")
  public static void injectStepsManager(
      OnBoardingActivity instance, OnboardingStepsManager stepsManager) {
    // stepsManager is likewise written directly and must keep at least package visibility.
    instance.stepsManager = stepsManager;
  }
}
