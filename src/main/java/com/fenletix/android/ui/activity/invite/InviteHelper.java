/*
 * Builds and launches invite messages for the contacts selected in an InvitesAdapter, and records
 * sent invites. startInvite sends an SMS to the chosen phone numbers when the adapter shows
 * phones, and an e-mail to the chosen addresses otherwise. Each is started for a result with the
 * request code that FragmentContacts.onActivityResult checks before calling trackInvite.
 */
package com.fenletix.android.ui.activity.invite;

import android.content.Context;
import android.content.Intent;

import com.fenletix.android.R;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.model.User;
import com.fenletix.android.model.invite.Contact;
import com.fenletix.android.navigation.EmailIntentFactory;
import com.fenletix.android.tracker.EventTracker;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.adapter.InvitesAdapter;

import java.util.ArrayList;
import java.util.List;

public class InviteHelper {

  public static void startInvite(BaseFragment fragment, InvitesAdapter adapter) {
    Context context = fragment.getFenletixApp();
    UserManager userManager = fragment.getMainUserManager();

    // With no selected contact, nothing is launched.
    if (adapter.getInvitedIds().size() > 0) {
      List<Contact> invitedContacts = adapter.getInvitedContacts();
      // The signed-in user's username fills the message text in both branches.
      User user = userManager.getUser();
      String username = user.getUsername();
      if (adapter.isShowingPhone()) {
        List<String> phones = new ArrayList<>();
        for (Contact contact : invitedContacts) {
          phones.add(contact.getPhone());

        }

        Intent smsIntent = EmailIntentFactory.createSmsIntent(phones, context.getString(R.string.invite_sms_body, username, "http://get.app.example/yo"));

        // Any launch failure, such as no app able to handle the intent, is caught and shown as a
        // generic error toast.
        try {
          fragment.startActivityForResult(smsIntent, 12008);
        } catch (Throwable t) {
          fragment.showToastResource(R.string.error_generic);
        }
      } else {

        List<String> targets = new ArrayList<>();
        for (Contact contact : invitedContacts) {
          targets.add(contact.getEmail());
        }

        // The subject uses the full name when StringUtils.isNotEmpty accepts it, and the username otherwise.
        Intent intent = EmailIntentFactory.createEmailIntent(targets, context.getString(R.string.invite_email_subject,
            org.apache.commons.lang3.StringUtils.isNotEmpty(user.getFullName()) ? user.getFullName() : username), context.getString(R.string.invite_email_body, "http://get.app.example/friend", username));
        // The e-mail intent is launched the same way as the SMS one, under its own request code.
        try {
          fragment.startActivityForResult(intent, 12009);

        } catch (Throwable t) {
          fragment.showToastResource(R.string.error_generic);
        }
      }
    }
  }

  /**
   * Delegates to EventTracker. FragmentContacts calls it after either invite returns, whatever the
   * result code.
   */
  public static void trackInvite(Context context) {
    EventTracker.trackInvite(context);
  }

}
