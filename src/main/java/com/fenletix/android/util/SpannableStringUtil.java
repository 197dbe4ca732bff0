/*
 * Builds comment text in which the author's username, user mentions and hashtags become clickable
 * colored spans. createCommentMessage can put the username and a space in front of the body. It
 * then passes the length of that prefix as an offset to createStringWithMentionAndHashtag, so that
 * ranges stored against the body land on the right characters, and finally adds a span over the
 * username. Span failures are reported to BugReporter and skipped rather than thrown, so one bad
 * range leaves the rest of the text styled.
 */
package com.fenletix.android.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;

import com.fenletix.android.R;
import com.fenletix.android.exception.ActivityModelNullException;
import com.fenletix.android.model.Comment;
import com.fenletix.android.model.HashTag;
import com.fenletix.android.model.HashtagMention;
import com.fenletix.android.model.UserMention;
import com.fenletix.android.tracker.BugReporter;
import com.fenletix.android.ui.listener.HashtagTextClickListener;
import com.fenletix.android.ui.listener.UserTextClickListener;
import com.fenletix.android.ui.widget.BaseClickListener;
import com.fenletix.android.ui.widget.ClickableTextSpan;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SpannableStringUtil {
    public static CharSequence createCommentMessage(Context context, Comment comment) {

        String commentBody = comment.getBody();
        int start = 0;
        String userName = null;
        if(comment != null && comment.getUser() != null && comment.getUser().isValid()) {
            userName = comment.getUser().getUsername();
            if(StringUtils.isNotBlank(userName)) {
                // The username and one space are put in front of the body, and start becomes the
                // prefix length; for example, user "ana" and body "hi @bo" give "ana hi @bo" with
                // start 4.
                commentBody = new StringBuilder(userName.length() + commentBody.length() + 1)
                        .append(userName).append(" ")
                        .append(commentBody).toString();
                start = userName.length() + 1;
            }
        }

        // The cast holds because createStringWithMentionAndHashtag builds its result as a new
        // SpannableString, and start shifts every body-relative range into the combined text.
        SpannableString message = (SpannableString) createStringWithMentionAndHashtag(context, commentBody,
                comment.getUserMentions(),
                comment.getHashtags(),
                null,
                start);

        // start stays 0 unless a valid user with a non-blank username was put in front, so the
        // username span is only added when that prefix exists.
        if (start != 0) {
            final UserTextClickListener listener = new UserTextClickListener(context, comment.getUser(), null);
            int color = context.getResources().getColor(R.color.comment_username);
            // The passed true and the distinct comment_username color set this span apart from the
            // default link spans of mentions and hashtags.
            final ClickableTextSpan resultSpan = new ClickableTextSpan(0, userName, listener, color, true);
            try {
                // The span covers 0 to userName.length(), leaving the separating space outside it.
                message.setSpan(resultSpan, 0, userName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Throwable t) {
                BugReporter.notify(t);
            }
        }

        return message;
    }

    /**
     * Creates text with clickable user mentions and hashtags
     *
     * @return Spannable with the mention and hashtag spans applied
     */
    public static Spannable createStringWithMentionAndHashtag(Context context, String message,
                                                              List<UserMention> mentions, List<HashtagMention> hashTags,
                                                              BaseClickListener.OnClickCallback onClickCallback,
                                                              int offset) {
        Spannable result = new SpannableString(message);

        // adding user mentions
        for (UserMention mention : mentions) {

            final UserTextClickListener listener = new UserTextClickListener(context, mention.getUser(), onClickCallback);
            int color = context.getResources().getColor(R.color.default_link_color);

            // Both ends are shifted by offset before slicing and spanning; with offset 4, a
            // mention stored as 3..6 covers characters 7..10. An index outside the text throws, is
            // reported, and only that mention is left unstyled.
            try {
                ClickableSpan resultSpan = new ClickableTextSpan(0,
                        message.substring(mention.getStart() + offset, mention.getEnd() + offset),
                        listener,
                        color);
                result.setSpan(resultSpan, mention.getStart() + offset, mention.getEnd() + offset, 0);
            } catch (Throwable t) {
                BugReporter.notify(t);
            }
        }

        // adding hash tags mentions
        for (HashtagMention mention : hashTags) {

            HashTag hashTag = mention.getHashTag();

            // A hashtag mention without a HashTag gets no span; the missing model is reported
            // instead and the loop continues.
            if (hashTag != null) {
                try {
                    ClickableSpan hashTagSpan = new ClickableTextSpan(
                            0,
                            message.substring(mention.getStart() + offset, mention.getEnd() + offset),
                            new HashtagTextClickListener(context, hashTag, onClickCallback),
                            context.getResources().getColor(R.color.default_link_color));
                    result.setSpan(hashTagSpan, mention.getStart() + offset, mention.getEnd() + offset, 0);
                } catch (Throwable t) {
                    BugReporter.notify(t);
                }
            } else {
                BugReporter.notify(new ActivityModelNullException("hashtag in comment is null"));
            }

        }

        return result;
    }
}
