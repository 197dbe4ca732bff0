/*
 * Reads a comment-creation response in two passes over one buffered tree: the delegate builds the
 * response, and only when it reports success is the same element also read as a Comment and
 * attached.
 */
package com.fenletix.android.json2;

import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.fenletix.android.api.response.comment.CommentCreatedResponse;
import com.fenletix.android.model.Comment;

import java.io.IOException;

public class CommentCreatedResponseAdapter extends BaseJsonAdapter<CommentCreatedResponse> {

    @Override
    public CommentCreatedResponse read(JsonReader in) throws IOException {
        JsonElement commentCreatedResponseElement = readElement(in);

        if (isNullOrJsonNull(commentCreatedResponseElement)) {
            return null;
        }

        CommentCreatedResponse commentCreatedResponse = (CommentCreatedResponse) getDelegate().fromJsonTree(commentCreatedResponseElement);
        if (commentCreatedResponse.isSuccessful()) {
            // The whole element is parsed as the Comment, so the comment's fields are read from
            // the response's top-level keys rather than a nested member.
            Comment comment = getGson().fromJson(commentCreatedResponseElement, Comment.class);
            commentCreatedResponse.setComment(comment);
        }

        return commentCreatedResponse;
    }
}
