/*
 * Account settings calls: reading notification settings, requesting a password reset, updating
 * profile settings and changing one push-notification setting. Each method builds its variable map
 * with buildLastViewParams(lastViewId) and sends one request through the shared rest client, with
 * any data carried in the request body.
 */
package com.fenletix.android.service;

import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.api.response.NotificationSettingsResponse;
import com.fenletix.android.api.response.UserResponse;
import com.fenletix.android.model.UserSettings;
import com.fenletix.android.model.UserSettingsWrapper;
import com.fenletix.android.request.ApiClient;
import com.fenletix.android.request.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UserSettingsService extends ApiEndpoints {

    @Inject
    public UserSettingsService(ApiClient apiClient) {
        super(apiClient);
    }

    public NotificationSettingsResponse getNotificationSettings(String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);
        return getRestClient().get("users/me/notification_settings", NotificationSettingsResponse.class, params, true);
    }

    public BaseResponse resetPassword(String email, String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);
        Map<String, String> data = new HashMap<>();
        data.put("email", email);
        // The email is the only body field. The path has no placeholders, so params holds only the
        // last-view entries.
        return getRestClient().post("passwords/reset", data, BaseResponse.class, params, false);
    }

    public UserResponse updateUserSettings(UserSettings userSettings, String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);

        // The settings are sent inside UserSettingsWrapper, using PUT on the users path.
        UserSettingsWrapper context = new UserSettingsWrapper(userSettings);

        return getRestClient().put("users", context, UserResponse.class, params, true);
    }

    public BaseResponse updateNotificationSetting(String name, boolean value, String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);

        Map<String, Object> payload = new HashMap<>();
        payload.put("id", name);
        payload.put("value", value);

        // One setting is sent as a one-item list under push_notifications. For name n and value
        // true, the body is {push_notifications: [{id: n, value: true}]}.
        List<Object> pushNotifications = new ArrayList<>();
        pushNotifications.add(payload);

        Map<String, Object> requestContext = new HashMap<>();
        requestContext.put("push_notifications", pushNotifications);

        return getRestClient().post("users/me/notification_settings", requestContext, BaseResponse.class, params, true);
    }
}
