/*
 * Activity that turns an incoming link or payload into a launch of the screen it names, showing a
 * spinner meanwhile. Subclasses start routing in handleIntent, and the routes end in either
 * navigateTo with the target intent or onRouteFailed. onRouteFailed shows an empty view whose
 * retry button reruns handleIntent. routeUri is the shared URL path: it unwraps the link, resolves
 * a handler and falls back to the default route.
 */
package com.fenletix.android.navigation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.fenletix.android.R;
import com.fenletix.android.deeplink.OpenAndroidRouter;
import com.fenletix.android.manager.ProductDetailManager;
import com.fenletix.android.manager.ThemeManager;
import com.fenletix.android.ui.activity.MainActivity;
import com.fenletix.android.ui.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public abstract class BaseIntentRouter extends BaseActivity {

    @Inject ProductDetailManager productManager;
    @Inject ThemeManager themeListManager;

    private View rootContainer;
    private ProgressBar progressBar;
    private View emptyView;
    /**
     * Intents registered through addParentIntent, looked up by launchIntent. List.contains uses
     * Intent.equals, which Intent inherits from Object, so only the same instance that was
     * registered gets the main screen beneath it.
     */
    private final List<Intent> intentsWithParent = new ArrayList<>();

    public BaseIntentRouter() {
        setRequiresAuth(false);
        setFromUrlIntent(true);
    }

    protected abstract void handleIntent();

    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void onRetryClicked(View v) {
        showProgressBar();
        emptyView.setVisibility(View.INVISIBLE);
        handleIntent();
    }

    public void onRouteFailed() {
        hideProgressBar();
        showEmptyView();
    }

    public void navigateTo(final Intent intent) {
        hideProgressBar();
        launchIntent(intent);
        // The router stays on screen for one second after the launch, then finishes itself unless
        // it is already finishing; the callback runs on the root view's message queue.
        rootContainer.postDelayed(this::finishIfNotFinishing, 1000);
    }

    private void finishIfNotFinishing() {
        if (!isFinishing()) {
            finish();
        }
    }

    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * The linked screen opens over the main screen, so back from it returns to the app.
     */
    public void addParentIntent(Intent intent) {
        intentsWithParent.add(intent);
    }

    protected void launchIntent(Intent intent) {
        if (intentsWithParent.contains(intent)) {
            startActivities(new Intent[]{MainActivity.createBaseIntent(this), intent});
        } else {
            startActivity(intent);
        }
        overridePendingTransition(0, 0);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When super.onCreate has already finished the activity, no layout is set, so the view
        // fields stay null.
        if (isFinishing()) { return; }

        setContentView(R.layout.activity_intent_router);

        rootContainer = findViewById(R.id.root_container);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        emptyView = findViewById(R.id.empty_view);
        findViewById(R.id.retry).setOnClickListener(this::onRetryClicked);
    }

    @Override
    protected void onStart() {
        super.onStart();
        showProgressBar();
    }

    public void markFromUrlIntentHandler(Intent intent) {
        intent.putExtra("extra_from_url_intent_handler", true);
    }

    public ProductDetailManager getProductManager() {
        return productManager;
    }

    public ThemeManager getThemeManager() {
        return themeListManager;
    }

    void routeUri(Uri relink) {
        String currentUrl = relink.getQueryParameter("current_url");
        if (!TextUtils.isEmpty(currentUrl)) {
            // Example: a link whose current_url query value is /p/abc is resolved and handled as
            // /p/abc, not as the outer link.
            relink = Uri.parse(currentUrl);
        }

        UriRouteHandler route = UrlRouteResolver.resolve(relink, true);
        if (route instanceof OpenAndroidRouter) {
            // OpenAndroidRouter yields the landing URL carried inside the link, and that URL is
            // resolved once more; a second such match is not unwrapped again.
            relink = ((OpenAndroidRouter) route).parseLandingUrl(relink);
            route = UrlRouteResolver.resolve(relink, true);
        }

        // Handlers get a null path here; a false return from handle, like no match at all, sends
        // the link to the default route.
        if (route == null || !route.handle(this, relink, null)) {
            UrlRouteResolver.defaultRoute.handle(this, relink, null);
        }
    }
}
