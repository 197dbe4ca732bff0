/*
 * Shows user products in a grid where tapping a cell toggles its selection, up to
 * maxSelectedProductCount at once. The selection lives in an insertion-ordered set and is mirrored
 * in each UserProduct's selected flag and in its cell's check mark. fillCellView rebuilds the flag
 * and the check mark from the set. toggle and uncheck change the set, and only toggle notifies the
 * listener. The selection can be saved to and restored from a Bundle as a parcelable list.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenletix.android.R;
import com.fenletix.android.image.ImageLoaderProxy;
import com.fenletix.android.model.UserProduct;
import com.fenletix.android.ui.adapter.base.BaseListToGridAdapter;
import com.fenletix.android.ui.view.image.UserProductImageView;
import com.fenletix.android.ui.widget.AutoScaleGridRow;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class SelectableUserProductsListAdapter extends BaseListToGridAdapter<List<UserProduct>, UserProduct> {
    private static final int RESOURCE_ID = R.layout.user_product_grid_row;
    private static final String SELECTED_KEY = "selected_user_products";
    private final ImageLoaderProxy imageLoader;
    private final LayoutInflater layoutInflater;
    /**
     * This default is always replaced by the constructor argument.
     */
    private int maxSelectedProductCount = Integer.MAX_VALUE;
    private ProductSelectListener productSelectListener;
    /**
     * The set keeps the order of selection and ignores duplicates; membership depends on
     * UserProduct equals and hashCode.
     */
    private LinkedHashSet<UserProduct> selectedProducts = new LinkedHashSet<UserProduct>();

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the flat position set in fillCellView.
            Integer i = (Integer) view.getTag();
            if (i != null) {
                toggle(view, i);
            }
        }
    };

    public SelectableUserProductsListAdapter(Context context, ImageLoaderProxy imageLoader, int columnCount, ProductSelectListener productSelectListener, int maxSelectedProductCount) {
        super(context, RESOURCE_ID, columnCount);
        this.imageLoader = imageLoader;
        this.layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.productSelectListener = productSelectListener;
        this.maxSelectedProductCount = maxSelectedProductCount;
    }

    public ViewGroup getRowView(int row, ViewGroup convertView, ViewGroup parent) {
        if (convertView == null) {
            AutoScaleGridRow productRow = (AutoScaleGridRow) layoutInflater.inflate(RESOURCE_ID, parent, false);
            productRow.setColumnCount(getColumnCount());
            convertView = productRow;
        }
        return convertView;
    }

    public void fillCellView(int actualPosition, View view) {
        UserProductImageView userProductImageView = (UserProductImageView) view;
        final UserProduct userProduct = getItem(actualPosition);
        // The image goes into the cell's inner image view, while the check mark belongs to the
        // outer cell view.
        imageLoader.displayImage(userProduct.getProduct(), userProductImageView.getImage(), ImageLoaderProxy.ImageSizeType.PRODUCT_PREVIEW);
        // Items in the selected set are marked selected and all others are cleared, so the
        // selected set drives the check mark.
        userProduct.setSelected(selectedProducts.contains(userProduct));
        userProductImageView.setChecked(userProduct.isSelected());
        userProductImageView.setTag(actualPosition);
        userProductImageView.setOnClickListener(onClickListener);
    }

    public void toggle(View view, int position) {
        UserProduct userProduct = getItem(position);
        // Deselecting is always allowed, but selecting only while below the cap; with a maximum of
        // 3 and 3 selected, tapping an unselected item changes nothing and no listener is called.
        if (userProduct.isSelected() || (selectedProducts.size() < maxSelectedProductCount)) {
            userProduct.toggleSelected();
            ((UserProductImageView) view).setChecked(userProduct.isSelected());
            if (userProduct.isSelected()) {
                selectedProducts.add(userProduct);
            } else {
                selectedProducts.remove(userProduct);
            }

            // The listener runs only after an actual change, and receives the toggled item.
            if (this.productSelectListener != null) {
                this.productSelectListener.onSelectionChanged(userProduct);
            }
        }
    }

    /**
     * Unlike toggle, this does not notify the listener, but it refreshes the list so fillCellView
     * redraws the check marks from the set.
     */
    public void uncheck(UserProduct userProduct) {
        selectedProducts.remove(userProduct);
        userProduct.setSelected(false);
        notifyDataSetChanged();
    }

    /**
     * Returns a new list in selection order, so changes made by the caller do not touch the
     * selection.
     */
    public List<UserProduct> getSelectedProducts() {
        List<UserProduct> products = new ArrayList<UserProduct>();
        products.addAll(selectedProducts);
        return products;
    }

    /**
     * Returns the internal set itself, so changes made by the caller alter the selection directly.
     */
    public LinkedHashSet<UserProduct> getSelectedUserProducts() {
        return selectedProducts;
    }

    /**
     * null is ignored; otherwise the given set becomes the selection, and later toggles modify
     * that same object.
     */
    public void setSelectedUserProducts(LinkedHashSet<UserProduct> productList) {
        if (productList != null) {
            this.selectedProducts = productList;
        }
    }

    /**
     * The selection is copied into an ArrayList in selection order, because Bundle stores
     * parcelable lists.
     */
    public void saveInstanceState(Bundle outState) {
        ArrayList<UserProduct> products = new ArrayList<UserProduct>();
        products.addAll(selectedProducts);
        outState.putParcelableArrayList(SELECTED_KEY, products);
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        ArrayList<UserProduct> products = savedInstanceState.getParcelableArrayList(SELECTED_KEY);
        // Restored items are added to the current set rather than replacing it; items already
        // selected are not duplicated.
        selectedProducts.addAll(products);
    }

    public interface ProductSelectListener {
        void onSelectionChanged(UserProduct userProduct);
    }
}
