/*
 * Stand-in for the Stripe token service (api.stripe.com), which can't be reached here. The real
 * stripe-android SDK is used as it is; only its token call is answered here instead of by the service:
 * the card is checked with the SDK's own Card checks (number, expiry, CVC), and a valid card gets a
 * token id of the form tok_<brand>_<last4>, which the replacement API server accepts. An invalid card
 * gets the SDK's CardException, as the service would answer.
 */
package com.stripe.android;

import android.os.Handler;
import android.os.Looper;

import com.stripe.android.exception.CardException;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

public class LocalTokenCreator implements Stripe.TokenCreator {

    /**
     * Makes the given Stripe client send its token calls here.
     */
    public static Stripe install(Stripe stripe) {
        stripe.mTokenCreator = new LocalTokenCreator();
        return stripe;
    }

    @Override
    public void create(final Map<String, Object> params, String publishableKey, String stripeAccount,
                       String tokenType, Executor executor, final TokenCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            Map<?, ?> fields = (Map<?, ?>) params.get("card");
            Card card = new Card(string(fields, "number"), integer(fields, "exp_month"),
                    integer(fields, "exp_year"), string(fields, "cvc"));
            if (!card.validateCard()) {
                String param = !card.validateNumber() ? "number" : !card.validateExpiryDate() ? "exp_month" : "cvc";
                CardException error = new CardException("Your card's " + param + " is invalid.", null,
                        "invalid_" + param, param, null, null, 402, null);
                main.post(() -> callback.onError(error));
                return;
            }
            String id = "tok_" + card.getBrand().toLowerCase(Locale.US).replace(' ', '_') + "_" + card.getLast4();
            Token token = new Token(id, false, new Date(), false, card);
            main.post(() -> callback.onSuccess(token));
        });
    }

    private static String string(Map<?, ?> fields, String key) {
        Object value = fields == null ? null : fields.get(key);
        return value == null ? null : value.toString();
    }

    private static Integer integer(Map<?, ?> fields, String key) {
        Object value = fields == null ? null : fields.get(key);
        return value == null ? null : Integer.valueOf(value.toString());
    }
}
