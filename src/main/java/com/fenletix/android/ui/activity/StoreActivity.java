/*
 * Shows a store: a content fragment (FragmentStoreManaged for claimed stores, otherwise
 * FragmentStore), a filter fragment and a follow button. On first creation, the store comes from
 * the intent, a follow-status request is sent and the content fragment is added. On recreation,
 * the store and a fetched flag come from saved state, and the fragment manager supplies the
 * content fragment. The follow button stays invisible until FollowStatusListener reports the
 * status, and FollowEvent events delivered through FollowEventActivityHolder keep it in step when
 * this store's follow changes. Filter changes, empty-action clicks and title clicks are forwarded
 * to the content fragment.
 */
package com.fenletix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.api.request.AmIFollowingStoreRequest;
import com.fenletix.android.api.response.AmIFollowingStoreResponse;
import com.fenletix.android.events.FollowEvent;
import com.fenletix.android.follow.FollowClickListener;
import com.fenletix.android.follow.SimpleFollowListener;
import com.fenletix.android.helper.FollowHelper;
import com.fenletix.android.model.Store;
import com.fenletix.android.model.filter.ProductSearchFilter;
import com.fenletix.android.model.followable.IFollowable;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.activity.filter.FragmentFilter;
import com.fenletix.android.ui.activity.filter.FragmentFilterStore;
import com.fenletix.android.ui.widget.FollowTextView;

import org.greenrobot.eventbus.Subscribe;

public class StoreActivity extends BaseActivity implements FragmentFilter.FilterCallback {

    /**
     * Set from the intent or from saved state. Its followed flag is updated by the status response
     * and by follow events, and most methods here dereference it.
     */
    private Store store;

    private View followButton;

    /**
     * Becomes true only after a successful status response. It is saved so that a recreated
     * activity does not request the status again.
     */
    private boolean followStatusFetched;

    private FragmentFilterStore filterFragment;

    private BaseFragment contentFragment;

    public static void start(Context from, Store store) {
        from.startActivity(createIntent(from, store));
    }

    /**
     * Makes the button visible, shows the followed state and attaches a new FollowClickListener
     * built around the current store, replacing any earlier listener. It is called after the
     * status loads, on follow events and on recreation once the status has been fetched.
     */
    private void updateFollowUi(boolean followed) {
        followButton.setVisibility(View.VISIBLE);
        FollowTextView followText = (FollowTextView) findViewById(R.id.follow_text);
        followText.setFollowed(followed);
        FollowHelper helper = new FollowHelper(getApiProvider());
        SimpleFollowListener listener = new SimpleFollowListener("store");
        FollowClickListener l = new FollowClickListener(this, listener, helper,
                                                        store, getEventBus(), getSpiceClient(),
                                                        getAppStateManager(),
                                                        getMainUserManager());
        followButton.setOnClickListener(l);
    }

    /**
     * The flag is set before the UI update, so a later save records that no new request is needed.
     */
    private void onFollowStatusLoaded(boolean amIFollowing) {
        setFollowStatusFetched(true);
        updateFollowUi(amIFollowing);
    }

    public static Intent createIntent(Context context, Store store) {
        Intent intent = new Intent(context, StoreActivity.class);
        intent.putExtra("store", store);
        return intent;
    }

    public boolean isFollowStatusFetched() {
        return followStatusFetched;
    }

    /**
     * Only events whose followable has the same id as this store change the model and the button;
     * a null followable is ignored.
     */
    public void onFollowChanged(FollowEvent event) {
        IFollowable followable = event.getFollowable();
        boolean followed = event.isFollowed();
        if (followable != null && followable.getId().equals(store.getId())) {
            store.setFollowed(followed);
            updateFollowUi(followed);
        }
    }

    public void setFollowStatusFetched(boolean fetched) {
        this.followStatusFetched = fetched;
    }

