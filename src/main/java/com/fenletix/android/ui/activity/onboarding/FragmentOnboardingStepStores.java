/*
 * Stores step of the onboarding: a followable list of stores with its own layout, which needs no
 * prompt once the user follows at least three stores; below that, the prompt text names stores.
 */
package com.fenletix.android.ui.activity.onboarding;

import com.fenletix.android.R;
import com.fenletix.android.follow.FollowListType;

public class FragmentOnboardingStepStores extends FragmentOnboardingFollowableList {

    public FragmentOnboardingStepStores() {
        super(R.layout.onboarding_step_stores, FollowListType.ONBOARDING_STORES);
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getComponent().inject(this);
    }

    @Override
    public String getScreenName() {
        return "Stores";
    }

    @Override
    public boolean hasEnoughFollowed() {
        // The limit is inclusive: three followed stores passes, while two makes shouldShowDialog
        // prompt.
        return getMainUserManager().getUser().getStoresIFollowCount() >= 3;
    }

    @Override
    public String getDialogMessage() {
        return getResources().getString(R.string.onboarding_followable_dialog_text, "stores");
    }
}
