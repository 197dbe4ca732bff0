/*
 * Binds a comment to a row view: createViewHolder must run once on a newly inflated view to find
 * its widgets and store them as the tag, and render reads that tag on each bind. render shows the
 * author's avatar with a click handler that opens the user, the rendered message, a relative
 * timestamp shifted by a network time offset, and an error or progress indicator from the
 * comment's send state.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.fenletix.android.R;
import com.fenletix.android.image.ImageLoaderProxy;
import com.fenletix.android.model.Comment;
import com.fenletix.android.tracker.BugReporter;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.listener.OpenUserClickListener;
import com.fenletix.android.ui.view.image.RecyclingImageView;
import com.fenletix.android.util.NetworkTimeUtil;

import java.util.Date;

import org.ocpsoft.pretty.time.PrettyTime;

public class CommentRenderer {

    private Context context;
    private ImageLoaderProxy imageLoader;
    private final PrettyTime prettyTime;
    private OpenUserClickListener userOpenClickListener;
    private NetworkTimeUtil networkTimeUtil;

    public CommentRenderer(Context context, ImageLoaderProxy iml, NetworkTimeUtil networkTimeUtil) {
        this.context = context;
        this.imageLoader = iml;
        this.prettyTime = new PrettyTime();
        this.userOpenClickListener = new OpenUserClickListener(context);
        this.networkTimeUtil = networkTimeUtil;
    }

    public void createViewHolder(View convertView) {
        ViewHolder viewHolder;
        viewHolder = new ViewHolder();
        viewHolder.userImageView = (RecyclingImageView) convertView.findViewById(R.id.user_image);
        viewHolder.progress = (View) convertView.findViewById(R.id.progress);
        viewHolder.error = (View) convertView.findViewById(R.id.error);

        viewHolder.commentBodyView = (TextView) convertView.findViewById(R.id.body);
        // Links in the body become clickable; focus is turned off right after because
        // setMovementMethod makes the view focusable.
        viewHolder.commentBodyView.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.commentBodyView.setFocusable(false);

        convertView.setTag(viewHolder);
    }

    public void render(View convertView, Comment comment) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        // Avatar and click handler are cleared first so a recycled view does not show the previous
        // comment's user when this one has no displayable user.
        imageLoader.resetUserImage(viewHolder.userImageView);
        viewHolder.userImageView.setOnClickListener(null);
        if (comment.hasDisplayableUser()) {
            imageLoader.displayImage(comment.getUser().getImages(), viewHolder.userImageView, ImageLoaderProxy.ImageSizeType.LIST_AVATAR);
            userOpenClickListener.attachToView(viewHolder.userImageView, comment.getUser());
        }

        CharSequence commentMessage = comment.getRenderedMessage(convertView.getContext());

        // If setting the spanned text throws, the body is left empty and the message is logged and
        // reported, so the row still draws.
        try {
            viewHolder.commentBodyView.setText(commentMessage);
        } catch (Throwable t) {
            viewHolder.commentBodyView.setText("");
            CrashReporter.log("Comment span is index exception " + commentMessage);
            BugReporter.notify(t);
        }

        // Set time
        TextView commentTimestampView = (TextView) convertView.findViewById(R.id.timestamp);
        // A missing creation date leaves the timestamp empty.
        Date createdAt = comment.getCreatedAt();

        String timestampString = "";
        if (createdAt != null) {
            long currentTimeMs = System.currentTimeMillis();
            long offsetInMillis = networkTimeUtil.getOffsetInMillis();

            // The server time is shifted by the network offset, and a result in the future is set
            // to two seconds before now so it reads as past. For example, created 10:00:00, offset
            // +5000 ms and now 10:00:03 gives 10:00:05, which becomes 10:00:01.
            long createdAtMillis = createdAt.getTime() + offsetInMillis;
            if (createdAtMillis > currentTimeMs) {
                createdAtMillis = currentTimeMs - 2000;
            }
            timestampString = prettyTime.format(new Date(createdAtMillis));
        }
        commentTimestampView.setText(timestampString);

        // Both indicators are hidden first because views are recycled; a failed comment shows the
        // error, otherwise a temporary one shows progress, never both.
        viewHolder.error.setVisibility(View.GONE);
        viewHolder.progress.setVisibility(View.GONE);
        if (comment.isFailed()) {
            viewHolder.error.setVisibility(View.VISIBLE);
        } else if (comment.isTemp()) {
            viewHolder.progress.setVisibility(View.VISIBLE);
        }
    }

    public static class ViewHolder {
        TextView commentBodyView;
        View progress;
        View error;
        RecyclingImageView userImageView;
    }
}
