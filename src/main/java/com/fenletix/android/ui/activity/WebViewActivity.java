/*
 * Shows a URL inside an in-app web view with back and forward buttons, a progress bar, a loading
 * dialog and a post button. The static starters pack the URL, referrer and progress text into
 * intent extras. onCreate reads them back, rewrites a store's campaign parameter from settings,
 * configures the WebView and loads the page with referrer headers. Two nested clients hold the
 * activity only weakly and call into it while it is active. One drives progress and post-button
 * visibility; the other refreshes the navigation buttons, shows the bottom panel and sends post
 * URLs to posting screens.
 */
package com.fenletix.android.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fenletix.android.R;
import com.fenletix.android.deeplink.PostRouter;
import com.fenletix.android.model.StoreCampaignOverride;
import com.fenletix.android.model.scraper.ScrapedProduct;
import com.fenletix.android.logging.ErrorReporter;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.activity.post.PostProductShareActivity;
import com.fenletix.android.ui.activity.post.SaveButtonPostActivity;
import com.fenletix.android.ui.widget.observable.ObservableWebView;
import com.fenletix.android.ui.widget.observable.HeaderTranslator;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Map;

public class WebViewActivity extends BaseActivity
{

    /**
     * The three extra keys written here are the ones onCreate reads back, so a change to one side
     * must be made on both.
     */
    private static Intent createIntent(final Activity fromActivity, final String url, final String referrerUrl, final String progressStr)
    {
        Intent i = new Intent(fromActivity, WebViewActivity.class);
        i.putExtra("arg_url", url);
        i.putExtra("arg_referrer_url", referrerUrl);
        i.putExtra("arg_progress_str", progressStr);
        return i;
    }

    /**
     * Unlike start, this does no blank check and adds no scheme; onCreate finishes at once on a
     * blank URL. The hide flag also stops onResume from showing the loading dialog.
     */
    public static void startWithoutPostButton(BaseActivity activity, String url)
    {
        Intent intent = createIntent(activity, url, "", "");
        intent.putExtra("arg_hide_post_button", true);
        activity.startActivity(intent);
    }

    public static void start(final BaseActivity fromActivity, final String url, final String referrerUrl, final String progressStr)
    {
        // A blank URL is dropped silently, and no activity is started.
        if (org.apache.commons.lang3.StringUtils.isBlank(url))
            return;
        String modUrl = url;
        if (!url.contains("http") && !url.contains("https"))
            modUrl = "http://" + modUrl;
        fromActivity.startActivity(createIntent(fromActivity, modUrl, referrerUrl, progressStr));
    }

    /**
     * Used by the system back press so that back walks the page history before the screen is
     * closed.
     */
    public boolean canGoBackInWeb()
    {
        return (webView != null && webView.getVisibility() == View.VISIBLE && webView.canGoBack());
    }

    public void goBackInWeb()
    {
        if (canGoBackInWeb())
            webView.goBack();
    }

    /**
     * The referrer headers go only with this one load; later navigations inside the page do not
     * carry them. webView must already be set, so this runs only after onCreate has found the
     * views.
     */
    public void loadUrlWithReferrer(String loadUrl, String referrerUrl)
    {
        Map<String, String> refHeaders = StringUtils.getRefererHeaders(referrerUrl);
        webView.loadUrl(loadUrl, refHeaders);
    }

    @Override
    public void onBackPressed()
    {
        if (canGoBackInWeb())
            goBackInWeb();
        else
            super.onBackPressed();
    }

    /**
     * Built-in zoom stays enabled in onCreate, so pinch zoom still works while the on-screen zoom
     * buttons are hidden.
     */
    private void disableZoomControls(WebSettings settings)
    {
        settings.setDisplayZoomControls(false);
    }

    private void onPostButtonClick(final View view)
    {
        // Posts the page that is showing now, which may differ from the URL the screen was opened
        // with.
        PostProductShareActivity.start(this, webView.getUrl(), true);
    }

    private void onBackButtonClick(final View view)
    {
        // The enabled state is refreshed only when a page finishes, so canGoBack is checked again
        // in case that state is out of date.
        if (backButton.isEnabled() && webView.canGoBack())
            webView.goBack();
    }

    private void onForwardButtonClick(final View view)
    {
        if (forwardButton.isEnabled() && webView.canGoForward())
            webView.goForward();
    }

    private void onUpButtonClick(final View view)
    {
        finish();
    }

    /**
     * Called when a page finishes. Both buttons stay visible but are disabled when there is no
     * history in their direction.
     */
    private void updateNavButtons()
    {
        backButton.setVisibility(View.VISIBLE);
        backButton.setEnabled(webView.canGoBack());
        forwardButton.setVisibility(View.VISIBLE);
        forwardButton.setEnabled(webView.canGoForward());
    }

