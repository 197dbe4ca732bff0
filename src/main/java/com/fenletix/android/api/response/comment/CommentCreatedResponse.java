/*
 * Holds the one comment returned after a comment is created, with a plain getter and setter.
 */
package com.fenletix.android.api.response.comment;

import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.model.Comment;

public class CommentCreatedResponse extends BaseResponse {

    Comment comment;


    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }
}
