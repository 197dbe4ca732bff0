/*
 * Displays one comment: the author's thumbnail, the rendered body, a relative timestamp, and an
 * error or progress marker for comments that failed or are still unsent. bindComment does all the
 * work. It can be called again on the same view to show another comment, which is why it cancels
 * any pending image load and resets both markers first.
 */
package com.fenletix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenletix.android.R;
import com.fenletix.android.clicklisteners.UserClickListener;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.model.Comment;
import com.fenletix.android.config.AppSettings;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.view.image.LoadableImageView;

import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;

public class CommentView extends FrameLayout {
    private Comment comment;

    private LoadableImageView userImage;
    private TextView bodyView;
    private View progressView;
    private View errorView;
    private TextView timestampView;

    private PrettyTime prettyTime;

    private UserClickListener userClickListener;

    public CommentView(Context context) {
        super(context);
        initViews(context);
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        prettyTime = new PrettyTime();
        userClickListener = new UserClickListener(context);

        LayoutInflater.from(context).inflate(R.layout.view_comment, this, true);

        userImage = (LoadableImageView) findViewById(R.id.user_image);

        progressView = findViewById(R.id.progress);
        errorView = findViewById(R.id.error);

        timestampView = (TextView) findViewById(R.id.timestamp);
        bodyView = (TextView) findViewById(R.id.body);
        bodyView.setFocusable(false);
    }

    public void reset() {
    }

    public void bindComment(Comment comment, ImageLoader imageLoader, AppSettings appSettings) {
        this.comment = comment;
        // Cancels any load still pending for this image view before the one for this comment
        // starts.
        imageLoader.cancel(userImage);

        if (comment.hasDisplayableUser()) {
            userImage.setVisibility(VISIBLE);
            imageLoader.displayImage(comment.getUser().getImages(), userImage, ImageSize.USER_THUMB);
            userClickListener.bindUser(userImage, comment.getUser());
        } else {
            // INVISIBLE rather than GONE keeps the image's space so the layout does not shift. The
            // click handler is removed so the hidden image does nothing.
            userImage.setVisibility(INVISIBLE);
            userImage.setOnClickListener(null);
        }

        CharSequence body = comment.getRenderedMessage(getContext());

        // A rendered body whose spans throw while being set is logged, and shown as plain text.
        try {
            bodyView.setText(body);
        } catch (Throwable t) {
            CrashReporter.log("Comment span is index exception " + body);
            CrashReporter.logException(t);
            bodyView.setText(body == null ? "" : body.toString());
        }

        String timeStampText = "";
        Date timestamp = comment.getCreatedAt();

        if (timestamp != null) {
            long now = System.currentTimeMillis();
            // The stored skew is added to the server time. For example, created at 50,000 ms with
            // a skew of 1,500 gives 51,500; with now at 51,000, the clamp below shows 49,000.
            long serverClockSkew = appSettings.getServerClockSkew();
            long timeToDisplay = timestamp.getTime() + serverClockSkew;
            // a skew-adjusted time in the future is shown as just before now
            if (timeToDisplay > now) {
                timeToDisplay = now - 2000;
            }
            timeStampText = prettyTime.format(new Date(timeToDisplay));
        }
        timestampView.setText(timeStampText);

        // Both markers are hidden first so a view reused for another comment does not keep an old
        // state. A failed comment shows the error marker even if it is still temporary.
        errorView.setVisibility(GONE);
        progressView.setVisibility(GONE);

        if (comment.isFailed()) {
            errorView.setVisibility(VISIBLE);
        } else if (comment.isTemp()) {
            progressView.setVisibility(VISIBLE);
        }
    }

    public Comment getComment() {
        return this.comment;
    }
}
