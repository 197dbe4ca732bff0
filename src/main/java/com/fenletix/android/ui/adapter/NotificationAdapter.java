/*
 * Shows notifications as rows with the actor's avatar, a message that starts with the username as
 * a tappable link, a relative time and, for product notifications, a product thumbnail. Avatar,
 * product and username-link clicks each find their row by position: the image views carry it in
 * their tag, and each LinkSpan is built with it. Positions are checked against the current count
 * before a profile or product screen opens. Both images are cleared when a row is scrapped.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenletix.android.R;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.Notification;
import com.fenletix.android.model.User;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.activity.ProfileActivity;
import com.fenletix.android.ui.activity.product.ProductActivity;
import com.fenletix.android.ui.view.image.LoadableImageView;
import com.fenletix.android.ui.widget.LinkSpan;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.util.ViewUtils;

import java.lang.ref.WeakReference;

import org.ocpsoft.prettytime.PrettyTime;

public class NotificationAdapter extends ArrayAdapter<Notification> implements AbsListView.RecyclerListener {
    private final ImageLoader imageLoader;
    private final LayoutInflater inflater;
    /**
     * The link listener reaches the adapter only through a weak reference, so spans held by text
     * views do not keep the adapter reachable.
     */
    private final LinkSpan.ClickListener spanListener;
    private final PrettyTime timeFormatter = new PrettyTime();
    private final View.OnClickListener userClickListener = this::onUserClick;
    private final View.OnClickListener productClickListener = this::onProductClick;

    public NotificationAdapter(Context context, ImageLoader imageLoader) {
        super(context, 0);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = imageLoader;
        spanListener = new WeakUsernameClickHandler(context, this);
    }

    private void onUserClick(View v) {
        // The tag is the Integer position set in getView, unboxed here.
        openUser((int) v.getTag());
    }

    private void onProductClick(View v) {
        openProduct((int) v.getTag());
    }

    private void openProduct(int index) {
        // Positions that no longer exist are ignored, and only objects that report isProduct open
        // the product screen.
        if (index >= 0 && index < getCount()) {
            Notification notification = getItem(index);
            Base object = notification.getNotificationObject();

            if (object != null && object.isProduct()) {
                ProductActivity.startWithProduct(getContext(), (Product) object, false);
            }
        }
    }

    private void openUser(int index) {
        if (index >= 0 && index < getCount()) {
            Notification notification = getItem(index);
            User user = notification.getUser();

            if (user != null) {
                ProfileActivity.start(getContext(), user);
            }
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        NotificationViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_list_alert, viewGroup, false);
            holder = new NotificationViewHolder();

            holder.avatar = view.findViewById(R.id.image);
            // Listeners are shared across rows and set once at inflation; each row's position goes
            // into the tag further down.
            holder.avatar.setOnClickListener(userClickListener);

            holder.username = view.findViewById(R.id.text);
            holder.username.setFocusable(false);

            holder.timestamp = view.findViewById(R.id.when);

            holder.productImage = view.findViewById(R.id.product_image);
            holder.productImage.setOnClickListener(productClickListener);

            view.setTag(holder);
            ViewUtils.applyPhonePadding(getContext(), view);
        } else {
            holder = (NotificationViewHolder) view.getTag();
        }

        // Tags are refreshed on every bind because recycled views still hold the previous row's
        // position.
        holder.avatar.setTag(i);
        holder.productImage.setTag(i);

        Notification n = getItem(i);

        imageLoader.resetView(holder.avatar);
        // INVISIBLE rather than GONE keeps the avatar's space in the layout when there is no
        // image.
        if (n.getUser() != null && n.getUser().getImages() != null) {
            holder.avatar.setVisibility(View.VISIBLE);
            imageLoader.loadImages(n.getUser().getImages(), holder.avatar, ImageSize.USER_THUMB);
        } else {
            holder.avatar.setVisibility(View.INVISIBLE);
        }

        String userName = "";
        if (n.getUser() != null) {
            userName = n.getUser().getUsername();
        }
        // Without a username the default message is shown alone; otherwise a 5-character username
        // gives the name, a space and the message, with only characters 0 to 5 styled as the link.
        if (TextUtils.isEmpty(userName)) {
            holder.username.setText(n.getDefaultMessage());
        } else {
            SpannableString s = new SpannableString(userName + " " + n.getDefaultMessage());
            int linkColor = ContextCompat.getColor(getContext(), R.color.default_link_color);
            s.setSpan(new LinkSpan(i, userName, spanListener, linkColor), 0, userName.length(), 0);
            holder.username.setText(s);
        }

        if (n.getCreatedAt() != null) {
            holder.timestamp.setVisibility(View.VISIBLE);
            holder.timestamp.setText(timeFormatter.format(n.getCreatedAt()));
        } else {
            holder.timestamp.setVisibility(View.GONE);
        }

        Base object = n.getNotificationObject();
        if (object != null && object.isProduct()) {
            holder.productImage.setVisibility(View.VISIBLE);
            Product product = ((Product) object);

            // For a product without a preview image, any pending load on this recycled view is
            // cancelled and the thumbnail is hidden.
            if (product.getPreviewImg() != null) {
                imageLoader.loadProduct(product, holder.productImage, ImageSize.PRODUCT_THUMB);
            } else {
                imageLoader.cancelLoad(holder.productImage);
                holder.productImage.setVisibility(View.GONE);
            }
        } else {
            holder.productImage.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        NotificationViewHolder holder = (NotificationViewHolder) view.getTag();

        holder.productImage.clearImage();
        holder.avatar.clearImage();
    }

    private static class NotificationViewHolder {
        LoadableImageView avatar;
        LoadableImageView productImage;
        TextView username;
        TextView timestamp;
    }

    /**
     * Passes username link taps to openUser; once the adapter has been garbage collected, the tap
     * does nothing.
     */
    private static class WeakUsernameClickHandler extends LinkSpan.ClickListener {
        private WeakReference<NotificationAdapter> adapterRef;

        WeakUsernameClickHandler(Context context, NotificationAdapter adapter) {
            super(context);
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void onLinkClick(int position, String link) {
            final NotificationAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.openUser(position);
            }
        }
    }
}
