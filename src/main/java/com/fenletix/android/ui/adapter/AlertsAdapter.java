/*
 * Shows notifications in a list, one row each, with the sender's avatar, a message led by a
 * tappable username, a relative time and an optional product thumbnail. getView reuses rows
 * through a ViewHolder kept in the row's tag. It stores the row position as the tag of both image
 * views, so the two shared click listeners can find the notification. Avatar and product taps, and
 * taps on the username span, all end in showProfile or showProduct. Those two methods recheck the
 * position against the current count before reading an item.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenletix.android.R;
import com.fenletix.android.image.ImageLoaderProxy;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.Notification;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.activity.FragmentHandlerActivity;
import com.fenletix.android.ui.activity.ProductActivity;
import com.fenletix.android.ui.view.image.RecyclingImageView;
import com.fenletix.android.ui.widget.ClickableTextSpan;

import java.lang.ref.WeakReference;

import org.ocpsoft.pretty.time.PrettyTime;

public class AlertsAdapter extends ArrayAdapter<Notification> {
    private final LayoutInflater inflater;
    private final ImageLoaderProxy imageLoader;
    /**
     * One PrettyTime per adapter, reused for every row's relative time.
     */
    private PrettyTime prettyTime = new PrettyTime();

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    private static class ViewHolder {
        RecyclingImageView imageView;
        TextView textView;
        TextView whenView;
        RecyclingImageView productImage;
    }

    /**
     * Holds the adapter only through a WeakReference; if the adapter has been garbage-collected, a
     * tap on the name does nothing.
     */
    private static class AlertsUserTextClickListener extends ClickableTextSpan.TextLinkClickListener {
        private WeakReference<AlertsAdapter> adapterRef = null;

        public AlertsUserTextClickListener(Context context, AlertsAdapter alertsAdapter) {
            super(context);
            adapterRef = new WeakReference<AlertsAdapter>(alertsAdapter);
        }

        @Override
        public void onTextLinkClick(int position, String clickText) {
            AlertsAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.showProfile(position);
            }
        }

    }

    private ClickableTextSpan.TextLinkClickListener textLinkClickListener = null;

    public AlertsAdapter(Context context, ImageLoaderProxy imageLoader) {
        super(context, 0);
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = imageLoader;
        // Created once and shared by every row's span; each span carries its own position, which
        // the listener passes to showProfile.
        this.textLinkClickListener = new AlertsUserTextClickListener(context, this);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.item_list_alert, null);
            holder = new ViewHolder();
            holder.imageView = (RecyclingImageView) view.findViewById(R.id.image);
            holder.imageView.setOnClickListener(mUserOnClickListener);
            holder.textView = (TextView) view.findViewById(R.id.text);
            // need to enable link urls to be active to make span work
            holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
            // setMovementMethod makes the TextView focusable, which would take focus from the list
            // row, so focus is turned back off after it.
            holder.textView.setFocusable(false);

            holder.whenView = (TextView) view.findViewById(R.id.when);
            holder.productImage = (RecyclingImageView) view.findViewById(R.id.product_image);
            holder.productImage.setOnClickListener(mProductClickListener);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set on every bind, not only on inflate, because a recycled row now stands for a
        // different position. The click listeners read this tag.
        holder.imageView.setTag(position);
        holder.productImage.setTag(position);

        Notification notification = getItem(position);
        // Reset before the null check so a recycled row never keeps the previous notification's
        // avatar.
        imageLoader.resetUserImage(holder.imageView);
        if (notification.getUser() != null && notification.getUser().getImages() != null) {
            holder.imageView.setVisibility(View.VISIBLE);
            imageLoader.displayImage(notification.getUser().getImages(), holder.imageView,
                    ImageLoaderProxy.ImageSizeType.LIST_AVATAR);
        } else {
            // INVISIBLE rather than GONE, so the avatar still takes up its space and the text
            // lines up with the rows that have one.
            holder.imageView.setVisibility(View.INVISIBLE);
        }

        String userName = "";
        if (notification.getUser() != null) {
            userName = notification.getUser().getUsername();
        }

        // With no user or an empty username the plain message is shown, and no span is added.
        if (TextUtils.isEmpty(userName)) {
            holder.textView.setText(notification.getDefaultMessage());
        } else {
            SpannableString spannableString = new SpannableString(userName + " " + notification.getDefaultMessage());
            ClickableTextSpan clickableSpan = new ClickableTextSpan(position, userName, textLinkClickListener,
                    getContext().getResources().getColor(R.color.default_link_color));
            // The span covers only the name: for user "ana" and message "liked this", the text is
            // "ana liked this" and the span runs over characters 0 to 3.
            spannableString.setSpan(clickableSpan, 0, userName.length(), 0);
            holder.textView.setText(spannableString);
        }
        if (notification.getCreatedAt() != null) {
            holder.whenView.setVisibility(View.VISIBLE);
            holder.whenView.setText(prettyTime.format(notification.getCreatedAt()));
        } else {
            holder.whenView.setVisibility(View.GONE);
        }

        Base notificationObj = notification.getNotificationObject();
        // The cast to ProductDetail below depends on isProduct() being true; any other
        // notification object hides the thumbnail.
        if (notificationObj != null && notificationObj.isProduct()) {
            imageLoader.resetProductImage(holder.productImage);
            holder.productImage.setVisibility(View.VISIBLE);
            ProductDetail product = (ProductDetail)notificationObj;
            // When the product has no images, the thumbnail stays visible but shows only what the
            // reset left.
            if (product.getImages() != null) {
                imageLoader.displayImage(product.getImages(), holder.productImage,
                        ImageLoaderProxy.ImageSizeType.PRODUCT_SMALL);
            }
        } else {
            holder.productImage.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Bounds are checked because the position comes from a view tag or a span and may be stale
     * after the list changes.
     */
    private void showProfile(int position) {
        if (position >= 0 && position < getCount()) {
            Notification notification = getItem(position);
            User user = notification.getUser();
            if (user != null) {
                FragmentHandlerActivity.showProfile(getContext(), user);
            }
        }

    }

    private void showProduct(int position) {
        if (position >= 0 && position < getCount()) {
            Notification notification = getItem(position);
            Base notificationObj = notification.getNotificationObject();
            if (notificationObj != null && notificationObj.isProduct()) {
                ProductActivity.startWithProduct(getContext(), (ProductDetail)notificationObj);
            }
        }

    }

    /**
     * Shared by every avatar view; the Integer tag set in getView gives the row.
     */
    private View.OnClickListener mUserOnClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            showProfile(((Integer)v.getTag()).intValue());
        }
    };

    private View.OnClickListener mProductClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            showProduct(((Integer)v.getTag()).intValue());
        }
    };
}
