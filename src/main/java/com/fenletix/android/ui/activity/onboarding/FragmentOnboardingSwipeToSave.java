/*
 * A swipe-to-save list used inside the onboarding swipe step, with tracking turned off. onCreate
 * builds an OnboardingProductsEndlessAdapter fed by an OnboardingProductDetailsRequest, pauses it
 * and installs it as the list adapter. The parent step then calls reload to fetch products. The
 * adapter's page callback holds this fragment through ActivityPageListener and ends paging after
 * the first response.
 */
package com.fenletix.android.ui.activity.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.adapter.OnboardingProductsEndlessAdapter;
import com.fenletix.android.api.request.OnboardingProductDetailsRequest;
import com.fenletix.android.api.response.BasePagedResponse;
import com.fenletix.android.ui.activity.swipe.FragmentSwipeToSaveBase;
import com.fenletix.android.ui.adapter.base.ActivityPageListener;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;

public class FragmentOnboardingSwipeToSave extends FragmentSwipeToSaveBase {
    private PagedEndlessAdapter adapter;

    @Override
    public String getScreenName() {
        return "Onboarding Swipe To Save";
    }

    @Override
    public boolean isTrackingEnabled() {
        return false;
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getAppComponent().inject(this);
    }

    public void reload(boolean force) {
        // A refresh happens when the list is empty or when forced. For example, reload(false) with
        // items already present does nothing, while reload(true) always refreshes.
        if (!adapter.hasItems() || force) {
            adapter.refresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OnboardingProductDetailsRequest request = new OnboardingProductDetailsRequest(getApiProvider(), null);
        PagedResponseCallback callback = new PagedResponseCallback<>(this);
        adapter = new OnboardingProductsEndlessAdapter<>(getActivity(), getImageSize(),
                getConfigurationManager().getConfiguration(), getMainUserManager(), getAdapter(),
                getSpiceClient(), request, getFenletixApp().getImageLoader(), callback);
        // The adapter starts paused; products are requested through reload, which the parent step
        // calls from onStepShown and loadStepData.
        adapter.pause();
        setListAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * A static class, so it holds no implicit reference to the fragment. It reaches the fragment
     * through getActivity of ActivityPageListener and checks isActivityAlive before each use.
     */
    private static class PagedResponseCallback<T extends BasePagedResponse> extends ActivityPageListener<T, FragmentOnboardingSwipeToSave> {


        public PagedResponseCallback(FragmentOnboardingSwipeToSave fragment) {
            super(fragment);
        }

        @Override
        public void onSuccess(T result, boolean isCachedRequest) {
            FragmentOnboardingSwipeToSave fragment = getActivity();
            if (isActivityAlive(fragment)) {
                // Calling onNoMorePages on success means only one page is ever loaded for
                // onboarding.
                fragment.onNoMorePages();
            }
        }

        @Override
        public void onError(SpiceException exception, boolean isCachedRequest) {
            FragmentOnboardingSwipeToSave fragment = getActivity();
            if (isActivityAlive(fragment)) {
                // An error also ends paging, so a failed request does not lead to further page
                // loads.
                fragment.onNoMorePages();
            }
        }
    }
}
