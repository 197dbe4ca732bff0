/*
 * Builds a grid of toggle buttons, one per active product category in the app settings, and makes
 * them behave like a radio group. Each constructor fills the grid at once. The first button added
 * starts checked, and a shared listener unchecks every other button whenever one becomes checked,
 * so at most one stays checked. Each button carries its category as its tag, which
 * getSelectedCategory, setSelectedCategory and the saved state read back. onMeasure resizes the
 * buttons so the columns share the available width evenly.
 */
package com.fenletix.android.ui.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.ToggleButton;

import com.fenletix.android.R;
import com.fenletix.android.FenletixApp;
import com.fenletix.android.model.ProductCategory;
import com.fenletix.android.model.Settings;

import java.util.ArrayList;
import java.util.List;

public class CategorySelectionRadio extends GridLayout {
    public CategorySelectionRadio(Context context) {
        super(context);
        populateCategories(context);
    }

    public CategorySelectionRadio(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        populateCategories(context);
    }

    public CategorySelectionRadio(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        populateCategories(context);
    }

    /**
     * Returns the tag of the first checked child in child order. It returns null when no button is
     * checked, for instance after the user taps the checked toggle off or when the grid is empty.
     * Every child is assumed to be a ToggleButton.
     */
    public ProductCategory getSelectedCategory() {
        for (int i = 0; i < getChildCount(); i++) {
            ToggleButton child = (ToggleButton) getChildAt(i);
            if (child.isChecked()) {
                return (ProductCategory) child.getTag();
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);

        // populateCategories sets the same margin on all four sides, so the first child's left
        // margin stands for every margin and is doubled per column. Example: width 1000, margin 8
        // and 3 columns leave 1000 - 48 = 952, so each button gets 952 / 3 = 317 pixels.
        int buttonMargin = 0;
        if (getChildCount() > 0) {
            buttonMargin = ((ViewGroup.MarginLayoutParams) getChildAt(0).getLayoutParams()).leftMargin;
        }

        width -= buttonMargin * 2 * getColumnCount();

        // With no active category the column count is 0, and this check keeps the division from
        // running.
        if (getColumnCount() != 0) {
            int buttonWidth = width / getColumnCount();

            for (int child = 0; child < getChildCount(); child++) {
                ToggleButton button = (ToggleButton) getChildAt(child);
                LayoutParams params = (LayoutParams) button.getLayoutParams();

                params.width = buttonWidth;
                button.setLayoutParams(params);
            }
        }

        // Widths are written into the layout params before the grid measures, so this same pass
        // already uses them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any state not built by onSaveInstanceState is passed straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;

        ProductCategory category = ss.category;
        // Checking the matching button fires the shared listener, which unchecks the button that
        // was checked by default.
        if (category != null) {
            setSelectedCategory(category);
        }

        super.onRestoreInstanceState(ss.getSuperState());
    }

    @Override
    protected Parcelable onSaveInstanceState() {

        Parcelable superState = super.onSaveInstanceState();

        SavedState ss = new SavedState(superState);

        // Stores null when nothing is checked; restoring then leaves the default selection in
        // place.
        ss.category = getSelectedCategory();

        return ss;
    }

    /**
     * Matches by id rather than by object, because a restored category is a new instance read from
     * a parcel. category must not be null. Nothing happens when no button has that id; otherwise
     * checking the button triggers the listener that unchecks the rest.
     */
    public void setSelectedCategory(ProductCategory category) {
        for (int i = 0; i < getChildCount(); i++) {
            ToggleButton child = (ToggleButton) getChildAt(i);
            ProductCategory tag = (ProductCategory) child.getTag();
            if (tag != null && category.getId().equals(tag.getId())) {
                child.setChecked(true);
                break;
            }
        }
    }

    private void populateCategories(Context context) {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        FenletixApp app = (FenletixApp) context.getApplicationContext();
        Settings settings = app.getSettingsManager().getSettings();
        List<ProductCategory> categories;
        // A missing list in the settings is treated as empty, which gives no buttons and zero
        // columns.
        if (settings.getCategories() != null) {
            categories = settings.getCategories();
        } else {
            categories = new ArrayList<>();
        }

        int colNum = computeColumnCount(categories);
        setColumnCount(colNum);

        int buttonMargin = (int) getResources().getDimension(R.dimen.category_button_padding);

        // Turns off GridLayout's default margins so only the category_button_padding margins set
        // below apply, which onMeasure relies on.
        setUseDefaultMargins(false);
        for (int i = 0; i < categories.size(); i++) {
            ProductCategory category = categories.get(i);

            if (!category.isActive()) {
                continue;
            }

            ToggleButton btnTag = (ToggleButton) vi.inflate(R.layout.btn_category, null);
            // The same name is used for the on, off and current text so the label does not change
            // when the button is toggled.
            btnTag.setTextOn(category.getName());
            btnTag.setTextOff(category.getName());
            btnTag.setText(category.getName());
            btnTag.setTag(category);

            LayoutParams params = new LayoutParams();
            params.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);

            // getChildCount counts only buttons already added, so the first active category starts
            // checked even when earlier ones were inactive and skipped.
            if (getChildCount() == 0) {
                btnTag.setChecked(true);
            }
            btnTag.setTag(category);
            btnTag.setOnCheckedChangeListener(checkedChangeListener);
            addView(btnTag, params);
        }
    }

    /**
     * Counts the active categories and picks the column count. Up to three get one column each,
     * four make a 2 by 2 grid, and five or more use three columns; for example, seven give rows of
     * 3, 3 and 1.
     */
    private int computeColumnCount(List<ProductCategory> categories) {
        int numVisibleCategories = 0;
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).isActive()) {
                numVisibleCategories++;
            }
        }

        if (numVisibleCategories <= 3) {
            return numVisibleCategories;
        } else if (numVisibleCategories == 4) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * When a button becomes checked, every other child is unchecked with its listener removed for
     * that moment, so those changes do not call back in here. A button being unchecked triggers
     * nothing else.
     */
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                for (int i = 0; i < CategorySelectionRadio.this.getChildCount(); i++) {
                    ToggleButton child = (ToggleButton) CategorySelectionRadio.this.getChildAt(i);
                    if (child != buttonView) {
                        child.setOnCheckedChangeListener(null);
                        child.setChecked(false);
                        child.setOnCheckedChangeListener(checkedChangeListener);
                    }
                }
            }
        }
    };


    /**
     * Adds the selected category to the view's saved state. writeToParcel writes the superclass
     * state before the category, and the Parcel constructor reads them in that same order, so the
     * two must stay in step.
     */
    static class SavedState extends BaseSavedState {
        ProductCategory category;

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeParcelable(category, flags);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcel in) {
            super(in);
            category = in.readParcelable(ProductCategory.class.getClassLoader());
        }
    }
}
