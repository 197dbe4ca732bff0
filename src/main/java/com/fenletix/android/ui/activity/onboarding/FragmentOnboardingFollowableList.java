/*
 * Shows a paged list of items to follow as an onboarding step, with the layout and the kind of
 * list chosen by the constructor arguments. onCreateView builds the adapter through the type's
 * controller and hooks both the adapter and this fragment to the event bus. It also reports the
 * step finished whenever a page load succeeds or fails. The list reloads only while it is empty,
 * unless a ReloadEvent forces a full refresh. When asked whether to prompt, the fragment shows a
 * prompt if the subclass reports too few follows. The layout id and the type's ordinal are saved
 * so a recreated fragment rebuilds the same list.
 */
package com.fenletix.android.ui.activity.onboarding;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.adapter.PaginatedAdapter;
import com.fenletix.android.events.ReloadEvent;
import com.fenletix.android.follow.FollowListController;
import com.fenletix.android.follow.FollowListType;
import com.fenletix.android.follow.SimpleFollowListener;
import com.fenletix.android.ui.adapter.base.ActivityPageListener;
import com.fenletix.android.util.ViewUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class FragmentOnboardingFollowableList extends FragmentOnboardingBase {

    /**
     * This is null until onCreateView runs; resetAdapter and onSaveInstanceState dereference it,
     * so both need the view to exist.
     */
    protected PaginatedAdapter adapter;
    private ListView listView;
    private int layoutId;
    private FollowListType type;

    /**
     * Subclasses pass these from their no-argument constructors; after recreation the values come
     * back from the saved bundle in onCreate.
     */
    public FragmentOnboardingFollowableList(int layoutId, FollowListType type) {
        this.layoutId = layoutId;
        this.type = type;
    }

    /**
     * Returns true only when the subclass reports too few follows and a prompt was actually
     * created; otherwise it falls back to the base, which returns false. Example: with two stores
     * followed against the limit of three, the prompt is shown and true comes back.
     */
    @Override
    public boolean shouldShowDialog() {
        if (!hasEnoughFollowed()) {
            Dialog dialog = showDialog(getDialogMessage());
            return dialog != null;
        }
        return super.shouldShowDialog();
    }

    @Override
    public void onStepShown() {
        super.onStepShown();
        resetAdapter(false);
    }

    @Override
    public void loadStepData() {
        resetAdapter(false);
    }

    /**
     * Reloads from scratch when the adapter has no items or force is true, clearing the followable
     * items before refresh so the list starts empty. With items present and force false nothing
     * happens, so repeated onStepShown calls keep the loaded page.
     */
    public void resetAdapter(boolean force) {
        if (!adapter.hasItems() || force) {
            adapter.getFollowableAdapter().clear();
            adapter.refresh();
        }
    }

    public abstract String getDialogMessage();

    public abstract boolean hasEnoughFollowed();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            layoutId = savedInstanceState.getInt("onboarding_followable_layout");
            int typeValue = savedInstanceState.getInt("onboarding_followable_type");
            // The type was saved by ordinal, so reordering the FollowListType constants would map
            // a restored fragment to a different list.
            type = FollowListType.values()[typeValue];
        }
    }

    @Override
    public View onCreateView(LayoutInflater lf, ViewGroup c, Bundle savedInstanceState) {
        super.onCreateView(lf, c, savedInstanceState);
        // Inflated without a parent, so the root's layout params are not resolved against the
        // container.
        View rootView = lf.inflate(layoutId, null);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        ViewUtils.applyPhonePadding(getActivity(), listView);

        bindListView(listView);

        FollowListController controller = type.createController();
        // The listener's screen name is derived from getScreenName; for example, "Stores" gives
        // "onboarding_stores".
        SimpleFollowListener followListener = new SimpleFollowListener("onboarding_" + getScreenName().toLowerCase());
        controller.init(getBaseActivity(), followListener, null, null);
        adapter = controller.buildAdapter();
        adapter.getFollowableAdapter().registerEventBus(getEventBus());
        // Every page result goes to FollowableRequestListener, which calls finishStep.
        adapter.setPageLoadListener(new FollowableRequestListener<>(this));
        listView.setAdapter(adapter);

        // On recreation, the adapter state and list position come back from the bundle. On a fresh
        // start the adapter is paused, and loading is then driven by resetAdapter from
        // loadStepData or onStepShown.
        if (savedInstanceState != null) {
            adapter.restoreState(savedInstanceState.getParcelable("ENDLESS_ADAPTER_STATE"));
            listView.onRestoreInstanceState(savedInstanceState.getParcelable("LIST_VIEW_STATE"));
        } else {
            adapter.pause();
        }

        // Registered here and unregistered in onDestroyView, so a ReloadEvent reaches the fragment
        // only while its view exists.
        getEventBus().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.getFollowableAdapter().unregisterEventBus(getEventBus());
        getEventBus().unregister(this);
    }

    /**
     * The gender step posts this event after a later change of choice; forcing the reset rebuilds
     * the list even when it already has items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReloadEvent event) {
        resetAdapter(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the list and adapter state under the keys onCreateView reads back, plus the layout
        // and type that onCreate restores.
        outState.putParcelable("LIST_VIEW_STATE", listView.onSaveInstanceState());
        outState.putParcelable("ENDLESS_ADAPTER_STATE", adapter.saveState());
        outState.putInt("onboarding_followable_layout", layoutId);
        outState.putInt("onboarding_followable_type", type.ordinal());
    }

    /**
     * Checks that the fragment is still alive before reacting, so a response arriving after the
     * fragment is gone does nothing. Success and error both end the step, so the activity is not
     * left waiting after a failed page.
     */
    private static class FollowableRequestListener<T> extends ActivityPageListener<T, FragmentOnboardingFollowableList> {

        private FollowableRequestListener(FragmentOnboardingFollowableList fragment) {
            super(fragment);
        }

        @Override
        public void onSuccess(T result, boolean isCached) {
            FragmentOnboardingFollowableList fragment = getActivity();
            if (isActivityAlive(fragment)) {
                fragment.finishStep();
            }
        }

        @Override
        public void onError(SpiceException e, boolean isCached) {
            FragmentOnboardingFollowableList fragment = getActivity();
            if (isActivityAlive(fragment)) {
                fragment.finishStep();
            }
        }
    }
}
