/*
 * Radio group that shows the checked button in bold and every other collected button in the
 * default typeface, then passes each check change on to the caller's listener. The buttons are
 * gathered once, from direct children, when inflation finishes, so buttons added later are not
 * restyled.
 */
package com.fenletix.android.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

public class HeaderTabGroup extends RadioGroup implements RadioGroup.OnCheckedChangeListener {

    private final List<CompoundButton> radioButtons = new ArrayList<>();
    /**
     * Caller's listener, kept apart because the group's own listener slot holds this group; null
     * means nothing is forwarded.
     */
    private OnCheckedChangeListener checkedChangeListener;

    // Each constructor registers the group through super because the public setter below only stores
    // the caller's listener. This keeps the restyling running before the caller is notified.
    public HeaderTabGroup(Context context) {
        super(context);
        super.setOnCheckedChangeListener(this);
    }

    public HeaderTabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int size = radioButtons.size();
        for (int i = 0; i < size; i++) {
            CompoundButton button = radioButtons.get(i);
            button.setTypeface(button.isChecked() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }

        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(group, checkedId);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Only direct CompoundButton children are collected; buttons nested inside other layouts
        // are skipped.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof CompoundButton) {
                radioButtons.add((CompoundButton) view);
            }
        }

        // Any check event during inflation loops over a still empty list, so the button checked in
        // XML is bolded here instead.
        int checkedId = getCheckedRadioButtonId();
        if (checkedId != View.NO_ID) {
            CompoundButton button = (CompoundButton) findViewById(checkedId);
            button.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }
}
