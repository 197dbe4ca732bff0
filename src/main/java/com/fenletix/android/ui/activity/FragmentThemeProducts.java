/*
 * Product list for a single theme, built on FragmentProducts. The theme arrives as a Parcelable
 * argument, which callers should set through createArguments. It supplies the screen title and
 * page name, and its key feeds the paging request that the endless adapter uses. A category
 * selection change triggers an animated refresh.
 */
package com.fenletix.android.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenletix.android.api.request.ProductsForThemeRequest;
import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.events.CategorySelectionChangedEvent;
import com.fenletix.android.model.Theme;
import com.fenletix.android.ui.adapter.ProductListAdapter;
import com.fenletix.android.ui.adapter.ProductListEndlessAdapter;

public class FragmentThemeProducts extends FragmentProducts<ProductsForThemeRequest, ProductsResponse> {
    public static final String THEME = "theme";
    private Theme theme;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments created by createArguments; without the THEME entry, theme is null
        // and the later uses of it fail.
        theme = getArguments().getParcelable(THEME);
        // Tracked only on first creation, so a recreation from saved state does not count a second
        // view.
        if (savedInstanceState == null) {
            getEventTracker().trackThemeProductsViewed(theme.getName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setTitle(theme.getName());
        return view;
    }

    @Override
    public ProductListEndlessAdapter<ProductsForThemeRequest, ProductsResponse> getEndlessAdapter(ProductListAdapter wrappedAdapter, EndlessAdapterCallback callback) {
        // The request is built from the theme key, and the adapter uses it to fetch further pages.
        ProductsForThemeRequest request = new ProductsForThemeRequest(productManager, theme.getKey(), null);
        return new ProductListEndlessAdapter<>(getFenletixActivity(), getMainUserManager(), wrappedAdapter, getSpiceManager(), request, getFenletixApp().getImageLoader(), callback);
    }

    @Override
    public String getPageName() {
        return theme.getName() + " Theme Products";
    }

    /**
     * Event bus callback, delivered on the main thread, that reloads the products when the
     * selected category changes.
     */
    public void onEventMainThread(CategorySelectionChangedEvent event) {
        refreshWithAnimation();
    }

    public static Bundle createArguments(Theme theme) {
        Bundle args = new Bundle();
        args.putParcelable(THEME, theme);
        return args;
    }
}
