/*
 * Base for onboarding steps that list the user's contacts. onCreateView builds the adapter with a
 * follow listener and whatever selection listener was set beforehand. loadContactsIfEmpty then
 * either reuses a contact list cached on OnBoardingActivity or fetches one through
 * FindContactsRequest. A shown list is stored back on the activity, so a later contact step can
 * use it without a new request. Every reply ends the step, and a null result or a failed request
 * also removes it. Subclasses choose which contacts to add by overriding showContacts, and the
 * adapter state is saved and restored with the instance state.
 */
package com.fenletix.android.ui.activity.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.api.request.FindContactsRequest;
import com.fenletix.android.follow.SimpleFollowListener;
import com.fenletix.android.manager.ContactImporter;
import com.fenletix.android.model.invite.ContactList;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.ui.adapter.InvitesAdapter;
import com.fenletix.android.util.DeviceInfo;

import javax.inject.Inject;

public abstract class FragmentOnboardingStepContactsBase extends FragmentOnboardingBase {

    /**
     * Injected by the subclasses' setupContent; it is used only to build the contacts request.
     */
    @Inject
    ContactImporter contactManager;
    private final int layoutId;
    private ListView listView;
    private View loadingView;
    private InvitesAdapter adapter;
    private SimpleFollowListener followListener;
    private InvitesAdapter.InviteListener selectionListener;

    /**
     * Package-private, so only the steps in this package supply their layout.
     */
    FragmentOnboardingStepContactsBase(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Runs the contacts request through the spice client; ContactsRequestListener routes the reply
     * to showContacts or finishWithoutContacts.
     */
    private void fetchContacts() {
        FindContactsRequest request = new FindContactsRequest(contactManager, getApiProvider());
        ContactsRequestListener listener = new ContactsRequestListener(this);
        ListenerAdapter<ContactList> adapter = new ListenerAdapter<>(getBaseActivity(), listener, false);
        getSpiceClient().execute(request, adapter);
        System.currentTimeMillis();
    }

    /**
     * Used for a null result or a failed request: it ends the step, hides the spinner and asks the
     * activity to remove the step.
     */
    private void finishWithoutContacts() {
        finishStep();
        loadingView.setVisibility(View.GONE);
        onStepEmpty();
    }

    public InvitesAdapter getAdapter() {
        return adapter;
    }

    /**
     * For example, "Friends" gives "onboarding_friends".
     */
    protected String buildScreenName() {
        return "onboarding_" + getScreenName().toLowerCase();
    }

    public SimpleFollowListener getFollowListener() {
        return followListener;
    }

    /**
     * Acts only when the adapter exists, holds no contacts and the activity is ready; otherwise it
     * does nothing, so calls after a load are no-ops. A list already cached on the activity is
     * shown directly instead of sending another request.
     */
    public void loadContactsIfEmpty() {
        if (adapter != null && adapter.getContacts().size() < 1 && isActivityReady()) {
            OnBoardingActivity activity = (OnBoardingActivity) getBaseActivity();
            ContactList contacts = activity.getContactList();
            if (contacts != null) {
                showContacts(contacts);
            } else {
                fetchContacts();
            }
        }
    }

    /**
     * Swaps the spinner for the list and empties the adapter; subclasses call this first and then
     * add their share of the contacts. The list is cached on the activity only when it is ready,
     * but finishStep runs either way.
     */
    protected void showContacts(ContactList contactList) {
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        adapter.clear();
        OnBoardingActivity activity = (OnBoardingActivity) getBaseActivity();
        if (isActivityReady()) {
            activity.setContactList(contactList);
        }
        finishStep();
    }

    /**
     * Must be set before onCreateView, because the adapter receives the listener when it is built
     * there; the invite step sets it in its constructor.
     */
    public void setSelectionListener(InvitesAdapter.InviteListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public View onCreateView(LayoutInflater lf, ViewGroup c, Bundle savedInstanceState) {
        View rootView = lf.inflate(layoutId, c, false);
        listView = (ListView) rootView.findViewById(R.id.list);
        loadingView = rootView.findViewById(R.id.loading_with_no_items);

        DeviceInfo.hasTelephony(getFenletixApp());
        followListener = new SimpleFollowListener(buildScreenName());
        adapter = new InvitesAdapter(getBaseActivity(), followListener, selectionListener, true);
        adapter.registerEventBus(getEventBus());
        listView.setAdapter(adapter);

        // After recreation, restored contacts make the list visible at once; with none restored,
        // the loading view stays until loadContactsIfEmpty runs.
        if (savedInstanceState != null) {
            adapter.restoreState(savedInstanceState);
            if (adapter.getContacts().size() > 0) {
                loadingView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            adapter.unregisterEventBus(getEventBus());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (adapter != null) {
            adapter.saveState(outState);
        }
    }

    @Override
    public void onStepShown() {
        super.onStepShown();
        loadContactsIfEmpty();
    }

    @Override
    public void loadStepData() {
        loadContactsIfEmpty();
    }

    /**
     * Ignores replies once the fragment's view is gone. A non-null list is shown, and a null list
     * is handled the same as a failure.
     */
    private static class ContactsRequestListener extends ViewPresenter<ContactList, FragmentOnboardingStepContactsBase> {

        ContactsRequestListener(FragmentOnboardingStepContactsBase fragment) {
            super(fragment);
        }

        @Override
        public void onSuccess(ContactList result) {
            FragmentOnboardingStepContactsBase fragment = getView();
            if (isViewAlive(fragment)) {
                if (result != null) {
                    fragment.showContacts(result);
                } else {
                    fragment.finishWithoutContacts();
                }
            }
        }

        @Override
        public void onFailure(SpiceException e) {
            // A cancelled request leaves the step as it is rather than removing it.
            if (e instanceof RequestCancelledException) {
                // Cancelled requests are ignored
                return;
            }
            FragmentOnboardingStepContactsBase fragment = getView();
            if (isViewAlive(fragment)) {
                fragment.finishWithoutContacts();
            }
        }
    }
}
