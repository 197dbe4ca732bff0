/*
 * Builds a ContactList of two groups from the device contacts. importContacts reads email and
 * phone rows through ContactCollector and sends the email rows to the friends API in
 * fetchMatchedContacts to find registered users. Every unmatched local contact with a phone (with
 * telephony) or an email (without it) goes into the other group. The server's matched list is
 * cached for 12 hours in cachedContacts and cacheTime, and the cache is dropped on
 * AppBackgroundEvent or ContactsResetEvent. Both groups are sorted by name and a
 * ContactsImportedEvent is posted before returning.
 */
package com.fenletix.android.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import com.fenletix.android.api.response.ContactsResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.events.AppBackgroundEvent;
import com.fenletix.android.events.ContactsImportedEvent;
import com.fenletix.android.events.ContactsResetEvent;
import org.greenrobot.eventbus.EventBus;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.ContactNameComparator;
import com.fenletix.android.model.invite.Contact;
import com.fenletix.android.model.invite.ContactList;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.DeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Singleton
public class ContactImporter {
    /**
     * 1000 * 60 * 60 * 12 = 43,200,000 ms, which fits in int arithmetic before widening to long.
     */
    private static final long CACHE_TIME = 1000 * 60 * 60 * 12; // 12 hrs

    ApiProvider apiService;
    private AppSessionTracker session;
    private UserManager userManager;
    /**
     * Matched contacts from the last successful server call; null means the next import must call
     * the server.
     */
    private List<Contact> cachedContacts;
    /**
     * Epoch milliseconds of the last successful fetch, only meaningful while cachedContacts is
     * non-null.
     */
    private long cacheTime;
    EventBus eventBus;
    Context context;

    @Inject
    public ContactImporter(ApiProvider apiService,
                           AppSessionTracker session,
                           UserManager userManager,
                           EventBus eventBus,
                           Context context) {
        this.apiService = apiService;
        this.session = session;
        this.userManager = userManager;
        this.eventBus = eventBus;
        this.context = context;
        // Registering in the constructor means the instance receives the cache-clearing events
        // from creation on.
        eventBus.register(this);
    }

    /**
     * The provider query and, on a cache miss, the server call both block the calling thread.
     */
    public ContactList importContacts() {
        CrashReporter.log("Importing contacts - started");
        // collect local contacts
        Set<Contact> contacts = ContactCollector.queryContacts(context, false);
        CrashReporter.log("Importing contacts - collected " + contacts.size() + " contacts");

        List<Contact> emailContactList = new ArrayList<Contact>();
        // Maps each contact to itself, so a server contact equal to a local one under Contact
        // equality can be swapped for the local instance carrying the device data.
        Map<Contact, Contact> idToContactMap = new HashMap<Contact, Contact>();
        for (Contact contact : contacts) {
            String contactEmail = contact.getEmail();
            // Only contacts with an email are sent for matching. Phone rows still go into the map
            // and can reach the other group.
            if (StringUtils.isNotEmpty(contactEmail)) {
                emailContactList.add(contact);
            }
            idToContactMap.put(contact, contact);
        }

        // match contacts with users on the server
        ContactList contactList;
        // With no email rows the server is not called, so the cache is neither read nor refreshed.
        if (emailContactList.size() > 0) {
            contactList = fetchMatchedContacts(emailContactList, idToContactMap);
            // fetchMatchedContacts returns null for a missing or unsuccessful response. An empty
            // ContactList then lets local contacts fall into the other group.
            if (contactList == null) {
                contactList = new ContactList();
            }
        } else {
            contactList = new ContactList();
        }

        // now construct the other contacts
        Set<Long> matchedContactKeys = new HashSet<Long>();
        if (contactList.getFenletixContacts() != null) {
            for (Contact contact : contactList.getFenletixContacts()) {
                matchedContactKeys.add(contact.getContactId());
            }
        }

        // With telephony a contact needs a phone number to be listed; without telephony it needs
        // an email.
        boolean hasTelephony = DeviceInfo.hasTelephony(context);

        if (contactList.getOtherContacts() != null) {

            List<Contact> otherContacts = contactList.getOtherContacts();
            for (Contact contact : contacts) {

                // add only contacts that were not matched
                if (!matchedContactKeys.contains(contact.getContactId()))
                    addContactIfValid(hasTelephony, otherContacts, contact);
            }
        }

        ContactNameComparator contactNameComparator = new ContactNameComparator();
        Collections.sort(contactList.getFenletixContacts(), contactNameComparator);
        Collections.sort(contactList.getOtherContacts(), contactNameComparator);
        // Posted after every completed import, including when the server call failed.
        eventBus.post(new ContactsImportedEvent());

        return contactList;
    }

