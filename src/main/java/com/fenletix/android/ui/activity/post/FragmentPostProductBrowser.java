/*
 * Runs an in-app browser for choosing a product page to post. Typed input is loaded as a URL or
 * turned into a search, and matching stored history entries are shown through a loader. The
 * WebView clients forward page start, finish and progress events that drive the toolbar buttons,
 * the progress callback and the post button. Posting first injects a downloaded scraper script
 * whose JavaScript bridge reports JSON back; when the script is missing, fails or yields no usable
 * product, a server scrape request runs instead. Results go to the host activity, which must
 * implement ProductBrowserCallback, and the URL field is looked up from the activity only in
 * onViewStateRestored.
 */
package com.fenletix.android.ui.activity.post;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import androidx.loader.content.Loader;
import com.fenletix.android.deeplink.PostRouter;
import com.fenletix.android.api.request.ScrapeProductRequest;
import com.fenletix.android.api.response.ScrapeProductResponse;
import com.fenletix.android.exception.ProductScrapeException;
import androidx.loader.app.LoaderManager;
import com.fenletix.android.manager.BrowserHistoryManager;
import com.fenletix.android.manager.SettingsFetcher;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.scraper.ScrapedProduct;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.widget.observable.HeaderTranslator;
import com.fenletix.android.ui.widget.observable.ObservableWebView;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.util.ViewUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class FragmentPostProductBrowser extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Matches input ending in a dot plus letters, optionally followed by a path or query, e.g.
     * "shop.example/item" or "a.org?x=1"; such input is treated as a host name and gets a scheme
     * prepended in loadInput.
     */
    private static final Pattern URL_PATTERN = Pattern.compile(".*(\\.[a-z|A-Z]+)([\\?/]+.*)?");
    /**
     * Loader id shared by the initLoader, restartLoader and destroyLoader calls for the history
     * query.
     */
    private static final int BROWSER_HISTORY_ID = 10001;
    /**
     * Bundle keys for the visibilities of the web view, history list and empty text, written in
     * onSaveInstanceState and read back in onViewStateRestored.
     */
    private static final String WEB_VIS_KEY = "web_visibility_key";
    private static final String LIST_VIS_KEY = "list_visibility_key";
    private static final String EMPTY_TEXT_VIS_KEY = "emptytext_visibility_key";
    @Inject
    BrowserHistoryManager browserHistoryManager;
    @Inject
    Gson gson;
    @Inject
    SettingsFetcher cachedDataManager;
    private ProductBrowserCallback callback;
    private CursorAdapter historyAdapter;
    private ListView historyList;
    private ViewGroup webViewContainer;
    private ObservableWebView webView;
    private View emptyView;
    private View backButton;
    private View forwardButton;
    private View backImageButton;
    private View forwardImageButton;
    private View postButton;
    private EditText urlField;
    /**
     * Set when a non-blank page starts and cleared when it finishes; progress is forwarded to the
     * callback only while it is true.
     */
    private boolean urlFromInput;
    /**
     * Set by loadInput just before the real page is requested; onPageFinishedUrl consumes it with
     * getAndSet, so history is cleared once per loadInput.
     */
    private AtomicBoolean clearHistoryOnLoad = new AtomicBoolean(false);
    private HeaderTranslator headerTranslator;
    private View bottomPanel;
    /**
     * URL handed in through setPendingUrl; while non-null, the next page reaching 100% progress
     * triggers a scrape and resets it to null.
     */
    private String pendingUrl;
    /**
     * Filled asynchronously by fetchScraperJs through scraperCallback; while null,
     * scrapeCurrentPage goes straight to the server scrape.
     */
    private String scraperScript;
    private final SettingsFetcher.ResultCallback scraperCallback = new SettingsFetcher.ResultCallback() {
        @Override
        public void onLoaded(Object data) {
            scraperScript = (String) data;
        }
    };

    /**
     * Several methods detach this watcher around programmatic setText calls so that filling the
     * field does not requery history.
     */
    private final TextWatcher urlWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only edits made while the field has focus count; blank text hides the list and shows
            // the empty text, and any other text restarts the history query, which reads the
            // current field text in onCreateLoader.
            if (isActivityReady() && urlField.isFocused()) {
                if (com.fenletix.android.util.StringUtils.isBlank(s)) {
                    historyList.setVisibility(View.INVISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    getLoaderManager().restartLoader(BROWSER_HISTORY_ID, null,
                            FragmentPostProductBrowser.this);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void configureZoom(WebSettings webSettings) {
        webSettings.setDisplayZoomControls(false);
    }

    private void onPostButtonClick(View view) {
        scrapeCurrentPage();
    }

    private void onBackClick(View view) {
        // The enabled state is only refreshed when a page finishes, so the WebView is asked again
        // before navigating.
        if (backButton.isEnabled() && webView.canGoBack()) {
            webView.goBack();
        }
    }

    private void onForwardClick(View view) {
        if (forwardButton.isEnabled() && webView.canGoForward()) {
            webView.goForward();
        }
    }

    private void onHistoryItemClick(AdapterView<?> av, View v, int position, long id) {
        // Column 1 of the history cursor is read as the stored input; the watcher is detached so
        // that filling the field does not requery history before the load.
        Cursor c = (Cursor) av.getItemAtPosition(position);
        String value = c.getString(1);
        urlField.removeTextChangedListener(urlWatcher);
        urlField.setText(value);
        loadInput(value);
        urlField.addTextChangedListener(urlWatcher);
    }

    private void onScrapeEmpty() {
        showScrapeLoading();
    }

    private void onScrapeResponse(String json) {
        parseScrapeResponse(json);
    }

    private void onLoadingCancelled(DialogInterface di) {
        // Cancels every request on the spice client, not just the scrape started by
        // showScrapeLoading.
        getSpiceClient().cancelAllRequests();
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only a done action with non-blank trimmed text loads anything; returning false lets the
        // editor's default handling run.
        final String value = com.fenletix.android.util.StringUtils.trim(v.getText().toString());
        if (StringUtils.isDoneAction(actionId, event) && com.fenletix.android.util.StringUtils.isNotBlank(value)) {
            loadInput(value);
            return true;
        }
        return false;
    }

    /**
     * Same detach and reattach pattern as a history click, except the load happens after the
     * watcher is back.
     */
    private void setUrlText(String value) {
        urlField.removeTextChangedListener(urlWatcher);
        urlField.setText(value);
        urlField.addTextChangedListener(urlWatcher);
        loadInput(value);
    }

    private void onPageFinishedUrl(String url) {
        // about:blank finishes are skipped because loadInput loads a blank page before every real
        // one.
        if (!"about:blank".equalsIgnoreCase(url)) {
            urlFromInput = false;
            // clear history here since we are
            // typically loading a 'blank' url
            // immediately after a page is
            // loaded
            if (clearHistoryOnLoad.getAndSet(false)) {
                webView.clearHistory();
            }
            webView.setVisibility(View.VISIBLE);
            // Back and forward states are refreshed only here, after the whole page has loaded,
            // and the forward button becomes visible at the same point.
            backButton.setEnabled(webView.canGoBack());
            backImageButton.setEnabled(webView.canGoBack());
            forwardButton.setVisibility(View.VISIBLE);
            forwardButton.setEnabled(webView.canGoForward());
            forwardImageButton.setEnabled(webView.canGoForward());
        }
    }

    /**
     * A ProductDetail takes priority over a ScrapedProduct; blank, unparsable or invalid JSON, or
     * JSON with neither usable product, all fall through to showScrapeLoading, which starts the
     * server scrape.
     */
    private void parseScrapeResponse(String json) {
        if (!isActive()) {
            return;
        }

        if (com.fenletix.android.util.StringUtils.isBlank(json)) {
            // The bridge returns nothing when no product attributes are found,
            // so fall back to the scrape request.
            showScrapeLoading();
        } else {
            try {
                ScrapeProductResponse response = gson.fromJson(json, ScrapeProductResponse.class);
                if (response == null || !response.isValid()) {
                    showScrapeLoading();
                } else {
                    ScrapedProduct scrapedProduct = response.getScrapedProduct();
                    ProductDetail product = response.getProduct();
                    if (product != null) {
                        notifyProduct(product);
                    } else if (scrapedProduct != null && scrapedProduct.isValid()) {
                        notifyScrapedProduct(scrapedProduct);
                    } else {
                        showScrapeLoading();
                    }
                }
            } catch (Throwable t) {
                // The caught throwable is not passed on; a fixed exception is logged, and the
                // server path is still tried.
                CrashReporter.logException(new ProductScrapeException("Cannot parse json"));
                showScrapeLoading();
            }
        }
    }

    /**
     * Shows a cancellable progress dialog and starts the server scrape together; when the activity
     * is not ready, neither happens. The dialog is dismissed by ScrapeRequestListener.
     */
    private void showScrapeLoading() {
        if (isActivityReady()) {
            ProgressDialog dialog = progressDialogFor(R.string.loading);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            // Back press cancels the dialog and with it the requests, while touches outside do
            // not.
            dialog.setOnCancelListener(di -> onLoadingCancelled(di));
            requestScrape();
        }
    }

    /**
     * For example, progress 40 during a typed load sends 40 to the callback; at 100 the callback
     * gets 100 whether or not urlFromInput is set, and the post button appears unless the URL is
     * null or starts with the search host.
     */
    private void onPageProgress(WebView view, int progress) {
        final String url = view.getUrl();
        boolean isEmpty = url == null;
        // This prefix matches the search URL template used in loadInput, so search result pages
        // never offer posting.
        boolean isBypass = url != null && url.startsWith("http://www.google.com");
        if (isActivityReady() && callback != null && urlFromInput) {
            // forward progress while a page load is in flight
            callback.onProgress(progress);
        }
        // once the load has completed, show the post button
        // unless the page is empty or a Google page
        if (progress >= 100) {
            if (isActivityReady() && callback != null) {
                callback.onProgress(100);
            }
            if (!isEmpty && !isBypass) {
                postButton.setVisibility(View.VISIBLE);
                // A URL passed to setPendingUrl is scraped automatically once its page fully
                // loads.
                scrapeIfPending();
            } else {
                postButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void loadInput(String s) {
        StringBuilder sb = new StringBuilder(s);
        if (URL_PATTERN.matcher(s).matches()) {
            if (!s.startsWith("http://") && !s.startsWith("https://")) {
                if (s.startsWith("www")) {
                    sb.insert(0, "http://");
                } else {
                    sb.insert(0, "http://www.");
                }
            }
        }
        final String url = sb.toString();
        String searchString;
        if (URLUtil.isValidUrl(url)) {
            searchString = url;
        } else {
            searchString = URLUtil.composeSearchUrl(s,
                    "http://www.google.com/search?q=%s",
                    "%s");
        }

        ViewUtils.hideKeyboard(urlField);

        // This blank load precedes the real page; the back entry it leaves is removed via
        // clearHistoryOnLoad.
        webView.loadUrl("about:blank");
        webView.setVisibility(View.VISIBLE);
        historyList.setVisibility(View.INVISIBLE);
        // Focus errors are only logged, so the load still proceeds.
        try {
            webView.requestFocus();
        } catch (Throwable t) {
            CrashReporter.logException(t);
        }

        // a blank page is loaded before the requested one, so the
        // history is cleared once the real page has finished loading
        clearHistoryOnLoad.set(true);
        loadPage(searchString);

        // The raw input is stored, not the resolved URL, so history suggestions show what was
        // typed.
        browserHistoryManager.saveHistory(s);
    }

    private void notifyProduct(ProductDetail detail) {
        if (isActivityReady() && callback != null) {
            callback.onProductDetail(detail);
        }
    }

    private void notifyScrapedProduct(ScrapedProduct product) {
        if (isActivityReady() && callback != null) {
            callback.onScrapedProduct(product);
        }
    }

    private void scrapeIfPending() {
        // The scrape is started before the field is cleared, so it runs once for the page that
        // completed.
        if (pendingUrl != null) {
            scrapeCurrentPage();
            pendingUrl = null;
        }
    }

    /**
     * The watcher ignores this setText while the field is unfocused, and loadInput has already
     * moved focus to the web view.
     */
    private void onPageStartedUrl(String url) {
        if (!"about:blank".equalsIgnoreCase(url)) {
            urlField.setText(url);
            urlFromInput = true;
            historyList.setVisibility(View.INVISIBLE);
            backButton.setVisibility(View.VISIBLE);
            if (bottomPanel.getVisibility() != View.VISIBLE) {
                bottomPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    private void scrapeCurrentPage() {
        try {
            final URL currentUrl = new URL(webView.getUrl());
            if (scraperScript != null) {
                webView.loadUrl(scraperScript);
                final String adjustJs = "javascript:function doScrapeAndroid(host) {"
                        + "    try {"
                        + "        var data = window.getProductDetails(host);"
                        + "        ProductJsInterface.onProductScrapeSuccess(data);"
                        + "   } catch(err) {"
                        + "       ProductJsInterface.onProductScrapeError();"
                        + "        console.error(err.message);"
                        + "    } "
                        + "}";
                webView.loadUrl(adjustJs);
                final String scrapeCommand = String.format("javascript:doScrapeAndroid('%s')", currentUrl.getHost());
                webView.loadUrl(scrapeCommand);
            } else {
                showScrapeLoading();
            }
        } catch (Throwable t) {
            CrashReporter.logException(t);
        }
    }

    /**
     * Handles a post URL intercepted by BrowserWebViewClient; a product valid for button posting
     * is cut down to one image and sent directly, and otherwise a URI that still carries a URL
     * triggers a scrape of the current page.
     */
    private void handleScrapedUri(Uri uri) {
        ScrapedProduct product = new ScrapedProduct(uri);
        if (product.isValidForButtonPosting()) {
            product.trimImagesToSingleImage();
            callback.onScrapedProduct(product);
        } else if (com.fenletix.android.util.StringUtils.isNotBlank(product.getUrl())) {
            // no valid product in the url, scrape the current page instead
            scrapeCurrentPage();
        }
    }

    private void requestScrape() {
        // The server scrape is keyed on the web view's current URL; ListenerAdapter wraps the
        // listener together with the base activity.
        ScrapeProductRequest request = new ScrapeProductRequest(getApiProvider(), webView.getUrl());
        ScrapeRequestListener requestListener = new ScrapeRequestListener(this);
        ListenerAdapter listenerAdapter = new ListenerAdapter<>(getBaseActivity(),
                        requestListener);
        getSpiceClient().execute(request, listenerAdapter);
    }

    private void showScrapeError() {
        getBaseActivity().showError(getResources().getString(R.string.error_post_scrape_product_failed));
    }

    /**
     * Returns to the history screen with an empty field, then requeries with that empty text.
     */
    private void showHistory() {
        if (urlField != null && webView != null && historyList != null) {
            urlField.removeTextChangedListener(urlWatcher);
            urlField.setText("");
            urlField.addTextChangedListener(urlWatcher);
            webView.setVisibility(View.INVISIBLE);
            historyList.setVisibility(View.VISIBLE);
            this.getLoaderManager().restartLoader(BROWSER_HISTORY_ID, null, FragmentPostProductBrowser.this);
        }
    }

    public boolean hasVisibleContent() {
        // Combined, the result is true when the web view is visible and it can go back or the
        // history list is VISIBLE or INVISIBLE; it is false when the web view is hidden or not yet
        // created.
        boolean webViewVisible = webView != null && webView.getVisibility() == View.VISIBLE && webView.canGoBack();
        boolean historyVisible = historyList != null && webView != null &&
                webView.getVisibility() == View.VISIBLE && historyList.getVisibility() == View.VISIBLE;
        boolean webViewHistoryHidden = historyList != null && webView != null &&
                webView.getVisibility() == View.VISIBLE && historyList.getVisibility() == View.INVISIBLE;

        return webViewVisible || historyVisible || webViewHistoryHidden;
    }

    /**
     * Priority order: hide a history list shown over a visible page, then step back in page
     * history, and finally fall back to the history screen.
     */
    public void handleBack() {
        if (webView != null) {
            if (historyList.getVisibility() == View.VISIBLE && webView.getVisibility() == View.VISIBLE) {
                historyList.setVisibility(View.INVISIBLE);
            } else if (webView.getVisibility() == View.VISIBLE && webView.canGoBack()) {
                webView.goBack();
            } else if (webView.getVisibility() == View.VISIBLE) {
                showHistory();
            }
        }
    }

    @Override
    protected void setupContent() {
        // Fills the injected history manager, Gson and settings fetcher that the rest of the
        // fragment uses.
        getFenletixApp().getAppComponent().inject(this);
    }

    public void loadPage(String value) {
        // Hidden until onPageProgress sees 100% for the new page; every load carries referer
        // headers built from a fixed address.
        postButton.setVisibility(View.INVISIBLE);
        Map<String, String> headerMap = StringUtils.getRefererHeaders("http://www.shopsite.example");
        webView.loadUrl(value, headerMap);
    }

    /**
     * Bridge methods are called on a background WebView thread, so both results hop to the UI
     * thread before touching views.
     */
    public void onScrapeFailed() {
        getActivity().runOnUiThread(() -> onScrapeEmpty());
    }

    public void onScrapeSuccess(final String json) {
        getActivity().runOnUiThread(() -> onScrapeResponse(json));
    }

    @Override
    public boolean isTrackingEnabled() {
        return false;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader,
                               Cursor cursor) {
        // With rows the list shows and the empty text hides; with no rows the empty text appears
        // only when no page is visible, and otherwise the list hides so the page stays in view.
        // changeCursor also closes the previous cursor.
        if (cursor != null && cursor.getCount() > 0) {
            historyList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
        } else if (webView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            historyList.setVisibility(View.INVISIBLE);
        }
        historyAdapter.changeCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the callback; a failed cast is rethrown with a
            // message naming the required interface.
            callback = (ProductBrowserCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement "
                    + StringUtils.simpleNameOf(ProductBrowserCallback.class));
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Before onViewStateRestored has looked up the field, the history is queried with a null
        // term.
        String searchTerm = null;
        if (urlField != null) {
            searchTerm = urlField.getText().toString();
        }
        return browserHistoryManager.queryHistory(searchTerm);
    }

    @Override
    @SuppressLint({ "AddJavascriptInterface", "SetJavaScriptEnabled" })
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_post_browser, container, false);

        postButton = root.findViewById(R.id.post_btn);
        backButton = root.findViewById(R.id.btn_back);
        backImageButton = root.findViewById(R.id.btn_back_img);
        forwardButton = root.findViewById(R.id.btn_forward);
        forwardImageButton = root.findViewById(R.id.btn_forward_img);
        webView = root.findViewById(R.id.webview);
        emptyView = root.findViewById(R.id.empty_view_text);
        historyList = root.findViewById(R.id.history);
        bottomPanel = root.findViewById(R.id.bottom_panel);
        webViewContainer = root.findViewById(R.id.webview_container);

        root.findViewById(R.id.progress).setVisibility(View.GONE);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed both for the scraper script and for the ProductJsInterface bridge.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        configureZoom(webSettings);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

        webView.setWebChromeClient(new BrowserChromeClient(this));
        webView.setWebViewClient(new BrowserWebViewClient(this));
        // The bridge name must match the object the injected wrapper script calls and the name
        // removed in onDestroy.
        webView.addJavascriptInterface(new ProductJsInterface(this), "ProductJsInterface");
        // The script arrives later through scraperCallback; a post attempted before then falls
        // back to the server scrape.
        cachedDataManager.fetchScraperJs(getSpiceClient(), scraperCallback);

        postButton.setOnClickListener(v -> onPostButtonClick(v));
        backButton.setOnClickListener(v -> onBackClick(v));
        forwardButton.setOnClickListener(v -> onForwardClick(v));

        // The adapter starts without a cursor and binds the "value" column to the row text;
        // onLoadFinished supplies the rows.
        historyAdapter = new SimpleCursorAdapter(getActivity(),
                R.layout.item_list_browser_history,
                null,
                new String[] { "value" },
                new int[] { R.id.text });

        headerTranslator = new HeaderTranslator(webView,
                bottomPanel, 1);

        // tie the bottom panel to the web view's scrolling
        headerTranslator.attach();

        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener((av, v, position, id) -> onHistoryItemClick(av, v, position, id));

        return root;
    }

    @Override
    public void onDestroy() {
        // The web view is taken out of its container and its bridge removed before destroy; the
        // history loader is then destroyed and the adapter's cursor released.
        headerTranslator.detach();
        if (webViewContainer != null && webView != null) {
            webViewContainer.removeView(webView);
        }
        webView.removeJavascriptInterface("ProductJsInterface");
        webView.destroy();
        getLoaderManager().destroyLoader(BROWSER_HISTORY_ID);

        historyList.setAdapter(null);
        historyAdapter.changeCursor(null);

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // Forwards the lifecycle so the page's processing and scripts pause with the fragment.
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // WebView state holds the page history; the three view visibilities are stored separately
        // under their own keys.
        webView.saveState(outState);
        outState.putInt(WEB_VIS_KEY, webView.getVisibility());
        outState.putInt(LIST_VIS_KEY, historyList.getVisibility());
        outState.putInt(EMPTY_TEXT_VIS_KEY, emptyView.getVisibility());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The URL field lives in the activity layout, and this is the first point where it is
        // assigned.
        urlField = getActivity().findViewById(R.id.url);
        if (savedInstanceState != null) {
            // After recreation the saved page history and visibilities are restored, with defaults
            // of visible web view, hidden list and hidden empty text, and initLoader reconnects to
            // any existing history loader.
            webView.restoreState(savedInstanceState);
            webView.setVisibility(savedInstanceState.getInt(WEB_VIS_KEY, View.VISIBLE));
            historyList.setVisibility(savedInstanceState.getInt(LIST_VIS_KEY, View.INVISIBLE));
            emptyView.setVisibility(savedInstanceState.getInt(EMPTY_TEXT_VIS_KEY, View.INVISIBLE));

            getLoaderManager().initLoader(BROWSER_HISTORY_ID, null, FragmentPostProductBrowser.this);
        } else {
            // On a fresh start a pending URL is loaded directly; otherwise the field is focused,
            // the keyboard is shown and history is loaded.
            if (com.fenletix.android.util.StringUtils.isNotBlank(pendingUrl)) {
                // set the data but don't show history
                emptyView.setVisibility(View.INVISIBLE);
                historyList.setVisibility(View.INVISIBLE);
                setUrlText(pendingUrl);
            } else {
                ViewUtils.requestFocusSafely(urlField);
                // nothing to load yet, so show the keyboard
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                getLoaderManager().initLoader(BROWSER_HISTORY_ID, null, FragmentPostProductBrowser.this);

            }
        }

        urlField.setOnFocusChangeListener((v, hasFocus) -> {

        });
        // The watcher and editor listener are attached only after the setup above.
        urlField.addTextChangedListener(urlWatcher);
        urlField.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
    }

    /**
     * Blank URLs are ignored; if the field already exists, the page loads now, otherwise
     * onViewStateRestored loads it. In both cases pendingUrl stays set until the page completes.
     */
    public void setPendingUrl(String url) {
        if (com.fenletix.android.util.StringUtils.isNotBlank(url)) {
            pendingUrl = url;
            if (urlField != null) {
                setUrlText(url);
            }
        }
    }

    @Override
    public String getScreenName() {
        return "Post Product";
    }

    /**
     * Implemented by the host activity; onProgress receives values from 0 to 100, and the two
     * product methods receive a server-known product or scraped page data.
     */
    public interface ProductBrowserCallback {

        void onScrapedProduct(ScrapedProduct product);

        void onProductDetail(ProductDetail detail);

        void onProgress(int progress);
    }

    /**
     * Bridge object exposed to page JavaScript; the weak reference keeps the WebView from holding
     * the fragment alive, and calls are forwarded only while the fragment is active.
     */
    public static class ProductJsInterface {

        private final Reference<FragmentPostProductBrowser> fragmentRef;

        ProductJsInterface(FragmentPostProductBrowser fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @JavascriptInterface
        public void onProductScrapeError() {
            FragmentPostProductBrowser fragment = fragmentRef.get();
            if (fragment != null && fragment.isActive()) {
                fragment.onScrapeFailed();
            }
        }

        @JavascriptInterface
        public void onProductScrapeSuccess(String json) {
            FragmentPostProductBrowser fragment = fragmentRef.get();
            if (fragment != null && fragment.isActive()) {
                fragment.onScrapeSuccess(json);
            }
        }

    }

    /**
     * Forwards page start and finish events to the fragment through a weak reference, ignoring
     * them once the fragment is inactive.
     */
    public static class BrowserWebViewClient extends WebViewClient {
        private final Reference<FragmentPostProductBrowser> fragmentRef;

        BrowserWebViewClient(FragmentPostProductBrowser fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            FragmentPostProductBrowser fragment = fragmentRef.get();
            if (fragment != null && fragment.isActive()) {
                fragment.onPageFinishedUrl(url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            FragmentPostProductBrowser fragment = fragmentRef.get();
            if (fragment != null && fragment.isActive()) {
                fragment.onPageStartedUrl(url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // post urls are handled here instead of being loaded
            try {
                final Uri uri = Uri.parse(url);
                // A post URL is consumed, and the navigation cancelled, only while the fragment is
                // active; otherwise, or on a parse error, default handling applies.
                if (PostRouter.isPostUrl(uri)) {
                    FragmentPostProductBrowser fragment = fragmentRef.get();
                    if (fragment != null && fragment.isActive()) {
                        fragment.handleScrapedUri(uri);
                        return true;
                    }
                }
            } catch (Throwable t) {
                // fail safely on bad url
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Forwards load progress to onPageProgress through the same weak-reference and active checks.
     */
    public static class BrowserChromeClient extends WebChromeClient {
        private final Reference<FragmentPostProductBrowser> fragmentRef;

        BrowserChromeClient(FragmentPostProductBrowser fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            FragmentPostProductBrowser fragment = fragmentRef.get();
            if (fragment != null && fragment.isActive()) {
                fragment.onPageProgress(view, newProgress);
            }
        }
    }

    /**
     * Handles the server scrape result: the progress dialog is dismissed first, a ProductDetail is
     * preferred over a ScrapedProduct, and a failure, an unsuccessful or invalid response, or a
     * response with neither product shows an error; this path has no further fallback.
     */
    private static class ScrapeRequestListener extends ViewPresenter<ScrapeProductResponse,
            FragmentPostProductBrowser> {

        private ScrapeRequestListener(FragmentPostProductBrowser view) {
            super(view);
        }

        @Override
        public void onFailure(SpiceException e) {
            FragmentPostProductBrowser view = getView();
            if (isViewAlive(view)) {
                view.dismissProgress();
                view.showScrapeError();
            }
        }

        @Override
        public void onSuccess(ScrapeProductResponse response) {
            FragmentPostProductBrowser view = getView();
            if (isViewAlive(view)) {
                view.dismissProgress();
                boolean postedContent = false;
                if (response != null && response.isSuccessful() && response.isValid()) {
                    ScrapedProduct scrapedProduct = response.getScrapedProduct();
                    ProductDetail product = response.getProduct();
                    if (product != null) {
                        view.notifyProduct(product);
                        postedContent = true;
                    } else if (scrapedProduct != null && scrapedProduct.isValid()) {
                        view.notifyScrapedProduct(scrapedProduct);
                        postedContent = true;
                    }
                }

                if (!postedContent) {
                    view.showScrapeError();
                }
            }
        }
    }


}
