/*
 * Pairs a comment with the Base object it belongs to, carrying no server response; note the
 * constructor takes the object first, then the comment.
 */
package com.fenletix.android.events;

import com.fenletix.android.model.Base;
import com.fenletix.android.model.Comment;

public class CommentCreatedEvent {
    private final Comment comment;
    private final Base object;

    public CommentCreatedEvent(Base object, Comment comment) {
        this.comment = comment;
        this.object = object;
    }

    public Base getObject() {
        return object;
    }

    public Comment getComment() {
        return comment;
    }
}
