/*
 * Compound view with five text fields for recipient name, street, zip code, city and state. init
 * inflates the layout and collects the fields into editFields, and that array sets the order used
 * by validation and by the focus lookup. The done action on the state field calls the
 * SubmitListener. getAddressInfo and setAddressInfo convert between the fields and an AddressInfo.
 */
package com.fenletix.android.ui.activity.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenletix.android.R;
import com.fenletix.android.model.order.AddressInfo;
import com.fenletix.android.payment.view.PaymentEditText;
import com.fenletix.android.util.ViewUtils;

import com.fenletix.android.util.StringUtils;

public class OrderAddressView extends FrameLayout {

    private PaymentEditText fullNameEdit;
    private PaymentEditText streetEdit;
    private PaymentEditText zipCodeEdit;
    private PaymentEditText cityEdit;
    private PaymentEditText stateEdit;

    /**
     * City comes before zip code in this array, so validation checks city first and, when both are
     * blank, shakes city.
     */
    private PaymentEditText[] editFields;

    private OrderAddressView.SubmitListener listener;

    public OrderAddressView(final Context context) {
        super(context);
        init(context);
    }

    public OrderAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.product_order_address_view, this, true);

        fullNameEdit = (PaymentEditText) findViewById(R.id.address_full_name);
        streetEdit = (PaymentEditText) findViewById(R.id.address_street);
        zipCodeEdit = (PaymentEditText) findViewById(R.id.address_zipcode);
        cityEdit = (PaymentEditText) findViewById(R.id.address_city);
        stateEdit = (PaymentEditText) findViewById(R.id.address_state);

        // Only the last field, state, turns a done action into a submit.
        stateEdit.setOnEditorActionListener(this::onEditorAction);

        editFields = new PaymentEditText[] {fullNameEdit, streetEdit, cityEdit, zipCodeEdit, stateEdit};
    }

    /**
     * Returns true only when a listener took the submit; without a listener, false leaves the
     * action to default handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (StringUtils.isDoneAction(actionId, event)) {
            if (listener != null) {
                listener.onSubmit();
                return true;
            }
        }
        return false;
    }

    private PaymentEditText getFocusedView() {
        for (final PaymentEditText editText : editFields) {
            if (editText.isFocused()) {
                return editText;
            }
        }
        return null;
    }

    /**
     * With no field focused, the full name field is used as the target, and showKeyboard below
     * does the same.
     */
    public void hideKeyboard() {
        final PaymentEditText focusedView = getFocusedView();
        ViewUtils.hideKeyboard(focusedView == null ? fullNameEdit : focusedView);
    }

    public void showKeyboard() {
        final PaymentEditText focusedView = getFocusedView();
        ViewUtils.showKeyboard(focusedView == null ? fullNameEdit : focusedView);
    }

    /**
     * Every field is checked, and each blank field shows an error, but only the first failing
     * field in array order shakes. For example, with street and state blank, both show errors and
     * only street shakes. resetBackground first clears errors from an earlier call.
     */
    public final boolean validate() {
        boolean valid = true;
        boolean errorShown = false;
        for (final PaymentEditText editText : editFields) {
            editText.resetBackground();
            if (StringUtils.isBlank(editText.getText().toString())) {
                editText.showError();
                valid = false;
            }
            if (!valid && !errorShown) {
                editText.shake();
                errorShown = true;
            }
        }

        return valid;
    }

    public AddressInfo getAddressInfo() {
        // All values are trimmed of surrounding whitespace before they go into the AddressInfo.
        final String fullName = fullNameEdit.getText().toString().trim();
        final String street = streetEdit.getText().toString().trim();
        final String zipCode = zipCodeEdit.getText().toString().trim();
        final String city = cityEdit.getText().toString().trim();
        final String state = stateEdit.getText().toString().trim();

        final AddressInfo addressInfo = new AddressInfo();
        addressInfo.setRecipientName(fullName);
        addressInfo.setAddress1(street);
        addressInfo.setZipCode(zipCode);
        addressInfo.setCity(city);
        addressInfo.setStateCode(state);

        return addressInfo;
    }

    public void setAddressInfo(AddressInfo info) {
        // A null info leaves the fields as they are.
        if (info != null) {
            fullNameEdit.setText(info.getRecipientName());
            streetEdit.setText(info.getAddress1());
            zipCodeEdit.setText(info.getZipCode());
            cityEdit.setText(info.getCity());
            stateEdit.setText(info.getStateCode());
        }
    }

    public void setOrderAddressViewListener(SubmitListener listener) {
        this.listener = listener;
    }

    public interface SubmitListener {

        void onSubmit();
    }
}
