/*
 * Loads the user's contacts by handing the whole job to the injected ContactImporter rather than
 * to an API on the provider. The ApiProvider is passed only to the base request, together with
 * ContactList as the response class.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.manager.ContactImporter;
import com.fenletix.android.model.invite.ContactList;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryListRequest;

public class FindContactsRequest extends DefaultRetryListRequest<ContactList> {

    private final ContactImporter contactManager;

    public FindContactsRequest(ContactImporter contactManager, ApiProvider apiProvider) {
        super(ContactList.class, apiProvider);
        this.contactManager = contactManager;
    }

    @Override
    public ContactList loadDataFromNetwork() {
        return contactManager.importContacts();
    }
}
