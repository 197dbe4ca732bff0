package com.fenletix.android.manager;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.api.core.robospice.SpiceClient;
import com.fenletix.android.api.request.SaveProductRequest;
import com.fenletix.android.api.request.SwipeLeftRequest;
import com.fenletix.android.api.response.SaveResponse;
import com.fenletix.android.events.ProductSaveFailEvent;
import com.fenletix.android.events.ProductSavedEvent;
import com.fenletix.android.listener.RequestCallback;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.product.ProductBase;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.ui.activity.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Saves products into collections. The request runs on the app's executor, not on the calling
 * screen's client, so a screen that finishes right after asking still gets the product saved; the
 * outcome is posted on the event bus as ProductSavedEvent or ProductSaveFailEvent.
 */
@Singleton
public class ProductSaveManager {
    private final ProductDetailManager productDetailManager;
    private final ApiProvider apiProvider;
    private final RequestProcessor requestProcessor;

    @Inject
    public ProductSaveManager(ProductDetailManager productDetailManager, ApiProvider apiProvider,
                              RequestProcessor requestProcessor) {
        this.productDetailManager = productDetailManager;
        this.apiProvider = apiProvider;
        this.requestProcessor = requestProcessor;
    }

    public void saveProduct(BaseActivity activity,
                            final ProductBase product,
                            String attributedSaveId,
                            String attributedUserId,
                            final Collection collection,
                            final String comment,
                            String saveSource) {
        SaveProductRequest request = new SaveProductRequest(apiProvider, productDetailManager,
                product.createProduct(), collection, comment, attributedSaveId, attributedUserId, saveSource);
        requestProcessor.executeAsync(request, new RequestCallback<SaveResponse>() {
            @Override
            public void onSuccess(SaveResponse response) {
                if (response != null && response.isSuccessful()) {
                    EventBus.getDefault().post(new ProductSavedEvent(response, product, collection, comment));
                } else {
                    String message = response != null ? response.getErrorMessage() : null;
                    EventBus.getDefault().post(new ProductSaveFailEvent(message, product, collection));
                }
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                EventBus.getDefault().post(new ProductSaveFailEvent(null, product, collection));
            }
        });
    }

    /**
     * Tells the server which products were swiped away, so the feed stops offering them. A paused
     * screen hands in no client; its last skips then go out on the app's executor.
     */
    public void sendSkippedProducts(SpiceClient spiceClient, ApiProvider apiProvider, List<ProductDetail> products) {
        requestProcessor.execute(spiceClient, new SwipeLeftRequest(apiProvider, products), null);
    }
}
