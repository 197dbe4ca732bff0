/*
 * Pages comments into a wrapped CommentsAdapter through the paged endless base, set up at
 * construction to load in reverse and without prefetching. Each loaded page goes above the
 * comments already shown, and the page's user suggestions go to the comment box once one has been
 * set. append and remove add or drop single comments outside paging.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;

import com.octo.android.robospice.SpiceManager;
import com.fenletix.android.api.request.PagedRequest;
import com.fenletix.android.api.response.comment.CommentsResponse;
import com.fenletix.android.manager.MainUserManager;
import com.fenletix.android.model.Comment;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;
import com.fenletix.android.ui.widget.CommentBox;

public class CommentsEndlessAdapter extends PagedEndlessAdapter<PagedRequest<CommentsResponse>, CommentsResponse> {

    private CommentBox commentBox;

    public CommentsEndlessAdapter(
            Context context,
            MainUserManager mainUserManager,
            CommentsAdapter wrapped,
            SpiceManager spiceManager,
            PagedRequest<CommentsResponse> cachedSpiceRequest,
            PagedEndlessAdapterCallback<CommentsResponse> callback) {
        super(context, mainUserManager, wrapped, spiceManager, cachedSpiceRequest, callback);
        init();
    }

    private void init() {
        setPrefetchPages(false);
        setReverse(true);
    }

    public void setCommentBox(CommentBox commentBox) {
        this.commentBox = commentBox;
    }

    @Override
    public void onNewPageLoaded(CommentsResponse commentsResponse) {
        for (Comment c : commentsResponse.getComments()) {
            // Inserting each comment at index 0 reverses the page and puts it above the existing
            // rows: a page [a, b, c] ends up as c, b, a followed by the earlier rows.
            getCommentsAdapter().insert(c, 0);
        }
        // The response's own comment list is emptied once its items are in the adapter.
        commentsResponse.getComments().clear();
        if (commentBox != null) {
            commentBox.addUsers(commentsResponse.getSuggestions());
        }
    }

    private CommentsAdapter getCommentsAdapter() {
        return (CommentsAdapter) getWrappedAdapter();
    }


    /**
     * Added at the bottom, below all loaded pages.
     */
    public void append(final Comment comment) {
        getCommentsAdapter().add(comment);
        notifyDataSetChanged();
    }

    public void remove(Comment comment) {
        getCommentsAdapter().remove(comment);
        notifyDataSetChanged();
    }
}