    /**
     * Both events only null the cache. cacheTime is left as is, since a null cache forces a fetch
     * regardless of time.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(AppBackgroundEvent event) {
        cachedContacts = null;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(ContactsResetEvent event) {
        cachedContacts = null;
    }

    /**
     * Each collected contact is one provider row, holding either an email or a phone. With
     * telephony every email row is dropped and only phone rows are kept; without telephony the
     * reverse holds.
     */
    private void addContactIfValid(boolean hasTelephony, List<Contact> otherContacts, Contact contact) {
        if (hasTelephony) {
            String phone = contact.getPhone();
            if (StringUtils.isNotEmpty(phone))
                otherContacts.add(contact);
        } else {
            String contactEmail = contact.getEmail();
            if (StringUtils.isNotEmpty(contactEmail))
                otherContacts.add(contact);
        }
    }

    /**
     * On a miss or an expired cache it calls the server and rebuilds the matched list; on a hit it
     * fills a new ContactList from the cache without sending anything. Example: after a fetch at
     * t=0, hits last until t=43,199,999 ms, and at t=43,200,000 the condition now >= cacheTime +
     * CACHE_TIME is true.
     */
    private ContactList fetchMatchedContacts(List<Contact> contacts, Map<Contact, Contact> idToContactMap) {
        ContactList contactList = null;

        long now = System.currentTimeMillis();
        List<Contact> cached = cachedContacts;
        if (cached == null || now >= cacheTime + CACHE_TIME) {

            // Cleared before the call, so a failed or null response leaves no cache and the next
            // import retries.
            cachedContacts = null;

            long start = System.currentTimeMillis();
            String screenName = session.getCurrentScreen();
            ContactsResponse contactsResponse = apiService.getFriendsApi().matchContacts(contacts, screenName);
            long end = System.currentTimeMillis();

            StringBuilder builder = new StringBuilder("Importing contacts - server response ");
            if (contactsResponse != null) {
                builder.append(contactsResponse.isSuccessful() ? " success " : " failed ")
                        .append(" got ")
                        .append((contactsResponse.getContacts().size()))
                        .append(" contacts - took ")
                        .append((end - start))
                        .append(" ms");

            } else {
                builder.append(" - null/empty response ");
            }
            CrashReporter.log(builder.toString());


            // Map fetched contacts to the set of all contacts and create the matched contacts list
            // The current user is skipped if the server returns them as a contact
            if (contactsResponse != null && contactsResponse.isSuccessful()) {

                contactList = new ContactList();

                Set<String> matchedUserIds = new HashSet<String>();
                List<Contact> matchedContacts = new ArrayList<Contact>();

                Base user = userManager.getUser();

                List<Contact> serverReplyContacts = contactsResponse.getContacts();

                for (Contact serverContact : serverReplyContacts) {

                    Base userInContact = serverContact.getUser();
                    // Drops the entry for the signed-in user. If either user object is null, the
                    // entry is kept.
                    if (user != null && userInContact != null && user.getId().equals(userInContact.getId())) {
                        continue; // skip current user
                    }

                    String contactUserId = serverContact.getUser().getId();

                    // each user is added only once
                    if (!matchedUserIds.contains(contactUserId)) {
                        matchedUserIds.add(contactUserId);

                        // find the matching local contact
                        Contact localContact = idToContactMap.get(serverContact);
                        if (localContact != null) {
                            localContact.setUser(serverContact.getUser());
                            idToContactMap.remove(localContact);
                            matchedContacts.add(localContact);
                        } else { // not among local contacts, so the user's full name is shown
                            // A server contact with no local counterpart is named with the user's
                            // full name.
                            serverContact.setName(serverContact.getUser().getFullName());
                            matchedContacts.add(serverContact);
                        }
                    }
                }

                contactList.setFenletixContacts(matchedContacts);

                // The cache and its timestamp are set only after a successful response, and the
                // timestamp is the time taken before the server call.
                cachedContacts = contactList.getFenletixContacts();
                cacheTime = now;
            }

        } else {
            contactList = new ContactList();
            // The email list passed in is not consulted on a cache hit.
            contactList.getFenletixContacts().addAll(cached);
        }
        return contactList;
    }

