/*
 * Shows one shop phrase as a paged product grid with a header that shows the phrase name and a
 * footer that lists related phrases. The slug comes from the launch intent or saved state and
 * feeds the ShopPhraseProductsRequest behind the EndlessAdapter. Each page result reaches
 * ProductsRequestListener, which stops the refresh spinner and, on a successful response, binds
 * the phrase and its related phrases into the header and footer. Pull-to-refresh reaches
 * RefreshListener, which posts a reload onto the list. Tapping a related phrase opens another
 * instance of this screen for the slug stored in the tapped view's tag.
 */
package com.fenletix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.adapter.EndlessAdapter;
import com.fenletix.android.api.request.ShopPhraseProductsRequest;
import com.fenletix.android.api.response.ShopPhraseProductsResponse;
import com.fenletix.android.model.ShopPhrase;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.adapter.ProductGridAdapter2;
import com.fenletix.android.ui.adapter.base.ActivityPageListener;
import com.fenletix.android.ui.adapter.base.GridRowAdapter;
import com.fenletix.android.ui.widget.list.ActivityRefreshListener;
import com.fenletix.android.ui.widget.list.FixedListView;
import com.fenletix.android.ui.widget.swiperefresh.SwipeRefreshView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

public class ShopPhraseActivity extends BaseActivity {

    /**
     * Last phrase bound to the header. It stays null on first launch until a successful response
     * arrives, and it is saved and restored so the name can be shown again before any new
     * response.
     */
    private ShopPhrase phrase;

    /**
     * Identifies the phrase to load. It is read from the "key_slug" extra or from saved state,
     * sent with the products request and saved again in onSaveInstanceState.
     */
    private String slug;

    private FixedListView productList;

    private SwipeRefreshView swipeRefresh;

    /**
     * Owns the products request and the paging. It is only set in onCreate, so the reload path
     * must not run before then.
     */
    private EndlessAdapter<ShopPhraseProductsRequest, ShopPhraseProductsResponse> productsAdapter;
    private ViewGroup headerView;
    private ViewGroup footerView;
    private TextView nameView;
    /**
     * Holds TextViews from the footer layout that are reused as related phrase rows; this method
     * never adds or removes children.
     */
    private ViewGroup relatedPhrasesContainer;
    /**
     * Outer footer block that is hidden as a whole when there are no related phrases.
     */
    private ViewGroup relatedPhrasesLayout;
    /**
     * One listener instance is shared by every related phrase row; it reads the slug from
     * whichever view was tapped.
     */
    private PhraseClickListener phraseClickListener;

    /**
     * Clears the list selection first, then makes the adapter refresh its products.
     */
    private void reloadProducts() {
        productList.clearSelection();
        productsAdapter.refresh();
    }

    private void scheduleReload() {
        // Posting defers the reload to the list's message queue, so it runs after the current
        // refresh callback has returned rather than inside it.
        productList.post(() -> reloadProducts());
    }

    /**
     * Holds the activity through ActivityRefreshListener and reloads only while getActivity still
     * returns an instance that reports itself active.
     */
    private static class RefreshListener extends ActivityRefreshListener<ShopPhraseActivity> {

        public RefreshListener(ShopPhraseActivity activity, SwipeRefreshLayout layout, String screen) {
            super(activity);
        }

        @Override
        public void onRefresh() {
            super.onRefresh();
            ShopPhraseActivity activity = getActivity();
            if (activity != null && activity.isActive()) {
                activity.scheduleReload();
            }
        }
    }

    public static void start(Context context, String slug) {
        context.startActivity(createIntent(context, slug));
    }

    /**
     * Only a non-null, successful response is bound; otherwise the header and footer keep whatever
     * they already show.
     */
    private void bindResponse(ShopPhraseProductsResponse response) {
        if (response != null && response.isSuccessful()) {
            bindPhrase(response.getPhrase());
            bindRelatedPhrases(response.getRelatedPhrases());
        }
    }

    private void bindPhrase(ShopPhrase phrase) {
        this.phrase = phrase;
        nameView.setText(phrase.getName());
    }

