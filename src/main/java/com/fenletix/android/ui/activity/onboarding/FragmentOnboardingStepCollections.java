/*
 * Collections step of the onboarding: a followable list of collections with its own layout, which
 * needs no prompt once the user follows at least three collections; below that, the prompt text
 * names collections.
 */
package com.fenletix.android.ui.activity.onboarding;

import com.fenletix.android.R;
import com.fenletix.android.follow.FollowListType;

public class FragmentOnboardingStepCollections extends FragmentOnboardingFollowableList {

    public FragmentOnboardingStepCollections() {
        super(R.layout.onboarding_step_collections, FollowListType.ONBOARDING_COLLECTIONS);
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getComponent().inject(this);
    }

    @Override
    public String getScreenName() {
        return "Collections";
    }

    @Override
    public boolean hasEnoughFollowed() {
        // The limit is inclusive: three followed collections passes, while two makes
        // shouldShowDialog prompt.
        return getMainUserManager().getUser().getCollectionsIFollowCount() >= 3;
    }

    @Override
    public String getDialogMessage() {
        return getResources().getString(R.string.onboarding_followable_dialog_text, "collections");
    }
}
