package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Branch deep-link SDK: its sessions are answered by the Branch service, which
 * can't be reached here, and the served SDK also needs classes that aren't served. It does the
 * client's local part: a session started for the link that opened a screen answers, on the main
 * thread, the referring parameters of that link (the link itself, or none), and completed actions
 * are kept for sending.
 */
public class Branch {
    private static Branch instance;
    private static boolean logging;

    private final List<String> completedActions = new ArrayList<>();

    private Branch() {
    }

    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    public static Branch getInstance(Context context) {
        return getAutoInstance(context);
    }

    public static void enableLogging() {
        logging = true;
    }

    public static InitSessionBuilder sessionBuilder(Activity activity) {
        return new InitSessionBuilder(activity);
    }

    public boolean initSession(final BranchReferralInitListener callback, Uri data, Activity activity) {
        final JSONObject params = new JSONObject();
        try {
            params.put("+clicked_branch_link", data != null);
            if (data != null) {
                params.put("~referring_link", data.toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (logging) {
            Log.d("Branch", "session for " + data + ": " + params);
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onInitFinished(params, null));
        }
        return true;
    }

    public synchronized void userCompletedAction(String action) {
        completedActions.add(action);
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    /**
     * Starts or restarts the session of the screen in front, as Branch.sessionBuilder does.
     */
    public static class InitSessionBuilder {
        private final Activity activity;
        private BranchReferralInitListener callback;
        private Uri data;

        InitSessionBuilder(Activity activity) {
            this.activity = activity;
        }

        public InitSessionBuilder withCallback(BranchReferralInitListener callback) {
            this.callback = callback;
            return this;
        }

        public InitSessionBuilder withData(Uri data) {
            this.data = data;
            return this;
        }

        public void init() {
            getAutoInstance(activity).initSession(callback, data, activity);
        }

        public void reInit() {
            init();
        }
    }
}
