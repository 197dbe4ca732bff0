/*
 * Inflates layouts under the app theme and checks that each id the screens look up exists and has
 * the type they cast it to. It then checks that two styleable arrays with the same name return the
 * given attribute values at the indices their views read. Each test stands alone, and the
 * application is the plain platform one, so no app start-up code runs.
 */
package com.fenletix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The layouts hold the views the screens look up, with the types they cast them to, and the
 * attribute arrays read back in the order the custom views read them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsTest {

    /**
     * Themed with AppTheme so that the theme attributes the layouts refer to resolve during
     * inflation.
     */
    private final Context context =
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    private View inflate(int layout) {
        // With no parent, the root's layout params are not applied; only the view tree is checked.
        return LayoutInflater.from(context).inflate(layout, null);
    }

    private static void assertView(View root, int id, Class<?> type) {
        // A missing id gives null, which isInstance rejects, so an absent view and a wrong type
        // both fail with the id's entry name in the message.
        View view = root.findViewById(id);
        assertTrue(root.getResources().getResourceEntryName(id) + " is a " + type.getSimpleName(),
                type.isInstance(view));
    }

    @Test
    public void activityLayoutHoldsTheRouterViews() {
        // navigation.BaseIntentRouter.onCreate
        View root = inflate(R.layout.activity_intent_router);
        assertView(root, R.id.root_container, View.class);
        assertView(root, R.id.progress, ProgressBar.class);
        assertView(root, R.id.empty_view, View.class);
        assertView(root, R.id.retry, View.class);
    }

    @Test
    public void fragmentLayoutHoldsTheCollectionPickerViews() {
        // ui.activity.FragmentCollectionSelection.onCreateView
        View root = inflate(R.layout.fragment_collection_selection);
        assertView(root, R.id.collection_panel, ViewGroup.class);
        assertView(root, R.id.collection_list, ListView.class);
        assertView(root, R.id.action_bar_panel, View.class);
    }

    @Test
    public void listRowHoldsTheOrderCostViews() {
        // the cost adapter of ui.activity.order.ProductOrderFragment
        View row = inflate(R.layout.item_list_order_cost);
        assertView(row, R.id.order_cost_name, TextView.class);
        assertView(row, R.id.order_cost_value, TextView.class);
    }

    @Test
    public void attributeArraysReadBackInTheOrderTheViewsReadThem() {
        // Each attribute gets a value no other has, so a read from the wrong index shows up as
        // another attribute's value or the default.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.borderAlpha, "0.5")
                .addAttribute(R.attr.borderColor, "#FF0000")
                .addAttribute(R.attr.borderStrokeWidth, "3px")
                .addAttribute(R.attr.circleBorderColor, "#00FF00")
                .addAttribute(R.attr.circleBorderWidth, "5px")
                .addAttribute(R.attr.circleOpacity, "0.25")
                .build();

        // ui.widget.image.CircularImageView: alpha, colour, width
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.CircularImageView);
        // Index 0 is alpha, 1 is colour and 2 is width: #FF0000 reads as opaque 0xFFFF0000, and
        // 3px is 3 pixels with no density scaling.
        assertEquals(0.5f, a.getFloat(0, 0f), 0f);
        assertEquals(0xFFFF0000, a.getColor(1, 0));
        assertEquals(3, a.getDimensionPixelSize(2, 0));
        a.recycle();

        // ui.widget.CircularImageView: colour, width, alpha
        TypedArray b = context.obtainStyledAttributes(attrs, R.styleable.CircularImageView);
        // This array puts colour first and alpha last, so the same attribute set yields green, 5
        // and 0.25.
        assertEquals(0xFF00FF00, b.getColor(0, 0));
        assertEquals(5, b.getDimensionPixelSize(1, 0));
        assertEquals(0.25f, b.getFloat(2, 0f), 0f);
        b.recycle();
    }
}
