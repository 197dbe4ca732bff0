package com.fenletix.android.ui.activity.post;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.net.URI;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import com.fenletix.android.util.UrlExtractor;

/**
 * Takes a shared text or link and hands the first usable URL to the browser, which scrapes it once loaded. If no URL is
 * found, the activity finishes itself.
 */
public class PostProductShareActivity extends PostProductActivity {

    @SuppressLint("InlinedApi")
    private void handleShareIntent(Intent intent) {
        String sharedUrl = null;

        // Only ACTION_SEND is read. Any other action leaves sharedUrl null, so the activity
        // finishes.
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);

            if (StringUtils.isBlank(sharedText)) {
                sharedText = intent.getStringExtra(Intent.EXTRA_HTML_TEXT);
            }

            sharedUrl = extractUrl(sharedText);
            if (StringUtils.isBlank(sharedUrl)) {
                // Second source is the intent's data URI, which goes through the same extraction
                // as the text.
                Uri intentData = intent.getData();
                if (intentData != null) {
                    sharedUrl = intentData.toString();
                    sharedUrl = extractUrl(sharedUrl);
                }
            }
        }

        if (StringUtils.isNotEmpty(sharedUrl)) {
            // If the browser is absent or the activity is already closing, the URL is dropped
            // here without calling finish().
            if (browserFragment != null && !isFinishing()) {
                browserFragment.setPendingUrl(sharedUrl);
            }
        } else {
            finish();
        }
    }

    public static void start(Context context, String url, boolean postImmediate) {
        context.startActivity(createIntent(context, url, postImmediate));
    }

    /**
     * Builds the same ACTION_SEND shape as an outside share, so both paths go through
     * handleShareIntent.
     */
    public static Intent createIntent(Context context, String url, boolean postImmediate) {
        Intent intent = new Intent(context, PostProductShareActivity.class);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.putExtra("extra_post_immediate", postImmediate);
        return intent;
    }

    /**
     * Returns the whole string if it parses as an absolute URI. Otherwise returns the first extracted
     * candidate that parses, else null.
     */
    private String extractUrl(String string) {
        if (StringUtils.isBlank(string)) {
            return null;
        }

        string = StringUtils.trim(string);

        if (isValidUrl(string) && URI.create(string).getScheme() != null) {
            return string;
        } else {
            UrlExtractor urlExtractor = new UrlExtractor();
            List<String> urls = urlExtractor.extractUrls(string);
            if (urls != null) {
                for (String url : urls) {
                    if (isValidUrl(url)) {
                        return url;
                    }
                }
            }
        }
        return null;
    }

    private boolean isValidUrl(String url) {
        try {
            // URI.create never returns null, so only a thrown exception makes this false. Relative
            // strings such as "abc" pass.
            return URI.create(url) != null;
        } catch (Throwable ignore) {
        }
        return false;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The superclass may already have finished the activity.
        if (isFinishing()) {
            return;
        }
        Intent intent = getIntent();
        handleShareIntent(intent);
    }

    @Override
    public String getScreenName() {
        return "External Save Button Post";
    }
}