    /**
     * Receives viewUrl, the URL the chrome client was built with: the starting URL after the
     * campaign rewrite.
     */
    private void onPageProgress(WebView view, int newProgress, String viewUrl)
    {
        String currUrl = view.getUrl();
        boolean emptyUrl = (currUrl == null);
        if (newProgress < 100)
        {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
        }
        else
            progressBar.setVisibility(View.INVISIBLE);

        // While the dialog is not showing, progress below 100 updates only the bar, so the post
        // button changes only at 100.
        if (newProgress < 100 && !isProgressShowing())
            return;

        if (newProgress == 100)
        {
            // the affiliate redirect page keeps the loading dialog up until the real page loads
            if (!org.apache.commons.lang3.StringUtils.contains(view.getUrl(), "api.viglink.com"))
                dismissProgress();
        }

        // The post button appears once the current URL is known and differs from the starting URL.
        // For example, starting at page A and moving to page B shows it, while staying on A hides
        // it. When hidePostButton is set, the button's visibility is left unchanged in that case.
        if (!(emptyUrl || (viewUrl != null && currUrl.equals(viewUrl))))
        {
            if (!hidePostButton)
                postButton.setVisibility(View.VISIBLE);
        }
        else
        {
            postButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs on every page start, so the panel is shown again for each new page.
     */
    private void showBottomPanel()
    {
        if (bottomPanel.getVisibility() != View.VISIBLE)
            bottomPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Finds a store name from the URL's host and, if the settings hold an override for that store,
     * swaps the campaign value in url. For example, with override name "tag" and value "xyz",
     * "...?tag=abc" becomes "...?tag=xyz". String.replace changes every occurrence of the exact
     * "name=value" text. If the parameter is absent nothing changes. Any exception is reported and
     * url keeps its earlier value.
     */
    private void applyCampaignOverride()
    {
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(url))
        {
            try
            {
                Uri uri = Uri.parse(url);
                String storeName = StringUtils.getSimpleClassName(uri.getHost());
                StoreCampaignOverride campaignOverride = getSettingsManager().getSettings().getStoreCampaignOverride(storeName);
                if (campaignOverride != null)
                {
                    String campaignName = campaignOverride.getCampaignName();
                    String campaignValue = uri.getQueryParameter(campaignName);
                    if (campaignValue != null)
                    {
                        String nameValuePair = campaignName + "=" + campaignValue;
                        String replacePair = campaignName + "=" + campaignOverride.getCampaignValue();
                        url = url.replace(nameValuePair, replacePair);
                    }
                }
            }
            catch (Throwable t)
            {
                ErrorReporter.report(t);
            }
        }
    }

    /**
     * If the link is good enough for button posting, the save screen opens. Otherwise, if the
     * product has a URL, the share screen opens with the full link. If neither applies nothing
     * opens, yet the caller still consumes the navigation.
     */
    private void handleProductUri(Uri uri)
    {
        ScrapedProduct product = new ScrapedProduct(uri);

        if (product.isValidForButtonPosting())
            SaveButtonPostActivity.start(this, product);
        else if (org.apache.commons.lang3.StringUtils.isNotEmpty(product.getUrl()))
            PostProductShareActivity.start(this, uri.toString(), true);
    }

    private void showLoadingDialog()
    {
        // Skipped when the activity is not resumed, so no dialog is attached to a screen that is
        // not in front.
        if (!isResumed())
            return;
        String loadingString = getResources().getString(R.string.loading);
        ProgressDialog progressDialog = showProgressMessage(org.apache.commons.lang3.StringUtils.isNotEmpty(progressMessage) ? "Sending you to " + progressMessage : loadingString);
        if (progressDialog != null)
        {
            progressDialog.setCancelable(true);
            // Cancelling only closes the dialog; the empty listener leaves the page loading.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialogInterface)
                {
                }
            });
        }
    }

    /**
     * Holds the activity through a weak reference, so a pending WebView callback does not keep a
     * finished activity in memory. url is the starting URL that onPageProgress compares against.
     */
    public static class ProgressChromeClient extends WebChromeClient
    {
        private final String url;
        private final Reference<WebViewActivity> activityRef;

