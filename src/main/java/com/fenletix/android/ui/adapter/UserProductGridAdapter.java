/*
 * Shows a user's products in a grid of rows and lets the user pick up to maxSelection of them. A
 * selection is kept in two places: each UserProduct's own selected flag, which drives the check
 * mark, and the insertion-ordered selectedProducts set, which callers read, save and restore. A
 * click finds the product through the cell's position tag and toggles both. Binding turns the flag
 * on for products in the set, so restored selections appear checked.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenletix.android.R;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.model.UserProduct;
import com.fenletix.android.ui.adapter.base.GridRowAdapter;
import com.fenletix.android.ui.view.image.UserProductImageView;
import com.fenletix.android.ui.widget.AutoScaleGridRow;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * User's associated products grid adapter
 */
public class UserProductGridAdapter extends GridRowAdapter<List<UserProduct>, UserProduct> {
  private int maxSelection;
  private final ImageLoader imageLoader;
  private final LayoutInflater inflater;
  private final SelectionListener selectionListener;
  /**
   * Keeps products in the order they were picked; membership relies on UserProduct's equals and
   * hashCode.
   */
  private LinkedHashSet<UserProduct> selectedProducts = new LinkedHashSet<>();

  public UserProductGridAdapter(Context context, ImageLoader imageLoader,
                                int columnCount,
                                SelectionListener selectionListener, int maxSelection) {
    super(context, R.layout.user_product_grid_row, columnCount);
    this.imageLoader = imageLoader;
    this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.selectionListener = selectionListener;
    this.maxSelection = maxSelection;
  }

  private void onItemClick(View v) {
    Integer position = (Integer) v.getTag();
    if (position != null) {
      toggleSelection(v, position);
    }
  }

  /**
   * Runs only from clicks; the view passed in must be the UserProductImageView that was bound for
   * this position.
   */
  private void toggleSelection(View v, int position) {
    UserProduct product = getItem(position);
    // A new pick is refused once the limit is reached, for example with maxSelection 3 and 3
    // products already selected. Deselecting is always allowed.
    if (!product.isSelected() && selectedProducts.size() >= maxSelection) {
      return;
    }
    // Updates the clicked view directly, without notifying the adapter.
    product.toggleSelected();
    ((UserProductImageView) v).setChecked(product.isSelected());
    if (product.isSelected()) {
      selectedProducts.add(product);
    } else {
      selectedProducts.remove(product);
    }
    // Reported for picks and for unpicks alike, but not for refused picks.
    if (selectionListener != null) {
      selectionListener.onSelectionChanged(product);
    }
  }

  /**
   * Shared by all cells; each cell's position tag tells it which product was clicked.
   */
  private final View.OnClickListener itemClickListener = view -> onItemClick(view);

  @Override
  public void bindItemView(int position, View convertView) {
    UserProductImageView imageView = (UserProductImageView) convertView;
    UserProduct product = getItem(position);

    imageLoader.displayProductImage(product.getProduct(), imageView.getImage(), ImageSize.PRODUCT_THUMB);
    // This only ever turns the flag on; a product missing from the set keeps whatever flag it
    // already has.
    if (selectedProducts.contains(product)) {
      product.setSelected(true);
    }
    imageView.setChecked(product.isSelected());
    // onItemClick reads this position tag back, so it is set again on every bind.
    imageView.setTag(position);
    imageView.setOnClickListener(itemClickListener);
  }

  @Override
  public ViewGroup createRowView(int position, ViewGroup convertView, ViewGroup parent) {
    if (convertView == null) {
      AutoScaleGridRow rowView = (AutoScaleGridRow) inflater.inflate(R.layout.user_product_grid_row, parent, false);
      convertView = rowView;
      rowView.setColumnCount(getColumnCount());
    }
    return convertView;
  }

  @Override
  public void recycleView(View convertView) {
    UserProductImageView imageView = (UserProductImageView) convertView;
    imageView.getImage().clearImage();
  }

  /**
   * Returns a copy in pick order, while getSelectedSet returns the live set.
   */
  public List<UserProduct> getSelectedList() {
    return new ArrayList<>(selectedProducts);
  }

  public LinkedHashSet<UserProduct> getSelectedSet() {
    return selectedProducts;
  }

  /**
   * Adds to the current selection rather than replacing it; the bundle must hold the key written
   * by saveSelection. The check marks follow on the next bind.
   */
  public void restoreSelection(Bundle inState) {
    ArrayList<UserProduct> selected = inState.getParcelableArrayList("selected_user_products");
    selectedProducts.addAll(selected);
  }

  public void saveSelection(Bundle outState) {
    outState.putParcelableArrayList("selected_user_products", new ArrayList<>(selectedProducts));
  }

  /**
   * Adopts the caller's set itself, so later changes to that set affect this adapter; a null
   * argument keeps the current set.
   */
  public void setSelectedProducts(LinkedHashSet<UserProduct> userProducts) {
    if (userProducts != null) {
      this.selectedProducts = userProducts;
    }
  }

  /**
   * Clears both the set entry and the product's flag, then notifies so the check mark disappears.
   */
  public void deselectProduct(UserProduct product) {
    selectedProducts.remove(product);
    product.setSelected(false);
    notifyDataSetChanged();
  }

  public interface SelectionListener {
    void onSelectionChanged(UserProduct product);
  }
}
