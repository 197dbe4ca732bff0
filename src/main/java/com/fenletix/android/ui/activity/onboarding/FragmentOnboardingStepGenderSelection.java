/*
 * Gender step: a radio group picks the gender, the background image follows the choice with a
 * fade-in, and every change is saved to the server through UpdateUserSettingsRequest. The first
 * resume saves whatever is selected before the change listener is attached, so a default choice is
 * stored even without a tap. Swiping is disabled while a save runs and enabled again when it
 * answers, whether it succeeds or fails. After the first save, each further saved change posts a
 * ReloadEvent, which makes the followable list steps refresh their items.
 */
package com.fenletix.android.ui.activity.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.ui.animation.AnimationFactory;
import com.fenletix.android.api.request.UpdateUserSettingsRequest;
import com.fenletix.android.api.response.UserResponse;
import com.fenletix.android.events.ReloadEvent;
import com.fenletix.android.model.Gender;
import com.fenletix.android.model.UserSettings;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.request.ViewPresenter;

public class FragmentOnboardingStepGenderSelection extends FragmentOnboardingBase {

    /**
     * False until the first save answers; it decides whether onResume saves and whether a
     * ReloadEvent is posted, and it is kept across recreation.
     */
    private boolean initialSelectionDone;
    private ImageView backgroundView;
    private RadioGroup genderGroup;
    private final RadioGroup.OnCheckedChangeListener genderChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Male and female get their own backgrounds; any other result uses the plain one.
            Gender gender = getSelectedGender();
            switch (gender) {
                case MALE:
                    backgroundView.setImageResource(R.drawable.onboarding_bg_m);
                    break;
                case FEMALE:
                    backgroundView.setImageResource(R.drawable.onboarding_bg_f);
                    break;
                default:
                    backgroundView.setImageResource(R.drawable.onboarding_bg);
                    break;
            }
            backgroundView.startAnimation(AnimationFactory.createFadeInAnimation(getActivity()));
            saveGender();
        }
    };

    /**
     * Runs on both success and failure. The first save only records the initial choice, so the
     * reload is sent only for later saves; the flag is set last so that the first call still sees
     * false.
     */
    private void onGenderSaved() {
        finishStep();
        if (initialSelectionDone) {
            getEventBus().post(new ReloadEvent());
        }
        hideLoading();
        initialSelectionDone = true;
    }

    /**
     * Falls back to FEMALE when the view has not been created yet.
     */
    private Gender getSelectedGender() {
        if (genderGroup != null) {
            return Gender.getFromRadioButton(genderGroup.getCheckedRadioButtonId());
        }
        return Gender.FEMALE;
    }

    @Override
    public void onStepShown() {
        super.onStepShown();
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getComponent().inject(this);
    }

    /**
     * Nothing to load here; the first save happens in onResume.
     */
    @Override
    public void loadStepData() {

    }

    /**
     * Builds settings that hold only the gender, and disables swiping before sending so the user
     * cannot move on mid-save; onGenderSaved enables it again.
     */
    public void saveGender() {
        Gender gender = getSelectedGender();
        FragmentOnboardingStepGenderSelection.GenderSaveRequestListener listener = new FragmentOnboardingStepGenderSelection.GenderSaveRequestListener(this);
        ListenerAdapter<UserResponse> adapter = new ListenerAdapter<>(getBaseActivity(), listener);
        UserSettings userSettings = new UserSettings.Builder().setGender(gender).build();
        UpdateUserSettingsRequest request = new UpdateUserSettingsRequest(getApiProvider(), getMainUserManager(), userSettings);
        showLoading();
        getSpiceClient().execute(request, adapter);
    }

    @Override
    public View onCreateView(LayoutInflater lf, ViewGroup c, Bundle savedInstanceState) {
        super.onCreateView(lf, c, savedInstanceState);
        View rootView = lf.inflate(R.layout.onboarding_step_gender_selection, c, false);
        backgroundView = (ImageView) rootView.findViewById(R.id.bg);
        genderGroup = (RadioGroup) rootView.findViewById(R.id.lytGender);
        if (savedInstanceState != null) {
            // Restored here so that a recreated fragment does not repeat the first save.
            initialSelectionDone = savedInstanceState.getBoolean("key_initial_selection_done");
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attaching the listener only after this point means check changes made before resume,
        // such as restored view state, do not start a save.
        if (!initialSelectionDone) {
            saveGender();
        }
        genderGroup.setOnCheckedChangeListener(genderChangeListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("key_initial_selection_done", initialSelectionDone);
    }

    @Override
    public String getScreenName() {
        return "Gender";
    }

    /**
     * Both outcomes go to onGenderSaved, so a failed save still ends the loading state and the
     * step.
     */
    private static class GenderSaveRequestListener extends ViewPresenter<UserResponse, FragmentOnboardingStepGenderSelection> {

        private GenderSaveRequestListener(FragmentOnboardingStepGenderSelection fragment) {
            super(fragment);
        }

        @Override
        public void onSuccess(UserResponse result) {
            FragmentOnboardingStepGenderSelection fragment = getView();
            if (isViewAlive(fragment)) {
                fragment.onGenderSaved();
            }
        }

        @Override
        public void onFailure(SpiceException e) {
            FragmentOnboardingStepGenderSelection fragment = getView();
            if (isViewAlive(fragment)) {
                fragment.onGenderSaved();
            }
        }
    }
}
