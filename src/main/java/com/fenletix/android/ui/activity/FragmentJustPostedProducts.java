/*
 * Shows a products grid of just-posted items on top of FragmentProducts, supplying the title, the
 * long-tap source label, the screen name and the adapter. createAdapter wraps a
 * JustPostedProductsRequest in an EndlessAdapter together with the base class's row adapter and
 * response callback.
 */
package com.fenletix.android.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenletix.android.R;
import com.fenletix.android.adapter.EndlessAdapter;
import com.fenletix.android.api.request.JustPostedProductsRequest;
import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.adapter.base.GridRowAdapter;

import java.util.List;

public class FragmentJustPostedProducts extends FragmentProducts<JustPostedProductsRequest, ProductsResponse> {

    @Override
    protected void setupContent() {
        this.getFenletixApp().getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after the base onCreate, so this label is the one in effect for long taps on this
        // screen.
        this.longTapSource = "New Arrivals Category Long Tap";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The title is set after the base class has built and returned the view.
        this.setTitle(this.getResources().getString(R.string.just_posted_theme_name));

        return v;
    }

    @Override
    public String getScreenName() {
        return "Just Posted";
    }

    @Override
    public EndlessAdapter<JustPostedProductsRequest, ProductsResponse> createAdapter(GridRowAdapter<List<Product>, Product> rowAdapter, ResponseCallback callback, LayoutInflater inflater) {
        // Built with a null second argument. EndlessAdapter uses this request together with the
        // spice client to load pages and reports results through callback.
        JustPostedProductsRequest request = new JustPostedProductsRequest(this.getApiProvider(), null);
        return new EndlessAdapter<>(this.getBaseActivity(), this.getConfigurationManager().getConfiguration(), getMainUserManager(),
                rowAdapter,
                this.getSpiceClient(),
                request,
                this.getFenletixApp().getImageLoader(),
                callback);
    }
}
