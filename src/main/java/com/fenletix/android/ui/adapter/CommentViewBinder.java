/*
 * Fills a comment row with the avatar image and its click target, the rendered message body, a
 * relative timestamp, and an error or progress indicator for failed or pending comments.
 * createHolder stores the row's child views in its tag and must run before bindComment or
 * cancelImageLoad, since both read that tag.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenletix.android.R;
import com.fenletix.android.clicklisteners.UserClickListener;
import com.fenletix.android.config.AppSettings;
import com.fenletix.android.model.Comment;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.view.image.LoadableImageView;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;

import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;

public class CommentViewBinder {
    final private ImageLoader imageLoader;
    final private PrettyTime timeFormatter;
    final private UserClickListener avatarBinder;
    /**
     * Source of the clock offset added to each comment's creation time.
     */
    final private AppSettings timeOffset;

    public static class CommentViewHolder {
        LoadableImageView avatar;
        View progress;
        View error;
        TextView body;
    }

    public CommentViewBinder(Context context, ImageLoader imageLoader, AppSettings appSettings) {
        this.imageLoader = imageLoader;
        this.timeFormatter = new PrettyTime();
        avatarBinder = new UserClickListener(context);
        this.timeOffset = appSettings;
    }

    void createHolder(View parent) {
        CommentViewHolder holder = new CommentViewHolder();
        holder.avatar = parent.findViewById(R.id.user_image);
        holder.progress = parent.findViewById(R.id.progress);
        holder.error = parent.findViewById(R.id.error);
        holder.body = parent.findViewById(R.id.body);
        holder.body.setFocusable(false);
        parent.setTag(holder);
    }

    public void cancelImageLoad(View view) {
        CommentViewHolder holder = (CommentViewHolder) view.getTag();
        holder.avatar.clearImage();
    }

    public void bindComment(View parent, Comment comment) {
        final CommentViewHolder holder = (CommentViewHolder) parent.getTag();
        imageLoader.resetView(holder.avatar);
        // When there is no displayable user, the avatar stays reset and any earlier user click
        // binding is removed from the recycled view.
        if (comment.hasDisplayableUser()) {
            imageLoader.loadImages(comment.getUser().getImages(), holder.avatar, ImageSize.USER_THUMB);
            avatarBinder.bindUser(holder.avatar, comment.getUser());
        } else {
            UserClickListener.unbindUser(holder.avatar);
        }

        CharSequence messageSpan = comment.getRenderedMessage(parent.getContext());
        // If setting the spans fails, a null message falls back to empty text.
        try {
            holder.body.setText(messageSpan);
        } catch (Throwable ex) {
            // setting the rendered spans can throw; log it and show the body as plain text
            CrashReporter.log("Comment span is index exception " + messageSpan);
            CrashReporter.logException(ex);
            holder.body.setText(messageSpan == null ? "" : messageSpan.toString());
        }

        // The timestamp view is looked up on every bind instead of being kept in the holder.
        TextView timestamp = parent.findViewById(R.id.timestamp);
        Date createdAt = comment.getCreatedAt();
        String createdText = "";
        if (createdAt != null) {
            long now = System.currentTimeMillis();
            long offset = timeOffset.getTimeOffset();
            // Example: createdAt 1000000 ms plus an offset of 5000 gives 1005000; if now is
            // 1003000 the time is clamped to 1001000, so the text always shows a past time.
            long createAtTime = createdAt.getTime() + offset;
            if (createAtTime > now) {
                createAtTime = now - 2000;
            }

            createdText = timeFormatter.format(new Date(createAtTime));
        }

        timestamp.setText(createdText);
        // Both indicators are hidden first so a recycled row starts clean; a failed comment shows
        // the error even when it is also temporary.
        holder.error.setVisibility(View.GONE);
        holder.progress.setVisibility(View.GONE);
        if (comment.isFailed()) {
            holder.error.setVisibility(View.VISIBLE);
        } else if (comment.isTemp()) {
            holder.progress.setVisibility(View.VISIBLE);
        }
    }
}
