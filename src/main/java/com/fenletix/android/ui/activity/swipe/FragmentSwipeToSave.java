/*
 * Concrete swipe-to-save fragment that fills the swipe pager from a paged swipe-to-save product
 * feed. When that feed ends with no next page, it replaces the adapter with an onboarding product
 * feed. Both feeds report through PagedResponseListener into onPageLoaded, which either switches
 * feeds or tells the base class that paging is over. When settings enable it, skipped products are
 * buffered and sent in batches once the buffer reaches the configured size, and whatever remains
 * is flushed in onPause.
 */
package com.fenletix.android.ui.activity.swipe;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.api.core.robospice.SpiceClient;
import com.fenletix.android.api.request.OnboardingProductDetailsRequest;
import com.fenletix.android.api.request.SwipeToSaveProductsRequest;
import com.fenletix.android.api.response.BasePagedResponse;
import com.fenletix.android.api.response.SwipeToSaveProductDetailsResponse;
import com.fenletix.android.adapter.OnboardingProductsEndlessAdapter;
import com.fenletix.android.endless.SwipeToSaveProductsAdapter;
import com.fenletix.android.events.SwipeToSaveUsedEvent;
import com.fenletix.android.model.Settings;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.ui.adapter.base.ActivityPageListener;

import java.util.ArrayList;
import java.util.List;

public class FragmentSwipeToSave extends FragmentSwipeToSaveBase {
    /**
     * Both values are read once from settings in onCreate; when sendSkipEvents is false, no skip
     * is ever buffered.
     */
    private boolean sendSkipEvents;
    private int skipEventsBufferSize;

    /**
     * Skipped products waiting to be sent; each flush replaces this with a new list rather than
     * clearing it.
     */
    private List<ProductDetail> pendingDetails = new ArrayList<>();

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The hosting activity is cast to SwipeListener, so attaching to an activity that does not
        // implement it throws a ClassCastException.
        setListener((FragmentSwipeToSaveBase.SwipeListener) getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Settings settings = getSettingsManager().getSettings();
        sendSkipEvents = settings.isSendSkipEvents();
        skipEventsBufferSize = settings.getSendSkipEventsBufferSizeInt();

        // This runs after super.onCreate, which creates the SwipeToSaveAdapter returned by
        // getAdapter(). It also runs before the base onCreateView, which restores or attaches the
        // endless adapter stored here.
        SwipeToSaveProductsRequest request = new SwipeToSaveProductsRequest(getApiProvider(), null);
        ActivityPageListener listener = new PagedResponseListener(this);
        setListAdapter(new SwipeToSaveProductsAdapter(getActivity(), getImageSize(), getConfigurationManager().getConfiguration(), getMainUserManager(), getAdapter(), getSpiceClient(), request, getFenletixApp().getImageLoader(), listener));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Hides the large title from the base layout on this screen.
        getTitleView().setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getComponent().inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts time tracking under the key returned by getDefaultTitle each time the fragment
        // resumes.
        getAppStateManager().startTracking(getDefaultTitle());
    }

    @Override
    public void onPause() {
        super.onPause();

        // Sends any buffered skips, even below the buffer size, so none wait past the pause;
        // unlike the size-triggered flush, no SpiceClient is passed here.
        flushPendingDetails(null);

        // The base class resets saved to false in onResume and sets it on every like or skip, so
        // the event is posted only if the user acted since the last resume.
        if (isSaved()) {
            getEventBus().post(new SwipeToSaveUsedEvent());
        }

    }

    // Sends the buffered skipped products and starts a new buffer
    private void flushPendingDetails(SpiceClient spiceClient) {
        // The buffer is swapped for a new list before sending, so later skips never change the
        // batch already handed off. When there is no API provider or session, that batch is
        // dropped rather than kept.
        if (pendingDetails.size() > 0) {
            List<ProductDetail> oldList = pendingDetails;
            pendingDetails = new ArrayList<>();
            if (getApiProvider() != null && getApiProvider().getSession() != null) {
                postManager.sendSkippedProducts(spiceClient, getApiProvider(), oldList);
            }
        }
    }

    private void onPageLoaded(BasePagedResponse response, boolean success) {
        // Only a successful SwipeToSaveProductDetailsResponse whose next-page URL passes StringUtils.isBlank
        // switches feeds. Errors and any other response type end paging instead.
        boolean switchToOnboarding = response != null && response instanceof SwipeToSaveProductDetailsResponse && success && org.apache.commons.lang3.StringUtils.isBlank(response.getNextPageURL());
        if (switchToOnboarding) {
            loadOnboardingProducts();
        } else {
            // Hides the progress indicator on the pager's last child through the base class.
            super.onNoMorePages();
        }
    }

    /**
     * Replaces the list adapter, which moves the pager from the swipe-to-save feed to the
     * onboarding feed. Its pages come back to onPageLoaded, where a response that is not a
     * SwipeToSaveProductDetailsResponse ends paging instead of switching again.
     */
    private void loadOnboardingProducts() {
        OnboardingProductDetailsRequest request = new OnboardingProductDetailsRequest(getApiProvider(), null);
        ActivityPageListener listener = new PagedResponseListener(this);
        setListAdapter(new OnboardingProductsEndlessAdapter<>(getActivity(), getImageSize(), getConfigurationManager().getConfiguration(), getMainUserManager(), getAdapter(), getSpiceClient(), request, getFenletixApp().getImageLoader(), listener));
    }

    @Override
    public String getDefaultTitle() {
        return "time_spent_swipe_to_save";
    }

    @Override
    public String getScreenName() {
        return "Swipe To Save";
    }

    private void addPendingDetail(ProductDetail pd) {
        pendingDetails.add(pd);
        // Flushes once the buffer reaches the configured size: with a size of 3, the third skip
        // sends all three, and a size of 0 or less flushes on every skip.
        if (pendingDetails.size() >= skipEventsBufferSize) {
            flushPendingDetails(getSpiceClient());
        }
    }

    @Override
    void onItemSkipped(int position) {
        super.onItemSkipped(position);

        // The position check keeps getItem within range when the pager reports a position beyond
        // the loaded items.
        if (sendSkipEvents && position < getAdapter().getCount()) {
            ProductDetail item = getAdapter().getItem(position);
            addPendingDetail(item);
        }
    }

    /**
     * Forwards page results to the fragment only while isActivityAlive reports it alive. Errors
     * become onPageLoaded(null, false) and successes become onPageLoaded(response, true).
     */
    private static class PagedResponseListener<T extends BasePagedResponse> extends ActivityPageListener<T, FragmentSwipeToSave> {

        public PagedResponseListener(FragmentSwipeToSave fragment) {
            super(fragment);
        }

        @Override
        public void onError(SpiceException e, boolean fromCache) {
            FragmentSwipeToSave fragment = getActivity();
            if (isActivityAlive(fragment)) {
                fragment.onPageLoaded(null, false);
            }
        }

        @Override
        public void onSuccess(T fetched, boolean fromCache) {
            FragmentSwipeToSave fragment = getActivity();
            if (isActivityAlive(fragment)) {
                fragment.onPageLoaded(fetched, true);
            }
        }
    }

}
