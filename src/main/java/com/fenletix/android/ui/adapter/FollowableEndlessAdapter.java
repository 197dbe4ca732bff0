/*
 * Generic endless-paging adapter for lists of followable items. The type parameters tie a paged
 * request T to its response V, which also exposes the followable items of type K. onNewPageLoaded
 * appends each followable to the wrapped FollowableAdapter, preloads the preview image of every
 * product attached to it and then empties the response's list. Request paging itself is passed
 * through to PagedEndlessAdapter.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.widget.ListAdapter;

import com.octo.android.robospice.SpiceManager;
import com.fenletix.android.api.request.PagedRequest;
import com.fenletix.android.api.response.BasePagedResponse;
import com.fenletix.android.api.response.IFollowableListResponse;
import com.fenletix.android.image.ImageLoaderProxy;
import com.fenletix.android.image.ImageLoaderProxy.ImageSizeType;
import com.fenletix.android.manager.MainUserManager;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.followable.IFollowable;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;

import java.util.List;

public class FollowableEndlessAdapter<T extends PagedRequest<V>, V extends BasePagedResponse & IFollowableListResponse<K>, K extends IFollowable>
        extends PagedEndlessAdapter<T, V>
        implements ListAdapter {

    private ImageLoaderProxy imageLoader;

    public FollowableEndlessAdapter(Context context, MainUserManager mainUserManager, FollowableAdapter adapter,
                                    SpiceManager spice, ImageLoaderProxy imageLoader, T initialRequest) {
        // This variant passes no page-loaded callback to the base class, unlike
        // FeedProductEndlessAdapter.
        super(context, mainUserManager, adapter, spice, initialRequest);
        this.imageLoader = imageLoader;
    }

    @Override
    public void onNewPageLoaded(V response) {
        // The response and its followables list are dereferenced directly, so both must be
        // non-null.
        for (K item : response.getFollowables()) {
            getAdapter().add(item);

            // A followable with no products is still added; it simply has nothing to preload.
            List<ProductDetail> products = item.getProducts();
            if (products != null) {
                for (ProductDetail product : products) {
                    imageLoader.preload(product, ImageSizeType.PRODUCT_PREVIEW);
                }
            }
        }
        // Emptied after every followable has been copied into the adapter, which keeps references
        // to the same objects.
        response.getFollowables().clear();
    }

    /**
     * The cast relies on the wrapped adapter being the FollowableAdapter passed to the
     * constructor.
     */
    public FollowableAdapter getAdapter() {
        return (FollowableAdapter) getWrappedAdapter();
    }
}
