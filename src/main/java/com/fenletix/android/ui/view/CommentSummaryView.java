/*
 * Shows a short preview of a list of comments in two CommentView rows, together with a
 * see-comments button or a placeholder and an add-comment button. bindActions must be called
 * before setComments, because rows are bound with its image loader and settings, and its click
 * listener is attached to the view and the see-comments button. setComments decides which rows and
 * controls are visible and records the comments it actually shows, which setLatestComment and
 * getCurrentComments use.
 */
package com.fenletix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.fenletix.android.R;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.model.Comment;
import com.fenletix.android.config.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class CommentSummaryView extends FrameLayout {
    /**
     * The two rows from the inflated layout, in display order; the list's size sets how many
     * comments are shown.
     */
    private final List<CommentView> commentRows = new ArrayList<>();
    /**
     * Holds only the comments bound to rows by the last setComments, never more than the number of
     * rows.
     */
    private final ArrayList<Comment> currentComments = new ArrayList<>();
    private View seeCommentsPlaceholder;
    private View seeCommentsButton;
    private AppSettings appSettings;
    private ImageLoader imageLoader;
    private View.OnClickListener clickListener;
    private View addCommentButton;
    private boolean showSeeComments = true;

    public CommentSummaryView(Context context) {
        super(context);
        initViews(context);
    }

    public CommentSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CommentSummaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Puts the new comment first and keeps the previously first comment after it; for example,
     * with A and B shown, adding C shows C then A.
     */
    public void setLatestComment(Comment comment) {
        List<Comment> comments = new ArrayList<>();
        comments.add(comment);
        if (currentComments.size() > 0) {
            comments.add(currentComments.get(0));
        }
        setComments(comments);
    }

    public void bindActions(ImageLoader imageLoader, AppSettings appSettings, View.OnClickListener clickListener) {
        this.imageLoader = imageLoader;
        this.appSettings = appSettings;
        this.clickListener = clickListener;
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_comment_summary, this, true);

        commentRows.add((CommentView) findViewById(R.id.first_comment_row));
        commentRows.add((CommentView) findViewById(R.id.second_comment_row));

        seeCommentsButton = findViewById(R.id.see_comments);
        addCommentButton = findViewById(R.id.add_comment);
        seeCommentsPlaceholder = findViewById(R.id.see_comments_placeholder);
    }

    public void clearRows() {
        for (int i = 0; i < commentRows.size(); i++) {
            commentRows.get(i).reset();
        }
    }

    public View getAddComment() {
        return addCommentButton;
    }

    public ArrayList<Comment> getCurrentComments() {
        // Returns the live list that setComments clears and refills, not a copy.
        return currentComments;
    }

    public void setComments(List<Comment> comments) {
        currentComments.clear();

        if (comments != null && comments.size() > 0) {
            setOnClickListener(clickListener);

            if (showSeeComments) {
                // The see-comments button appears only when the rows are full, that is with two or
                // more comments for the two rows; with one comment the placeholder takes its
                // place.
                if (comments.size() >= commentRows.size()) {
                    seeCommentsButton.setVisibility(View.VISIBLE);
                    seeCommentsPlaceholder.setVisibility(View.GONE);
                    seeCommentsButton.setOnClickListener(clickListener);
                } else {
                    seeCommentsButton.setVisibility(View.GONE);
                    seeCommentsPlaceholder.setVisibility(View.VISIBLE);
                }
            } else {
                seeCommentsButton.setVisibility(View.GONE);
                seeCommentsPlaceholder.setVisibility(View.GONE);
            }

            for (int i = 0; i < commentRows.size(); i++) {
                CommentView row = commentRows.get(i);

                if (i < comments.size()) {
                    row.bindComment(comments.get(i), imageLoader, appSettings);
                    row.setVisibility(View.VISIBLE);
                    currentComments.add(comments.get(i));
                } else {
                    row.setVisibility(View.GONE);
                    row.setOnClickListener(null);
                }
            }
        } else {
            // With no comments, both controls and all rows are hidden and currentComments stays
            // empty.
            seeCommentsPlaceholder.setVisibility(View.GONE);
            seeCommentsButton.setVisibility(View.GONE);
            for (View row : commentRows) {
                row.setVisibility(View.GONE);
            }
        }
    }

    public void setShowAddComment(boolean showAddComment) {
        addCommentButton.setVisibility(showAddComment ? View.VISIBLE : View.GONE);
    }

    /**
     * Read by the next setComments call; it does not change what is already shown.
     */
    public void setShowSeeComments(boolean showSeeComments) {
        this.showSeeComments = showSeeComments;
    }
}
