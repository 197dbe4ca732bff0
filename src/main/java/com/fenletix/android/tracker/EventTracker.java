/*
 * Records user milestones as Branch actions through static helpers, and starts a server session by
 * queuing a SessionStartedRequest on the injected RequestProcessor. The static methods need only a
 * context, while startSession needs an instance built with both collaborators.
 */
package com.fenletix.android.tracker;

import android.content.Context;

import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.api.request.SessionStartedRequest;
import com.fenletix.android.manager.RequestProcessor;

import io.branch.referral.Branch;

public final class EventTracker {
    private final RequestProcessor requestProcessor;
    private final ApiProvider apiProvider;

    public EventTracker(final RequestProcessor requestProcessor, final ApiProvider apiProvider) {
        this.requestProcessor = requestProcessor;
        this.apiProvider = apiProvider;
    }

    public static void trackInvite(Context context) {
        Branch.getInstance(context).userCompletedAction("Invite");
    }

    public static void trackLogin(Context context) {
        Branch.getInstance(context).userCompletedAction("Logged in");
    }

    public static void trackRegistration(Context context) {
        Branch.getInstance(context).userCompletedAction("Registered");
    }

    /**
     * Returns without waiting for the request; reuse is passed to the request as is.
     */
    public final void startSession(final boolean reuse) {
        SessionStartedRequest request = new SessionStartedRequest(apiProvider, reuse);
        requestProcessor.executeAsync(request, null);
    }

}
