/*
 * Invite step: shows contacts without an account and lets the user pick some or all of them to
 * invite. Per-contact toggles and the select-all toggle both feed updateSendBar, which swaps the
 * next button for a send bar whenever any invite is selected. Sending adds the selection size to a
 * running count kept across recreation, then starts the invite flow through InviteHelper. When
 * that flow returns with either of its two request codes, the selection is cleared and the next
 * button comes back. setSelectAllChecked changes the toggle without firing its listener, so
 * updates made in code do not select or clear everyone.
 */
package com.fenletix.android.ui.activity.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.fenletix.android.R;
import com.fenletix.android.model.invite.Contact;
import com.fenletix.android.model.invite.ContactList;
import com.fenletix.android.ui.activity.invite.InviteHelper;
import com.fenletix.android.util.StringUtils;

public class FragmentOnboardingStepContactsInvite extends FragmentOnboardingStepContactsBase {

    private int invitedCount;
    private Button sendButton;
    private View sendButtonContainer;
    private ToggleButton selectAllToggle;
    /**
     * Kept in a field so setSelectAllChecked can detach and reattach the same listener.
     */
    private final CompoundButton.OnCheckedChangeListener checkedListener = (button, checked) -> onSelectAllToggled(button, checked);

    public FragmentOnboardingStepContactsInvite() {
        super(R.layout.fragment_contact_invite);
        // Set in the constructor so the base class hands it to the adapter in onCreateView.
        setSelectionListener((contact, selected) -> onContactToggled(contact, selected));
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getComponent().inject(this);
    }

    /**
     * Selecting all invites every non-user contact, while clearing drops all invites. The bar
     * update is marked as user-driven, so the toggle is left as the user set it.
     */
    private void applySelectAll(boolean selectAll) {
        if (selectAll) {
            getAdapter().inviteNonUsers();
        } else {
            getAdapter().clearInvites();
        }

        updateSendBar(true);
    }

    private void onContactToggled(Contact contact, boolean selected) {
        // A single toggle counts as not user-driven, so the select-all toggle follows the
        // selection: it is checked when every contact is invited and unchecked when only some are.
        updateSendBar(false);
    }

    private void onSelectAllToggled(CompoundButton button, boolean checked) {
        applySelectAll(checked);
    }

    private void onSendClicked(View view) {
        launchInvite();
    }

    /**
     * With nothing selected, the bar hides and the next button is shown. A per-count
     * label appears only when the update is not user-driven and not every contact is selected.
     * Example: 3 of 10 on step shown gives the count label, while 10 of 10 gives the invite-all
     * label and checks the toggle.
     */
    private void updateSendBar(boolean userTouched) {
        int invitedSize = getAdapter().getInvitedIds().size();
        if (invitedSize > 0) {
            hideNextButton();
            sendButtonContainer.setVisibility(View.VISIBLE);
            String buttonText;
            if (!userTouched && invitedSize != getAdapter().getContacts().size()) {
                buttonText = StringUtils.getPluralString(getFenletixApp(), invitedSize, R.string.invite_send, R.string.invite_send_plural);
            } else {
                buttonText = getResources().getString(R.string.invite_all_button_text);
            }

            // The toggle is checked whenever every contact is invited, but it is unchecked only on
            // updates that are not user-driven, so a tap on select-all is not overridden.
            if (invitedSize == getAdapter().getContacts().size()) {
                setSelectAllChecked(true);
            } else if (!userTouched) {
                setSelectAllChecked(false);
            }

            sendButton.setText(buttonText);
        } else {
            sendButtonContainer.setVisibility(View.GONE);

            showNextButton();
        }
    }

    private void launchInvite() {
        // Adds the current selection before InviteHelper takes over; for example, sending 3 and
        // then 2 gives 5.
        invitedCount += getAdapter().getInvitedIds().size();
        InviteHelper.startInvite(this, getAdapter());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes end the flow the same way without looking at resultCode: the invite
        // is tracked, the bar is hidden and the selection is cleared, even when the flow was
        // cancelled.
        if (requestCode == 12008 || requestCode == 12009) {
            InviteHelper.trackInvite(getContext());
            sendButtonContainer.setVisibility(View.GONE);

            getAdapter().clearInvites();

            showNextButton();
        }
    }

    @Override
    public void onStepShown() {
        super.onStepShown();
        // Refreshes the bar on each showing, so a restored selection hides the next button again.
        updateSendBar(false);
    }

    @Override
    protected void showContacts(ContactList contactList) {
        super.showContacts(contactList);
        // With no non-user contacts, the step asks to be removed.
        if (contactList.getOtherContacts().size() < 1) {
            onStepEmpty();
        }
        getAdapter().addContacts(contactList.getOtherContacts());
    }

    @Override
    public View onCreateView(LayoutInflater lf, ViewGroup c, Bundle savedInstanceState) {
        View rootView = super.onCreateView(lf, c, savedInstanceState);
        sendButtonContainer = rootView.findViewById(R.id.sendButtonContainer);

        sendButton = (Button) rootView.findViewById(R.id.sendButton);
        sendButton.setOnClickListener((v) -> onSendClicked(v));

        selectAllToggle = (ToggleButton) rootView.findViewById(R.id.invite_all);
        selectAllToggle.setOnCheckedChangeListener(checkedListener);

        getAdapter().setIncludeFollowed(false);

        if (savedInstanceState != null) {
            invitedCount = savedInstanceState.getInt("onboarding_invited_count", 0);
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("onboarding_invited_count", invitedCount);
    }

    @Override
    public String getScreenName() {
        return "Invite";
    }

    private void setSelectAllChecked(boolean checked) {
        // Detaching the listener around setChecked keeps the change from calling applySelectAll,
        // which would invite or clear every contact.
        selectAllToggle.setOnCheckedChangeListener(null);
        selectAllToggle.setChecked(checked);
        selectAllToggle.setOnCheckedChangeListener(checkedListener);
    }
}
