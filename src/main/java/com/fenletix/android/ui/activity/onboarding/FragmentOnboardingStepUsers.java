/*
 * An onboarding step that lists users to follow, built on FragmentOnboardingFollowableList with
 * its own layout and the ONBOARDING_USERS list type. It counts as done once the main user follows
 * at least three accounts.
 */
package com.fenletix.android.ui.activity.onboarding;

import com.fenletix.android.R;
import com.fenletix.android.follow.FollowListType;

public class FragmentOnboardingStepUsers extends FragmentOnboardingFollowableList {

    public FragmentOnboardingStepUsers() {
        super(R.layout.onboarding_step_users, FollowListType.ONBOARDING_USERS);
    }

    @Override
    public String getDialogMessage() {
        return getResources().getString(R.string.onboarding_followable_dialog_text, "users");
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getAppComponent().inject(this);
    }

    @Override
    public boolean hasEnoughFollowed() {
        // Uses the user's total following count, so follows made outside this step also count. For
        // example, 2 gives false and 3 gives true.
        return getMainUserManager().getUser().getFollowingCount() >= 3;
    }

    @Override
    public String getScreenName() {
        return "Users";
    }
}
