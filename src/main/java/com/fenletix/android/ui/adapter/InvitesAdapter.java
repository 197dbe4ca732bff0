/*
 * Lists address-book contacts for inviting and, for contacts linked to a user, for following.
 * Contacts with a user use the friend view type, whose follow toggle clicks go to a
 * FollowClickListener. Other contacts get an invite toggle. Its shared checked-change listener
 * keeps each contact's invited flag and the invitedIds set in step and reports each change.
 * Besides ArrayAdapter's own list, the adapter keeps a contacts list updated in add and remove.
 * That list feeds the alphabet indexer, the invited-contacts lookup and saveState. While
 * registered on an event bus, FollowEvents of the listener's event class flip the followed flag of
 * the matching user.
 */
package com.fenletix.android.ui.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenletix.android.R;
import com.fenletix.android.events.FollowEvent;
import org.greenrobot.eventbus.EventBus;
import com.fenletix.android.follow.FollowClickListener;
import com.fenletix.android.follow.FollowStateListener;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.model.User;
import com.fenletix.android.model.invite.Contact;
import com.fenletix.android.service.FollowService;
import com.fenletix.android.util.DeviceInfo;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.view.image.LoadableImageView;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.ui.widget.AlphabetIndexer;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InvitesAdapter extends ArrayAdapter<Contact> implements SectionIndexer, AbsListView.RecyclerListener {

    /**
     * Values 0 and 1 match the count of 2 returned by getViewTypeCount.
     */
    private static final short VIEW_TYPE_FRIEND = 0;
    private static final short VIEW_TYPE_CONTACT = 1;
    private final UserManager userManager;
    private final FollowClickListener eventRouter;
    private final ImageLoader imageLoader;
    /**
     * Fixed at construction: devices with telephony show a contact's phone number, others show its
     * email.
     */
    private final boolean showPhoneNumber;
    private final InviteListener inviteListener;
    /**
     * Created only when fast scroll is requested; without it every section lookup returns 0 or an
     * empty array.
     */
    private AlphabetIndexer sectionIndexer;
    /**
     * When false, add drops contacts whose user is already followed; changing it affects only
     * later adds.
     */
    private boolean includeFollowed = true;
    /**
     * Contact ids chosen for inviting, changed by the invite toggle listener, inviteNonUsers,
     * clearInvites and restoreState.
     */
    private final Set<Long> invitedIds = new HashSet<>();
    /**
     * Holds what add kept and loses what remove removes, in step with ArrayAdapter's list, and is
     * the list that getContacts returns.
     */
    private final ArrayList<Contact> contacts = new ArrayList<>();

    public InvitesAdapter(BaseActivity context,
                          FollowStateListener followListener,
                          InviteListener inviteListener,
                          boolean fastScroll) {
        super(context, R.layout.item_list_invite);
        FollowService followService = new FollowService(context.getApiProvider());
        userManager = context.getMainUserManager();
        // The click listener is built from the activity's event bus, request client, app state and
        // user manager, and is then given this adapter.
        eventRouter = new FollowClickListener(context, followListener, followService,
                context.getEventBus(), context.getSpiceClient(), context.getAppStateManager(), userManager);
        eventRouter.setAdapter(this);
        imageLoader = context.getImageLoader();
        showPhoneNumber = DeviceInfo.hasTelephony(context);
        this.inviteListener = inviteListener;
        if (fastScroll) {
            // The section letters come from the alphabet string resource.
            sectionIndexer = new AlphabetIndexer(context.getResources().getString(R.string.alphabet));
        }
    }

    @Override
    public void add(Contact object) {
        // A contact without a user is always kept. With includeFollowed false, a contact whose
        // user is followed is dropped from both lists.
        if (includeFollowed || object.getUser() == null || !object.getUser().isFollowed()) {
            super.add(object);
            contacts.add(object);
        }
    }

    @Override
    public void addAll(Contact... items) {
        // Notifications are paused for the batch and there is one refresh at the end. Unlike
        // addContacts, neither addAll updates the section indexer.
        setNotifyOnChange(false);
        for (Contact contact : items) {
            add(contact);
        }
        setNotifyOnChange(true);
        notifyDataSetChanged();
    }

    @Override
    public void addAll(Collection<? extends Contact> collection) {
        setNotifyOnChange(false);
        for (Contact contact : collection) {
            add(contact);
        }
        setNotifyOnChange(true);
        notifyDataSetChanged();
    }

    public void addContacts(List<Contact> contacts) {
        setNotifyOnChange(false);
        for (Contact contact : contacts) {
            add(contact);
        }
        // The indexer is rebuilt from the whole contacts list after the batch, not only from the
        // new contacts.
        if (sectionIndexer != null) {
            sectionIndexer.setItems(this.contacts);
        }
        setNotifyOnChange(true);
        notifyDataSetChanged();
    }

    /**
     * Every contact without a user is marked invited and its id recorded. The listener is then
     * told with a null contact and isAll true.
     */
    public void inviteNonUsers() {
        for (Contact contact : getContacts()) {
            if (contact.getUser() == null) {
                contact.setInvited(true);
                invitedIds.add(contact.getContactId());
            }
        }
        notifyDataSetChanged();
        if (inviteListener != null) {
            inviteListener.onInviteChanged(null, true);
        }
    }

    public void clearInvites() {
        // Only contacts whose ids are in invitedIds have their flag reset, and the set is emptied
        // afterwards.
        for (Contact contact : getInvitedContacts()) {
            contact.setInvited(false);
        }
        invitedIds.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Contact contact = getItem(position);
        // Example: a contact linked to a user gives 0 (friend); one with no user gives 1 (invite).
        return contact.getUser() != null ? VIEW_TYPE_FRIEND : VIEW_TYPE_CONTACT;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list view ask isEnabled for each position.
        return false;
    }

    @Override
    public int getPositionForSection(int i) {
        if (sectionIndexer != null) {
            return sectionIndexer.getPositionForSection(i);
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int i) {
        if (sectionIndexer != null) {
            return sectionIndexer.getSectionForPosition(i);
        }
        return 0;
    }

    @Override
    public Object[] getSections() {
        if (sectionIndexer != null) {
            return sectionIndexer.getSections();
        }
        return new Object[0];
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ContactViewHolder viewHolder;
        int type = getItemViewType(i);
        Contact contact = getItem(i);

        // Both view types build the same holder fields and differ only in the layout inflated.
        if (view == null) {
            if (type == VIEW_TYPE_FRIEND) {
                view = View.inflate(getContext(), R.layout.item_list_invite_contact, null);
                viewHolder = new ContactViewHolder();
                viewHolder.imageView = (LoadableImageView) view.findViewById(R.id.image);
                viewHolder.titleView = (TextView) view.findViewById(R.id.title);
                viewHolder.nameView = (TextView) view.findViewById(R.id.name);
                viewHolder.followButton = (ToggleButton) view.findViewById(R.id.follow_button);
                view.setTag(viewHolder);
            } else {
                view = View.inflate(getContext(), R.layout.item_list_invite, null);
                viewHolder = new ContactViewHolder();
                viewHolder.imageView = (LoadableImageView) view.findViewById(R.id.image);
                viewHolder.titleView = (TextView) view.findViewById(R.id.title);
                viewHolder.nameView = (TextView) view.findViewById(R.id.name);
                viewHolder.followButton = (ToggleButton) view.findViewById(R.id.follow_button);
                view.setTag(viewHolder);
            }
        } else {
            viewHolder = (ContactViewHolder) view.getTag();
        }

        // Invite rows: the tag is set before setChecked, so a checked change fired by setChecked
        // reads this row's position and updates this row's contact.
        if (type == VIEW_TYPE_CONTACT) {
            viewHolder.followButton.setOnCheckedChangeListener(inviteCheckListener);
            viewHolder.titleView.setText(contact.getName());
            if (showPhoneNumber) {
                viewHolder.nameView.setText(contact.getPhone());
            } else {
                viewHolder.nameView.setText(contact.getEmail());

            }
            // the checked listener reads the position from the tag
            viewHolder.followButton.setTag(i);
            viewHolder.followButton.setChecked(contact.isInvited());
        } else {
            User user = contact.getUser();
            // Friend rows: the avatar is hidden when the user has no images, and the name is shown
            // with an "@" prefix.
            viewHolder.followButton.setOnClickListener(eventRouter);
            imageLoader.prepareUserImage(viewHolder.imageView);
            if (user.getImages() == null) {
                viewHolder.imageView.setVisibility(View.INVISIBLE);
            } else {
                imageLoader.displayImage(user.getImages(), viewHolder.imageView, ImageSize.USER_THUMB);
                viewHolder.imageView.setVisibility(View.VISIBLE);
            }
            viewHolder.titleView.setText(contact.getName());
            viewHolder.nameView.setText("@" + user.getFollowableName());
            // The current user cannot follow themselves, so the button is hidden for that row.
            if (userManager.isCurrentUser(user)) {
                viewHolder.followButton.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.followButton.setVisibility(View.VISIBLE);
                viewHolder.followButton.setChecked(user.isFollowed());
            }
        }
        // The tag is rewritten for both view types because recycled buttons move between
        // positions.
        viewHolder.followButton.setTag(i);
        return view;
    }

    public Set<Long> getInvitedIds() {
        // Returns the set itself, so changes made by the caller affect the adapter's state.
        return invitedIds;
    }

    /**
     * Filters the contacts list by invitedIds, keeping the contacts list order.
     */
    public List<Contact> getInvitedContacts() {
        List<Contact> invited = new ArrayList<>();
        for (Contact contact : contacts) {
            if (invitedIds.contains(contact.getContactId())) {
                invited.add(contact);
            }

        }
        return invited;
    }


    @Override
    public boolean isEnabled(int position) {
        // Only friend rows can be clicked as list items; invite rows respond only through their
        // toggle.
        return getItemViewType(position) != VIEW_TYPE_CONTACT;
    }


    public ArrayList<Contact> getContacts() {
        return contacts;
    }


    public boolean isShowingPhone() {
        return showPhoneNumber;
    }

    public void restoreState(Bundle savedState) {
        // Contacts go back through addContacts, so the includeFollowed filter and the indexer
        // apply; the key names must match saveState.
        addContacts(savedState.<Contact>getParcelableArrayList("key_contacts"));
        long[] invites = savedState.getLongArray("key_invite_selection");
        for (long inviteId : invites) {
            invitedIds.add(inviteId);
        }
    }

    public void saveState(Bundle outState) {
        outState.putParcelableArrayList("key_contacts", getContacts());
        // Unboxes the set into a long array for the bundle; the order follows the set's iteration.
        long[] invites = new long[invitedIds.size()];
        int i = 0;
        for (Long invite : invitedIds) {
            invites[i++] = invite;
        }
        outState.putLongArray("key_invite_selection", invites);

    }

    public void registerEventBus(EventBus eventBus) {
        eventBus.register(this);
    }

    public void unregisterEventBus(EventBus eventBus) {
        eventBus.unregister(this);
    }

    @Override
    public void remove(Contact contact) {
        // Removes the contact from both lists so they stay in step.
        super.remove(contact);
        contacts.remove(contact);
    }

    @Subscribe
    public void onEvent(FollowEvent followEvent) {
        @SuppressWarnings("unchecked")
        Class<FollowEvent> currentEventClass = (Class<FollowEvent>) followEvent.getClass();
        // Exact class equality: only the listener's own event class toggles a user.
        if (eventRouter.getActions().getEventClass().equals(currentEventClass)) {
            toggleFollowedUser(followEvent.getFollowableId());
        }
    }

    /**
     * Flips the followed flag of the first contact whose user id matches, refreshes, and stops;
     * contacts without a user are skipped.
     */
    private void toggleFollowedUser(String userId) {
        for (int i = 0; i < getCount(); i++) {
            Contact item = getItem(i);
            if (item != null) {
                if (item.getUser() != null) {
                    User user = item.getUser();
                    if (user.getId().equals(userId)) {
                        user.setFollowed(!user.isFollowed());
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ContactViewHolder viewHolder = (ContactViewHolder) view.getTag();
        // The image view is checked for null before its image is cleared.
        if (viewHolder.imageView != null) {
            viewHolder.imageView.clearImage();
        }
    }

    public void setIncludeFollowed(boolean includeFollowed) {
        this.includeFollowed = includeFollowed;
    }

    private static class ContactViewHolder {
        LoadableImageView imageView;
        TextView titleView;
        TextView nameView;
        ToggleButton followButton;
    }

    /**
     * Shared by all invite rows. It finds the contact through the position in the button's tag,
     * then updates the contact's flag and invitedIds to match the new checked state. It reports
     * the change with isAll false.
     */
    private final CompoundButton.OnCheckedChangeListener inviteCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            Integer position = (Integer) compoundButton.getTag();

            Contact contact = getItem(position);
            contact.setInvited(isChecked);
            if (isChecked) {
                invitedIds.add(contact.getContactId());
            } else {
                invitedIds.remove(contact.getContactId());
            }
            if (inviteListener != null) {
                inviteListener.onInviteChanged(contact, false);
            }
        }
    };

    /**
     * Called with a single contact and isAll false for one toggle, or with a null contact and
     * isAll true from inviteNonUsers.
     */
    public interface InviteListener {
        void onInviteChanged(Contact contact, boolean isAll);
    }
}
