/*
 * Sets the contactManager field of a FragmentOnboardingStepContactsBase from a Dagger Provider.
 * injectMembers takes one ContactImporter from the provider on each call and hands it to the
 * static injectContactManager, which writes the field directly.
 */
package com.fenletix.android.ui.activity.onboarding;

import com.fenletix.android.manager.ContactImporter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ContactsBaseMembersInjector implements MembersInjector<FragmentOnboardingStepContactsBase> {
  @Override
  public void injectMembers(FragmentOnboardingStepContactsBase instance) {
    injectContactManager(instance, contactManagerProvider.get());
  }

  private final Provider<ContactImporter> contactManagerProvider;

  public ContactsBaseMembersInjector(
      Provider<ContactImporter> contactManagerProvider) {
    this.contactManagerProvider = contactManagerProvider;
  }

  @InjectedFieldSignature("com.fenletix.android.ui.activity.onboarding.FragmentOnboardingStepContactsBase.contactManager")
  public static void injectContactManager(
      FragmentOnboardingStepContactsBase instance, ContactImporter contactManager) {
    // The field is assigned directly, so contactManager must stay non-private and visible inside
    // this package.
    instance.contactManager = contactManager;
  }
}
