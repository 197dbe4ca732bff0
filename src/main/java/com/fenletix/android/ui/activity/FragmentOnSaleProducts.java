/*
 * Lists products that are on sale by specializing FragmentProducts. It supplies an EndlessAdapter
 * that pages a ProductsOnSaleRequest, and it sets its own long-tap source label, screen title and
 * screen name; FragmentProducts does the rest.
 */
package com.fenletix.android.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenletix.android.R;
import com.fenletix.android.adapter.EndlessAdapter;
import com.fenletix.android.api.request.ProductsOnSaleRequest;
import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.adapter.base.GridRowAdapter;

import java.util.List;

public class FragmentOnSaleProducts extends FragmentProducts<ProductsOnSaleRequest, ProductsResponse> {
    @Override
    protected void setupContent() {
        getFenletixApp().getInjector().injectOnSaleProducts(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate so that this label replaces whatever value the base fragment
        // assigned.
        longTapSource = "On Sale Now Category Long Tap";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is set after the base view is built, so the shared layout is already in place.
        final View onCreateView = super.onCreateView(inflater, container, savedInstanceState);
        setTitle(getString(R.string.on_sale_now_name));
        return onCreateView;
    }

    @Override
    public String getScreenName() {
        return "Sale Products";
    }

    @Override
    public EndlessAdapter<ProductsOnSaleRequest, ProductsResponse> createAdapter(GridRowAdapter<List<Product>, Product> rowAdapter,
                                                                                   ResponseCallback responseCallback,
                                                                                   LayoutInflater layoutInflater) {
        ProductsOnSaleRequest request = new ProductsOnSaleRequest(getApiProvider(), null);
        return new EndlessAdapter<>(getBaseActivity(), getConfigurationManager().getConfiguration(), getMainUserManager(),
                rowAdapter, getSpiceClient(), request, getFenletixApp().getImageLoader(), responseCallback);
    }
}
