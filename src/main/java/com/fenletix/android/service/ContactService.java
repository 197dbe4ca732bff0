package com.fenletix.android.service;

import com.fenletix.android.api.response.ContactsResponse;
import com.fenletix.android.api.response.FbFriendsResponse;
import com.fenletix.android.api.response.FriendsResponse;
import com.fenletix.android.model.invite.Contact;
import com.fenletix.android.request.ApiClient;
import com.fenletix.android.request.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Contact Service
 */
@Singleton
public class ContactService extends ApiEndpoints {
    @Inject
    public ContactService(ApiClient client) {
        super(client);
    }

    /**
     * Sends one entry per contact carrying only contact_id and email. An empty list still posts a
     * "contacts" key, with an empty list as its value.
     */
    public ContactsResponse matchContacts(List<Contact> targetContacts, String sourceView) {
        Map<String, Object> params = buildLastViewParams(sourceView);

        List<Map<String, Object>> contacts = new ArrayList<Map<String, Object>>();
        for (Contact contact : targetContacts) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("contact_id", contact.getContactId());
            map.put("email", contact.getEmail());
            contacts.add(map);
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("contacts", contacts);

        String url = "contacts/search";

        return getRestClient().post(url, body, ContactsResponse.class, params, true);
    }

    /**
     * The sourceView value goes to buildLastViewParams. That map is the only argument, since a
     * get sends no body. A non-null url (a next-page link) replaces the first-page path.
     */
    public FbFriendsResponse getFbFriends(String nextUrl, String sourceView) {
        Map<String, Object> params = buildLastViewParams(sourceView);

        String url = defaultIfNull(nextUrl, "users/me/fb_friends");

        return getRestClient().get(url, FbFriendsResponse.class, params, true);
    }


    /**
     * Unlike getFbFriends, this takes no sourceView value, so null goes to buildLastViewParams.
     */
    public FriendsResponse getFriends() {
        Map<String, Object> params = buildLastViewParams(null);

        String url = "users/me/friends";

        return getRestClient().get(url, FriendsResponse.class, params, true);
    }
}
