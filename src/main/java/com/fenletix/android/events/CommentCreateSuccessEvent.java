/*
 * Reports a successful comment creation: the target Base object, the comment and the
 * CommentCreatedResponse returned for it. Its fields match CommentCreateFailedEvent plus the
 * response, so listeners tell the two outcomes apart by event type.
 */
package com.fenletix.android.events;

import com.fenletix.android.api.response.comment.CommentCreatedResponse;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.Comment;

public class CommentCreateSuccessEvent {
    private final Base object;
    private final Comment comment;
    private final CommentCreatedResponse response;

    public CommentCreateSuccessEvent(Base object, Comment comment, CommentCreatedResponse response) {
        this.object = object;
        this.comment = comment;
        this.response = response;
    }

    public Base getObject() {
        return object;
    }

    public Comment getComment() {
        return comment;
    }

    public CommentCreatedResponse getResponse() {
        return response;
    }
}
