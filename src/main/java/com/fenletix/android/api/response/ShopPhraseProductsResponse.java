/*
 * Adds a shop phrase and its related phrases to the product list data of its superclass, and moves
 * them across a Parcel. Parcel order is superclass data, then phrase, then relatedPhrases, and
 * readFromParcel and writeToParcel must keep it.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.ShopPhrase;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

import java.util.List;

public class ShopPhraseProductsResponse extends ProductsResponse {
    private List<ShopPhrase> relatedPhrases;
    private ShopPhrase       phrase;

    public static final transient Parcelable.Creator<ShopPhraseProductsResponse> CREATOR = new Parcelable.Creator<ShopPhraseProductsResponse>() {
        @Override
        public ShopPhraseProductsResponse createFromParcel(Parcel source) {
            final ShopPhraseProductsResponse shopPhraseProductsResponse = new ShopPhraseProductsResponse();
            shopPhraseProductsResponse.readFromParcel(source);
            return shopPhraseProductsResponse;
        }

        @Override
        public ShopPhraseProductsResponse[] newArray(int size) {
            return new ShopPhraseProductsResponse[size];
        }
    };

    /**
     * Hands the given response to the superclass constructor; both phrase fields stay null until
     * their setters are called.
     */
    public ShopPhraseProductsResponse(BasePagedResponse basePagedResponse) {
        super(basePagedResponse);
    }

    public ShopPhraseProductsResponse(ProductsResponse productsResponse) {
        super(productsResponse);
    }

    public ShopPhraseProductsResponse() {
        super();
    }

    public ShopPhrase getPhrase() {
        return phrase;
    }

    public List<ShopPhrase> getRelatedPhrases() {
        return relatedPhrases;
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        try {
            phrase = source.readParcelable(ShopPhrase.class.getClassLoader());
            // createTypedArrayList builds a new list and yields null when a null list was written,
            // so getRelatedPhrases can return null.
            relatedPhrases = source.createTypedArrayList(ShopPhrase.CREATOR);
        } catch (Throwable e) {
            // The error is only logged, so fields read before the failure stay set and later ones
            // stay null.
            CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), e));
        }
    }

    public void setPhrase(ShopPhrase phrase) {
        this.phrase = phrase;
    }

    public void setRelatedPhrases(List<ShopPhrase> relatedPhrases) {
        this.relatedPhrases = relatedPhrases;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(phrase, 0);
        dest.writeTypedList(relatedPhrases);
    }
}