    public void refreshFilter() {
        filterFragment.reloadFilter(false, getUserPreferences());
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public void showFilter() {
        filterFragment.showIn(this, getSupportFragmentManager());
    }

    /**
     * Reaches the activity through ViewPresenter.getView and acts only while it is alive. A
     * failure leaves the flag false and the button invisible, so a recreated activity requests the
     * status again.
     */
    private static class FollowStatusListener extends ViewPresenter<AmIFollowingStoreResponse, StoreActivity> {

        @Override
        public void onSuccess(AmIFollowingStoreResponse response) {
            StoreActivity activity = getView();

            if (isViewAlive(activity) && response != null) {
                activity.store.setFollowed(response.isResult());
                activity.onFollowStatusLoaded(response.isResult());
            }
        }

        private FollowStatusListener(StoreActivity view) {
            super(view);
        }

        @Override
        public void onFailure(SpiceException e) {
            //do nothing
        }
    }

    /**
     * INVISIBLE hides the button but keeps its layout space while the status request runs.
     * ListenerAdapter delivers the result to the presenter.
     */
    void fetchFollowStatus() {
        followButton.setVisibility(View.INVISIBLE);
        FollowStatusListener presenter = new FollowStatusListener(this);
        ListenerAdapter l = new ListenerAdapter<>(this, presenter);
        AmIFollowingStoreRequest request = new AmIFollowingStoreRequest(getApiProvider(), store);
        getSpiceClient().execute(request, l);
    }

    @Override
    protected void onEmptyActionClick() {
        contentFragment.onEmptyActionClick();
    }

    @Override
    public void onTitleClickHook() {
        contentFragment.onTitleClick();
    }

    /**
     * Replaces the base subscriber with one that also receives FollowEvent.
     */
    @Override
    protected ActivityEventSubscriber createEventSubscriber() {
        return new FollowEventActivityHolder(this);
    }

    public static class FollowEventActivityHolder extends ActivityEventSubscriber {

        FollowEventActivityHolder(StoreActivity activity) {
            super(activity);
        }

        @Subscribe
        public void onEvent(FollowEvent event) {
            // A null activity means it is gone, and the event is then dropped.
            StoreActivity activity = (StoreActivity) getActivity();

            if (activity != null) {
                activity.onFollowChanged(event);
            }
        }
    }

    public ProductSearchFilter getFilter() {
        return filterFragment.getAppliedFilter();
    }

    /**
     * Only the two known content fragment types receive the filter; any other fragment ignores it.
     */
    @Override
    public void onFilterChanged(ProductSearchFilter filter) {
        if (contentFragment instanceof FragmentStore) {
            ((FragmentStore) contentFragment).applyFilter(filter);
        } else if (contentFragment instanceof FragmentStoreManaged) {
            ((FragmentStoreManaged) contentFragment).applyFilter(filter);
        }
    }

    /**
     * A filter refresh request is handled as a back press.
     */
    @Override
    public void onFilterRefresh() {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.store_activity);

        followButton = findViewById(R.id.follow);

        // On recreation the flag and store come from saved state, and a new status request is
        // sent only if the status was not fetched yet.
        if (savedInstanceState != null) {
            setFollowStatusFetched(savedInstanceState.getBoolean("fetchedFollowStatus"));
            setStore(savedInstanceState.<Store>getParcelable("store"));
            if (!isFollowStatusFetched()) {
                fetchFollowStatus();
            }

            // The fragment manager has already restored the content fragment, so it is looked up
            // by container rather than created again.
            contentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        } else {
            setStore((Store) getIntent().getParcelableExtra("store"));
            fetchFollowStatus();

            Bundle args = new Bundle();
            args.putParcelable("arg_store", store);

            // A claimed store gets the managed fragment; both fragments receive the store under
            // "arg_store".
            if (store.isClaimed()) {
                contentFragment = (BaseFragment) Fragment
                        .instantiate(this, FragmentStoreManaged.class.getName(), args);
            } else {
                contentFragment = (BaseFragment) Fragment
                        .instantiate(this, FragmentStore.class.getName(), args);
            }

            FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
            tran.add(R.id.fragment_container, contentFragment);
            // commitAllowingStateLoss does not throw if the state has already been saved.
            tran.commitAllowingStateLoss();
        }

        // Both creation paths obtain the filter fragment and then give it the current store.
        filterFragment = FragmentFilter.getOrAddFragment(getApp(), getSupportFragmentManager(), savedInstanceState, FragmentFilterStore.class, getUserPreferences(), R.id.root);
        filterFragment.setStore(store);

        // On first launch the flag is still false, so the button stays hidden until the response
        // arrives. On recreation after a fetch, the store's saved followed value is shown at once.
        if (isFollowStatusFetched()) {
            updateFollowUi(getStore().isFollowed());
        } else {
            followButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the flag, the store and the filter state that onCreate and FragmentFilter read
        // back.
        super.onSaveInstanceState(outState);
        outState.putBoolean("fetchedFollowStatus", isFollowStatusFetched());
        outState.putParcelable("store", getStore());
        FragmentFilter.saveToBundle(this, outState, filterFragment);
    }

    @Override
    protected void initActivityComponents() {
        getApp().getComponent().inject(this);
    }


    public Store getStore() {
        return store;
    }

    @Override
    public String getScreenName() {
        return "Store";
    }
}
