/*
 * Builds a chain of spinners, one per product option, where each spinner's choices come from the
 * item picked in the spinner before it, and reports the resulting Variant to a listener. The first
 * setProductData call builds the spinners; later calls rebind them only when the response's
 * variants object changes. Spinner 0 gets the top-level options, and later spinners stay disabled
 * with no data until their predecessor has a real pick. A pick that carries a Variant is reported
 * directly, while any other non-header pick rebuilds the spinners after it and reports null.
 * Selected positions are saved per spinner and replayed on restore without firing the selection
 * listeners.
 */
package com.fenletix.android.ui.activity.order;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.fenletix.android.R;
import com.fenletix.android.api.response.order.ProductVariantResponse;
import com.fenletix.android.model.order.ProductOrder;
import com.fenletix.android.model.order.Variant;
import com.fenletix.android.model.order.VariantInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderOptionsSelectionView extends LinearLayout {

    /**
     * In option order: spinner i matches getOptionList().get(i). The same list object is shared
     * with every SpinnerSelectionListener.
     */
    private List<Spinner> spinners = new ArrayList<>();
    private View sizeChartButton;
    private ViewGroup optionsContainer;
    private OptionSelectionListener listener;

    public interface OptionSelectionListener {
        void onSizeChartClicked();
        void onVariantSelected(Variant variant);
    }

    /**
     * Latest accepted response; read by the selection listeners and by restore to find each next
     * option.
     */
    private ProductVariantResponse variantResponse;
    /**
     * Becomes true after the first populateOptions, so later setProductData calls only refresh.
     */
    private boolean populated;

    /**
     * Takes the last spinner's item, skipping a header. With no spinners it falls back to the
     * top-level variant, which requires setProductData to have set variantResponse first.
     */
    public final Variant getSelectedVariant() {
        Variant selectedVariant = null;
        if (spinners.size() > 0) {
            VariantInfo selectedItem = (VariantInfo) spinners.get(spinners.size() - 1).getSelectedItem();
            if (selectedItem != null && !selectedItem.isHeader()) {
                selectedVariant = selectedItem.getVariant();
            }
        } else if (variantResponse.getVariants() != null) {
            selectedVariant = variantResponse.getVariants().getVariant();
        }
        return selectedVariant;
    }

    public final List<Spinner> getSpinners() {
        return spinners;
    }

    /**
     * With no options, the view hides itself, zeroes its parent's top padding and reports the
     * top-level variant at once. Otherwise it inflates one item per option. Only the first spinner
     * gets data; the others get null and so start disabled.
     */
    private void populateOptions(ProductVariantResponse response) {
        if (response.getVariants() == null) {
            return;
        }

        if (response.getOptionList().size() == 0) {
            setVisibility(View.GONE);
            // The parent must be a View, since the cast is unchecked.
            View parent = ((View) getParent());
            parent.setPadding(parent.getPaddingLeft(), 0, parent.getPaddingRight(),
                              parent.getPaddingBottom());
            VariantInfo variantInfo = response.getVariants();
            if (variantInfo != null && variantInfo.getVariant() != null) {
                notifyVariantSelected(variantInfo.getVariant());
            }
        } else {
            int index = 0;
            for (VariantInfo option : response.getOptionList()) {
                ViewGroup view = (ViewGroup) LayoutInflater.from(getContext())
                                                           .inflate(R.layout.item_product_order_option,
                                                                    optionsContainer, false);
                Spinner spinner = (Spinner) view.findViewById(R.id.spinner);
                optionsContainer.addView(view);
                spinners.add(spinner);
                spinner.setTag(option.getType());
                // Each listener knows its spinner's index, so a pick can rebuild only the spinners
                // after it.
                spinner.setOnItemSelectedListener(new SpinnerSelectionListener(index, spinners));
                if (index == 0) {
                    setupSpinner(spinner, option, response.getVariants().getOptions());
                } else {
                    setupSpinner(spinner, option, null);
                }
                index++;
            }
        }

        populated = true;
    }

    private void notifyVariantSelected(Variant variant) {
        if (listener != null) {
            listener.onVariantSelected(variant);
        }
    }

    public OrderOptionsSelectionView(Context context) {
        super(context);
        init(context);
    }

    public OrderOptionsSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderOptionsSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.product_order_options_selection, this, true);
        optionsContainer = (ViewGroup) findViewById(R.id.options_container);
        sizeChartButton = findViewById(R.id.btn_size_chart);
        sizeChartButton.setOnClickListener(this::onSizeChartClick);
    }

    private void onSizeChartClick(View v) {
        if (listener != null) {
            listener.onSizeChartClicked();
        }
    }

    /**
     * Replays saved positions from first to last. Each differing position is applied with the
     * listener detached, so no cascade or notification fires, and then the next spinner is rebuilt
     * by hand from the chosen item's options. Going in ascending order gives the next spinner data
     * before its own position is applied. For example, saved [2, 1]: spinner 0 goes to 2, spinner
     * 1 is refilled from item 2's options and then set to 1, so spinner 1 is returned. Positions
     * past an adapter's count are skipped, and the array may not be longer than spinners.
     */
    private Spinner restoreSelection(int[] selectedPositions) {
        Spinner lastChangedSpinner = null;

        for (int i = 0; i < selectedPositions.length; i++) {
            Spinner spinner = spinners.get(i);
            VariantSpinnerAdapter adapter = (VariantSpinnerAdapter) spinner.getAdapter();
            int selectedItemPosition = selectedPositions[i];
            if (selectedItemPosition != adapter.getSelectedIndex()) {
                spinner.setEnabled(true);
                AdapterView.OnItemSelectedListener listener = spinner.getOnItemSelectedListener();

                spinner.setOnItemSelectedListener(null);

                if (selectedItemPosition < spinner.getAdapter().getCount()) {
                    spinner.setSelection(selectedItemPosition, true);
                }

                spinner.setOnItemSelectedListener(listener);

                if (i + 1 < spinners.size() && selectedItemPosition < adapter.getCount()) {
                    VariantInfo selectedItem = adapter.getItem(selectedItemPosition);
                    VariantInfo nextOption = variantResponse.getOptionList().get(i + 1);
                    Spinner nextSpinner = spinners.get(i + 1);
                    nextSpinner.setEnabled(true);
                    setupSpinner(nextSpinner, nextOption, selectedItem.getOptions());
                }

                lastChangedSpinner = spinner;
            }
        }

        return lastChangedSpinner;
    }

    private void setupSpinner(Spinner spinner, VariantInfo option, List<VariantInfo> data) {
        bindSpinner(spinner, option, data, true);
    }

    /**
     * Creates the adapter or replaces its items. A current position past the new item count forces
     * a reset to the adapter's getSelectedIndex. The spinner is enabled exactly when data is
     * non-null.
     */
    private void bindSpinner(Spinner spinner, VariantInfo option, List<VariantInfo> data, boolean resetSelection) {
        VariantSpinnerAdapter adapter = (VariantSpinnerAdapter) spinner.getAdapter();
        if (adapter == null) {
            adapter = new VariantSpinnerAdapter(getContext(), option, data);
            spinner.setAdapter(adapter);
        } else {
            adapter.replaceItems(option, data);
        }

        if (spinner.getSelectedItemPosition() >= adapter.getCount()) {
            resetSelection = true;
        }

        if (resetSelection) {
            spinner.setSelection(adapter.getSelectedIndex(), true);
        }

        if (data == null) {
            spinner.setEnabled(false);
        } else {
            spinner.setEnabled(true);
        }
    }

    /**
     * Rebinds in place without resetting, so picks still in range survive. Spinner i above 0 gets
     * data only when its predecessor's position differs from that adapter's getSelectedIndex;
     * otherwise it is disabled.
     */
    private void refreshOptions(ProductVariantResponse variantResponse) {
        int index = 0;
        for (Spinner spinner : spinners) {
            VariantInfo option = variantResponse.getOptionList().get(index);
            if (index == 0) {
                bindSpinner(spinner, option, variantResponse.getVariants().getOptions(), false);
            } else {
                Spinner previous = spinners.get(index - 1);
                VariantSpinnerAdapter previousAdapter = (VariantSpinnerAdapter) previous.getAdapter();
                VariantInfo previousItem = (VariantInfo) previous.getSelectedItem();
                List<VariantInfo> options = null;
                if (previousItem != null && previous.getSelectedItemPosition() != previousAdapter.getSelectedIndex()) {
                    options = previousItem.getOptions();
                }
                bindSpinner(spinner, option, options, false);
            }
            index++;
        }
    }

    /**
     * The size chart button is only ever made visible here, never hidden again.
     */
    private void showSizingChart(ProductOrder order) {
        if (order != null && order.getStorePolicies() != null) {
            if (order.getStorePolicies().hasSizingChartImage()) {
                sizeChartButton.setVisibility(VISIBLE);
            }
        }
    }

    public final void setProductData(ProductVariantResponse variantResponse, ProductOrder order) {
        showSizingChart(order);

        // The size chart check runs before these returns, so it applies even when the variant data
        // is incomplete.
        if (variantResponse == null) {
            return;
        }

        if (variantResponse.getOptionList() == null) {
            return;
        }
        if (variantResponse.getVariants() == null) {
            return;
        }

        // Compares by reference, so a new response holding the same variants object triggers no
        // refresh.
        boolean needRefresh =
                this.variantResponse != null && this.variantResponse.getVariants() != variantResponse.getVariants();

        this.variantResponse = variantResponse;
        if (populated) {
            if (needRefresh) {
                refreshOptions(variantResponse);
            }
        } else {
            populateOptions(variantResponse);
        }
    }

    /**
     * The field position is the spinner's index in the chain; onItemSelected's parameter of the
     * same name is the row picked.
     */
    private class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
        private final List<Spinner> spinners;
        private final int position;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            VariantInfo selectedItem = ((VariantSpinnerAdapter) parent.getAdapter()).getItem(position);
            // A pick carrying a Variant is a complete choice, so it is reported without touching
            // later spinners.
            if (selectedItem.getVariant() != null) {
                spinners.get(this.position).setSelected(true);
                notifyVariantSelected(selectedItem.getVariant());
            } else if (!selectedItem.isHeader()) {
                // Rebuilds every later spinner. The next one is filled from the pick's options.
                // Each further one gets data only if its predecessor holds a real pick, but
                // setupSpinner has just reset that predecessor to getSelectedIndex, so they end up
                // disabled. For example, with three spinners, a pick in spinner 0 refills spinner
                // 1 and disables spinner 2.
                int nextIndex = this.position + 1;
                int lastIndex = spinners.size();

                spinners.get(this.position).setSelected(true);

                if (nextIndex < lastIndex) {
                    for (int i = nextIndex; i < lastIndex; i++) {
                        Spinner spinner = spinners.get(i);
                        VariantInfo option = variantResponse.getOptionList().get(i);
                        List<VariantInfo> options = null;
                        if (i == nextIndex) {
                            options = selectedItem.getOptions();
                            spinner.setEnabled(true);
                            setupSpinner(spinner, option, options);
                        } else {
                            Spinner previousSpinner = spinners.get(i - 1);
                            VariantSpinnerAdapter adapter
                                    = (VariantSpinnerAdapter) previousSpinner.getAdapter();
                            if (previousSpinner.getSelectedItemPosition() != adapter.getSelectedIndex()) {
                                options = ((VariantInfo) previousSpinner.getSelectedItem()).getOptions();
                            }
                            setupSpinner(spinner, option, options);
                        }
                    }
                }

                // No complete variant exists yet, so the listener is told null.
                notifyVariantSelected(null);
            }
        }

        @Override public void onNothingSelected(AdapterView<?> parent) {

        }

        private SpinnerSelectionListener(int position, List<Spinner> spinners) {
            this.position = position;
            this.spinners = spinners;
        }
    }

    /**
     * Selections are replayed before super, then the variant from the last changed spinner, or
     * null, is reported. This is needed because restoreSelection ran with the listeners detached.
     */
    @Override protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            SavedState savedState = (SavedState) state;
            Variant selectedVariant = null;

            Spinner lastSelectedSpinner = restoreSelection(savedState.selectionArray);

            if (lastSelectedSpinner != null) {
                VariantInfo selectedItem = (VariantInfo) lastSelectedSpinner.getSelectedItem();
                if (selectedItem != null) {
                    selectedVariant = selectedItem.getVariant();
                }
            }

            super.onRestoreInstanceState(savedState.getSuperState());
            notifyVariantSelected(selectedVariant);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * One entry per spinner, in chain order, read back by restoreSelection.
     */
    @Override protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        SavedState result = new SavedState(parcelable);

        result.selectionArray = new int[spinners.size()];

        int index = 0;
        for (Spinner spinner : spinners) {
            result.selectionArray[index] = spinner.getSelectedItemPosition();
            index++;
        }

        return result;
    }

    /**
     * The superstate is written first and the int array after, and the Parcel constructor reads
     * them in that same order.
     */
    static class SavedState extends BaseSavedState {
        int[] selectionArray;

        SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
            this.selectionArray = in.createIntArray();
        }

        @Override public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeIntArray(this.selectionArray);
        }

        //required field that makes Parcelables from a Parcel
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    /**
     * May be null; each notification checks for it.
     */
    public void setOrderOptionsListener(OptionSelectionListener listener) {
        this.listener = listener;
    }
}
