/*
 * Routes profile links to the user's profile screen. A path qualifies only if it matches the
 * pattern and getId finds a user id, so the catch-all USER pattern still rejects paths such as
 * /store/42. prepareIntent fetches the user asynchronously with its own inline listener, and
 * preparePushData fetches synchronously for a notification. Subclasses change only the pattern.
 */
package com.fenletix.android.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.fenletix.android.ServiceProvider;
import com.fenletix.android.api.request.UserRequest;
import com.fenletix.android.api.response.UserResponse;
import com.fenletix.android.model.User;
import com.fenletix.android.model.gcm.GCMExtraData;
import com.fenletix.android.notification.PushData;
import com.fenletix.android.ui.activity.FragmentHandlerActivity;
import com.fenletix.android.ui.activity.MainActivity;

import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class UserIntentHandler extends URLHandler {

    public UserIntentHandler() {
        super(URLPattern.USER);
    }

    /**
     * Lets subclasses bind the same routing to a narrower pattern.
     */
    public UserIntentHandler(URLPattern pattern) {
        super(pattern);
    }

    @Override
    public boolean matches(Uri uri, String path) {
        // The pattern alone is too broad, so the id check keeps out two-segment paths whose second
        // segment is something other than collections or stories.
        return super.matches(uri, path) && getId(uri) != null;
    }

    @Override
    public boolean prepareIntent(IntentRouter router, Uri uri) {
        // This listener is built inline rather than from RouterRequestListener, but it also holds
        // the router weakly so a slow request cannot keep it reachable.
        final WeakReference<IntentRouter> ref = new WeakReference<>(router);
        boolean isHandled = false;
        String id = getId(uri);
        if (id != null) {
            isHandled = true;
            UserRequest userRequest = new UserRequest(router.getServiceProvider().getUserApi(), id);
            router.getSpiceManager().execute(userRequest, new RequestListener<UserResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    IntentRouter r = ref.get();
                    if (r != null) {
                        r.onIntentError();
                    }
                }

                @Override
                public void onRequestSuccess(UserResponse userResponse) {
                    IntentRouter r = ref.get();
                    if (r != null) {
                        // A user who cannot be loaded still produces an intent, a toast plus the
                        // default main screen, so onIntentError follows only a request failure.
                        if (userResponse.isSuccessful() && userResponse.getUser() != null) {
                            Intent intent = FragmentHandlerActivity.getIntentForProfile(r, userResponse.getUser());
                            r.onIntentReady(intent);
                        } else {
                            r.showToast("Couldn't load the user");
                            Intent intent = MainActivity.getDefaultIntent(r);
                            r.onIntentReady(intent);
                        }
                    }
                }
            });
        }

        return isHandled;
    }

    @Override
    public PushData preparePushData(Context context, ServiceProvider serviceProvider, Uri uri, GCMExtraData extraData) {
        PushData data = new PushData();
        String id = getId(uri);


        if (id != null) {
            // Kept as the object id if the fetch throws or returns no user.
            data.setObjectId(id);
            try {
                UserResponse response = serviceProvider.getUserApi().getUser(id);

                // A null response throws here and is swallowed below like any other error.
                if (response.isSuccessful() && response.getUser() != null) {
                    User user = response.getUser();

                    Intent intent = FragmentHandlerActivity.getIntentForProfile(context, user);
                    data.setIntent(intent);
                    // Replaces the URL id with the server's user id.
                    data.setObjectId(user.getId());

                }
            } catch (Throwable ignored) {
            }
        }

        return data;
    }

    /**
     * Accepts only one or two segments: alice gives alice, and alice/stories or alice/collections
     * give alice, while alice/posts gives null, as does any path with three or more segments.
     */
    private String getId(Uri uri) {
        String id = null;

        List<String> paths = uri.getPathSegments();
        if (paths != null) {
            switch (paths.size()) {
                case 1:
                    id = paths.get(0);
                    break;
                case 2:
                    String segment = paths.get(1);
                    // A blank second segment also falls through, so the first segment is taken as
                    // the id.
                    if (!StringUtils.isBlank(segment) && !"collections".equals(segment) && !"stories".equals(segment)) {
                        break;
                    }
                    id = paths.get(0);
                    break;
            }
        }
        return id;
    }
}
