/*
 * Handles the result of a request that turns a url into an affiliate url. A valid returned url is
 * opened through the subclass's openUrl. Otherwise the original url is opened if it is valid, and
 * an AffiliateLinkingException is reported. The activity is held weakly; if it is gone, both
 * callbacks do nothing at all, and the progress dialog is not dismissed.
 */
package com.fenletix.android.ui.activity;

import android.webkit.URLUtil;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.fenletix.android.exception.AffiliateLinkingException;
import com.fenletix.android.tracker.BugReporter;
import com.fenletix.android.ui.activity.base.BaseActivity;

import java.lang.ref.WeakReference;

public abstract class AffiliateRequestListener implements RequestListener<String> {
    private WeakReference<BaseActivity> activityRef;
    private String url;
    private String referralUrl;

    public AffiliateRequestListener(BaseActivity activity, String url, String referralUrl) {
        this.activityRef = new WeakReference<BaseActivity>(activity);
        this.url = url;
        this.referralUrl = referralUrl;
    }

    @Override
    public void onRequestFailure(SpiceException e) {
        BaseActivity activity = activityRef.get();
        if (activity != null) {
            activity.dismissProgress();
            openOriginalUrl(activity, e);
        }
    }

    @Override
    public void onRequestSuccess(String outUrl) {
        BaseActivity activity = activityRef.get();
        if (activity != null) {
            activity.dismissProgress();

            if (URLUtil.isValidUrl(outUrl)) {
                openUrl(activity, outUrl, referralUrl);
            } else {
                // Any output that URLUtil.isValidUrl rejects takes the fallback path with no cause
                // attached.
                openOriginalUrl(activity, null);
            }
        }
    }

    private void openOriginalUrl(BaseActivity activity, SpiceException e) {
        // The original url is opened only if it is valid. The failure is reported in either case.
        if (URLUtil.isValidUrl(url)) {
            openUrl(activity, url, referralUrl);
        }
        logFailure(e);
    }

    private void logFailure(Throwable throwable) {
        AffiliateLinkingException t;
        // A request failure is wrapped as the cause. The invalid-output path passes null and so
        // reports an exception without a cause.
        if (throwable != null) {
            t = new AffiliateLinkingException(throwable);
        } else {
            t = new AffiliateLinkingException();
        }
        BugReporter.notify(t);
    }

    /**
     * Implement custom logic of opening Url
     *
     * @param activity
     * @param url
     * @param referralUrl
     */
    public abstract void openUrl(BaseActivity activity, String url, String referralUrl);
}
