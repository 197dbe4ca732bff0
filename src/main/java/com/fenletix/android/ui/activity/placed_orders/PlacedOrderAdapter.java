/*
 * Binds each PlacedOrder into one row of the orders list and reuses inflated rows through a
 * ViewHolder stored as the row's tag. A row shows the creation date, product name and thumbnail,
 * store, and a colored status, plus an estimated delivery date and a tracking row when the order
 * calls for them. Rows are filled from items that PlacedOrdersEndlessAdapter adds with addAll.
 * Each visible tracking row records its list position in its own tag. One shared
 * TrackingClickListener reads that position back and passes the order to
 * PlacedOrderFragment.openTrackingLink together with the owning fragment.
 */
package com.fenletix.android.ui.activity.placed_orders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenletix.android.R;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.model.order.PlacedOrder;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.view.image.LoadableImageView;

import org.apache.commons.lang3.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class PlacedOrderAdapter extends ArrayAdapter<PlacedOrder> implements AbsListView.RecyclerListener {
    private final LayoutInflater inflater;
    private final SimpleDateFormat dateFormat;
    private final ImageLoader imageLoader;
    /**
     * The owning fragment is kept so that tracking clicks can start activities and show errors
     * through it.
     */
    private BaseFragment fragment;
    /**
     * A single listener instance serves every row; it tells rows apart only by the position tag
     * set in getView.
     */
    private TrackingClickListener clickListener;

    /**
     * Each field is looked up once, when the row is inflated. The holder then rides on the row as
     * its tag, so a recycled row skips findViewById entirely.
     */
    private static class ViewHolder {
        TextView dateView;
        LoadableImageView productImage;
        TextView storeName;
        TextView productName;
        TextView statusView;
        TextView deliveryDateView;
        TextView deliveryLabel;
        TextView trackingValue;
        View trackingContainer;

        private ViewHolder(View view) {
            dateView = view.findViewById(R.id.order_date);
            productImage = view.findViewById(R.id.product_image);
            storeName = view.findViewById(R.id.store_name);
            productName = view.findViewById(R.id.product_name);
            statusView = view.findViewById(R.id.order_status_value);
            deliveryDateView = view.findViewById(R.id.order_delivery_value);
            deliveryLabel = view.findViewById(R.id.order_delivery_text);
            trackingValue = view.findViewById(R.id.order_tracking_value);
            trackingContainer = view.findViewById(R.id.order_tracking_container);
        }
    }

    public PlacedOrderAdapter(BaseActivity activity, BaseFragment fragment) {
        // The resource id 0 is never used, because getView inflates item_list_placed_order itself.
        super(activity, 0);
        this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = fragment.getImageLoader();
        this.fragment = fragment;
        // Pinning Locale.US keeps the month abbreviations in English whatever the device language
        // is. The pattern gives a short month name, a two-digit day and a four-digit year.
        dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        clickListener = new TrackingClickListener();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlacedOrder order = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            // Passing the parent with attach=false applies the list's layout params without adding
            // the row to the parent. The ListView adds the row itself.
            convertView = inflater.inflate(R.layout.item_list_placed_order, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ProductDetail product = order.getProduct();
        // A null creation time leaves the date blank instead of failing the format call.
        String date = order.getCreatedAt() == null ? "" : dateFormat.format(order.getCreatedAt());
        viewHolder.dateView.setText(date);
        if (product != null) {
            viewHolder.productName.setText(product.getName());
        } else {
            // A recycled row still holds the previous order's text, so every field is written on
            // each bind, including blanks.
            viewHolder.productName.setText("");
        }

        // Clearing first stops a recycled row from showing the previous order's thumbnail while
        // the new one loads, or when the new order has no images.
        imageLoader.clear(viewHolder.productImage);
        if (order.getImages() != null) {
            imageLoader.load(order.getImages(), viewHolder.productImage, ImageSize.PRODUCT_THUMB);
        }
        viewHolder.storeName.setText(order.getStoreName());

        viewHolder.statusView.setText(StringUtils.capitalize(order.getStateDisplayText()));
        viewHolder.statusView.setTextColor(ContextCompat.getColor(getContext(), order.getStateColorRes()));

        // Both branches set visibility because a recycled row keeps whatever visibility its last
        // order left behind.
        if (order.shouldShowEstimatedDeliveryDate()) {
            viewHolder.deliveryLabel.setVisibility(View.VISIBLE);
            viewHolder.deliveryDateView.setVisibility(View.VISIBLE);
            viewHolder.deliveryDateView.setText(order.getEstimatedDeliveryTime());
        } else {
            viewHolder.deliveryLabel.setVisibility(View.GONE);
            viewHolder.deliveryDateView.setVisibility(View.GONE);
        }

        String trackingNumber = order.getTrackingNumber();
        if (StringUtils.isNotEmpty(trackingNumber)) {
            viewHolder.trackingContainer.setVisibility(View.VISIBLE);
            viewHolder.trackingValue.setText(trackingNumber);
            // The position must be rewritten on every bind, since the same row view moves between
            // positions as the list scrolls.
            viewHolder.trackingContainer.setTag(position);
            viewHolder.trackingContainer.setOnClickListener(clickListener);
        } else {
            viewHolder.trackingContainer.setVisibility(View.GONE);
            // The listener is removed from hidden rows so that a stale tag can never trigger a
            // click.
            viewHolder.trackingContainer.setOnClickListener(null);
        }
        return convertView;
    }

    @Override
    public void onMovedToScrapHeap(View view) {

    }

    private class TrackingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The cast relies on getView having stored an Integer position in this container's tag
            // before it attached the listener.
            int position = (int) v.getTag();
            PlacedOrder order = getItem(position);
            if (order != null) {
              PlacedOrderFragment.openTrackingLink(fragment, order);
            }
        }
    }
}
