/*
 * Provides the shared behaviour of an onboarding step fragment hosted by OnBoardingActivity. Each
 * step registers itself with the activity when it is attached and reports itself finished on every
 * resume. Requests for the next button, swiping, the list footer and step removal are all
 * forwarded to that activity. A step can show a two-button prompt through showDialog: the positive
 * button only records the choice, while the negative button also closes the prompt and advances
 * the step. Whether a prompt was shown, and which button was pressed, survive recreation through
 * the saved state bundle. Most forwarding calls first check for an attached activity, so they do
 * nothing once the fragment is detached.
 */
package com.fenletix.android.ui.activity.onboarding;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.fenletix.android.R;
import com.fenletix.android.ui.activity.base.BaseFragment;

public abstract class FragmentOnboardingBase extends BaseFragment {

    /**
     * Becomes true the first time showDialog runs and is never reset here; it is carried through
     * the saved state so a recreated fragment keeps it.
     */
    private boolean dialogShown;
    /**
     * Records which prompt button was pressed, "positive" or "negative"; it starts empty and is
     * saved with the instance state.
     */
    private String dialogResult = "";

    /**
     * The prompt currently on screen, or null; it is held so that a new prompt, or onPause, can
     * close it first.
     */
    private Dialog dialog;

    /**
     * Closes the tracked prompt and clears the reference, so a second call, or a call with no
     * prompt, does nothing.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Shared click handler for both prompt buttons. Positive only records the result and leaves
     * closing to the dialog's own button handling. Negative also dismisses the prompt and calls
     * markStepChanged, which moves the activity on to the next step. Any other button id is
     * ignored.
     */
    private void onDialogButton(DialogInterface dialogInterface, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                dialogResult = "positive";
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dialogResult = "negative";
                dialogInterface.dismiss();
                markStepChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Hook where each concrete step starts its content; the subclasses here either refresh a list,
     * load contacts, or do nothing.
     */
    public abstract void loadStepData();

    public void showNextButton() {
        if (getActivity() != null) {
            getOnBoardingActivity().showNextButton();
        }
    }

    public void markStepChanged() {
        if (getActivity() != null) {
            getOnBoardingActivity().advanceStep();
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Registers the step as soon as it is attached; getOnBoardingActivity casts the base
        // activity, so the host must be an OnBoardingActivity.
        getOnBoardingActivity().addPendingStep(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            // Restores the prompt flags written by onSaveInstanceState; the current value serves
            // as the default for the boolean.
            dialogShown = bundle.getBoolean("key_dialog_shown", dialogShown);
            dialogResult = bundle.getString("key_dialog_result");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the prompt on pause keeps it from outliving the visible fragment; a later
        // showDialog builds a fresh one.
        dismissDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the step finished on every resume, not just the first.
        getOnBoardingActivity().onStepFinished();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("key_dialog_shown", dialogShown);
        outState.putString("key_dialog_result", dialogResult);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The default needs no prompt; FragmentOnboardingFollowableList overrides this to prompt when
     * too few items are followed.
     */
    public boolean shouldShowDialog() {
        return false;
    }

    /**
     * Hands the step's list to the activity so it can attach its footer; this is skipped when no
     * activity is attached.
     */
    protected final void bindListView(ListView listView) {
        OnBoardingActivity activity = getOnBoardingActivity();
        if (activity != null) {
            activity.attachFooter(listView);
        }
    }

    /**
     * Any earlier prompt is closed first, so only one is ever tracked. Both buttons share
     * onDialogButton, and the returned value comes from showDialogSafely, which callers such as
     * shouldShowDialog compare with null.
     */
    protected Dialog showDialog(String text) {
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.BaseDialogStyle);
        builder.setMessage(text);
        DialogInterface.OnClickListener listener = (dialogInterface, i) -> onDialogButton(dialogInterface, i);
        builder.setPositiveButton(R.string.onboarding_dialog_ok, listener);
        builder.setNegativeButton(R.string.onboarding_dialog_skip, listener);
        AlertDialog alertDialog = builder.create();
        dialogShown = true;
        dialog = showDialogSafely(alertDialog);
        return dialog;
    }

    /**
     * Tells the activity this step's loading has ended; it is called from request callbacks, so it
     * checks for the activity rather than assuming one.
     */
    protected final void finishStep() {
        if (getOnBoardingActivity() != null) {
            getOnBoardingActivity().onStepDetached(this);
        }
    }

    /**
     * Loading maps onto swiping: showLoading disables swiping between steps and hideLoading
     * enables it again.
     */
    protected final void hideLoading() {
        if (getActivity() != null) {
            getOnBoardingActivity().enableSwiping();
        }
    }

    protected final void showLoading() {
        if (getActivity() != null) {
            getOnBoardingActivity().disableSwiping();
        }
    }

    public OnBoardingActivity getOnBoardingActivity() {
        return (OnBoardingActivity) getBaseActivity();
    }

    /**
     * Asks the activity to drop this step when it has nothing to show; the contact steps call it
     * when no contacts qualify.
     */
    public void onStepEmpty() {
        if (getActivity() != null) {
            getOnBoardingActivity().removeStep(this);
        }
    }

    public void onStepShown() {
        showNextButton();
    }

    public void hideNextButton() {
        if (getActivity() != null) {
            getOnBoardingActivity().hideNextButton();
        }
    }

    @Override
    public boolean isTrackingEnabled() {
        return false;
    }
}
