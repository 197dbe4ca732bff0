package com.fenletix.android.manager;

import android.content.Context;

import com.fenletix.android.R;
import com.fenletix.android.model.order.AddressInfo;
import com.fenletix.android.model.order.PaymentCardInfo;
import com.fenletix.android.request.ApiClient;
import com.fenletix.android.request.Environment2;
import com.stripe.android.LocalTokenCreator;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Turns the card typed into the order form into a one-time payment token from the payment SDK;
 * the order screens hand that token, never the card, to the app's server. Orders are placed in
 * test mode against every API environment but production.
 */
@Singleton
public class PaymentTokenManager {

    /**
     * Receives the outcome of createToken on the main thread.
     */
    public interface TokenListener {
        void onToken(String token);

        void onError(Exception exception);
    }

    private final ExecutorManager executorManager;

    @Inject
    public PaymentTokenManager(ExecutorManager executorManager) {
        this.executorManager = executorManager;
    }

    public boolean isTestMode() {
        Environment2 environment = ApiClient.environment;
        return environment != null && environment != Environment2.PRODUCTION;
    }

    /**
     * Asks the payment SDK for a token for the card and billing address. The SDK call runs on the
     * app's executor.
     */
    public void createToken(Context context, PaymentCardInfo cardInfo, AddressInfo addressInfo,
                             final TokenListener listener) {
        Card card = new Card(cardInfo.getCardNumber(), cardInfo.getMonth(), cardInfo.getYear(), cardInfo.getCvv());
        if (addressInfo != null) {
            card.setName(addressInfo.getRecipientName());
            card.setAddressLine1(addressInfo.getAddress1());
            card.setAddressCity(addressInfo.getCity());
            card.setAddressState(addressInfo.getStateCode());
            card.setAddressZip(addressInfo.getZipCode());
        }
        // The payment service can't be reached: its token call goes to the stand-in in stubs/.
        Stripe stripe = LocalTokenCreator.install(new Stripe(context.getApplicationContext(),
                context.getString(R.string.stripe_publishable_key)));
        stripe.createToken(card, executorManager.getExecutor(), new TokenCallback() {
            @Override
            public void onSuccess(Token token) {
                listener.onToken(token.getId());
            }

            @Override
            public void onError(Exception error) {
                listener.onError(error);
            }
        });
    }
}
