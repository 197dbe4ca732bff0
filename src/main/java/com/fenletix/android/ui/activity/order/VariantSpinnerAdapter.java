/*
 * Feeds a Spinner with variant values, optionally led by a given variant that replaceItems marks
 * unavailable, so isEnabled keeps it from being chosen. getView and getDropDownView both go
 * through bindView, which styles each row by its header flag and by which layout is being bound.
 * Colors and text sizes are resolved once in the constructor and reused for every row.
 */
package com.fenletix.android.ui.activity.order;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenletix.android.R;
import com.fenletix.android.model.order.VariantInfo;

import java.util.List;

/**
 * An adapter for {@link android.widget.Spinner} widget.
 */

class VariantSpinnerAdapter extends ArrayAdapter<VariantInfo> {

    private final int accentColor;
    private final ColorStateList titleTextColor;
    private final ColorStateList valueTextColor;
    private final float textSize;
    private final float titleTextSize;

    public VariantSpinnerAdapter(Context context, VariantInfo variant, List<VariantInfo> values) {
        super(context, R.layout.order_option_spinner);
        replaceItems(variant, values);

        this.accentColor = ContextCompat.getColor(getContext(), R.color.blue);
        this.titleTextColor = ContextCompat.getColorStateList(getContext(), R.color.option_title_text_color);
        this.valueTextColor = ContextCompat.getColorStateList(getContext(), R.color.option_value_text_color);
        // getDimensionPixelSize already returns pixels, which is why bindView sets text sizes with
        // COMPLEX_UNIT_PX rather than letting them scale a second time.
        this.textSize = getContext().getResources().getDimensionPixelSize(R.dimen.order_option_spinner_text_size);
        this.titleTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.order_option_spinner_title_text_size);
    }

    private final View bindView(final int resource, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated only when the spinner has no view to recycle; a recycled row is
            // restyled in full below so no stale color or size remains.
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        TextView view = (TextView) convertView;
        VariantInfo item = getItem(position);
        view.setText(item.getValue());
        // Disabling unavailable rows lets the ColorStateList text colors switch to their disabled
        // state.
        view.setEnabled(item.isAvailable());

        if (item.isHeader()) {
            // The layout id tells the two cases apart: a header gets the accent color and title
            // size in the dropdown, but the title color and normal size in the closed spinner.
            if (resource == R.layout.opder_option_spinner_dropdown) {
                view.setTextColor(accentColor);
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            } else {
                view.setTextColor(titleTextColor);
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        } else {
            view.setTextColor(valueTextColor);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        return convertView;
    }

    public final void replaceItems(VariantInfo variant, List<VariantInfo> values) {
        clear();

        if (variant != null) {
            // This changes the caller's object, not a copy, so it stays marked unavailable after
            // the call.
            variant.setAvailable(false);
            add(variant);
        }

        // With null or empty values the adapter holds only the leading variant, or nothing at all
        // when that is null too.
        if (values != null && values.size() > 0) {
            addAll(values);
        }
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(R.layout.opder_option_spinner_dropdown, position, convertView, parent);
    }

    @Override
    public long getItemId(int position) {
        if (position > getCount()) {
            return 0;
        }

        VariantInfo item = getItem(position);
        // Ids come from VariantInfo, and hasStableIds tells the spinner they stay the same for an
        // item across data changes.
        return item.getId();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return bindView(R.layout.order_option_spinner, position, convertView, parent);
    }

    @Override
    public final boolean isEnabled(int position) {
        VariantInfo item = getItem(position);
        // Unavailable items, including the leading variant, cannot be selected from the dropdown.
        return item.isAvailable();
    }

    @Override
    public final boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each position instead of treating every
        // row as selectable.
        return false;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    public final int getSelectedIndex() {
        return 0;
    }
}
