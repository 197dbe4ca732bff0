/*
 * Shows a hashtag header (name, followers count and follow button) above an endlessly paged grid
 * of that hashtag's products. The HashTag comes from the "hashTag" intent extra, or from saved
 * state after the activity is recreated. EndlessAdapter loads pages of ProductsForHashTagRequest.
 * ProductsCallback then replaces the hashtag with the one in the response, marks the follow status
 * as fetched and stops the swipe-refresh spinner. The follow button stays invisible until the
 * follow status is known. FollowEvents from the event bus keep the button in step when the same
 * hashtag is followed elsewhere. The follow flag, the hashtag and the adapter state are all saved
 * and restored together.
 */
package com.fenletix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.adapter.EndlessAdapter;
import com.fenletix.android.api.request.ProductsForHashTagRequest;
import com.fenletix.android.api.response.HashTagWithProductsResponse;
import com.fenletix.android.events.FollowEvent;
import com.fenletix.android.exception.ActivityModelNullException;
import com.fenletix.android.follow.FollowClickListener;
import com.fenletix.android.follow.FollowListType;
import com.fenletix.android.follow.SimpleFollowListener;
import com.fenletix.android.session.SessionInfo;
import com.fenletix.android.model.HashTag;
import com.fenletix.android.model.followable.IFollowable;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.adapter.ProductGridAdapter2;
import com.fenletix.android.ui.adapter.base.ActivityPageListener;
import com.fenletix.android.ui.adapter.base.GridRowAdapter;
import com.fenletix.android.ui.widget.FollowTextView;
import com.fenletix.android.ui.widget.list.ActivityRefreshListener;
import com.fenletix.android.ui.widget.list.FixedListView;
import com.fenletix.android.ui.widget.swiperefresh.SwipeRefreshView;
import com.fenletix.android.util.StringUtils;

import org.greenrobot.eventbus.Subscribe;

public class HashtagActivity extends BaseActivity {

    /**
     * False until the first products response or a restored state says otherwise. While it is
     * false the follow button is hidden, because the followed flag may be stale.
     */
    private boolean fetchedFollowStatus;

    private EndlessAdapter<ProductsForHashTagRequest, HashTagWithProductsResponse> adapter;
    private FixedListView productList;
    private SwipeRefreshView swipeRefreshView;
    private View followButton;
    private LinearLayout headerView;
    /**
     * Replaced by the hashtag in each response when it is non-null. The follow click listener and
     * the id match in onFollowChanged both read this field.
     */
    private HashTag hashTag;

    /**
     * Receives FollowEvent through EventBus and forwards it only while getActivity still returns
     * the activity.
     */
    public static class FollowEventListener extends BaseActivity.ActivityEventSubscriber {

        FollowEventListener(HashtagActivity activity) {
            super(activity);
        }

        @Subscribe
        public void onEvent(FollowEvent event) {
            HashtagActivity activity = (HashtagActivity) getActivity();
            if (activity != null) {
                activity.onFollowChanged(event);
            }
        }
    }

    @Override
    protected ActivityEventSubscriber createEventSubscriber() {
        return new FollowEventListener(this);
    }


    /**
     * The refreshed flag is passed through to stopRefreshing. On error the spinner stops but the
     * list selection is kept.
     */
    private static class ProductsCallback extends ActivityPageListener<HashTagWithProductsResponse, HashtagActivity> {

        public ProductsCallback(HashtagActivity activity) {
            super(activity);
        }

        @Override
        public void onError(SpiceException spiceException, boolean refreshed) {
            HashtagActivity activity = getActivity();
            if (isActivityAlive(activity)) {
                activity.stopRefreshing(refreshed, false);
            }
        }

        @Override
        public void onSuccess(HashTagWithProductsResponse data, boolean refreshed) {
            HashtagActivity activity = getActivity();
            if (isActivityAlive(activity)) {
                activity.bindHashTagResponse(data);
                activity.stopRefreshing(refreshed, true);
            }
        }
    }

