/*
 * Compound view with card number, expiry month/year and CVV fields. The brand detected from the
 * card number is passed to the CVV field, and the done action on the CVV field calls the
 * SubmitListener. validate combines each field's own check with a blank check, getCardInfo builds
 * a PaymentCardInfo from the fields, and setPaymentInfo shows a saved card while clearing CVV and
 * expiry.
 */
package com.fenletix.android.ui.activity.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenletix.android.R;
import com.fenletix.android.card.CardBrand;
import com.fenletix.android.model.order.PaymentCardInfo;
import com.fenletix.android.model.order.PaymentProfile;
import com.fenletix.android.payment.view.CardEditText;
import com.fenletix.android.payment.view.CvvEditText;
import com.fenletix.android.payment.view.MonthYearEditText;
import com.fenletix.android.payment.view.PaymentEditText;
import com.fenletix.android.util.ViewUtils;

import com.fenletix.android.util.StringUtils;

public class OrderCardView extends FrameLayout {

    private CardEditText cardNumberEdit;
    private MonthYearEditText monthYearEdit;
    private CvvEditText cvvEdit;

    private PaymentEditText[] editFields;

    private OrderCardView.SubmitListener listener;

    public OrderCardView(Context context) {
        super(context);
        init(context);
    }

    public OrderCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.product_order_creditcard_view, this, true);
        cardNumberEdit = (CardEditText) findViewById(R.id.creditcard_number);
        monthYearEdit = (MonthYearEditText) findViewById(R.id.creditcard_month_year);
        cvvEdit = (CvvEditText) findViewById(R.id.creditcard_cvv);

        // Every brand change detected in the number field is passed to the CVV field through
        // setCardType.
        cardNumberEdit.setOnCardTypeChangedListener(this::applyCardType);
        cvvEdit.setOnEditorActionListener(this::onEditorAction);

        editFields = new PaymentEditText[]{cardNumberEdit, monthYearEdit, cvvEdit};
    }

    private void applyCardType(CardBrand cardBrand) {
        cvvEdit.setCardType(cardBrand);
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
     * With no field focused, the card number field is used as the target, and showKeyboard below
     * does the same.
     */
    public void hideKeyboard() {
        final PaymentEditText focusedView = getFocusedView();
        ViewUtils.hideKeyboard(focusedView == null ? cardNumberEdit : focusedView);
    }

    public void showKeyboard() {
        final PaymentEditText focusedView = getFocusedView();
        ViewUtils.showKeyboard(focusedView == null ? cardNumberEdit : focusedView);
    }

    public PaymentCardInfo getCardInfo() {

        // The card number and CVV are taken as typed, without trimming.
        final String cardNumber = cardNumberEdit.getText().toString();

        int month = monthYearEdit.getMonth();
        int year = monthYearEdit.getYear();
        final String cvv = cvvEdit.getText().toString();

        final PaymentCardInfo cardInfo = new PaymentCardInfo();
        cardInfo.setCardNumber(cardNumber);
        cardInfo.setMonth(month);
        cardInfo.setYear(year);
        cardInfo.setCvv(cvv);

        CardBrand type = cardNumberEdit.getCardType();
        // The card type is set only when a brand was detected; otherwise the PaymentCardInfo keeps
        // its own default.
        if (type != null) {
            cardInfo.setCardType(type.getBrandKey());
        }

        return cardInfo;
    }

    /**
     * A field fails if its own validate fails or if it is blank, but only blank fields get
     * showError here. The first failing field in array order shakes. For example, with a good
     * number, a bad expiry and a blank CVV, expiry shakes and CVV shows its error.
     */
    public final boolean validate() {
        boolean valid = true;
        boolean errorShown = false;
        for (final PaymentEditText editText : editFields) {
            editText.resetBackground();

            if (!editText.validate()) {
                valid = false;
            }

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

    public void setOrderCardViewListener(OrderCardView.SubmitListener listener) {
        this.listener = listener;
    }

    public void setPaymentInfo(PaymentProfile paymentInfo) {
        // A null profile leaves the fields as they are. Otherwise the number field shows the saved
        // card's last four digits and type, and CVV and expiry are cleared.
        if (paymentInfo != null) {
            cardNumberEdit.showSavedCard(paymentInfo.getLast4(), paymentInfo.getCcType());
            cvvEdit.clearCvv();
            monthYearEdit.clearMonthYear();
        }
    }

    public interface SubmitListener {

        void onSubmit();
    }
}
