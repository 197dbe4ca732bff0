/*
 * A welcome step that completes as soon as it is shown or its data is loaded, because it has
 * nothing to wait for. Its view shows a background image chosen from the main user's gender.
 */
package com.fenletix.android.ui.activity.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenletix.android.R;
import com.fenletix.android.model.Gender;

public class FragmentOnboardingStepWelcome extends FragmentOnboardingBase {

    @Override
    public String getScreenName() {
        return "Welcome";
    }

    @Override
    public void onStepShown() {
        super.onStepShown();
        // Finishing right after the base onStepShown means this step never holds up the onboarding
        // flow.
        finishStep();
    }

    @Override
    public void loadStepData() {
        finishStep();
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        int layout = R.layout.onboarding_step_welcome;
        View v = inflater.inflate(layout, container, false);

        ImageView bg = (ImageView) v.findViewById(R.id.bg);
        Gender gender = Gender.getByValue(getMainUserManager().getUser().getGender());
        // MALE and FEMALE each get their own image. UNSPECIFIED and any other value fall through
        // to the generic background.
        switch (gender) {
            case MALE:
                bg.setImageResource(R.drawable.onboarding_background_m);
                break;
            case FEMALE:
                bg.setImageResource(R.drawable.onboarding_background_f);
                break;
            case UNSPECIFIED:
            default:
                bg.setImageResource(R.drawable.onboarding_background);
                break;
        }

        return v;
    }

}
