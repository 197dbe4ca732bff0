package com.fenletix.android.ui.activity.invite;

import com.fenletix.android.manager.ContactImporter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Sets contactManager by direct field assignment, so that field cannot be private.
 */
public final class FragmentContactsInjector implements MembersInjector<FragmentContacts> {
  @Override
  public void injectMembers(final FragmentContacts instance) {
    // Takes a fresh value from the provider on every injection.
    injectContactManager(instance, this.contactManagerProvider.get());
  }

  private final Provider<ContactImporter> contactManagerProvider;

  public FragmentContactsInjector(
      final Provider<ContactImporter> contactManagerProvider  ) {
    this.contactManagerProvider = contactManagerProvider;
  }

  /**
   * The annotation names the field this static setter fills.
   */
  @InjectedFieldSignature("com.fenletix.android.ui.activity.invite.FragmentContacts.contactManager")
  public static void injectContactManager(FragmentContacts instance, final ContactImporter contactManager) {
    instance.contactManager = contactManager;
  }
}
