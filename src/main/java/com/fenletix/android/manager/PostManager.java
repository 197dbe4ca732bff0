/*
 * Starts an asynchronous product save and reports the outcome on the event bus. saveProduct builds
 * a save request from the caller's activity and hands it to the request manager with a listener.
 * On success the listener posts a saved event carrying the best product data it can find and
 * records analytics through the event tracker. Otherwise it posts a failure event. All
 * collaborators are field-injected into one shared instance.
 */
package com.fenletix.android.manager;

import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.fenletix.android.api.UsersApi;
import com.fenletix.android.api.FenletixRequestListener;
import com.fenletix.android.api.request.SaveProductRequest;
import com.fenletix.android.api.response.SaveResponse;
import com.fenletix.android.events.ProductSaveFailEvent;
import com.fenletix.android.events.ProductSavedEvent;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.tracker.EventTracker;
import com.fenletix.android.ui.activity.base.BaseActivity;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang3.StringUtils;

@Singleton
public class PostManager {

    @Inject
    AppStateManager appStateManager;

    @Inject
    EventTracker eventTracker;

    @Inject
    CollectionManager collectionManager;

    @Inject
    ProductManager productManager;

    @Inject
    EventBus eventBus;

    @Inject
    HttpRequestManager requestManager;

    public PostManager() {
    }


    public void saveProduct(final BaseActivity activity,
                            final ProductDetail product,
                            final String attributedSaveId,
                            final String attributedUserId,
                            Collection collection,
                            final String commentBody,
                            final boolean longClick,
                            String saveSource) {

        // A blank or null source falls back to the app state's current save source. The resolved
        // value is copied into a final local so the listener can capture it.
        if (StringUtils.isBlank(saveSource)) {
            saveSource = appStateManager.getSaveSource();
        }

        final String safeSaveSource = saveSource;
        // The active tab is read at request time, so analytics reflect where the save started even
        // if the tab changes before the response arrives.
        final String tabName = appStateManager.getActiveTab();

        UsersApi userApi = activity.getServiceProvider().getUserApi();
        SaveProductRequest request = new SaveProductRequest(userApi, product, collection, commentBody, attributedSaveId, attributedUserId, saveSource);
        RequestListener<SaveResponse> listener = new RequestListener<SaveResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Any failure other than a missing network refreshes the collection list before
                // the failure event is posted. These failure events never carry an error message.
                if (!(spiceException instanceof NoNetworkException)) {
                    collectionManager.updateCollectionList((String) null);
                }
                fail(null);
            }

            @Override
            public void onRequestSuccess(SaveResponse saveResponse) {
                if (saveResponse.isSuccessful()) {
                    boolean hasComment = StringUtils.isNotBlank(commentBody);

                    ProductDetail effectiveProduct = product;
                    // A partially loaded product lacks full detail, so the product manager is
                    // asked with download disallowed. It searches memory, the pending queue and
                    // the database but not the network, and the passed product is kept when
                    // nothing is found.
                    if (effectiveProduct.isPartiallyLoaded()) {
                        ProductDetail localProduct = productManager.getProduct(product.getId(), false, false, false);
                        //protect against nulls
                        if (localProduct != null) {
                            effectiveProduct = localProduct;
                        }
                    }

                    String storeName = null;
                    if (effectiveProduct.getStore() != null) {
                        storeName = effectiveProduct.getStore().getName();
                    }
                    eventTracker.trackProductSaved(storeName, hasComment, safeSaveSource, tabName, longClick);
                    eventBus.post(new ProductSavedEvent(saveResponse, effectiveProduct, collection, commentBody));

                    // Mentions are counted only when the comment is non-blank and the response
                    // includes a first comment on the save.
                    if (hasComment) {
                        if (saveResponse.getSave().getFirstComment() != null) {
                            eventTracker.trackUserMentions(saveResponse.getSave().getFirstComment().getUserMentions().size());
                        }
                    }
                } else {
                    // A response that arrived but was not successful fails with its own error
                    // message.
                    fail(saveResponse.getErrorMessage());
                }
            }

            private void fail(String errorMsg) {
                eventBus.post(new ProductSaveFailEvent(errorMsg, product, collection));
            }
        };

        FenletixRequestListener<SaveResponse> wrappedListener = new FenletixRequestListener<SaveResponse>(activity, listener);
        requestManager.execute(request, wrappedListener);

    }

    public void setEventTracker(EventTracker eventTracker) {
        this.eventTracker = eventTracker;
    }
}