        ProgressChromeClient(WebViewActivity activity, String url)
        {
            this.url = url;
            this.activityRef = new WeakReference<WebViewActivity>(activity);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage)
        {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            super.onProgressChanged(view, newProgress);
            WebViewActivity activity = activityRef.get();
            // Progress that arrives after the activity is collected or no longer active is
            // ignored.
            if (activity != null && activity.isActive())
                activity.onPageProgress(view, newProgress, url);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon)
        {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onReceivedTitle(WebView view, String title)
        {
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * Holds the activity weakly for the same reason as the chrome client. Its callbacks return
     * early when the activity is gone or inactive.
     */
    public static class ActivityWebViewClient extends WebViewClient
    {
        private final Reference<WebViewActivity> activityRef;

        ActivityWebViewClient(WebViewActivity activity)
        {
            this.activityRef = new WeakReference<WebViewActivity>(activity);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload)
        {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onLoadResource(WebView view, String url)
        {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            WebViewActivity activity = activityRef.get();
            if (activity != null && activity.isActive())
                activity.updateNavButtons();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            WebViewActivity activity = activityRef.get();
            if (activity != null && activity.isActive())
                activity.showBottomPanel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            try
            {
                Uri uri = Uri.parse(url);
                // Post links are taken over only while the activity is alive and active.
                // Otherwise, or on any exception, the default handling returns false and the
                // WebView loads the link itself.
                if (PostRouter.isPostUrl(uri))
                {
                    WebViewActivity activity = activityRef.get();
                    if (activity != null && activity.isActive())
                    {
                        activity.handleProductUri(uri);
                        return true;
                    }
                }
            }
            catch (Throwable t)
            {
                // fall back to the default handling
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

    }

    private View postButton, backButton, forwardButton, bottomPanel;
    private HeaderTranslator controller;
    /**
     * Set only on a fresh creation and cleared by the first onResume, so the loading dialog is
     * shown at most once.
     */
    private boolean initialLoad;
    /**
     * url holds the value after the campaign rewrite, and that value is what gets loaded.
     */
    private String progressMessage, url;
    private ObservableWebView webView;
    private RelativeLayout containerLayout;
    private ProgressBar progressBar;
    private boolean hidePostButton;

    /**
     * Called when the activity is first created.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Setup is skipped when the activity is already finishing, so no views or WebView are
        // created.
        if (isFinishing())
            return;
        setContentView(R.layout.product_webview_activity);
        url = getIntent().getStringExtra("arg_url");
        hidePostButton = getIntent().getBooleanExtra("arg_hide_post_button", false);
        // The rewrite runs before the blank check and before the chrome client copies url. The
        // loaded page and the post-button comparison therefore both use the rewritten value.
        applyCampaignOverride();
        String referrerUrl = getIntent().getStringExtra("arg_referrer_url");
        progressMessage = getIntent().getStringExtra("arg_progress_str");
        if (org.apache.commons.lang3.StringUtils.isBlank(url))
        {
            // This early exit leaves the views null, which is why onDestroy and the lifecycle
            // methods check for null.
            finish();
            return;
        }

        containerLayout = (RelativeLayout) findViewById(R.id.webview_container);
        webView = (ObservableWebView) findViewById(R.id.webview);
        postButton = findViewById(R.id.post_btn);
        progressBar = (ProgressBar)findViewById(R.id.progress_horizontal);
        backButton = findViewById(R.id.btn_back);
        forwardButton = findViewById(R.id.btn_forward);
        bottomPanel = findViewById(R.id.bottom_panel);

        // The bar stays hidden until the first progress callback makes it visible.
        progressBar.setVisibility(View.GONE);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(true);
        // Wide viewport together with overview mode fits pages to the screen width.
        settings.setUseWideViewPort(true);

        disableZoomControls(settings);

        webView.setWebChromeClient(new ProgressChromeClient(this, url));
        webView.setWebViewClient(new ActivityWebViewClient(this));

        postButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onPostButtonClick(view);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackButtonClick(view);
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onForwardButtonClick(view);
            }
        });

        // Ties the bottom panel to the web view; it is detached again in onDestroy.
        controller = new HeaderTranslator(webView, bottomPanel, 1);
        controller.attach();

        View upButton = findViewById(R.id.up);
        // The layout may not contain an up button, so the listener is set only when one is found.
        if (upButton != null)
        {
            upButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    onUpButtonClick(view);
                }
            });
        }

        // A fresh start loads the URL with referrer headers and arms the loading dialog. A
        // restored start only restores the WebView history from the bundle, with no referrer and
        // no dialog.
        if (savedInstanceState == null)
        {
            initialLoad = true;
            loadUrlWithReferrer(url, referrerUrl);
        }
        else
            webView.restoreState(savedInstanceState);
    }

    @Override
    protected void onDestroy()
    {
        // The WebView is removed from its container and the translator is detached before the
        // WebView is destroyed.
        if (containerLayout != null && webView != null)
            containerLayout.removeView(webView);
        if (controller != null)
            controller.detach();
        if (webView != null)
            webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Pauses the WebView's own work together with the activity.
        if (webView != null)
            webView.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Because onResume follows onCreate, the dialog appears while the first load is running,
        // and only when the post button is not hidden.
        if (initialLoad && !hidePostButton)
        {
            initialLoad = false;
            showLoadingDialog();
        }
        if (webView != null)
            webView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stores the WebView's history in the bundle, which onCreate gives back to restoreState.
        webView.saveState(outState);
    }

    @Override
    protected void initActivityComponents()
    {
        // Asks the app's component to inject this activity's dependencies.
        getApp().getComponent().inject(this);
    }

    @Override
    public String getScreenName()
    {
        return "webview";
    }
}