    /**
     * Reads the contacts provider's data table and produces one Contact per email or phone row.
     */
    private static class ContactCollector {

        /**
         * Maps keypad letters to digits, then removes separators. Example: "1-800-FLOWERS" becomes
         * "1-800-3569377", then "18003569377". A blank input returns "", which the caller treats
         * as a row to skip.
         */
        private static String normalizePhone(String phone) {
            if (StringUtils.isBlank(phone))
                return "";

            return PhoneNumberUtils.stripSeparators(PhoneNumberUtils.convertKeypadLettersToDigits(phone));
        }

        /**
         * Selects only email and phone rows, and onlyVisible adds IN_VISIBLE_GROUP=1. The
         * projection order fixes the indexes read below: 0 contact ID, 1 mimetype, 2 email
         * address, 3 phone number, 4 primary flag, 5 display name, 6 photo thumbnail URI.
         */
        static Set<Contact> queryContacts(Context context, boolean onlyVisible) {
            // A set, so rows that produce equal Contact objects collapse into one.
            final Set<Contact> contacts = new HashSet<Contact>();
            final ContentResolver resolver = context.getContentResolver();
            final Uri uri = ContactsContract.Data.CONTENT_URI;
            final Cursor cursor = resolver.query(
                    uri,
                    new String[]{
                            ContactsContract.Data.CONTACT_ID,
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Email.ADDRESS,
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.Data.IS_PRIMARY,
                            ContactsContract.Data.DISPLAY_NAME,
                            ContactsContract.Data.PHOTO_THUMBNAIL_URI},

                    onlyVisible ? "(mimetype=? OR mimetype=? ) AND " + ContactsContract.Data.IN_VISIBLE_GROUP + "=1" : "(mimetype=? OR mimetype=? )",
                    new String[]{
                            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                    },
                    null
            );

            if (!cursor.moveToFirst()) {
                // no contacts
            } else {
                while (!cursor.isAfterLast()) {
                    final Contact contact = new Contact();

                    contact.setContactId(cursor.getLong(0));

                    // Process email
                    if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equalsIgnoreCase(cursor.getString(1))) {
                        // Removes all whitespace in the address, not just at the ends.
                        contact.setEmail(StringUtils.deleteWhitespace(cursor.getString(2)));
                        if (StringUtils.isBlank(contact.getEmail())) {
                            // Advancing before continue is required; without it the loop would
                            // read the same row forever.
                            cursor.moveToNext();
                            continue;
                        }

                        contact.setAsEmailRecordType();

                    } else { // process phone

                        // Any row that is not an email is a phone row, since the query selects
                        // only those two mimetypes.
                        String phone = normalizePhone(cursor.getString(3));

                        if (StringUtils.isBlank(phone)) {
                            cursor.moveToNext();
                            continue;
                        }

                        contact.setPhone(phone);
                        contact.setAsPhoneRecordType();
                    }

                    // IS_PRIMARY is stored as an integer, and any non-zero value marks the primary
                    // entry.
                    contact.setPrimary(cursor.getInt(4) != 0);
                    contact.setName(cursor.getString(5));
                    contact.setPhoto(cursor.getString(6));

                    contacts.add(contact);

                    cursor.moveToNext();
                }
            }

            cursor.close();

            return contacts;
        }
    }
}
