/*
 * Lays out the main user's products in grid rows and, while that user has fewer than 20 saves,
 * puts an add-product button in the first cell. The add slot is made by shifting every index by
 * one: the item count grows by one, getItem and fillCellView subtract one, and position 0 maps to
 * no product. Row 0 then gets its own layout and a separate view type, so a recycled add-button
 * row is only reused for row 0. Clicks on the button go to the AddProductCallback if one was
 * given.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenletix.android.R;
import com.fenletix.android.image.ImageLoaderProxy;
import com.fenletix.android.manager.MainUserManager;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.widget.AutoScaleGridRow;

public class UserProductListAdapter extends ProductListAdapter {

  private final MainUserManager mainUserManager;

  public interface AddProductCallback {

    void onAddProductClicked();
  }

  private final AddProductCallback addProductListener;

  public UserProductListAdapter(Context context, ImageLoaderProxy imageLoader, int productCountPerRow,
                                MainUserManager mainUserManager, ProductRemoveCallback productRemoveCallback,
                                AddProductCallback addProductListener) {
    super(context, R.layout.product_grid_row_padded, imageLoader, productCountPerRow, true, mainUserManager.getMainUser(),
        productRemoveCallback, null, null);

    this.mainUserManager = mainUserManager;
    this.addProductListener = addProductListener;
    // The row count includes the add slot, which depends on mainUserManager, so it is recomputed
    // once that field is set.
    recalculateRowCount();
  }

  @Override
  public int getActualCount() {
    // Example: 5 products in 3 columns give 6 cells and ceil(6 / 3) = 2 rows, with products 0 to 4
    // in cells 1 to 5.
    if (hasLessThanRequiredProducts()) {
      return super.getActualCount() + 1;
    } else {
      return super.getActualCount();
    }
  }

  /**
   * Counts the products alone, without the add slot.
   */
  public int getProductsCount() {
    return super.getActualCount();
  }

  @Override
  public int getItemViewType(int position) {
    // Row 0 holds the add button, so it reports a raised view type. getViewTypeCount always
    // reserves one extra type, keeping every type below the count.
    if (hasLessThanRequiredProducts() && position == 0) {
      return super.getItemViewType(position) + 1;
    } else {
      return super.getItemViewType(position);
    }
  }

  @Override
  public int getViewTypeCount() {
    return super.getViewTypeCount() + 1;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (hasLessThanRequiredProducts() && position == 0) {
      return getRowViewWithAddButton(position, (ViewGroup) convertView, parent);
    } else {
      return super.getView(position, convertView, parent);
    }
  }

  /**
   * Mirrors the base cell loop, but new rows are inflated from the add-button layout and the
   * button's click is wired once, at inflation.
   */
  public ViewGroup getRowViewWithAddButton(int position, ViewGroup convertView, ViewGroup parent) {
    if (convertView == null) {
      AutoScaleGridRow productRow =
          (AutoScaleGridRow) getLayoutInflater().inflate(R.layout.product_grid_row_with_add_button, parent, false);
      productRow.setColumnCount(getColumnCount());
      convertView = productRow;
      View addButton = convertView.findViewById(R.id.btn_add);
      addButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (addProductListener != null) {
            addProductListener.onAddProductClicked();
          }
        }
      });
    }

    for (int i = 0; i < convertView.getChildCount(); i++) {
      View childView = convertView.getChildAt(i);
      final int actualPosition = getActualPosition(position, i);

      if (getActualCount() <= actualPosition) {
        if (i < getColumnCount()) {
          childView.setVisibility(View.INVISIBLE);
        }
        childView.setOnClickListener(null);
        continue;
      } else {
        childView.setVisibility(View.VISIBLE);
      }

      fillCellView(actualPosition, childView);
    }
    return convertView;
  }

  @Override
  public void fillCellView(int actualPosition, View view) {
    if (hasLessThanRequiredProducts()) {
      // Cell 0 is the add button, so there is no product to bind.
      if (actualPosition == 0) {
        // do nothing
      } else {
        super.fillCellView(actualPosition - 1, view);
      }
    } else {
      super.fillCellView(actualPosition, view);
    }
  }

  @Override
  public ProductDetail getItem(int position) {
    if (hasLessThanRequiredProducts()) {
      if (position == 0) {
        // The add slot has no product, so callers get null here.
        return null;
      } else {
        return super.getItem(position - 1);
      }
    } else {
      return super.getItem(position);
    }
  }

  private boolean hasLessThanRequiredProducts() {
    // Without a main user there is no add slot.
    return mainUserManager.getMainUser() != null && hasLessThanRequiredProducts(mainUserManager.getMainUser());
  }

  public static boolean hasLessThanRequiredProducts(User user) {
    // Goes by the user's save count, not by how many products this adapter holds; 19 saves still
    // show the button.
    return (user.getSavesCount() < 20);
  }

}
