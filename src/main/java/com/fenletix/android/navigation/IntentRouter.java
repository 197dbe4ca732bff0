/*
 * Short-lived activity that turns an incoming URI into the intent for the right screen. onStart
 * shows a progress dialog, picks a handler through IntentHandlerMatcher and lets it prepare the
 * intent, falling back to the default handler when it returns false. Handlers answer by calling
 * onIntentReady, which starts the target and then finishes this activity, or onIntentError, which
 * shows an error whose button finishes it. The progress dialog is created lazily and discarded on
 * pause.
 */
package com.fenletix.android.navigation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.fenletix.android.R;
import com.fenletix.android.manager.ProductManager;
import com.fenletix.android.ui.activity.base.BaseActivity;

import javax.inject.Inject;

public class IntentRouter extends BaseActivity {

    /**
     * Set by IntentRouter$$InjectAdapter; handlers read it through getProductManager to build
     * product requests.
     */
    @Inject
    ProductManager productManager;
    private ProgressDialog progressDialog = null;
    private View rootContainer;
    private final DialogInterface.OnClickListener errorClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intent_router);
        rootContainer = findViewById(R.id.root_container);
    }

    @Override
    protected void onStart() {
        super.onStart();
        showProgress();
        Uri data = getIntent().getData();
        // Passing true marks the URI as internal, which lets UserIntentHandler take part in
        // matching.
        URLHandler handler = IntentHandlerMatcher.match(data, true);
        boolean success = false;
        if (handler != null) {
            success = handler.prepareIntent(this, data);
        }
        if (!success) {
            IntentHandlerMatcher.DEFAULT_HANDLER.prepareIntent(this, data);
        }
    }

    /**
     * Finishing is deferred 500 ms through rootContainer, which onCreate must have set; the
     * isFinishing check skips finish if the activity is already closing, for example after the
     * progress dialog was cancelled.
     */
    public void onIntentReady(Intent intent) {
        hideProgress();
        startActivity(intent);
        rootContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finish();
                }
            }
        }, 500);
    }

    private void hideProgress() {
        hideProgressDialog();
    }

    private void showProgress() {
        showProgressDialog(R.string.loading);
    }

    public void onIntentError() {
        hideProgress();
        showRouterError();
    }

    public ProductManager getProductManager() {
        return productManager;
    }

    public void showRouterError() {
        showError(getString(R.string.error_generic), errorClickListener);
    }

    @Override
    public void showProgressDialog(int messageResId) {
        // Built once per visible period; cancelling it, as with the back button, finishes the
        // router and so abandons routing.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (!isFinishing()) {
                        finish();
                    }
                }
            });
        }
        progressDialog.setMessage(getResources().getString(messageResId));
        if (!progressDialog.isShowing()) {
            showDialog(progressDialog);
        }
    }

    @Override
    public void hideProgressDialog() {
        // Dismissing is skipped while the activity is finishing.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideProgressDialog();
        // Dropping the dialog forces a fresh one, with its cancel listener, on the next
        // showProgressDialog.
        progressDialog = null;
    }

    /**
     * Puts the parsed URL in the intent's data, where onStart reads it for routing.
     */
    public static void startWithUrl(Context context, String url) {
        Intent intent = new Intent(context, IntentRouter.class);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }
}
