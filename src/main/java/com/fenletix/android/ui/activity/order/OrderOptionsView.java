/*
 * Formats an order variant's size and color into one line of text, and hides the view when neither
 * is set.
 */
package com.fenletix.android.ui.activity.order;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenletix.android.model.order.Variant;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Read-only line with the options of an ordered variant, e.g. "Size: M, Color: Red"; hidden when
 * the variant has none.
 */
public class OrderOptionsView extends TextView {

    public OrderOptionsView(Context context) {
        super(context);
    }

    public OrderOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null or blank size or color counts as absent. For example, size "M" with a blank color
     * gives "Size: M", and a null variant gives empty text and GONE.
     */
    public void setVariant(Variant variant) {
        List<String> options = new ArrayList<>();
        if (variant != null) {
            if (StringUtils.isNotBlank(variant.getSize())) {
                options.add("Size: " + variant.getSize());
            }
            if (StringUtils.isNotBlank(variant.getColor())) {
                options.add("Color: " + variant.getColor());
            }
        }
        setText(StringUtils.join(options, ", "));
        setVisibility(options.isEmpty() ? GONE : VISIBLE);
    }
}
