/*
 * Shows the device's contacts so the user can open profiles of members and pick other contacts to
 * invite. onActivityCreated builds the InvitesAdapter after onCreateView has bound the views. On a
 * fresh start it runs the permission flow, which leads to loadContacts running a
 * FindContactsRequest through the spice client. ContactsRequestListener then fills the adapter or
 * shows an error. Toggling a contact refreshes the send button, which passes the adapter to
 * InviteHelper, and onActivityResult clears the selection once the invite app returns. Contact
 * counts and adapter state go into the instance state and come back in onCreateView and
 * onActivityCreated.
 */
package com.fenletix.android.ui.activity.invite;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.api.request.FindContactsRequest;
import com.fenletix.android.follow.SimpleFollowListener;
import com.fenletix.android.manager.ContactImporter;
import com.fenletix.android.model.invite.Contact;
import com.fenletix.android.model.invite.ContactList;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.ui.activity.ProfileActivity;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.adapter.InvitesAdapter;
import com.fenletix.android.ui.view.ClearableEditText;
import com.fenletix.android.util.DeviceInfo;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.util.ViewUtils;

import javax.inject.Inject;

public class FragmentContacts extends BaseFragment {

  @Inject ContactImporter contactManager;
  private View searchContainer;
  private ListView listView;
  private ClearableEditText searchField;

  /**
   * Receives the FindContactsRequest result. It is static and reaches the fragment only through
   * ViewPresenter, checking isViewAlive before touching any view, so a result that arrives after
   * the fragment is gone is dropped.
   */
  private static class ContactsRequestListener extends ViewPresenter<ContactList, FragmentContacts> {

    ContactsRequestListener(FragmentContacts fragment) {
      super(fragment);
    }

    @Override public void onFailure(SpiceException exception) {
      // A cancelled request ends quietly, without showing the error state.
      if (exception instanceof RequestCancelledException) {
        return;
      }

      FragmentContacts fragment = getView();

      if (isViewAlive(fragment)) {
        fragment.showNoContacts();
      }
    }

    @Override public void onSuccess(ContactList result) {
      FragmentContacts fragment = getView();
      if (isViewAlive(fragment)) {
        // A null list is handled like a failure and shows the error state.
        if (result != null) {
          fragment.showContacts(result);
        } else {
          fragment.showNoContacts();
        }
      }
    }
  }

  /**
   * Sizes of the member and non-member lists from the last result, written to and read from the
   * instance state.
   */
  private int memberContactCount;
  private int otherContactCount;
  private View listContainer;
  private View emptyViewContainer;
  private View sendButtonContainer;
  private Button sendButton;
  private View loadingView;
  private InvitesAdapter adapter;

  @Override public boolean isTrackingEnabled() {
    return false;
  }

  @Override public String getScreenName() {
    return "Contacts";
  }

  private void onContactToggled(Contact contact, boolean invited) {
    updateSendButton();
  }

  private void onSendClicked(View v) {
    sendInvites();
  }

