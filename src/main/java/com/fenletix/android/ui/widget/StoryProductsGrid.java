/*
 * Shows the user's chosen products as draggable thumbnails in the three-column grid. The add
 * button is kept as the last child and excluded from dragging. products holds the order, and
 * productViews maps each product to its view. Swaps reorder products as they happen, and a drop
 * rebuilds all child views in that order, so the child indexes match the slots the drag left on
 * screen. The add button is hidden once nine products are shown.
 */
package com.fenletix.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.fenletix.android.R;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.model.UserProduct;
import com.fenletix.android.ui.view.image.UserProductImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A grid that is responsible for displaying the products chosen by the current user to be used in their story. This holds the following state
 * <ol>
 * <li>List of products a user selected</li>
 * <li>A fixed "add product" button that is always the last element</li>
 * <li>Allows sorting of items using drag and drop with a constraint that you cannot move the add product button</li>
 * </ol>
 */
public class StoryProductsGrid extends DraggableGridLayout {

    /**
     * Keyed by UserProduct through its equals and hashCode.
     */
    private final Map<UserProduct, View> productViews = new HashMap<>();
    private ArrayList<UserProduct> products = new ArrayList<>();
    private ImageLoader imageLoader;
    private View addButton;
    private View.OnClickListener deleteListener;

    public StoryProductsGrid(Context context) {
        super(context);
    }

    public StoryProductsGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoryProductsGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canDrag(View view) {
        return view != addButton;
    }

    @Override
    public void onDropped(View view) {
        super.onDropped(view);
        ((UserProductImageView) view).setDragging(false);
        // removeAllViews also takes out the add button. addProduct puts it back after each product
        // while fewer than nine are shown.
        removeAllViews();
        productViews.clear();
        // The list is replaced with a fresh one because setProductList clears this.products before
        // iterating its argument. If both were the same list, it would be emptied.
        ArrayList<UserProduct> orderedProducts = products;
        products = new ArrayList<>();
        setProductList(orderedProducts);
    }

    @Override
    public void onDragLifted(View view) {
        super.onDragLifted(view);
        ((UserProductImageView) view).setDragging(true);
    }

    public ArrayList<UserProduct> getProductList() {
        return products;
    }

    @Override
    public void onItemsSwapped(View fromView, View toView) {
        super.onItemsSwapped(fromView, toView);
        // The tags are set in addProduct.
        UserProduct fromProduct = (UserProduct) fromView.getTag();
        UserProduct toProduct = (UserProduct) toView.getTag();
        int fromIndex = products.indexOf(fromProduct);
        int toIndex = products.indexOf(toProduct);
        // Both products must still be in the list for the swap to happen.
        if (fromIndex > -1 && toIndex > -1) {
            Collections.swap(products, fromIndex, toIndex);
        }
    }

    public void addProduct(UserProduct product) {
        UserProductImageView child = (UserProductImageView) LayoutInflater.from(getContext()).inflate(R.layout.item_grid_post_product, null, false);
        child.setTag(product);
        child.setOnDeleteListener(deleteListener);
        // setImageLoader must be called before any product is added.
        imageLoader.loadProductImage(product.getProduct(), child.getImage(), ImageSize.PRODUCT_THUMB);
        products.add(product);
        productViews.put(product, child);
        // Removing and re-adding the add button keeps it last. It is left out once there are nine
        // products.
        removeView(addButton);
        addView(child);
        if (products.size() < 9) {
            addView(addButton);
        }
    }

    public boolean removeProduct(UserProduct product) {
        // For a product without a view, returns false and leaves the list untouched.
        View view = productViews.get(product);
        if (view != null) {
            products.remove(product);
            productViews.remove(product);
            removeView(view);
            removeView(addButton);
            if (products.size() < 9) {
                addView(addButton);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The add button comes from the inflated children, so setOnAddClickListener works only
        // after inflation.
        addButton = findViewById(R.id.btn_add);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOnAddClickListener(OnClickListener l) {
        addButton.setOnClickListener(l);
    }

    public void setOnDeleteClickListener(OnClickListener l) {
        this.deleteListener = l;
    }

    /**
     * Takes a list of user products used to populate this grid
     */
    public void setProductList(ArrayList<UserProduct> products) {
        this.products.clear();
        for (UserProduct product : products) {
            addProduct(product);
        }
    }
}
