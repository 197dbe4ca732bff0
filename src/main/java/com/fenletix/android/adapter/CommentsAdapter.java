/*
 * Shows a comment thread through the paged endless adapter. Each loaded page is inserted above the
 * comments already shown, and comments posted locally are appended at the bottom. User suggestions
 * from each response go to an optional comment box. The constructor turns page prefetching off and
 * reverse mode on.
 */
package com.fenletix.android.adapter;

import android.content.Context;

import com.fenletix.android.api.core.robospice.SpiceClient;
import com.fenletix.android.api.request.PagedRequest;
import com.fenletix.android.api.response.comment.CommentsResponse;
import com.fenletix.android.device.NetworkState;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.model.Comment;
import com.fenletix.android.ui.adapter.CommentAdapter;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;
import com.fenletix.android.ui.view.CommentBox;

public class CommentsAdapter extends PagedEndlessAdapter<PagedRequest<CommentsResponse>, CommentsResponse> {
    /**
     * Optional and null until setCommentBox is called; pages received before then skip their
     * suggestions.
     */
    private CommentBox commentBox;

    public CommentsAdapter(Context context, NetworkState networkState, UserManager userManager, CommentAdapter adapter, SpiceClient stub, PagedRequest<CommentsResponse> request, PageLoadListener<CommentsResponse> pageLoadListener) {
        super(context, networkState, userManager, adapter, stub, request, pageLoadListener);
        initDefaults();
    }

    private CommentAdapter getCommentsAdapter() {
        return (CommentAdapter) getAdapter();
    }

    private void initDefaults() {
        setPrefetchPages(false);
        setReverse(true);
    }


    /**
     * Appends below every loaded page and refreshes the list straight away.
     */
    public void addComment(Comment comment) {
        getCommentsAdapter().add(comment);
        notifyDataSetChanged();
    }

    @Override
    public void onResponseReceived(CommentsResponse response) {
        for (Comment comment : response.getComments()) {
            // Inserting each one at index 0 reverses the page: with [X] shown, a page [A, B] gives
            // [A, X] and then [B, A, X].
            getCommentsAdapter().insert(comment, 0);
        }
        response.getComments().clear();
        if (commentBox != null) {
            commentBox.addUsers(response.getSuggestions());
        }
    }

    public void setCommentBox(CommentBox commentBox) {
        this.commentBox = commentBox;
    }

}