  private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
    // The footer row added in onCreateView sits at position adapter.getCount(), so this check
    // keeps footer clicks away from getItem.
    if (position < adapter.getCount()) {
      Contact contact = adapter.getItem(position);
      // Contacts not linked to a user do nothing when clicked.
      if (contact != null && contact.getUser() != null) {
        ProfileActivity.start(getBaseActivity(), contact.getUser());
      }
    }
  }

  private void updateListVisibility() {
    loadingView.setVisibility(View.GONE);
    // INVISIBLE rather than GONE keeps the search bar and list holding their layout space while
    // the empty view shows.
    if (adapter.getContacts().size() < 1) {
      emptyViewContainer.setVisibility(View.VISIBLE);
      searchContainer.setVisibility(View.INVISIBLE);
      listContainer.setVisibility(View.INVISIBLE);
    } else {
      emptyViewContainer.setVisibility(View.GONE);
      searchContainer.setVisibility(View.VISIBLE);
      listContainer.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Scrolls the list to the top; true only when a scroll was needed.
   */
  @Override public boolean scrollToTop() {
    return scrollToTop(listView);
  }

  private void updateSendButton() {
    // The container shows only while at least one contact is selected. The text switches between
    // invite_send and invite_send_plural based on inviteCount.
    int inviteCount = adapter.getInvitedIds().size();
    if (inviteCount > 0) {
      sendButtonContainer.setVisibility(View.VISIBLE);
      String buttonText = StringUtils.getPluralString(getFenletixApp(), inviteCount, R.string.invite_send,
          R.string.invite_send_plural);
      sendButton.setText(buttonText);
    } else {
      sendButtonContainer.setVisibility(View.GONE);
    }
  }

  private void showNoContacts() {
    // The counts are reset so a state saved after a failure carries zeros, not numbers from an
    // earlier result.
    memberContactCount = 0;
    otherContactCount = 0;
    loadingView.setVisibility(View.GONE);
    showGenericError();
  }

  private void showContacts(ContactList result) {
    listView.setVisibility(View.VISIBLE);
    // Clearing first keeps a repeated load from duplicating rows. Member contacts are added before
    // the others, so they come first in the list.
    adapter.clear();
    adapter.addContacts(result.getFenletixContacts());
    adapter.addContacts(result.getOtherContacts());
    memberContactCount = result.getFenletixContacts().size();
    otherContactCount = result.getOtherContacts().size();
    updateListVisibility();
  }

  private void sendInvites() {
    InviteHelper.startInvite(this, adapter);
  }

  private void loadContacts() {
    FindContactsRequest request = new FindContactsRequest(contactManager, getApiProvider());
    ContactsRequestListener contactsRequestListener = new ContactsRequestListener(this);
    // The loading view stays visible until showContacts or showNoContacts hides it.
    loadingView.setVisibility(View.VISIBLE);
    getSpiceClient().execute(request, new ListenerAdapter<ContactList>(getBaseActivity(), contactsRequestListener, false));
  }

  @Override protected void setupContent() {
    getFenletixApp().getGraph().injectFragmentContacts(this);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    SimpleFollowListener followListener = new SimpleFollowListener("discover_friends");
    // The adapter is created here, after onCreateView has bound listView. Its invite listener
    // refreshes the send button on each toggle.
    adapter = new InvitesAdapter(getBaseActivity(), followListener, new InvitesAdapter.InviteListener() {
      @Override public void onInviteChanged(Contact contact, boolean invited) {
        onContactToggled(contact, invited);
      }
    }, false);
    // Registered here and unregistered in onDestroyView.
    adapter.registerEventBus(getEventBus());
    listView.setAdapter(adapter);
    loadingView.setVisibility(View.GONE);

    // A fresh start loads contacts through the permission flow. After recreation the adapter
    // restores its saved state and the screen is refreshed without a new request.
    if (savedInstanceState == null) {
      requestContactsPermission();
    } else {
      adapter.restoreState(savedInstanceState);
      updateListVisibility();
      updateSendButton();
    }

    searchField.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each text change reruns the adapter's filter on the current search text.
        adapter.getFilter().filter(s);
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });

    sendButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        FragmentContacts.this.onSendClicked(v);
      }
    });
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 12008: SMS invite, 12009: e-mail invite
    if (requestCode == 12008 || requestCode == 12009) {
      // Invites are tracked and the selection cleared whatever resultCode the invite app returns.
      InviteHelper.trackInvite(getContext());
      adapter.clearInvites();
      updateSendButton();
    }
  }

  @SuppressLint("WrongViewCast") @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_contact_finder, container, false);
    emptyViewContainer = v.findViewById(R.id.empty_view_container);
    searchContainer = v.findViewById(R.id.search_container);
    listContainer = v.findViewById(R.id.list_container);
    listView = (ListView) v.findViewById(R.id.list);
    searchField = (ClearableEditText) v.findViewById(R.id.search);
    sendButtonContainer = v.findViewById(R.id.sendButtonContainer);
    sendButton = (Button) v.findViewById(R.id.sendButton);
    loadingView = v.findViewById(R.id.loading_with_no_items);

    // The footer pads the bottom of the list so the last rows can scroll out from under the send
    // button container.
    final View footerView = getActivity().getLayoutInflater().inflate(R.layout.list_footer, listView, false);
    listView.addFooterView(footerView);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FragmentContacts.this.onItemClicked(parent, view, position, id);
      }
    });

    ViewTreeObserver vto = listView.getViewTreeObserver();
    // Heights are known only after layout, so the footer's minimum height is set at the first
    // global layout. The listener then removes itself, so this runs once.
    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override public void onGlobalLayout() {
        footerView.setMinimumHeight(sendButtonContainer.getHeight());
        DeviceInfo.removeLayoutListener(listView.getViewTreeObserver(), this);
      }
    });

    // preserve state
    if (savedInstanceState != null) {
      // Keys match those written in onSaveInstanceState, and a missing key reads as 0.
      memberContactCount = savedInstanceState.getInt("key_fenletix_contact_count", 0);
      otherContactCount = savedInstanceState.getInt("key_other_contact_count", 0);
    }

    ViewUtils.applyPhonePadding(getActivity(), v.findViewById(R.id.contact_root));

    return v;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // adapter stays null until onActivityCreated has run.
    if (adapter != null) {
      adapter.unregisterEventBus(getEventBus());
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    switch (requestCode) {
      // 100 is the code passed to requestPermissions in requestContactsPermission. An empty
      // grantResults, as after an interrupted request, counts as denied.
      case 100: {

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // permission was granted
          loadContacts();
        } else {
          // permission denied
          Toast.makeText(getContext(), "No permission for contacts", Toast.LENGTH_SHORT).show();
        }
        return;
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (adapter != null) {
      adapter.saveState(outState);
    }
    outState.putInt("key_fenletix_contact_count", memberContactCount);
    outState.putInt("key_other_contact_count", otherContactCount);
  }

  public void requestContactsPermission() {

    int currentApiVersion = Build.VERSION.SDK_INT;

    // Below Android M permissions are granted at install, so contacts load directly.
    if (currentApiVersion >= Build.VERSION_CODES.M) {
      if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
          != PackageManager.PERMISSION_GRANTED) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("\"Shoplet\" Would Like to Access your Contacts");
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setMessage("We will use this to find your friends on Shoplet.");

        // The system permission request is made only when the explanation dialog is dismissed,
        // whether through its OK button or otherwise.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @TargetApi(Build.VERSION_CODES.M)
          public void onDismiss(DialogInterface dialog) {

            String[] permissions = new String[] { Manifest.permission.READ_CONTACTS };
            requestPermissions(permissions, 100);

          }
        });
        builder.show();

      } else {
        // permission already granted
        loadContacts();
      }
    } else {
      loadContacts();
    }
  }
}