    private static class RefreshListener extends ActivityRefreshListener<HashtagActivity> {

        public RefreshListener(HashtagActivity activity, SwipeRefreshLayout p2rLayout, String screenName) {
            super(activity);
        }

        /**
         * Forwards the refresh only while the activity exists and is active, so a swipe on a
         * closing screen starts no reload.
         */
        @Override
        public void onRefresh() {
            super.onRefresh();
            HashtagActivity activity = getActivity();
            if (activity != null && activity.isActive()) {
                activity.onRefreshRequested();
            }
        }
    }

    @Override
    protected void onEmptyActionClick() {
        productList.scrollToTop();
    }

    @Override
    public void onTitleClickHook() {
        productList.scrollToTop();
    }

    public static Intent createIntent(Context context, HashTag model) {
        Intent intent = new Intent(context, HashtagActivity.class);
        intent.putExtra("hashTag", model);
        return intent;
    }

    /**
     * A null model logs an ActivityModelNullException instead of starting the screen, so the
     * activity never runs without a hashtag.
     */
    public static void start(Context context, HashTag model) {
        if (model != null) {
            context.startActivity(createIntent(context, model));
        } else {
            CrashReporter.logException(new ActivityModelNullException("hashtag"));
        }
    }

    private void onRefreshRequested() {
        // Posting queues the reload on the list's UI message queue instead of running it inside
        // the refresh callback.
        productList.post(() -> reloadProducts());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns early when the base class has already finished the activity, so no views or
        // requests are set up.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.hashtag_activity);
        // Saved state is read first, so a hashtag updated by an earlier response, and its fetched
        // flag, survive recreation.
        if (savedInstanceState != null) {
            setFetchedFollowStatus(savedInstanceState.getBoolean("fetchedFollowStatus"));
            setHashTag((HashTag) savedInstanceState.getParcelable("hashTag"));
        } else {
            setHashTag((HashTag) getIntent().getParcelableExtra("hashTag"));
        }
        followButton = findViewById(R.id.follow);
        if (isFetchedFollowStatus()) {
            bindFollowButton(getHashTag().isFollowed());
        } else {
            // INVISIBLE keeps the button's layout space, so the header does not shift when
            // bindFollowButton later shows it.
            followButton.setVisibility(View.INVISIBLE);
        }
        final HashtagActivity activity = this;
        swipeRefreshView = (SwipeRefreshView) findViewById(R.id.product_list_swipe_refresh);
        swipeRefreshView.setOnRefreshListener(new RefreshListener(this, swipeRefreshView, getScreenName()));
        productList = (FixedListView) findViewById(R.id.product_list);

        headerView = (LinearLayout) View.inflate(this, R.layout.item_list_hashtag_header, null);
        headerView.findViewById(R.id.followers).setOnClickListener(v -> onFollowersClicked(activity, v));
        ((TextView) headerView.findViewById(R.id.hash_tag_name)).setText(getHashTag().getNameWithHashSymbol());
        setFollowersCount(headerView, getHashTag().getFollowersCount());

        ProductsForHashTagRequest request = new ProductsForHashTagRequest(getApiProvider(), hashTag, null);
        ProductGridAdapter2.Builder builder = new ProductGridAdapter2.Builder(this);
        builder.setImageLoader(getApp().getImageLoader());
        builder.setColumnCount(StringUtils.getProductColumnCount(this));
        builder.setTrackingSource("Hashtag Page Photo Product Long Tap");
        GridRowAdapter rowAdapter = builder.build();
        ProductsCallback productsPageListener = new ProductsCallback(this);
        // The adapter loads pages of the request through the spice client and reports each one to
        // productsPageListener, which drives bindHashTagResponse and stopRefreshing.
        adapter = new EndlessAdapter<>(this, getConfigurationManager().getConfig(), getMainUserManager(),
                rowAdapter,
                getSpiceClient(), request, getImageLoader(),
                productsPageListener);
        productList.addHeaderView(headerView, null, true);
        View footerView = getLayoutInflater().inflate(R.layout.product_list_footer, null);
        productList.addFooterView(footerView, null, false);
        productList.setAdapter(adapter);
        productList.setRecyclerListener(rowAdapter);
        // The saved adapter state is restored after the adapter is attached, using the key written
        // in onSaveInstanceState.
        if (savedInstanceState != null) {
            adapter.restoreState(savedInstanceState.getParcelable("ENDLESS_ADAPTER_STATE"));
        }
    }

