package com.fenletix.android.ui.activity.post;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The host's WebView engine: Robolectric's, where a page load reports its progress and finishes, and
 * a javascript: URL runs in the page without leaving it, as in a real WebView. There is no script
 * engine here, so the scripts do nothing; they are kept.
 */
@Implements(WebView.class)
public class ShadowScriptlessWebView extends ShadowWebView {
    private final List<String> scripts = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        if (url.startsWith("javascript:")) {
            scripts.add(url);
        } else {
            performSuccessfulPageLoadClientCallbacks();
            super.loadUrl(url, headers);
        }
    }

    public List<String> getScripts() {
        return scripts;
    }
}
