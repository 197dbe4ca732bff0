/*
 * Friends step: shows contacts who already have an account and lets the user follow all of them
 * with one button. followAll marks those users as followed locally before sending a single
 * FollowAllUsersRequest, so the list updates at once. On failure, the marks are undone and the
 * button is re-enabled. If the fetched contacts include nobody left to follow, the step asks to be
 * removed.
 */
package com.fenletix.android.ui.activity.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.api.request.FollowAllUsersRequest;
import com.fenletix.android.api.response.FollowResponse;
import com.fenletix.android.model.User;
import com.fenletix.android.model.invite.Contact;
import com.fenletix.android.model.invite.ContactList;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.request.ViewPresenter;

import java.util.ArrayList;
import java.util.List;

public class FragmentOnboardingStepContactsFriends extends FragmentOnboardingStepContactsBase {

    private Button followAllButton;

    public FragmentOnboardingStepContactsFriends() {
        super(R.layout.fragment_contact_friends);
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getComponent().inject(this);
    }

    /**
     * Collects each contact's user that is not yet followed and flips it to followed right away.
     * Example: five contacts, two of them without a user and one already followed, gives two users
     * to follow. With none, it returns before touching the button or sending anything.
     */
    private void followAll() {
        List<User> toFollow = new ArrayList<>();
        for (Contact contact : getAdapter().getContacts()) {
            if (contact.getUser() != null && !contact.getUser().isFollowed()) {
                toFollow.add(contact.getUser());
                contact.getUser().setFollowed(true);
            }
        }
        if (toFollow.size() < 1) {
            return;
        }
        // The button stays disabled until the request answers, so the same users cannot be sent
        // twice.
        followAllButton.setEnabled(false);
        getFollowListener().setCount(toFollow.size());
        getAdapter().notifyDataSetChanged();
        // The onboarding advances as soon as the follow is sent, not when it succeeds.
        markStepChanged();

        FollowAllUsersRequest request = new FollowAllUsersRequest(getApiProvider(), toFollow);
        FollowAllRequestListener listener = new FollowAllRequestListener(this, toFollow);
        ListenerAdapter<FollowResponse> adapter = new ListenerAdapter<>(getBaseActivity(), listener);
        getSpiceClient().execute(request, adapter);
    }

    private void onFollowAllClicked(View view) {
        followAll();
    }

    @Override
    protected void showContacts(ContactList contactList) {
        super.showContacts(contactList);
        // Counts only contacts whose user is not yet followed; with zero, the step is removed,
        // though the contacts are still added to the adapter.
        int unfollowed = 0;
        for (Contact contact : contactList.getFenletixContacts()) {
            if (contact.getUser() != null && !contact.getUser().isFollowed()) {
                unfollowed++;
            }
        }
        if (unfollowed < 1) {
            onStepEmpty();
        }
        getAdapter().addContacts(contactList.getFenletixContacts());
    }

    @Override
    public View onCreateView(LayoutInflater lf, ViewGroup c, Bundle savedInstanceState) {
        View rootView = super.onCreateView(lf, c, savedInstanceState);
        followAllButton = (Button) rootView.findViewById(R.id.follow_all);
        followAllButton.setOnClickListener((v) -> onFollowAllClicked(v));

        getAdapter().setIncludeFollowed(false);

        return rootView;
    }

    @Override
    public String getScreenName() {
        return "Friends";
    }

    /**
     * Keeps the list it was created with, so a failure resets exactly those users.
     */
    private static class FollowAllRequestListener extends ViewPresenter<FollowResponse, FragmentOnboardingStepContactsFriends> {

        private final List<User> users;

        private FollowAllRequestListener(FragmentOnboardingStepContactsFriends fragment, List<User> users) {
            super(fragment);
            this.users = users;
        }

        @Override
        public void onSuccess(FollowResponse result) {
            FragmentOnboardingStepContactsFriends fragment = getView();
            if (isViewAlive(fragment)) {
                fragment.followAllButton.setEnabled(true);
            }
        }

        @Override
        public void onFailure(SpiceException e) {
            FragmentOnboardingStepContactsFriends fragment = getView();
            if (isViewAlive(fragment)) {
                fragment.followAllButton.setEnabled(true);
                // Undoes the local follow for each user that was sent, so the list shows them as
                // unfollowed again.
                for (User user : users) {
                    user.setFollowed(false);
                    fragment.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }
}
