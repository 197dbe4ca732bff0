/*
 * A settings preference whose row is a radio group inflated once at construction and returned as
 * its view. Checking a radio button reports the matching Gender's ordinal through the preference
 * change listener, and setGender checks the button for a given gender.
 */
package com.fenletix.android.ui.widget;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.fenletix.android.R;
import com.fenletix.android.model.Gender;

public class GenderPreference extends Preference implements RadioGroup.OnCheckedChangeListener {

    private View rootView;
    private RadioGroup genderGroup;

    public GenderPreference(Context context) {
        super(context);
        buildView();
    }

    public GenderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildView();
    }

    public GenderPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        buildView();
    }

    private void buildView() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent so the same instance can be handed back each time the
        // preference builds its view.
        rootView = inflater.inflate(R.layout.settings_gender_radio, null, false);
        genderGroup = (RadioGroup)rootView.findViewById(R.id.lytGender);
    }

    public void setGender(Gender gender) {
        if (genderGroup != null) {
            // gender must not be null; its button id selects which radio button gets checked.
            genderGroup.check(gender.getButtonId());
        }
    }
    
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The new value passed to listeners is the Gender ordinal, not the radio button id.
        callChangeListener(Gender.getFromRadioButton(radioGroup.getCheckedRadioButtonId()).ordinal());
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        // The listener is attached only here, so setGender calls made before the first view
        // creation check a button without notifying change listeners.
        genderGroup.setOnCheckedChangeListener(this);
        // The cached view may still sit in a previous parent; detaching it first lets it be
        // returned and added again.
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeViewInLayout(rootView);
        }
        return rootView;
    }


}
