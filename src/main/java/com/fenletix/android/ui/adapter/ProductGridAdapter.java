/*
 * Shows a grid of the user's products and gives the first item slot to an add button while the
 * current user has fewer than 20 saves. In that mode the item count grows by one, getItem and
 * bindItemView shift positions down by one with slot 0 holding no product, and row 0 gets its own
 * view type, built by getRowView from a layout that holds the add button. The condition is checked
 * against userManager on every call, so the layout follows the save count.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenletix.android.R;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.model.User;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.widget.AutoScaleGridRow;
import com.fenletix.android.ui.widget.SquareRelativeLayout;
import com.fenletix.android.image.ImageLoader;

public class ProductGridAdapter extends ProductGridAdapter2 {

    private final UserManager userManager;
    private final OnAddClickListener addListener;

    public interface OnAddClickListener {
        void onAddClicked();
    }

    public ProductGridAdapter(Context context,
                              ImageLoader imageLoader,
                              int columnCount,
                              UserManager userManager,
                              ProductClickListener clickListener,
                              OnAddClickListener addListener,
                              boolean shouldShowLongClickMenu) {
        super(context,
                R.layout.product_grid_row,
                imageLoader,
                columnCount,
                true,
                userManager.getUser(),
                clickListener,
                null,
                null,
                false,
                R.color.profile_product_row,
                R.dimen.grid_item_padding,
                shouldShowLongClickMenu,
                null);
        this.userManager = userManager;
        this.addListener = addListener;
        // Runs after userManager is assigned, because the overrides in this class read it.
        updateRowCount();
    }

    private ViewGroup getRowView(int position, ViewGroup view, ViewGroup container) {
        if (view == null) {
            // The row is inflated once with its column count and the add button's listener;
            // recycled row-0 views keep both.
            view = (AutoScaleGridRow) getInflater().inflate(R.layout.product_grid_row_with_add_button, container, false);
            ((AutoScaleGridRow) view).setColumnCount(getColumnCount());
            view.findViewById(R.id.btn_add).setOnClickListener(this::onAddButtonClick);
        }

        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            int imageResIndex = getItemIndex(position, i);

            // A child whose index is at or past getItemCount() has no item: among the first
            // getColumnCount() children it is hidden but keeps its space, and every such child
            // loses its click listener.
            if (getItemCount() <= imageResIndex) {
                if (i < getColumnCount()) {
                    child.setVisibility(View.INVISIBLE);
                }
                child.setOnClickListener(null);
            } else {
                child.setVisibility(View.VISIBLE);
                bindItemView(imageResIndex, child);
            }
        }
        return view;
    }

    private boolean isAddButtonShown() {
        // The null check comes first because hasFewSaves reads from the user.
        return userManager.getUser() != null && hasFewSaves(userManager.getUser());
    }

    public static boolean hasFewSaves(User user) {
        return user.getSavesCount() < 20;
    }

    private void onAddButtonClick(View v) {
        if (addListener != null) {
            addListener.onAddClicked();
        }
    }

    @Override
    public void bindItemView(int position, View view) {
        // SquareRelativeLayout cells stay as inflated and are never bound to a product.
        if (view instanceof SquareRelativeLayout) {
            return;
        }

        if (isAddButtonShown()) {
            // Slot 0 is the add button, so nothing is bound there; slot 3 shows the product the
            // base adapter holds at 2.
            if (position != 0) {
                super.bindItemView(position - 1, view);
            }
        } else {
            super.bindItemView(position, view);
        }
    }

    @Override
    public int getItemCount() {
        if (isAddButtonShown()) {
            return super.getItemCount() + 1;
        }
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int i) {
        if (isAddButtonShown() && i == 0) {
            return super.getItemViewType(i) + 1;
        }
        return super.getItemViewType(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (isAddButtonShown() && i == 0) {
            return getRowView(i, (ViewGroup) view, viewGroup);
        }
        return super.getView(i, view, viewGroup);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount() + 1;
    }

    @Override
    public Product getItem(int position) {
        if (isAddButtonShown()) {
            // Example: with the add button shown and 5 products, getItem(0) is null and getItem(3)
            // returns the base item at 2.
            return position == 0 ? null : super.getItem(position - 1);
        }
        return super.getItem(position);
    }

    public int getRawCount() {
        // Product count of the base adapter, without the add button slot.
        return super.getItemCount();
    }
}
