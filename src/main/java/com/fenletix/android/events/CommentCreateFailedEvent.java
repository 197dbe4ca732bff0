/*
 * Pairs a comment that failed to be created with the Base object it was written on, the same
 * fields as the success event minus the response.
 */
package com.fenletix.android.events;

import com.fenletix.android.model.Base;
import com.fenletix.android.model.Comment;

public class CommentCreateFailedEvent {
    private final Base object;
    private final Comment comment;

    public CommentCreateFailedEvent(Base object, Comment comment) {
        this.object = object;
        this.comment = comment;
    }

    public Comment getComment() {
        return comment;
    }

    public Base getObject() {
        return object;
    }
}
