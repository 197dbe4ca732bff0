/*
 * Lays out two rows of product cells from an inflated layout and binds a product list into them,
 * row 1 taking products 0 to columnCount-1 and row 2 the next columnCount. setSaleBadgesVisible is
 * the only place that sets columnCount, so it must run before bindProducts or releaseImages, which
 * otherwise see zero columns and touch no cells. Clicks and long presses are wired per cell only
 * while the stripe itself is clickable, and pressed state is suppressed otherwise.
 */
package com.fenletix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenletix.android.R;
import com.fenletix.android.clicklisteners.ProductActionHandler;
import com.fenletix.android.clicklisteners.ProductClickListener;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.model.User;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.ui.view.product.ProductGridImage;
import com.fenletix.android.ui.widget.AutoScaleGridRow;

import java.util.ArrayList;
import java.util.List;

public class TwoRowProductStripe extends RelativeLayout {

  /**
   * Holds the two rows found in init, in order; the loops that index 0 and 1 rely on that.
   */
  private final List<AutoScaleGridRow> rows = new ArrayList<AutoScaleGridRow>();
  private int columnCount;
  private ProductClickListener clickHandler;
  private ProductActionHandler productActionHandler;

  public TwoRowProductStripe(Context c) {
    super(c);
    init(c);
  }

  public TwoRowProductStripe(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public TwoRowProductStripe(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  private void init(Context c) {
    LayoutInflater.from(c)
        .inflate(R.layout.two_row_product_strip, this, true);
    rows.add((AutoScaleGridRow) findViewById(R.id.row1));
    rows.add((AutoScaleGridRow) findViewById(R.id.row2));
    clickHandler = new ProductClickListener(c);
    productActionHandler = new ProductActionHandler(c);
  }

  private void bindRow(ViewGroup rowLayout, ImageLoader imageLoader, User user,
                       List<Product> products, int offset, boolean showSaleBadge) {
    // A null list is treated as empty: size becomes offset, giving zero products and a hidden row.
    // With 5 products and 3 columns, row 2 gets offset 3 and shows 2 cells, the third made
    // invisible.
    int size = (products != null) ? products.size() : offset;
    int rowProductsCount = size - offset;
    if (rowProductsCount < 1) {
      rowLayout.setVisibility(View.GONE);
    } else {
      rowLayout.setVisibility(View.VISIBLE);
      for (int j = 0; j < columnCount; j++) {
        final ProductGridImage productImage = (ProductGridImage) rowLayout.getChildAt(j);

        // Missing children are skipped, so a row with fewer cells than columnCount is tolerated
        // here.
        if (productImage == null) {
          continue;
        }

        if (j >= rowProductsCount) {
          // Unfilled cells are hidden and lose their click listener, so tapping the empty slot
          // does nothing.
          productImage.setVisibility(View.INVISIBLE);
          productImage.setOnClickListener(null);
        } else {
          // productIndex is the position in the whole list, not the column, and that is what the
          // handlers receive.
          final int productIndex = j + offset;
          final Product product = products.get(productIndex);
          productImage.bind(product, imageLoader, showSaleBadge);
          productImage.setVisibility(View.VISIBLE);
          // Click and long-press handlers are bound only while the stripe is clickable.
          if (isClickable()) {
            clickHandler.bindProduct(productImage, product, productIndex);
            productActionHandler.bind(productImage, product, user, productIndex);
          } else {
            productImage.setClickable(false);
          }
        }

      }

    }
  }

  public void setSaleBadgesVisible(boolean isVisible) {
    Context context = getContext();
    // Read once from StringUtils.getProductColumnCount and cached; later calls reuse it.
    if (columnCount == 0) {
      columnCount = StringUtils.getProductColumnCount(context);
    }

    for (int i = 0; i < rows.size(); i++) {
      final AutoScaleGridRow gridRow = rows.get(i);
      gridRow.setColumnCount(columnCount);

      final int childCount = gridRow.getChildCount();
      for (int j = 0; j < childCount; j++) {
        ((ProductGridImage) gridRow.getChildAt(j)).setSaleBadgeVisible(isVisible);
      }

      if (i >= 2) {
        gridRow.setVisibility(View.GONE);
      }
    }
  }

  public void releaseImages() {
    // Clears each cell's image in both rows through the cell's own clearImage.
    for (int i = 0; i < 2; i++) {
      final AutoScaleGridRow row = rows.get(i);
      for (int j = 0; j < columnCount; j++) {
        final ProductGridImage productGridImage = (ProductGridImage) row.getChildAt(j);
        productGridImage.clearImage();
      }
    }
  }

  @Override
  protected void dispatchSetPressed(boolean pressed) {
    // Press state reaches the children only while the stripe is clickable, so a non-clickable
    // stripe shows no highlight.
    if (isClickable()) {
      super.dispatchSetPressed(pressed);
    }
  }

  public void bindProducts(ImageLoader imageLoader, User user, List<Product> products,
                           boolean showSaleBadge) {
    // Offsets 0 and columnCount split the list across the rows; products past twice columnCount
    // are not shown.
    for (int i = 0; i < 2; i++) {
      bindRow(rows.get(i), imageLoader, user, products, i * columnCount, showSaleBadge);
    }
  }

  @Override
  public void setPressed(boolean pressed) {
    if (isClickable()) {
      super.setPressed(pressed);
    }
  }
}