    private void reloadProducts() {
        productList.clearSelection();
        adapter.refresh();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("fetchedFollowStatus", isFetchedFollowStatus());
        outState.putParcelable("hashTag", getHashTag());
        outState.putParcelable("ENDLESS_ADAPTER_STATE", adapter.saveState());
    }


    /**
     * A response without a hashtag keeps the current one but still marks the follow status as
     * fetched, so the button shows with the stored followed flag.
     */
    private void bindHashTagResponse(HashTagWithProductsResponse data) {
        if (data.getHashTag() != null) {
            setHashTag(data.getHashTag());
        }
        setFetchedFollowStatus(true);
        bindFollowButton(getHashTag().isFollowed());
        setFollowersCount(headerView, getHashTag().getFollowersCount());
    }

    private void setFollowersCount(View v, int followersCount) {
        ((TextView) v.findViewById(R.id.followers)).setText(getString(R.string.profile_followers,
                String.valueOf(followersCount)));
    }

    /**
     * Each call builds a new FollowClickListener bound to the current hashTag field and replaces
     * the previous listener, so clicks always act on the latest hashtag object.
     */
    private void bindFollowButton(boolean isFollowed) {
        followButton.setVisibility(View.VISIBLE);
        FollowTextView followTextView = (FollowTextView) findViewById(R.id.follow_text);
        followTextView.setFollowed(isFollowed);

        SessionInfo sessionInfo = new SessionInfo(getApiProvider());
        SimpleFollowListener followListener = new SimpleFollowListener("hashtag");
        FollowClickListener clickListener =
                new FollowClickListener(this, followListener, sessionInfo, hashTag, getEventBus(), getSpiceClient(),
                        getAppStateManager(), getMainUserManager());
        followButton.setOnClickListener(clickListener);
    }

    @Override
    protected void initActivityComponents() {
        getApp().getAppComponent().inject(this);
    }

    private void onFollowersClicked(Context context, View v) {
        FollowableListActivity.startWithParcelable(context, FollowListType.HASHTAG_FOLLOWERS, getHashTag());
    }

    /**
     * The selection is cleared only after a successful refresh, while the spinner is stopped in
     * every case.
     */
    private void stopRefreshing(boolean refreshed, boolean success) {
        if (success && refreshed) {
            productList.clearSelection();
        }
        swipeRefreshView.setRefreshing(false);
    }

    @Override
    public String getScreenName() {
        return "Hashtag";
    }

    private HashTag getHashTag() {
        return hashTag;
    }

    public boolean isFetchedFollowStatus() {
        return fetchedFollowStatus;
    }

    /**
     * Events are matched by id with equals, so events for other followables leave this screen
     * unchanged.
     */
    public void onFollowChanged(FollowEvent event) {
        IFollowable followable = event.getFollowable();
        boolean isFollowed = event.isFollowed();
        if (followable != null && followable.getId().equals(hashTag.getId())) {
            hashTag.setFollowed(isFollowed);
            bindFollowButton(isFollowed);
        }
    }

    public void setFetchedFollowStatus(boolean fetchedFollowStatus) {
        this.fetchedFollowStatus = fetchedFollowStatus;
    }

    public void setHashTag(HashTag hashTag) {
        this.hashTag = hashTag;
    }
}
