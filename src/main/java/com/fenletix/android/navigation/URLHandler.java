/*
 * Defines the contract each link handler fulfils: it is bound to one URLPattern, says whether a
 * path matches it, builds a router intent for in-app navigation and builds PushData for
 * notifications. Subclasses run network requests through execute, which passes them to the
 * router's request manager, and wrap results in RouterRequestListener. That listener turns each
 * outcome into a single onIntentReady or onIntentError call, or into none once the router is gone.
 */
package com.fenletix.android.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.fenletix.android.ServiceProvider;
import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.model.gcm.GCMExtraData;
import com.fenletix.android.notification.PushData;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public abstract class URLHandler {

    private Pattern pattern;
    private URLPattern urlPattern;

    public URLHandler(URLPattern urlPattern) {
        // The regex is compiled once per handler and reused by every matches call.
        this.pattern = Pattern.compile(urlPattern.getPattern());
        this.urlPattern = urlPattern;
    }

    public Pattern getPattern() {
        return pattern;
    }

    public URLPattern getUrlPattern() {
        return urlPattern;
    }

    public abstract boolean prepareIntent(IntentRouter router, Uri uri);

    public abstract PushData preparePushData(Context context, ServiceProvider serviceProvider, Uri uri, GCMExtraData extraData);


    protected <T extends BaseResponse> void execute(IntentRouter router, SpiceRequest<T> request,
                                                    RouterRequestListener<T> listener) {
        router.getSpiceManager().execute(request, listener);
    }

    /**
     * Only the path is tested, and the whole path must match because matches() is used rather than
     * find(); the uri argument is unused here, while UserIntentHandler's override reads it.
     */
    public boolean matches(Uri uri, String path) {
        Matcher matcher = getPattern().matcher(path);
        return matcher.matches();
    }

    /**
     * Returns the segment at segmentIndex, or null when the path is too short or the segment is
     * blank; for segments s and 7 with index 1 the result is 7, and with only s it is null.
     */
    protected String getId(Uri uri, int segmentIndex) {
        String id = null;
        List<String> paths = uri.getPathSegments();
        if (paths != null && paths.size() > segmentIndex) {
            id = paths.get(segmentIndex);
            if (StringUtils.isBlank(id)) {
                id = null;
            }
        }
        return id;
    }

    /**
     * Holds the router weakly so a pending request does not keep it reachable; once the router is
     * collected, results are dropped without any callback.
     */
    abstract static class RouterRequestListener<T extends BaseResponse> implements RequestListener<T> {

        private final WeakReference<IntentRouter> ref;

        public RouterRequestListener(IntentRouter router) {
            ref = new WeakReference<>(router);
        }

        @Override
        public final void onRequestFailure(SpiceException spiceException) {
            IntentRouter router = ref.get();
            if (router != null) {
                router.onIntentError();
            }
        }

        @Override
        public final void onRequestSuccess(T response) {
            IntentRouter router = ref.get();
            if (router != null) {
                // A null or unsuccessful response is treated like a transport failure, so
                // onSuccess only sees responses that pass this check.
                if (response != null && response.isSuccessful()) {
                    Intent intent = onSuccess(router, response);
                    if (intent != null) {
                        router.onIntentReady(intent);
                    } else {
                        router.onIntentError();
                    }
                } else {
                    router.onIntentError();
                }
            }
        }

        /**
         * Return null to signal that the response cannot be shown; the listener then reports an
         * error.
         */
        public abstract Intent onSuccess(IntentRouter router, T response);
    }
}
