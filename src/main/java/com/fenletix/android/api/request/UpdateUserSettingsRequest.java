/*
 * Saves user settings through the account API and, when the server reports success with a user,
 * pushes that user into the UserManager before handing the response back.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.UserResponse;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.model.UserSettings;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryItemRequest;

public class UpdateUserSettingsRequest extends DefaultRetryItemRequest<UserResponse> {
    private final UserSettings settings;
    private final UserManager mainUserManager;

    public UpdateUserSettingsRequest(ApiProvider apiProvider, UserManager manager, UserSettings settings) {
        super(UserResponse.class, apiProvider);
        this.settings = settings;
        this.mainUserManager = manager;
    }


    @Override
    public UserResponse loadDataFromNetwork() {
        UserResponse response = getApiProvider().getAccountApi().updateUserSettings(settings, getLastView());
        // All three checks are needed: a null response, a failed one, or one without a user leaves
        // the manager untouched, yet the response, even null, is still returned.
        if (response != null && response.isSuccessful() && response.getUser() != null) {
            mainUserManager.updateUser(response.getUser());
        }
        return response;
    }
}