    /**
     * Fills only as many rows as the container already has. With 5 rows and 3 phrases, rows 0 to 2
     * show names and rows 3 and 4 are hidden. With 7 phrases and 5 rows, only the first 5 phrases
     * appear. An empty list hides the whole block.
     */
    private void bindRelatedPhrases(List<ShopPhrase> relatedPhrases) {
        int phrasesCount = relatedPhrases.size();

        if (phrasesCount > 0) {
            relatedPhrasesLayout.setVisibility(View.VISIBLE);
            TextView child;
            int phrasesContainerCount = relatedPhrasesContainer.getChildCount();
            for (int i = 0; i < phrasesContainerCount; i++) {
                child = (TextView) relatedPhrasesContainer.getChildAt(i);

                if (i >= phrasesCount) {
                    child.setVisibility(View.GONE);
                } else {
                    child.setVisibility(View.VISIBLE);
                    ShopPhrase relatedPhrase = relatedPhrases.get(i);
                    child.setText(relatedPhrase.getName());
                    // The slug stored in the tag is what PhraseClickListener reads back to open
                    // that phrase.
                    child.setTag(relatedPhrase.getSlug());
                    child.setOnClickListener(phraseClickListener);
                }
            }
        } else {
            relatedPhrasesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the context weakly, so the footer rows do not keep the activity reachable; once the
     * context is gone, taps do nothing.
     */
    private static final class PhraseClickListener implements View.OnClickListener {

        private final Reference<Context> contextRef;

        private PhraseClickListener(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void onClick(View v) {
            Context context = contextRef.get();
            if (context != null) {
                ShopPhraseActivity.start(context, (String) v.getTag());
            }
        }
    }

    /**
     * Both callbacks touch the views only while the activity is alive. An error only stops the
     * spinner and leaves the current content in place.
     */
    private static class ProductsRequestListener extends ActivityPageListener<ShopPhraseProductsResponse, ShopPhraseActivity> {

        public ProductsRequestListener(ShopPhraseActivity activity) {
            super(activity);
        }

        @Override
        public void onError(SpiceException e, boolean refreshed) {
            ShopPhraseActivity activity = getActivity();
            if (isActivityAlive(activity)) {
                activity.swipeRefresh.setRefreshing(false);
            }
        }

        @Override
        public void onSuccess(ShopPhraseProductsResponse response, boolean refreshed) {
            ShopPhraseActivity activity = getActivity();
            if (isActivityAlive(activity)) {
                activity.swipeRefresh.setRefreshing(false);
                activity.bindResponse(response);
            }
        }
    }

    /**
     * The "key_slug" extra is the value that onCreate reads on first launch.
     */
    public static Intent createIntent(Context context, String slug) {
        Intent intent = new Intent(context, ShopPhraseActivity.class);
        intent.putExtra("key_slug", slug);
        return intent;
    }

    public void setPhrase(ShopPhrase phrase) {
        this.phrase = phrase;
    }

    @Override
    protected void onEmptyActionClick() {
        productList.scrollToTop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup if the base class already chose to finish this activity.
        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.shop_phrase_activity);

        // On recreation, the phrase and slug come from saved state. On first launch, only the slug
        // is known and the phrase stays null until a response arrives.
        if (savedInstanceState != null) {
            setPhrase((ShopPhrase) savedInstanceState.getParcelable("key_phrase"));
            slug = savedInstanceState.getString("key_slug");
        } else {
            slug = getIntent().getStringExtra("key_slug");
        }
        phraseClickListener = new PhraseClickListener(this);

        productList = (FixedListView) findViewById(R.id.product_list);
        swipeRefresh = (SwipeRefreshView) findViewById(R.id.list_swipe_refresh);

        // The header's name view must exist before bindPhrase runs, whether from a restored phrase
        // or a response.
        headerView = (ViewGroup) getLayoutInflater().inflate(R.layout.item_list_shop_phrase_header, null);
        nameView = (TextView) headerView.findViewById(R.id.shop_phrase_name);
        // The request is built once from the slug. The adapter reuses it for refreshes and later
        // pages.
        ShopPhraseProductsRequest request = new ShopPhraseProductsRequest(getApiProvider(), null, slug);

        ProductGridAdapter2.Builder builder = new ProductGridAdapter2.Builder(this);
        builder.setImageLoader(getImageLoader());
        GridRowAdapter adapter = builder.build();
        ProductsRequestListener productsRequestListener = new ProductsRequestListener(this);
        // The adapter wraps the grid row adapter and the request, and it reports each page result
        // to productsRequestListener.
        productsAdapter = new EndlessAdapter<>(this, getConfigurationManager().getConfiguration(), getMainUserManager(), adapter, getSpiceClient(), request, getImageLoader(), productsRequestListener);

        // The header is added as selectable (true), while the footer below is added as not
        // selectable (false).
        productList.addHeaderView(headerView, null, true);

        footerView = (ViewGroup) getLayoutInflater().inflate(R.layout.item_list_shop_phrase_footer, null);
        relatedPhrasesLayout = (ViewGroup) footerView.findViewById(R.id.related_phrases_main_container);
        relatedPhrasesContainer = (ViewGroup) footerView.findViewById(R.id.related_phrases_container);
        productList.addFooterView(footerView, null, false);

        productList.setAdapter(productsAdapter);
        // The grid adapter is told when list rows are recycled.
        productList.setRecyclerListener(adapter);
        swipeRefresh.setOnRefreshListener(new RefreshListener(this, swipeRefresh, getScreenName()));

        LinearLayout emptyLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.list_empty_view, null);
        TextView empty = (TextView) emptyLayout.findViewById(android.R.id.empty);
        empty.setText(R.string.empty_shop_phrase_text);
        productsAdapter.setEmptyView(emptyLayout);

        // Adapter state is restored only after the adapter exists, using the same key that
        // onSaveInstanceState writes.
        if (savedInstanceState != null) {
            productsAdapter.restoreState(savedInstanceState.getParcelable("ENDLESS_ADAPTER_STATE"));
        }

        //now adapter is ready. Send data to adapter.
        if (phrase != null) {
            bindPhrase(phrase);
        }
    }

    /**
     * Writes the three keys that onCreate reads back. The key strings must stay the same on both
     * sides.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("key_slug", slug);
        outState.putParcelable("key_phrase", phrase);
        outState.putParcelable("ENDLESS_ADAPTER_STATE", productsAdapter.saveState());
    }

    @Override
    protected void initActivityComponents() {
        getApp().getComponent().inject(this);
    }


    @Override
    public String getScreenName() {
        // The same name is also handed to RefreshListener when it is created.
        return "Shop Phrase";
    }
}
