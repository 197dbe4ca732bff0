/*
 * Activity that receives links opened from outside the app and routes them once a Branch session
 * has started. onCreate reads who sent the intent and turns off the shared Constants.enabled flag
 * when isGoogleCrawler accepts the referrer. Each onStart, and each retry, starts a Branch
 * session. Its callback tracks an "App Opened" event on success and then calls routeUri with the
 * intent's data. onNewIntent swaps in the newer intent so the next session reads its link.
 */
package com.fenletix.android.navigation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.fenletix.android.device.Constants;
import com.fenletix.android.logging.ErrorReporter;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.BranchParamsUtil;
import com.fenletix.android.util.ProductProperties;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlIntentRouter extends BaseIntentRouter {

    private static String getReferrerUrl(Activity activity) {
        // "unknown" is returned when no referrer is found or any lookup throws.
        String url = "unknown";
        try {
            Uri referrer;
            // Activity.getReferrer exists from API 22; older systems read the referrer extras
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                referrer = activity.getReferrer();
            } else {
                referrer = getReferrerUri(activity);
            }
            if (referrer != null) {
                url = referrer.toString();
            }
        } catch (Throwable e) {
            CrashReporter.logException(e);
        }
        return url;
    }

    private static Uri getReferrerUri(Activity activity) {
        Intent intent = activity.getIntent();
        // The Uri extra wins over the name extra; with neither present, the result is null.
        Uri referrer = intent.getParcelableExtra(Intent.EXTRA_REFERRER);
        if (referrer != null) {
            return referrer;
        }
        String referrerName = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
        if (referrerName != null) {
            try {
                return Uri.parse(referrerName);
            } catch (Throwable t) {
                return null;
            }
        }
        return null;
    }

    public static boolean isGoogleCrawler(String referrerUrl) {
        // A plain substring test, so any referrer containing the package name counts; null gives
        // false.
        return referrerUrl == null ? false : referrerUrl.contains("com.google.appcrawler");
    }

    /**
     * Routing happens only inside the callback; on an error it is logged and the intent's Uri is
     * routed without tracking.
     */
    private void initBranchSession() {
        io.branch.referral.Branch session = io.branch.referral.Branch.getInstance(this);
        io.branch.referral.Branch.BranchReferralInitListener branchCallback = new io.branch.referral.Branch.BranchReferralInitListener() {
            @Override public void onInitFinished(final JSONObject referringParams, final io.branch.referral.BranchError error) {
                if (error == null) {
                    trackAppOpened(referringParams);
                    final Uri relink = getIntent().getData();
                    routeUri(relink);
                } else {
                    ErrorReporter.log(error.getMessage());
                    routeUri(getIntent().getData());
                }
            }

            private void trackAppOpened(final JSONObject referringParams) {
                final Properties properties = ProductProperties.baseEventProperties("App Opened");
                if (referringParams != null) {
                    try {
                        if (referringParams.has("~referring_link")) {
                            properties.put("opened_from_url", referringParams.get("~referring_link"));
                        }
                        if (referringParams.has("~channel")) {
                            properties.put("source_application", referringParams.get("~channel"));
                        }
                        // putAll runs after the two renamed keys are set, so a converted key with
                        // the same name overwrites them.
                        properties.putAll(BranchParamsUtil.toProperties(referringParams));
                    } catch (JSONException e) {
                        CrashReporter.logException(e);
                        ErrorReporter.logException(e);
                    }
                }
                Analytics.with(UrlIntentRouter.this).track("App Opened", properties);
            }
        };
        // Routing happens only when this callback fires, so the spinner that onStart shows stays
        // up until then.
        session.initSession(branchCallback, getIntent().getData(), this);
    }

    @Override
    protected void handleIntent() {
        initBranchSession();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String referrer = getReferrerUrl(this);
        if (isGoogleCrawler(referrer)) {
            ErrorReporter.log("Disable event tracker");
            // A process-wide static, so tracking stays off for later screens too until something
            // sets it back.
            Constants.enabled = false;
        }
    }

    @Override public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent in the next onStart and in the Branch callback would still
        // return the first link.
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initBranchSession();
    }

    @Override
    protected void initActivityComponents() {
        getApp().getAppComponent().injectUrlRouter(this);
    }

    @Override public String getScreenName() {
        return "Url Router";
    }
}
